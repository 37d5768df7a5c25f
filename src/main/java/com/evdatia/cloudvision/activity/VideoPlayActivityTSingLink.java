/*
 * Plays one device's live video channel on a SurfaceView through VAHelper, with controls for
 * sound, snapshots, recording, clarity, full screen, pan-tilt and push-to-talk. onResume calls
 * play, which stops any running render thread and starts a new one. That thread steps VAHelper
 * until stopRend clears mThread, which happens from onPause, surface loss, a channel-broken
 * broadcast or onDestroy; if the loop ends by itself, it logs in again and restarts once. Talk
 * uses the same pattern with its own thread and mTalkThread. Recording, snapshots, sound and scale
 * mode act on the shared mBundle and skip while it is null.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.tsinglink.va.StreamParam;
import com.tsinglink.va.VAHelper;
import com.zaldevel.baseclass.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 视频播放画面
 */

public class VideoPlayActivityTSingLink extends BaseActivity {

    private LinearLayout back;

    private TextView tvBack, tvTitle;

    private SurfaceView mSurfaceView;

    private Button clarity_btn;

    private ListView clarity_lv;

    private RelativeLayout fullscreen_ly, top_bar;

    /**
     * Created anew by each play call and dismissed by the render thread, both when state 4 is seen
     * and again when the thread ends.
     */
    private ProgressDialog mProgressDlg;
    private Timer timer;

    /**
     * mBundle is the live stream handle. The render thread assigns it from VAHelper.start, and the
     * UI-thread actions read it and treat null as no stream. mTalkBundle is the same kind of
     * handle for the talk thread.
     */
    private VAHelper.VABundle mAudioBundle, mBundle, mTalkBundle;
    /**
     * Set after the first state-4 pass turns audio off. The stream therefore starts muted, and the
     * loop does not undo later sound toggles.
     */
    private boolean isBeginStopSound = false;
    /**
     * Set after the first restart that follows a successful re-login. After that, a render thread
     * that ends by itself starts no further restart for this activity instance.
     */
    private boolean isRestart = false;

    /**
     * A render or talk loop keeps running only while its field holds a thread. stopRend and
     * onStopTalk end a loop by clearing that field.
     */
    private Thread mSoundThread, mThread, mTalkThread;
    private BroadcastReceiver mReceiver;

    private LinearLayout monitorplay_ly, monitorsound_ly, snapshot_ly, record_ly, ptz_ly, fullscreen_change_ly, move_ly, meun_ly, menutv_ly;

    private ImageButton move_up, move_down, move_left, move_right;

    private PopupWindow popupWindow;

    private ClarityListAdapter clarityListAdapter;

    private ImageView monitorplay_iv, monitorsound_iv, screenshot_iv, recordmedia_iv, to_fullscreen, monitorplay_fullscreen_iv, monitorsound_fullscreen_iv, screenshot_fullscreen_iv, recordmedia_fullscreen_iv, ptz_iv, talk_iv, alpha_iv, record_iv;

    Animation appAnim;

    private ProgressDialog pDialog;

    /**
     * True from a startRecord call that returned 0 until the next stop tap or stopRend.
     */
    private boolean mRecording;

    private GestureDetector mGesture;

    /**
     * Sound starts off. The sound button flips this flag and calls playSound or stopSound to
     * match.
     */
    private boolean isPlaySound = false;
    private boolean isPlayMedia = true;

    /**
     * This is both the selected row in the clarity list and the stream-id sent to the device. It
     * starts at 1, or at 0 for a device that offers a single stream.
     */
    private int currentClarity = 1;
    /**
     * onSetNewScallMode reads this flag to choose between the landscape full layout and the
     * portrait normal layout, so it is set before each call.
     */
    private boolean isFullScreen = false;
    int popupWidth = 0;
    int popupHeight = 0;

    /**
     * onSnapshotForHome clears this after its first posted snapshot, so the render loop takes only
     * one thumbnail per activity instance.
     */
    private boolean isSnapForHome = true;

    private StreamParam sp;

    private ViewPager viewPager;

    private TextView menu_tips_tv, menu_talk_tv, menu_ptz_tv;
    private FrameLayout render_fl;

    private List<View> horizontalMenuViewList = new ArrayList<View>();

    private int currIndex = 0;// 当前页卡编号
    /**
     * x translations for menutv_ly that slide the label bar under the pan-tilt or talk label. Both
     * are computed in initHorizontalMenuViewList from the screen width and the label width.
     */
    private int ptz_offset = 0;
    private int talk_offset = 0;

    /**
     * Comes from the "video" intent extra. onCreate skips all view setup when it is missing.
     */
    private DeviceInfo videoInfo;
    private Boolean isShowFullscreenRy = true;

    /**
     * Message 0 ends the snapshot save wait: the dialog is dismissed and the toast shown only if
     * the dialog is still up. Message 1 is sent when re-login fails, and it closes the activity
     * with a failure toast.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        CommonTool.showShortToast(VideoPlayActivityTSingLink.this, "保存成功");
                    }
                    break;
                case 1:
                    VideoPlayActivityTSingLink.this.finish();
                    CommonTool.showShortToast(VideoPlayActivityTSingLink.this, "播放失败");
            }

        }
    };

    /**
     * initView must run first, because the popup, listeners and pager setup all use the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videoplay_tsinglink);

        videoInfo = (DeviceInfo) getIntent().getSerializableExtra("video");
        if (videoInfo != null) {
            initView();
            initData();
            initPopupWindow();
            setEvent();

            initHorizontalMenuViewList();
        }
    }

    /**
     * Builds the two-page bottom menu, with pan-tilt at index 0 and talk at index 1. It also
     * builds the sliding label bar that marks the current page, and the touch handlers for both
     * pages.
     */
    private void initHorizontalMenuViewList() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        menu_tips_tv = (TextView) findViewById(R.id.menu_tips_tv);

        menutv_ly = (LinearLayout) findViewById(R.id.menutv_ly);
        menu_ptz_tv = (TextView) findViewById(R.id.menu_ptz_tv);
        menu_talk_tv = (TextView) findViewById(R.id.menu_talk_tv);

        View ptz_view = LayoutInflater.from(this).inflate(R.layout.view_videoplay_horizontalmenu_ptz, null);
        ptz_ly = (LinearLayout) ptz_view.findViewById(R.id.ptz_ly);
        ptz_iv = (ImageView) ptz_view.findViewById(R.id.ptz_iv);

        View talk_view = LayoutInflater.from(this).inflate(R.layout.view_videoplay_horizontalmenu_talk, null);
        talk_iv = (ImageView) talk_view.findViewById(R.id.talk_iv);

        horizontalMenuViewList.add(ptz_view);
        horizontalMenuViewList.add(talk_view);

        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                Animation animation = null;
                // Each case greys the label of the page being left, highlights the new page's
                // label and sets its tip text. The slide runs from the old page's offset to the
                // new one.
                switch (arg0) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(talk_offset, ptz_offset, 0, 0);
                            menu_talk_tv.setTextColor(getResources().getColor(R.color.videoplay_viewpager_menu));
                        }
                        menu_ptz_tv.setTextColor(getResources().getColor(R.color.top_title_bg));
                        menu_tips_tv.setText("控制方向");
                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(ptz_offset, talk_offset, 0, 0);
                            menu_ptz_tv.setTextColor(getResources().getColor(R.color.videoplay_viewpager_menu));
                        }
                        menu_talk_tv.setTextColor(getResources().getColor(R.color.top_title_bg));
                        menu_tips_tv.setText("按住说话");
                        break;
                }

                // 将按钮改为默认状态，防止漏掉onTouch  UP 事件。
                ptz_iv.setImageResource(R.drawable.ptz_bg);
                talk_iv.setImageResource(R.drawable.button_videoplay_talk_normal);

                // Updated only after the switch, because the switch reads the old value to choose
                // where the slide starts.
                currIndex = arg0;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                menutv_ly.startAnimation(animation);
            }
        });

        menu_tips_tv.setText("控制方向");

        int wid = CommonTool.getWindowsWidth(this);
        // The label is measured with unspecified specs because it may not be laid out yet. Its
        // natural width drives both offsets.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menu_ptz_tv.measure(w, h);
        menu_ptz_tv.getMeasuredHeight();
        int width = menu_ptz_tv.getMeasuredWidth();

        // Example: a screen 1080 px wide and a label 120 px wide give ptz_offset = (1080 - 120) /
        // 2 = 480, which centres the bar. talk_offset = 540 - 120 - 60 - d = 360 - d, where d is
        // 10 dp in pixels.
        ptz_offset = (wid - width) / 2;
        talk_offset = wid / 2 - width - width / 2 - CommonTool.dip2px(VideoPlayActivityTSingLink.this, 10);

        // The first slide starts at 0. setFillAfter leaves the bar at ptz_offset, which is where
        // later page slides start from.
        Animation animation = new TranslateAnimation(0, ptz_offset, 0, 0);
        menu_ptz_tv.setTextColor(getResources().getColor(R.color.top_title_bg));
        menu_talk_tv.setTextColor(getResources().getColor(R.color.videoplay_viewpager_menu));
        animation.setFillAfter(true);// True:图片停在动画结束位置
        menutv_ly.startAnimation(animation);

        // The two diagonals split the pad into four triangles. slope_left below height/width means
        // the touch is above the top-left to bottom-right diagonal, and slope_right below it means
        // the touch is above the other diagonal. Example: on a 200x100 view, a touch at (20, 50)
        // gives slope_left 2.5, slope_right about 0.28 and slope 0.5, so it is the left triangle
        // and onTurn gets 3.
        ptz_iv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = ev.getX();
                    float y = ev.getY();

                    int width = view.getWidth();
                    int height = view.getHeight();

                    // 以两条对角线把控件分成上、下、左、右四个区域
                    double slope_left = y / x;
                    double slope_right = y / (width - x);
                    double slope = (double) height / width;

                    // A point that lies exactly on a diagonal passes none of the four tests, so no
                    // command is sent for it.
                    if (slope_left < slope && slope_right < slope) {// 上
                        ptz_iv.setImageResource(R.drawable.ptz_up_sel);
                        TSingLinkManager.getInstance().onTurn(1, videoInfo.getHostCode(), videoInfo.getResourceIdx() + "", mSurfaceView);
                    } else if (slope_left > slope && slope_right < slope) {// 左
                        ptz_iv.setImageResource(R.drawable.ptz_left_sel);
                        TSingLinkManager.getInstance().onTurn(3, videoInfo.getHostCode(), videoInfo.getResourceIdx() + "", mSurfaceView);
                    } else if (slope_left > slope && slope_right > slope) {// 下
                        ptz_iv.setImageResource(R.drawable.ptz_bottom_sel);
                        TSingLinkManager.getInstance().onTurn(2, videoInfo.getHostCode(), videoInfo.getResourceIdx() + "", mSurfaceView);
                    } else if (slope_left < slope && slope_right > slope) {// 右
                        ptz_iv.setImageResource(R.drawable.ptz_right_sel);
                        TSingLinkManager.getInstance().onTurn(4, videoInfo.getHostCode(), videoInfo.getResourceIdx() + "", mSurfaceView);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // onTurn is sent only on the press. Any move or lift after it just restores
                    // the plain pad image.
                    ptz_iv.setImageResource(R.drawable.ptz_bg);
                }
                // Returning true keeps this view receiving the rest of the gesture, which the
                // release handling needs.
                return true;
            }
        });

        // Push to talk. Pressing or sliding inside the button starts talk, and sliding outside,
        // lifting or a cancelled gesture stops it. Example: on a 100x100 button, dragging to x =
        // 120 stops talk. Dragging back inside starts a new talk thread, because onStopTalk
        // cleared mTalkThread.
        talk_iv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    float y = event.getY();

                    int width = view.getWidth();
                    int height = view.getHeight();

                    // The bounds test is strict, so a finger exactly on the edge counts as outside
                    // and stops talk.
                    if (x < width && x > 0 && y > 0 && y < height) {
                        talk_iv.setImageResource(R.drawable.button_videoplay_talk_press);
                        // 开启对讲
                        if (mTalkThread == null) {
                            // The null check keeps repeated MOVE events from starting extra
                            // threads. onStartTalk stores the thread in mTalkThread itself.
                            mTalkThread = onStartTalk(videoInfo.getHostCode(), videoInfo.getResourceIdx());
                        }
                    } else {
                        // 按钮恢复常态 + 停止对讲
                        talk_iv.setImageResource(R.drawable.button_videoplay_talk_normal);
                        onStopTalk();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    talk_iv.setImageResource(R.drawable.button_videoplay_talk_normal);
                    // 停止对讲（抬起手指，或手势被翻页等取消）
                    onStopTalk();
                }
                // Consuming every event keeps the UP and CANCEL events coming to this listener.
                return true;
            }
        });

    }

    private void initData() {
        tvTitle.setText(videoInfo.getDeviceName());
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.render);
        meun_ly = (LinearLayout) findViewById(R.id.meun_ly);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        render_fl = (FrameLayout) findViewById(R.id.render_fl);
        monitorsound_ly = (LinearLayout) findViewById(R.id.monitorsound_ly);
        fullscreen_change_ly = (LinearLayout) findViewById(R.id.fullscreen_change_ly);
        tvBack = (TextView) findViewById(R.id.tvBack);
        clarity_btn = (Button) findViewById(R.id.clarity_btn);
        alpha_iv = (ImageView) findViewById(R.id.alpha_iv);
        monitorsound_iv = (ImageView) findViewById(R.id.monitorsound_iv);

        fullscreen_ly = (RelativeLayout) findViewById(R.id.fullscreen_ly);
        to_fullscreen = (ImageView) findViewById(R.id.fullscreen_iv);

        snapshot_ly = (LinearLayout) findViewById(R.id.snapshot_ly);
        record_ly = (LinearLayout) findViewById(R.id.record_ly);
        record_iv = (ImageView) findViewById(R.id.record_iv);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * Builds the clarity list from the number of streams the device reports: fewer than 2 gives
     * one row, exactly 2 gives two rows, and 3 or more gives three rows. The row index doubles as
     * the stream id. Example: with one stream, the default currentClarity of 1 is lowered to 0.
     */
    private void initPopupWindow() {
        final View convertView = LayoutInflater.from(this).inflate(R.layout.popupwindow_clarity_listview, null);
        popupWidth = convertView.getWidth();
        int num = TSingLinkManager.getInstance().getVideoStream(videoInfo.getHostCode());
        List<String> strings = new ArrayList<>();
        if (num < 2) {
            strings.add("高清");
        } else if (num == 2) {
            strings.add("高清");
            strings.add("标清");
        } else {
            strings.add("高清");
            strings.add("标清");
            strings.add("流畅");
        }


        // A device with fewer streams than the default row plays its last stream instead.
        if (currentClarity >= strings.size()) {
            currentClarity = strings.size() - 1;
        }

        clarity_lv = (ListView) convertView.findViewById(R.id.pop_clarity_lv);
        clarityListAdapter = new ClarityListAdapter(this, strings);
        clarity_lv.setAdapter(clarityListAdapter);
        popupWindow = new PopupWindow(convertView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // A lift outside the list's right and bottom edges, in the content view's coordinates,
        // dismisses the popup. Every touch here is consumed.
        convertView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = convertView.findViewById(R.id.pop_clarity_lv).getBottom();
                int width = convertView.findViewById(R.id.pop_clarity_lv).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < 0 || y > height || x < 0 || x > width) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // This writes the label for currentClarity onto the button. The index always exists in the
        // list, since it was lowered to the last row above when needed.
        for (int i = 0; i < strings.size(); i++) {
            if (i == currentClarity) {
                clarity_btn.setText(strings.get(i));
                break;
            }
        }
    }

    /**
     * Wires the click, touch, surface, broadcast and animation listeners. It runs after initView
     * and initPopupWindow, whose views and popup it uses.
     */
    private void setEvent() {
        snapshot_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSnapshot();
                // Without a stream nothing was saved, so no save dialog or toast is shown.
                if (mBundle != null) {
                    SnapshotOverTask();
                }
            }
        });
        record_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onRecord();
            }
        });

        // Enters full screen. isFullScreen is set first because onSetNewScallMode reads it. Scale
        // mode byte 2 is posted, and the exit icon is shown over the video.
        fullscreen_change_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isFullScreen = true;
                to_fullscreen.setImageResource(R.drawable.livesquare_videomeun_inner);
                onSetNewScallMode((byte) 2);
                to_fullscreen.setVisibility(View.VISIBLE);
            }
        });

        // Leaves full screen by posting scale mode byte 1, going back to portrait and hiding the
        // exit icon again.
        to_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isFullScreen = false;
                to_fullscreen.setImageResource(R.drawable.livesquare_videomeun_full);
                onSetNewScallMode((byte) 1);
                to_fullscreen.setVisibility(View.INVISIBLE);
            }
        });

        // 选择清晰度
        clarity_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        // The x offset is measured from the button's left edge, so the popup
                        // starts 45 dp left of the button's centre. A list 90 dp wide therefore
                        // sits centred under the button.
                        popupWindow.showAsDropDown(clarity_btn, -CommonTool.dip2px(VideoPlayActivityTSingLink.this, 90) / 2 + clarity_btn.getWidth() / 2, 0);
                    } else {
                        popupWindow.dismiss();
                    }

                }
            }
        });

        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Flips isPlaySound and the icon. The audio change reaches the stream only when mBundle
        // exists, but the toast is shown either way.
        monitorsound_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isPlaySound) {
                    isPlaySound = false;
                    monitorsound_iv.setImageResource(R.drawable.button_videoplay_closesound);
                    stopSound();
                    CommonTool.showShortToast(VideoPlayActivityTSingLink.this, "关闭了声音");
                } else {
                    isPlaySound = true;
                    monitorsound_iv.setImageResource(R.drawable.button_videoplay_opensound);
                    playSound();
                    CommonTool.showShortToast(VideoPlayActivityTSingLink.this, "打开了声音");
                }
            }
        });

        // Losing the drawing surface stops the render thread. The play call in onResume starts it
        // again.
        mSurfaceView.getHolder().addCallback(new Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                stopRend();
            }
        });

        // A channel-broken broadcast stops rendering. Because stopRend clears mThread before the
        // loop ends, no re-login restart follows. The receive-event action is accepted but
        // ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_channel_broken".equals(intent.getAction())) {
                    Toast.makeText(VideoPlayActivityTSingLink.this, "通道异常断开", Toast.LENGTH_SHORT).show();
                    stopRend();
                } else if ("action_receive_event".equals(intent.getAction())) {
                }
            }
        };

        // Registered here and unregistered in onDestroy. LocalBroadcastManager delivers only
        // broadcasts sent inside this app process.
        IntentFilter inf = new IntentFilter("action_channel_broken");
        inf.addAction("action_receive_event");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, inf);

        // Snapshot flash. onSnapshot shows alpha_iv and starts this animation, and the end
        // listener hides the view again.
        appAnim = AnimationUtils.loadAnimation(this, R.anim.videoplay_screenshot_animation);

        appAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alpha_iv.clearAnimation();
                alpha_iv.setVisibility(View.GONE);
            }
        });
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            };
            timer.schedule(timerTask, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops any running stream first, so only one render thread and bundle exist at a time. It
     * then shows the wait dialog and renders with currentClarity as the stream id. It is called
     * from onResume and after a clarity change.
     */
    private void play() {
        stopRend();

        mProgressDlg = new ProgressDialog(this);
        mProgressDlg.setMessage("正在准备播放，请稍候...");
        mProgressDlg.show();
        mThread = startRend(videoInfo.getHostCode(), videoInfo.getResourceIdx(), currentClarity);

    }

    /**
     * Starts a render thread for one device and resource index and returns it after storing it in
     * mThread. The thread opens the stream, steps it while mThread is set, and always stops the
     * bundle on exit.
     */
    private Thread startRend(final String puid, final int resIdx, final int streamId) {
        Thread t = new Thread("REND") {
            public void run() {
                sp = new StreamParam();
                // stream-id carries the clarity row, so row 0 asks for stream 0. A fixed address
                // is passed only when TSingLinkManager.FIXADDRESS is set, and null otherwise.
                sp.setInteger("stream-id", streamId);
                sp.setInteger("video-delay", 300000);
                sp.setString("fixed-address", TSingLinkManager.FIXADDRESS ? TSingLinkManager.ADDRESS : null);

                // mBundle is replaced here on the render thread. From this point, UI actions act
                // on the new stream.
                mBundle = VAHelper.start(VideoPlayActivityTSingLink.this, mSurfaceView, puid, "IV", resIdx, TSingLinkManager.mMC, sp);

                try {
                    // stopRend ends this loop by clearing mThread and interrupting the thread. The
                    // interrupt cuts the 10 ms sleep short through InterruptedException.
                    while (mThread != null) {
                        int result = VAHelper.nextStep(mBundle);
                        // A result of 4001 is treated like 0 after a 10 ms sleep, so the loop goes
                        // on. Any other nonzero result ends it.
                        if (result == 4001) {
                            sleep(10);
                            result = 0;
                        }
                        if (result != 0) {
                            break;
                        }
                        int state = VAHelper.getState(mBundle);
                        // This branch runs on every step while the state stays 4. The dismiss
                        // repeats, but the mute and the home thumbnail each run only once, because
                        // their flags are flipped.
                        if (state == 4) {
                            mProgressDlg.dismiss();
                            if (!isBeginStopSound) {
                                stopSound();
                                isBeginStopSound = true;
                            }
                            if (isSnapForHome) {
                                onSnapshotForHome();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every exit, so the bundle is always stopped and
                    // the wait dialog always dismissed.
                    try {
                        VAHelper.stop(mBundle);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mProgressDlg.dismiss();
                    // mThread is still set only when the loop ended by itself, through an error
                    // result or an exception. stopRend clears it before joining, so a requested
                    // stop never leads to a restart.
                    if (mThread != null) {
                        // 播放意外结束时重新登录并重试一次
                        VideoPlayActivityTSingLink.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isRestart blocks a second restart. It is set only after a
                                // successful login, so a failed login finishes the activity
                                // through message 1 instead.
                                if (!isRestart) {
                                    boolean logined = TSingLinkManager.getInstance().tsingLogin(VideoPlayActivityTSingLink.this);
                                    if (logined) {
                                        // startRend stores the new thread in mThread itself, so
                                        // this assignment stores the same thread again.
                                        mThread = startRend(videoInfo.getHostCode(), videoInfo.getResourceIdx(), currentClarity);
                                        isRestart = true;
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };

        // 先保存线程再启动，渲染循环一开始就能看到mThread
        mThread = t;
        t.start();
        return t;
    }


    /**
     * The order matters. Clearing mThread first makes the loop condition fail and stops the
     * finally block from restarting. The interrupt ends a pending sleep, and join waits until
     * VAHelper.stop has run. With no thread running, nothing changes.
     */
    private void stopRend() {
        Thread t = mThread;
        if (t != null) {
            mThread = null;
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // VAHelper.stop() has also ended any recording, so the next record tap starts a new one.
            mRecording = false;
            record_iv.setImageResource(R.drawable.button_videoplay_record_nomal);
        }
    }

    /*
     * 对讲：在后台线程中运行对讲流，直到 mTalkThread 被置空
     * */
    public Thread onStartTalk(final String puid, final int resIdx) {
        // Opens the talk bundle for the same device and resource index, enables its audio with
        // flag 1, then steps it like the render loop. 4001 means sleep 10 ms and continue, and any
        // other nonzero result ends the loop.
        Thread t = new Thread("TALK") {
            @Override
            public void run() {
                mTalkBundle = VAHelper.startTalk(VideoPlayActivityTSingLink.this, puid, "OA", resIdx, null, TSingLinkManager.mMC);
                VAHelper.enableAudio(mTalkBundle, 1);
                try {
                    while (mTalkThread != null) {
                        int r = VAHelper.nextStep(mTalkBundle);
                        if (r == 4001) {
                            sleep(10);
                            r = 0;
                        }
                        if (r != 0) {
                            break;
                        }
                        VAHelper.getState(mTalkBundle);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        VAHelper.stop(mTalkBundle);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mTalkThread != null) {
                        VideoPlayActivityTSingLink.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            }
        };
        // 先保存线程再启动，对讲循环一开始就能看到mTalkThread
        mTalkThread = t;
        t.start();
        return t;
    }

    /**
     * Follows the same stop order as stopRend: clear the field so the loop condition fails,
     * interrupt to end a sleep, then join so VAHelper.stop has run before returning. With no talk
     * running, it does nothing.
     */
    public void onStopTalk() {
        Thread t = mTalkThread;
        if (t != null) {
            mTalkThread = null;
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles recording on the current stream and does nothing without one. Starting creates the
     * user folder and its media subfolder if needed, then records to a new file. Only a
     * startRecord result of 0 marks recording as on and highlights the icon. Stopping always
     * clears the flag.
     */
    public void onRecord() {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            if(!mRecording){
                String pathMain = GlobalApp.getGlobalApp().getSDcardAppUserDir();
                File dirMain = new File(pathMain);

                if (!dirMain.exists()) {
                    dirMain.mkdir();
                }

                String path = pathMain + "/" + "media";
                File dir = new File(path);

                if (!dir.exists()) {
                    dir.mkdir();
                }

                // A random UUID name means each recording gets a new file and never overwrites an
                // earlier one.
                String fileName = UUID.randomUUID().toString() + ".mp4";

                int r = VAHelper.startRecord(b,  path+ "/" + fileName);

                if (r == 0) {
                    mRecording = true;
                    CommonTool.showShortToast(this, "开始录制");
                    record_iv.setImageResource(R.drawable.button_videoplay_record_highlight);
                }
            }else{
                mRecording = false;
                VAHelper.stopRecord(b);
                CommonTool.showShortToast(this, "已经停止录制");
                record_iv.setImageResource(R.drawable.button_videoplay_record_nomal);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Posts the scale mode to the stream, then switches orientation and layout according to
     * isFullScreen. With no stream, nothing here runs, although the callers have already changed
     * the flag and icon.
     */
    @SuppressLint("NewApi")
    public void onSetNewScallMode(byte mode) {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            VAHelper.postNewScallMode(b, mode);
            if (isFullScreen) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                meun_ly.setVisibility(View.GONE);
                top_bar.setVisibility(View.GONE);
                // In full screen, the menu and top bar are gone and the video frame fills the
                // parent. In normal mode, it takes a zero-height, weight-1 share of the vertical
                // layout.
                render_fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                meun_ly.setVisibility(View.VISIBLE);
                top_bar.setVisibility(View.VISIBLE);
                render_fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
        }
    }

    /**
     * Pause and resume act only on a live bundle and do nothing when there is no stream.
     */
    public void onPauseMonitor() {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            VAHelper.pause(b);
        }
    }

    public void onResumeMonitor() {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            VAHelper.resume(b);
        }
    }

    /**
     * Saves a snapshot of the current stream under the user folder's photo subfolder with a random
     * name, creating folders as needed. It then plays the flash animation. It does nothing without
     * a stream.
     */
    public void onSnapshot() {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            String pathMain = GlobalApp.getGlobalApp().getSDcardAppUserDir();
            File dirMain = new File(pathMain);

            if (!dirMain.exists()) {
                dirMain.mkdir();
            }

            String path = pathMain + "/" + "photo";
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdir();
            }

            String fileName = UUID.randomUUID().toString() + ".jpg";

            VAHelper.postSnap(b, path + "/" + fileName);
            alpha_iv.setVisibility(View.VISIBLE);
            alpha_iv.startAnimation(appAnim);
        }
    }

    /**
     * Shows a modal saving dialog for a fixed 2 seconds. The thread then sends message 0, which
     * closes the dialog and confirms the save. It does not wait for the snapshot file itself.
     */
    public void SnapshotOverTask() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在保存，请稍后");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void playSound() {
        enableSound(2);
    }

    private void stopSound() {
        enableSound(0);
    }

    /**
     * playSound passes 2 and stopSound passes 0. Both do nothing while no stream is open.
     */
    private void enableSound(int flag) {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            VAHelper.enableAudio(b, flag);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the streams are stopped, so no broadcast reaches the
        // activity once it is torn down.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Both loops are stopped and joined before the base class teardown runs.
        stopRend();
        onStopTalk();
        super.onDestroy();
    }

    /**
     * Paired with play in onResume, this keeps the stream running only while the activity is in
     * the foreground. Each return restarts it with a fresh progress dialog.
     */
    @Override
    protected void onPause() {
        stopRend();
        super.onPause();
    }

    @Override
    protected void onResume() {
        play();
        super.onResume();
    }

    public void showFullScreenMeun() {
        monitorsound_fullscreen_iv.setVisibility(View.VISIBLE);
        monitorplay_fullscreen_iv.setVisibility(View.VISIBLE);
        recordmedia_fullscreen_iv.setVisibility(View.VISIBLE);
        screenshot_fullscreen_iv.setVisibility(View.VISIBLE);
    }

    public void hideFullScreenMeun() {
        monitorsound_fullscreen_iv.setVisibility(View.GONE);
        monitorplay_fullscreen_iv.setVisibility(View.GONE);
        recordmedia_fullscreen_iv.setVisibility(View.GONE);
        screenshot_fullscreen_iv.setVisibility(View.GONE);
    }

    /**
     * Saves the home thumbnail under the photoHome subfolder. The name is the host code followed
     * by the resource index, so host code H and index 2 give H2.jpg and the same channel always
     * overwrites its thumbnail. It clears isSnapForHome so the render loop calls it only once.
     */
    public void onSnapshotForHome() {
        VAHelper.VABundle b = mBundle;
        if (b != null) {
            String pathMain = GlobalApp.getGlobalApp().getSDcardAppUserDir();
            File dirMain = new File(pathMain);

            if (!dirMain.exists()) {
                dirMain.mkdir();
            }

            String path = pathMain + "/" + "photoHome";
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdir();
            }

            String fileName = videoInfo.getHostCode() + videoInfo.getResourceIdx() + ".jpg";
            VAHelper.postSnap(b, path + "/" + fileName);
            isSnapForHome = false;
        }
    }

    /**
     * Back in full screen only leaves full screen and consumes the key. Otherwise it finishes the
     * activity and still passes the key to the base class. Repeated key events from a held key are
     * ignored here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isFullScreen) {
                isFullScreen = false;
                onSetNewScallMode((byte) 1);
                to_fullscreen.setVisibility(View.INVISIBLE);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Lists the clarity labels for the popup and highlights the row equal to currentClarity.
     * Tapping another row switches the stream.
     */
    public class ClarityListAdapter extends BaseAdapter {
        private Context context;
        private List<String> list = new ArrayList<String>();

        public ClarityListAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            final String node = list.get(position);

            if (null == convertView) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_clarity, parent, false);
                holder.monitor_ly = (LinearLayout) convertView.findViewById(R.id.monitor_ly);
                holder.monitor_name = (TextView) convertView.findViewById(R.id.monitor_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.monitor_name.setGravity(Gravity.CENTER);
            holder.monitor_name.setText(node);

            // Rows are recycled, so the colour is set on both branches. Otherwise a reused row
            // could keep the highlight.
            if (position == currentClarity) {
                holder.monitor_name.setTextColor(getResources().getColor(R.color.bottom_menu_fontcolor_focused));
            } else {
                holder.monitor_name.setTextColor(getResources().getColor(R.color.black));
            }

            holder.monitor_ly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping the row already selected does nothing, and the popup stays open. Any
                    // other row updates currentClarity and the button, closes the popup, and calls
                    // play, which restarts the stream with the new stream id.
                    if (position != currentClarity) {
                        currentClarity = position;
                        String clarityName = list.get(position);
                        clarity_btn.setText(clarityName);
                        popupWindow.dismiss();
                        play();
                    }
                }
            });
            return convertView;
        }

        class Holder {
            LinearLayout monitor_ly;
            TextView monitor_name;
        }
    }

    /**
     * Pages the pre-inflated pan-tilt and talk views. Each page object is the view itself.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(horizontalMenuViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {


            // A view can have only one parent, so the page is detached from any earlier parent
            // before being added again.
            ViewParent viewParent = horizontalMenuViewList.get(position).getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(horizontalMenuViewList.get(position));
            }

            ((ViewPager) container).addView(horizontalMenuViewList.get(position), 0);
            return horizontalMenuViewList.get(position);
        }

        @Override
        public int getCount() {
            return horizontalMenuViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page objects are the views returned by instantiateItem, so identity decides the
            // match.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

}
