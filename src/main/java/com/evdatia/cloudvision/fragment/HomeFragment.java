/*
 * Builds the home screen: a header image that stretches when the scroll view is pulled down at its
 * top, a city and weather bar, an auto-rotating banner carousel, a grid of function tiles, and a
 * short news list. Banner, news and weather data are fetched on background threads, and each fetch
 * posts its result to dataHandler, so the views are changed on the main thread. The version check
 * reports through its own mhandler. Banner state (bannerList, imageViewsList, dotViewsList,
 * currentItem) is shared by the pager adapter, the page listener and the slideshow executor, and
 * initBannerData rebuilds it whenever refreshed banner data arrives. The order of steps in init
 * matters, because the banner and news code reads the loader and the header sizes set up before
 * it.
 */
package com.evdatia.cloudvision.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.CitySelectActivity;
import com.evdatia.cloudvision.activity.MapActivity;
import com.evdatia.cloudvision.activity.MessageDetailActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpActivity;
import com.evdatia.cloudvision.activity.OneKeyHelpSettingActivity;
import com.evdatia.cloudvision.activity.WebViewActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.customview.FixedSpeedScroller;
import com.evdatia.cloudvision.customview.GridViewForScrollView;
import com.evdatia.cloudvision.customview.SquareLayout;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.database.BannerNewViewDBUtil;
import com.evdatia.cloudvision.entity.BannerViewInfo;
import com.evdatia.cloudvision.entity.Function;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.entity.News;
import com.evdatia.cloudvision.entity.Weather;
import com.evdatia.cloudvision.entity.WebInfo;
import com.evdatia.cloudvision.file.FileLog;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.myinterface.GetLocInterface;
import com.evdatia.cloudvision.receiver.PushOneKeyHelpTask;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.FunctionManager;
import com.evdatia.cloudvision.tools.GaodeLocationHelp;
import com.evdatia.cloudvision.vendertools.BaiduNews;
import com.evdatia.cloudvision.vendertools.BaiduWeather;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.pluginclass.UpdateService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fragment for the home tab, which wires every section of the screen from onCreateView and handles
 * the city-picker result in onActivityResult.
 */
public class HomeFragment extends Fragment {
	
	/**
	 * Message codes for dataHandler. The news and weather threads always send their code; the
	 * banner thread sends its code only when the server refresh completes without throwing.
	 */
	private static final int CODE_BANNER_DATA_DONE = 0;
	
	private static final int CODE_NEWS_DATA_DONE = 1;
		
	private static final int CODE_WEATHER_DATA_DONE = 2;
	
	/**
	 * Banner滑动时间间隔
	 */
	private final static int TIME_INTERVAL = 5;
	
	/**
	 * Holds the banner pager and the dot row. With exactly one banner, a plain ImageView is added
	 * here directly, and getBannerDataDone removes it again before rebuilding.
	 */
	private RelativeLayout main_bannerView;
	
	private Weather todayWeather;
	
	/**
	 * One hour in milliseconds; initCityAndWeather fetches weather again only when the last
	 * request is older than this.
	 */
	public static final int WEATHER_REQUEST_MAXTIME = 60 * 60 * 1000; // 天气请求时间间隔  单位：毫秒
	
	/** banner是否在轮播滚动，默认开启 */
	private boolean isPlay = true;
	
	/**
	 * Besides showing the banners, this pager is the lock object that guards currentItem across
	 * the slideshow thread and the page listener.
	 */
	private ViewPager bannerViewPager;
	private ListView homenews_lv;
	private LinearLayout news_empty_ly;
	private NewsAdapter newsAdapter;
	/**
	 * The same list instance is handed to NewsAdapter, so getNewsDataDone changes it in place
	 * instead of replacing the reference.
	 */
	private List<News> newsArrayList;
	
	private GridViewForScrollView homefunction_gridview;
	private FunctionAdapter functionAdapter;
	/**
	 * Padded with placeholder entries so its size is a multiple of four; see initGridView.
	 */
	private List<Function> functionList;
	
	private TextView moreBtn;
	
	private LinearLayout dotLayout;
	
	/**
	 * One dot per real banner, even in the two-banner case where imageViewsList holds twice as
	 * many pages.
	 */
	private List<View> dotViewsList;
	
	/**
	 * Pages of the carousel, indexed by pager position modulo its size; with two banners it holds
	 * four views.
	 */
	private List<ImageView> imageViewsList;
	
	/**
	 * Non-null only while the slideshow is running; startPlay and stopPlay use the null check to
	 * avoid a second timer.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * 当前页下标
	 */
	private int currentItem = 0;
	
	/**
	 * Created with the fragment and so bound to the main looper; it applies the currentItem that
	 * SlideShowTask advanced on the executor thread. Because the adapter reports Integer.MAX_VALUE
	 * pages, the increment never needs to wrap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bannerViewPager.setCurrentItem(currentItem);
		}
	};
	
	/**
	 * Timer task that moves the carousel one page forward. It increments under the pager lock
	 * shared with onPageSelected, then posts an empty message, because setCurrentItem must run on
	 * the UI thread.
	 */
	private class SlideShowTask implements Runnable {
		
		@Override
		public void run() {
			synchronized (bannerViewPager) {
				currentItem++;
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
    /**
     * Finger Y at which a stretch gesture started, captured on a move event while the scroll view
     * is at its top.
     */
    private float mFirstPosition = 0; //手指放在屏幕上的位置
    /**
     * True while a stretch is in progress; it lets later move events keep stretching without
     * checking the scroll position again, until the finger is lifted.
     */
    private Boolean mScaling = false;//是否可以放大图片标示
    
	private ScrollView scrollView;
	private ImageView img;
	private ImageView cloudbg_img;
	/**
	 * Title-bar background whose alpha fades in as the content scrolls up and drops to zero while
	 * the header is stretched.
	 */
	private View toptitlebg_view;
	
	/** 屏幕宽度 */
	private DisplayMetrics metric;
	
	private TextView cityName_tv;
	
	private ImageView location_iv;
	
	private TextView weather_tv;
	private TextView temperature_tv;
	private TextView airquality_tv;
	
	/**
	 * City used as the weather query and compared with location and picker results to decide
	 * whether weather must be fetched again.
	 */
	private String currentCityName = "未知";

	/**
	 * Title bar height (46dp in pixels) and header height; their difference is the scroll distance
	 * over which the title background fades in.
	 */
	private int toptitle_height;
	private int topbg_height;

	private ImageLoader mImageLoader;
	private DisplayImageOptions bannerOptions;
	private DisplayImageOptions newOptions;
	
	RotateAnimation an;
	
	/** banner数据 */
	private List<BannerViewInfo> bannerList;
	
	private GaodeLocationHelp gdLocationHelp;
	
	/**
	 * Filled by parseVersion on the worker thread and read by getNewVersion on the main thread
	 * after mhandler is signalled.
	 */
	public String serverVersion;
	public String downloadPath;
	public String serverVersionContent;
    						
	/**
	 * Inflates and sets up the layout synchronously, then opens any notification message on a
	 * separate thread; an exception from that thread is only logged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View convertView = inflater.inflate(R.layout.fragment_home, container, false);
		init(convertView);
		new Thread(){
			@Override
			public void run() {
				try {
					checkMessageJumps();
				} catch (Exception e) {
					FileLog.flog("" + e);
				}
			};
		}.start();
		return convertView;
	}
	
	/**
	 * Opens the push message that launched the host activity, if there is one. One-key-help
	 * messages and media messages go to the web view with the push URL; all others go to the
	 * detail screen, which gets the whole message object.
	 */
	private void checkMessageJumps() throws Exception {
		// 从通知栏点击消息启动程序时，打开该消息
		MessageInfo msgInfo = (MessageInfo) getActivity().getIntent()
				.getSerializableExtra("pushdetail");
		if (msgInfo != null) {
			// Removes the extra so that recreating this fragment with the same activity intent
			// does not open the message a second time.
			getActivity().getIntent().removeExtra("pushdetail");
			Bundle bundle = new Bundle();
			Intent intent = null;
			if (msgInfo.getTypeId() == GlobalConstants.MESSAGE_TYPE_ONEKEYHELP || msgInfo.isMedia()) {
				bundle.putSerializable("webInfo", new WebInfo("消息详情", msgInfo.getPushUrl()));
				intent = new Intent(getActivity(), WebViewActivity.class);
			} else {
				bundle.putSerializable("pushdetail", msgInfo);
				intent = new Intent(getActivity(), MessageDetailActivity.class);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Order matters: views and the measured header sizes come first, and the image loader must
	 * exist before initBanner, because initBannerData calls displayImage right away.
	 */
	private void init(View convertView) {
		initView(convertView);
		initImageLoad();
		initCityAndWeather();
		initBanner();
		initGridView(convertView);
		initNews();
		setEvent();
		getCurrentPosition();
		getSafetyAppVer();
	}
	
	private void initImageLoad() {
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Both the location icon and the city name open the city picker with request code 24003, which
	 * onActivityResult matches.
	 */
	private void setEvent() {
		location_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CitySelectActivity.class);   
    			startActivityForResult(intent, 24003);
			}
		});
		cityName_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CitySelectActivity.class);   
    			startActivityForResult(intent, 24003);
			}
		});
		// Drives the title fade and the pull-to-stretch header. It returns true only while
		// stretching, which consumes the move so the scroll view does not scroll; in every other
		// case it returns false.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams lp = img.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    	// Fade fraction is scrollY divided by (header height - title height),
                    	// capped at 1. For example, with a 405 px header and a 138 px title, the
                    	// range is 267 px, so scrollY 133 gives alpha about 0.5.
                    	if (scrollView.getScrollY() > 0) {
                    		float percent = (float)scrollView.getScrollY() / (float)(topbg_height - toptitle_height);
                    		if (percent > 1f) {
                    			percent = 1f;
                    		}
                    		toptitlebg_view.setAlpha(percent);
                    	}
                        // When no stretch is active, a move while scrolled down does nothing more.
                        // At the top, the current finger Y becomes the baseline, so this first
                        // event gives distance 0.
                        if (!mScaling) {
                            if (scrollView.getScrollY() > 0) {
                            	break;
                            } else {
                                 mFirstPosition = event.getY();
                            }
                        }
                        // Finger travel is damped by 0.6: 100 px below the baseline gives a 60 px
                        // stretch.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6); //滚动距离乘以一个系数
                        // Upward travel gives a negative distance; the break returns false so the
                        // scroll view scrolls normally.
                        if (distance < 0) {
                            break;
                        }
                        // 处理放大
                        mScaling = true;
                        lp.width = metric.widthPixels;
                        // The width stays at screen width and only the height grows, keeping the
                        // 6:16 rule applied to (width + distance). With width 1080 and distance
                        // 60, the height is 1140*6/16 = 427 after integer division.
                        lp.height = (metric.widthPixels + distance) * 6 / 16;
                        img.setLayoutParams(lp);
                        toptitlebg_view.setAlpha(0);
                        return true;
                    // On release or cancel, the stretch flag is cleared and the header animates
                    // back to its resting size.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mScaling = false;
                        replyImage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
	}
		
	/**
	 * Looks up the views, then sizes the header and cloud images to screen width by width*6/16 in
	 * height (1080 px wide gives 405 px); topbg_height is taken from that result.
	 */
	private void initView(View convertView) {
		main_bannerView = (RelativeLayout) convertView.findViewById(R.id.main_bannerView);
		dotLayout = (LinearLayout) convertView.findViewById(R.id.dotLayout);
		bannerViewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
		homenews_lv = (ListView) convertView.findViewById(R.id.homenews_lv);
		news_empty_ly = (LinearLayout) convertView.findViewById(R.id.news_empty_ly);
		moreBtn = (TextView) convertView.findViewById(R.id.moreBtn);
		homefunction_gridview = (GridViewForScrollView) convertView.findViewById(R.id.homefunction_gridview);
		scrollView = (ScrollView) convertView.findViewById(R.id.main_scrollView);
		img = (ImageView) convertView.findViewById(R.id.bluebg_img);
		cloudbg_img = (ImageView) convertView.findViewById(R.id.cloudbg_img);
		toptitlebg_view = convertView.findViewById(R.id.toptitlebg_view);
		cityName_tv = (TextView) convertView.findViewById(R.id.cityName);
		location_iv = (ImageView) convertView.findViewById(R.id.location_iv);
		weather_tv = (TextView) convertView.findViewById(R.id.weather_tv);
		temperature_tv = (TextView) convertView.findViewById(R.id.temperature_tv);
		airquality_tv = (TextView) convertView.findViewById(R.id.airquality_tv);
        metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.width = metric.widthPixels;
        lp.height = metric.widthPixels * 6 / 16;
        img.setLayoutParams(lp);
        ViewGroup.LayoutParams lpc = cloudbg_img.getLayoutParams();
        lpc.width = metric.widthPixels;
        lpc.height = metric.widthPixels * 6 / 16;
        cloudbg_img.setLayoutParams(lpc);
        toptitle_height = CommonTool.dip2px(getActivity(), 46);
        topbg_height = lpc.height;
	}
	
	/**
	 * With no saved city, a placeholder is shown and weather is neither shown nor fetched until a
	 * location or picker result supplies a city. Otherwise each cached weather field is shown only
	 * when it is non-empty, and a new request is made when the last one is more than an hour old,
	 * for example 90 minutes.
	 */
	private void initCityAndWeather() {
		currentCityName = GlobalApp.getGlobalApp().getMainCurrentCityName();
		if (currentCityName.equals("")) {
			cityName_tv.setText("未知");
		} else {
			cityName_tv.setText(currentCityName);
			Weather SPWeather = GlobalApp.getGlobalApp().getWeather();
			if (!(SPWeather.getWeather()).equals("")) {
				weather_tv.setVisibility(View.VISIBLE);
				weather_tv.setText(SPWeather.getWeather());
			}
			if (!(SPWeather.getTemperature()).equals("")) {
				temperature_tv.setVisibility(View.VISIBLE);
				temperature_tv.setText(String.valueOf(SPWeather.getTemperature()) + "℃");
			}
			if (!(SPWeather.getAirQuality()).equals("")) {
				airquality_tv.setVisibility(View.VISIBLE);
				airquality_tv.setText(SPWeather.getAirQuality());
			}
			long nowTime = System.currentTimeMillis();
			long lastRequestWeatherTime = GlobalApp.getGlobalApp().getWeatherRequestTime();
			if (nowTime - lastRequestWeatherTime > WEATHER_REQUEST_MAXTIME) {
				getWeatherData();
			}
		}
	}
	
	/**
	 * Animates the header back over 300 ms from its current size to the resting size,
	 * interpolating each side as start - (start - target) * t. For a height of 427 returning to
	 * 405, t = 0.5 gives 416.
	 */
	@SuppressLint("NewApi")
	public void replyImage() {
		final ViewGroup.LayoutParams lp = img.getLayoutParams();
        final float w = img.getLayoutParams().width;
        final float h = img.getLayoutParams().height;
        final float newW = metric.widthPixels;
        // The resting height is computed with integer arithmetic before conversion to float, so it
        // matches the height set in initView.
        final float newH = metric.widthPixels * 6 / 16;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                img.setLayoutParams(lp);
            }
        });
        anim.start();
	}
	
	/**
	 * All three placeholder cases use the banner background. Banners from the local database are
	 * shown at once; the server refresh then triggers a rebuild through dataHandler.
	 */
	private void initBanner() {
		bannerOptions = new DisplayImageOptions.Builder()
   			.cacheInMemory(true)
   			.cacheOnDisk(true)
   			.considerExifParams(true)
   			.showImageOnLoading(R.drawable.bg_home_banner)
   			.showImageForEmptyUri(R.drawable.bg_home_banner)
   			.showImageOnFail(R.drawable.bg_home_banner)
   			.build();
		initBannerData();
		getBannerData();
	}
	
	/**
	 * Starts from fresh lists on every call, so a rebuild never adds to old pages or dots. If the
	 * database read throws, the list stays empty and only the background drawable shows. One
	 * banner gets a single clickable ImageView without the pager; more than one goes through
	 * initBannerUI. The slideshow is started for any non-empty list while isPlay is set.
	 */
	private void initBannerData() {

		dotViewsList = new ArrayList<View>();
		imageViewsList = new ArrayList<ImageView>();
		bannerList = new ArrayList<BannerViewInfo>();

		try {
			bannerList = BannerNewViewDBUtil.getInstance(getActivity()).getBannerViewInfoList();
		} catch (Exception e) {
			FileLog.flog("" + e);
		}
		if (bannerList.size() <= 0) {
			main_bannerView.setBackgroundResource(R.drawable.bg_home_banner);
		} else {
			if (bannerList.size() == 1) {
				final BannerViewInfo banner = bannerList.get(0);
				ImageView view = new ImageView(getActivity());
				view.setTag(banner.getImgUrl());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageLoader.displayImage(view.getTag()+"", view, bannerOptions);
				main_bannerView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String url = banner.getActionUrl();
						WebInfo webInfo = new WebInfo("页面详情", url);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("webInfo", webInfo);
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtras(mBundle);
						getActivity().startActivity(intent);
					}
				});
			} else {
				initBannerUI();
			}
			if (isPlay) {
				startPlay();
			}
		}
	}
	
	/**
	 * Creates one page view per banner and one dot per banner, then sets the first dot as focused.
	 */
	private void initBannerUI() {
		dotLayout.removeAllViews();
		int i;
		// With two banners, each one gets two views (four pages in all). The pager keeps the
		// current page and both neighbours attached, and with only two views a single view would
		// be needed in two places at once.
		if (bannerList.size() == 2) {
			/**
			 * 当只有2张图时，特殊处理
			 */
			for (i = 0; i < bannerList.size() * 2; i++) {
				BannerViewInfo banner = bannerList.get(i % bannerList.size());
				ImageView view = new ImageView(getActivity());
				view.setTag(banner.getImgUrl());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(view);
			}
			for (i = 0; i < bannerList.size(); i++) {
				ImageView dotView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonTool.dip2px(getActivity(), 5), CommonTool.dip2px(getActivity(), 5));
				params.leftMargin = CommonTool.dip2px(getActivity(), 4);
				params.rightMargin = CommonTool.dip2px(getActivity(), 4);
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
			}
		} else {
			for (i = 0; i < bannerList.size(); i++) {
				BannerViewInfo banner = bannerList.get(i);
				ImageView view = new ImageView(getActivity());
				view.setTag(banner.getImgUrl());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(view);
				ImageView dotView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonTool.dip2px(getActivity(), 5), CommonTool.dip2px(getActivity(), 5));
				params.leftMargin = CommonTool.dip2px(getActivity(), 4);
				params.rightMargin = CommonTool.dip2px(getActivity(), 4);
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
			}
		}
		for (i = 0; i < dotViewsList.size(); i++) {
			// Since 0 % size is 0, this condition is simply i == 0, so the first dot is marked
			// focused.
			if (i == 0 % dotViewsList.size()) {
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_home_banner_focused);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_home_banner_normal);
			}
		}
		// Sets one page change to take 1000 ms, which the page listener and timer then share.
		setViewPagerScrollSpeed(bannerViewPager, 1000);
		bannerViewPager.setFocusable(true);
		bannerViewPager.setAdapter(new MyPagerAdapter());
		bannerViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts far from position 0 so the user can swipe backwards for a long time. Because
		// size*100 is a multiple of the page count (3 banners give 300, 2 banners give 200 with
		// four pages), the first banner and the first dot line up.
		currentItem = bannerList.size() * 100;
		bannerViewPager.setCurrentItem(currentItem);
	}
	
	/**
	 * Replaces ViewPager's private mScroller field through reflection with a FixedSpeedScroller of
	 * the given duration. If the field cannot be found or set, the exception is ignored and the
	 * default scroll speed stays.
	 */
	private void setViewPagerScrollSpeed(ViewPager viewPager, int mDuration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), mDuration);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }
	
	/**
	 * The null check keeps a single timer. The first advance comes TIME_INTERVAL seconds after
	 * starting, and later ones come at the same fixed rate.
	 */
	public void startPlay() {
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * shutdownNow stops the pending task; clearing the field lets a later startPlay create a new
	 * executor.
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}
	
	/**
	 * Detaches the drawable callbacks of the carousel pages only; the standalone single-banner
	 * view is not in imageViewsList.
	 */
	public void destoryBitmaps() {
		if (imageViewsList != null) {
			for (int i = 0; i < imageViewsList.size(); i++) {
				ImageView imageView = imageViewsList.get(i);
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		} else {
			return;
		}
		
	}
	/**
	 * 填充ViewPager页面
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Pager position p always maps to imageViewsList[p % size], so removal and instantiation
		 * refer to the same reused view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position % imageViewsList.size()));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// A view for a position with the same remainder may still be attached; it is detached
			// first, because a view can have only one parent.
			ViewParent vp = imageViewsList.get(position % imageViewsList.size()).getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageViewsList.get(position % imageViewsList.size()));
			}
            ImageView imageView = imageViewsList.get(position % imageViewsList.size());
    		// The image is requested again on each instantiation; the memory and disk cache
    		// options keep repeat loads cheap.
    		mImageLoader.displayImage(imageView.getTag()+"", imageView, bannerOptions);
			((ViewPager) container).addView(imageViewsList.get(position % imageViewsList.size()), 0);
			imageViewsList.get(position % imageViewsList.size()).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String url = "";
					// In the two-banner case the four pages map back to two banners through
					// position % 2; for example, page 203 opens the second banner's action URL.
					if (bannerList.size() == 2) {
						url = bannerList.get(position % (imageViewsList.size() / 2)).getActionUrl();
					} else {
						url = bannerList.get(position % imageViewsList.size()).getActionUrl();
					}
					WebInfo webInfo = new WebInfo("页面详情", url);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("webInfo", webInfo);
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtras(mBundle);
					getActivity().startActivity(intent);
				}
			});
            return imageViewsList.get(position % imageViewsList.size());
		}

		@Override
		public int getCount() {
			// A practically endless count makes the carousel loop; every position is reduced
			// modulo the list size.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key object and the view are
			// compared by identity.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved; after recreation the carousel is rebuilt from data rather than
			// restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	/**
	 * ViewPager切换监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Stores the selected position under the shared lock so the next timer tick continues from
		 * a swiped page. The focused dot is pos % dot count; with two banners, page 203 lights dot
		 * 1.
		 */
		@Override
		public void onPageSelected(int pos) {
			synchronized (bannerViewPager) {
				currentItem = pos;
			}
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos % dotViewsList.size()) {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_home_banner_focused);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.dot_home_banner_normal);
				}
			}
		}
	}
	
	/**
	 * Pads the default functions with type-0 entries up to the next multiple of four so the last
	 * grid row is full; 6 functions get 2 blanks, and 8 get none.
	 */
	private void initGridView(View convertView) {
		functionList = FunctionManager.getDefaultFunction();
		// 填充到4的倍数
		int count = functionList.size() % 4;
		if (count != 0){
			for (int i = 0; i < 4 - count; i++) {
				Function appinfo = new Function();
				appinfo.setType(0);
				functionList.add(appinfo);
			}
		}
		functionAdapter = new FunctionAdapter(functionList);
		homefunction_gridview.setAdapter(functionAdapter);
	}
	
	
	
	/**
	 * Entries of type 1 are real tiles with icon, label and click action; any other type renders
	 * as an empty, non-clickable cell.
	 */
	private class FunctionAdapter extends BaseAdapter{
		private List<Function> list = new ArrayList<Function>();
		public FunctionAdapter(List<Function> list){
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Function appInfo = list.get(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_gridview_home_function, parent, false);
				holder.appicon = (ImageView) convertView.findViewById(R.id.item_image);
				holder.appname =  (TextView) convertView.findViewById(R.id.item_text);
				holder.ly = (SquareLayout) convertView.findViewById(R.id.item_ly);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (appInfo.getType() == 1) {
				holder.ly.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						functionClick(appInfo);
					}
				});
				holder.appicon.setImageResource(CommonTool.getImageIdByName(appInfo.getFunctionIconName()));
				holder.appname.setText(appInfo.getFunctionName());
				holder.appicon.setVisibility(View.VISIBLE);
				holder.appname.setVisibility(View.VISIBLE);
			} else {
				// A recycled cell may still hold the previous tile's listener, so it is cleared
				// here along with hiding the icon and label.
				holder.ly.setOnClickListener(null);
				holder.appicon.setVisibility(View.GONE);
				holder.appname.setVisibility(View.GONE);
			}
			return convertView;
		}
		class Holder{
			ImageView appicon;
			TextView appname;
			SquareLayout ly;
		}
	}
	
	/**
	 * Dispatches on the tile's display name; a name that matches none of the branches does
	 * nothing.
	 */
	private void functionClick(Function appInfo) {
		Intent intent;
		Bundle mBundle;
		WebInfo webInfo;
		if (appInfo.getFunctionName().equals("线索上报")) {
			CommFunClass.showShortToast(getActivity(), "敬请期待！");
		} else if (appInfo.getFunctionName().equals("一键求助")) {
			String choice_info = GlobalApp.getGlobalApp().getChoicefriendsInfo();
			String pretrxt_info = GlobalApp.getGlobalApp().getPretexInfo();
			// Both the contact list and the preset text are empty: offer to open the one-key-help
			// settings.
			if (choice_info.equals("") && pretrxt_info.equals("")) {
				final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle("提示");
				dialog.setMessage("当前没有设置亲朋好友的联系方式和预设文字，是否去设置？");
				dialog.setButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), OneKeyHelpSettingActivity.class);
						getActivity().startActivity(intent);
					}
				});
				dialog.setButton2("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (choice_info.equals("")) {
				final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle("提示");
				dialog.setMessage("当前没有设置亲朋好友的联系方式，是否去设置？");
				dialog.setButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), OneKeyHelpSettingActivity.class);
						getActivity().startActivity(intent);
					}
				});
				dialog.setButton2("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// A non-null task handler is taken to mean a help request is already being sent,
				// so a new one is refused.
				if (PushOneKeyHelpTask.getInstance().getTaskHandler() != null) {
					CommFunClass.showShortToast(getActivity(), "当前正在发送求助，请发送完后再试");
        		} else {
        			// With the countdown enabled, the countdown screen handles sending; without
        			// it, the user confirms and the task starts straight away.
        			if (GlobalApp.getGlobalApp().getCountDownInfo()) {
            			intent = new Intent(getActivity(), OneKeyHelpActivity.class);
            			getActivity().startActivity(intent);
            		} else {
            			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        				dialog.setTitle("提示");
        				dialog.setMessage("当前没有开启求助倒计时，是否直接发送求助信息？");
        				dialog.setButton("发送", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						PushOneKeyHelpTask.getInstance().taskStart(getActivity());
        					}
        				});
        				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						dialog.dismiss();
        					}
        				});
        				dialog.show();
            		}
        		}
			}
		} else if (appInfo.getFunctionName().equals("寻物启事")) {
			CommFunClass.showShortToast(getActivity(), "敬请期待！");
		} else if (appInfo.getFunctionName().equals("实时路况")) {
			intent = new Intent(getActivity(), MapActivity.class);
			startActivity(intent);
		} else if (appInfo.getFunctionName().equals("新闻资讯")) {
			webInfo = new WebInfo("新闻资讯","http://news.sina.com.cn/");
			mBundle = new Bundle();
			mBundle.putSerializable("webInfo", webInfo);
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtras(mBundle);
			getActivity().startActivity(intent);
		} else if (appInfo.getFunctionName().equals("设备报修")) {
			CommFunClass.showShortToast(getActivity(), "敬请期待！");
		} else if (appInfo.getFunctionName().equals("办事服务")) {
			CommFunClass.showShortToast(getActivity(), "敬请期待！");
		}
	}
	
	/**
	 * Page opened by the news "more" button.
	 */
	public static final String NEWS_WEB = "http://news.sina.com.cn/";
	
	/**
	 * Binds an empty list first, so the list height is 0 and the empty-state layout decides what
	 * shows until the fetch completes.
	 */
	private void initNews() {
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebInfo webInfo = new WebInfo("新闻资讯", NEWS_WEB);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("webInfo", webInfo);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtras(mBundle);
				getActivity().startActivity(intent);
			}
		});
		newOptions = new DisplayImageOptions.Builder()
   			.cacheInMemory(true)
   			.cacheOnDisk(true)
   			.considerExifParams(true)
   			.showImageOnLoading(R.drawable.img_news_default_photo)
   			.showImageForEmptyUri(R.drawable.img_news_default_photo)
   			.showImageOnFail(R.drawable.img_news_default_photo)
   			.build();
		newsArrayList = new ArrayList<News>();
		newsAdapter = new NewsAdapter(newsArrayList);
		homenews_lv.setAdapter(newsAdapter);
		setListViewHeightBasedOnChildren(homenews_lv);
		getNewsData();
	}
		
	/**
	 * 获取最新的广告数据
	 * */
	private void getBannerData(){
		// Asks the data manager to refresh banner data from the server, then signals a rebuild
		// from the database. If the refresh throws, no message is sent and the current banners
		// stay.
		new Thread(){
			@Override
			public void run(){
				try {
					ServerDataManager manager=ServerDataManager.getInstance(getActivity());
					manager.getRefreshServerNewBannerData();
					dataHandler.sendEmptyMessage(CODE_BANNER_DATA_DONE);
				} catch (Exception e) {
				}
			}
		}.start();
	}
		
	/**
	 * Parses on the worker thread and passes the new list through the message, so only the main
	 * thread touches the adapter's list. A null list means no usable items or a parse failure.
	 */
	private void getNewsData() {
		new Thread() {
			public void run() {
				String result = BaiduNews.getRequest();
				// 子线程只解析到新的列表，由主线程替换列表数据
				List<News> newsList = null;
				try {
					Map<String, Object> map = JSON.parseObject(result,
							new TypeReference<Map<String, Object>>() {
							});
					@SuppressWarnings("unchecked")
					Map<String, Object> res_body = (Map<String, Object>) map.get("showapi_res_body");
					if (res_body != null) {
						@SuppressWarnings("unchecked")
						Map<String, Object> pagebean = (Map<String, Object>) res_body.get("pagebean");
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> newsMapList = (List<Map<String, Object>>) pagebean.get("contentlist");
						// At most three items are kept: 10 results give 3, and 2 results give 2.
						if (newsMapList.size() > 0) {
							newsList = new ArrayList<News>();
							int max_count;
							if (newsMapList.size() < 3) {
								max_count = newsMapList.size();
							} else {
								max_count = 3; // 暂时限定新闻资讯只显示3个
							}
							for (int i = 0; i < max_count; i++) {
								Map<String, Object> newsMap = newsMapList.get(i);
								String channelId = (String) newsMap.get("channelId");// 新闻类别
								String channelName = (String) newsMap.get("channelName"); // 新闻类别名称
								String desc = (String)newsMap.get("desc"); // 新闻描述内容
								// Removes all whitespace, including the ideographic space U+3000,
								// so the description shows as one compact line.
								desc = desc.replaceAll("\\s|\u3000", ""); // 去除字符串中的空格、回车、换行符、制表符
								String url = ""; // 新闻对应的图片地址
								@SuppressWarnings("unchecked")
								List<Map<String, Object>> imageurlsMapList = (List<Map<String, Object>>) newsMap.get("imageurls");
								// Only the first image URL is used; with no images the URL stays
								// empty and the loader shows the default news photo.
								if (imageurlsMapList.size() > 0) {
									Map<String, Object> imageurlsMap = imageurlsMapList.get(0);
									url = (String) imageurlsMap.get("url");
								}
								String link = (String) newsMap.get("link"); // 新闻跳转地址
								String pubDate = (String) newsMap.get("pubDate");
								String source = (String) newsMap.get("source");
								String title = (String) newsMap.get("title"); // 新闻的标题
								News news = new News(channelId, channelName, desc, url, link, pubDate, source, title);
								newsList.add(news);
							}
						}
					}
				} catch (Exception e) {
					
				}
				// Sent in every case, even after a failure, so the empty state can still be
				// updated.
				dataHandler.obtainMessage(CODE_NEWS_DATA_DONE, newsList).sendToTarget();
			}
		}.start();
	}
	
	/**
	 * 按数据库中的最新Banner数据重新显示
	 */
	private void getBannerDataDone() {
		// Stops the timer, removes every child except the pager and the dot row (which drops the
		// single-banner view), clears the dots and detaches the adapter, then rebuilds from the
		// database. Children are removed from the end so that removing one does not shift the
		// indexes still to be visited.
		try {
			stopPlay();
			for (int i = main_bannerView.getChildCount() - 1; i >= 0; i--) {
				View child = main_bannerView.getChildAt(i);
				if (child != bannerViewPager && child != dotLayout) {
					main_bannerView.removeView(child);
				}
			}
			dotLayout.removeAllViews();
			bannerViewPager.setAdapter(null);
			initBannerData();
		} catch (Exception e) { }
	}
	
	/**
	 * A null result keeps the current items. The empty layout shows whenever the list is empty,
	 * and the height is recalculated because the list sits inside a scroll view.
	 */
	private void getNewsDataDone(List<News> newsList) {
		try {
			if (newsList != null) {
				newsArrayList.clear();
				newsArrayList.addAll(newsList);
			}
			if (newsArrayList.size() == 0) {
				news_empty_ly.setVisibility(View.VISIBLE);
			} else {
				news_empty_ly.setVisibility(View.GONE);
			}
			newsAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(homenews_lv);
		} catch (Exception e) { }
	}
	
	/**
	 * 获取当日的天气数据
	 * */
	private void getWeatherData(){
		// todayWeather is cleared first, so any failure leaves it null and getWeatherDataDone
		// hides the labels. Only the first entry of the service array is read, and only when its
		// status is "ok"; the result is also saved through GlobalApp.
		new Thread(){
			@Override
			public void run(){
				todayWeather = null;
				String result = BaiduWeather.getRequest(currentCityName);
				try {
					Map<String, Object> map = JSON.parseObject(result,
							new TypeReference<Map<String, Object>>() {
							});
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get("HeWeather data service 3.0");
					if (mapList != null) {
						Map<String, Object> weatherData = mapList.get(0);
						String status = (String) weatherData.get("status");
						String weather = "";
						String temperature = "";
						String qlty = "";
						if (status != null && status.equals("ok")) {
							// Any missing section leaves its field as an empty string, which the
							// done handler treats as nothing to show.
							Map<String, Object> now = (Map<String, Object>) weatherData.get("now");
							if (now != null) {
								Map<String, Object> cond = (Map<String, Object>) now.get("cond");
								if (cond != null) {
									weather = (String) cond.get("txt");
								}
								temperature = (String) now.get("tmp");
							}
							Map<String, Object> aqi = (Map<String, Object>) weatherData.get("aqi");
							if (aqi != null) {
								Map<String, Object> city = (Map<String, Object>) aqi.get("city");
								if (city != null) {
									qlty = (String) city.get("qlty");
								}
							}
							todayWeather = new Weather();
							todayWeather.setWeather(weather);
							todayWeather.setTemperature(temperature);
							todayWeather.setAirQuality(qlty);
							GlobalApp.getGlobalApp().saveWeather(todayWeather);
						}
					}
				} catch (Exception e) {
					
				}
				// Sent in every case so the labels always reflect the outcome.
				dataHandler.sendEmptyMessage(CODE_WEATHER_DATA_DONE);
			}
		}.start();
	}
	
	/**
	 * Empty or null fields leave their label as it was. A failed request hides all three labels
	 * with INVISIBLE, which keeps their layout space.
	 */
	private void getWeatherDataDone() {
		try {
			if (todayWeather != null) {
				if ((todayWeather.getWeather()) != null && !(todayWeather.getWeather()).equals("")) {
					weather_tv.setVisibility(View.VISIBLE);
					weather_tv.setText(todayWeather.getWeather());
				}
				if ((todayWeather.getTemperature()) != null && !(todayWeather.getTemperature()).equals("")) {
					temperature_tv.setVisibility(View.VISIBLE);
					temperature_tv.setText(String.valueOf(todayWeather.getTemperature()) + "℃");
				}
				if ((todayWeather.getAirQuality()) != null && !(todayWeather.getAirQuality()).equals("")) {
					airquality_tv.setVisibility(View.VISIBLE);
					airquality_tv.setText(todayWeather.getAirQuality());
				}
			} else {
				weather_tv.setVisibility(View.INVISIBLE);
				temperature_tv.setVisibility(View.INVISIBLE);
				airquality_tv.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Sets the height to a fixed 80dp per row instead of measuring the children; for example, 3
	 * rows at a density of 3 give 720 px, and an empty list gives 0. It returns early when no
	 * adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
			totalHeight += CommonTool.dip2px(getActivity(), 80);
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
	
	/**
	 * Location callback: weather is fetched again and the city saved only when the reported city
	 * differs from the current one, but the label is refreshed on every callback.
	 */
	private GetLocInterface getLocatiionData = new GetLocInterface() {
		public void onGetBaiduLoc(double Latitude, double Longitude, String CityNo, String CityName, String AddStr) {
			if (!CityName.equals(currentCityName)) {
				currentCityName = CityName;
				GlobalApp.getGlobalApp().setMainCurrentCityName(currentCityName);
				getWeatherData();
			}
			cityName_tv.setText(currentCityName);
		}
	};
	
	private void getCurrentPosition(){
		gdLocationHelp = new GaodeLocationHelp(getActivity());
		gdLocationHelp.init(getLocatiionData);
	}
	
	/**
	 * Overrides dispatchMessage, so every message goes straight to the switch; what 0 means the
	 * version fields are ready.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getNewVersion();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Posts a JSON body with AppId and Api fields to the app server. On HTTP 200 it reads the body
     * as UTF-8 and parses it on this same worker thread; any exception is only printed.
     */
    private void getSafetyAppVer() {
    	new Thread() {
    		public void run() {
        		try {
        			Map<String, String> mapPost = new HashMap<String, String>();
        			mapPost.put("AppId", "YOUR_APP_ID");
        			mapPost.put("Api", "appCommoneService.updateVersion");
        			String jsonString = JSON.toJSONString(mapPost);
        			HttpURLConnection conn = HttpRequest.SendRequestForBytesStream(
        					"http://app-server.example:8080/IEOP/app", jsonString);
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						String result = CommonTool.getUTF8String(inputStream);
						parseVersion(result);
					}
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }.start();
    }
    
    /**
     * An empty body or the literal "false" is ignored. An exception here, such as a missing
     * "success" key failing to unbox, propagates to the catch in getSafetyAppVer. On success it
     * stores version, download URL and notes, then signals the main thread.
     */
    public void parseVersion(Object obj){
		if(obj==null || obj.toString().equals("") || obj.toString().equals("false")){
			return;
		}
		String result = obj.toString();
		Map<String,Object> map = new HashMap<String, Object>();
		map =JSON.parseObject(result, new TypeReference<Map<String, Object>>(){});
		boolean success = (Boolean) map.get("success");
		if(success)
		{	
			Map<String, Object> mmap = new HashMap<String, Object>();
			mmap = (Map<String, Object>) map.get("data");
			serverVersion = (String) mmap.get("version");
			downloadPath = (String) mmap.get("downURL");
			serverVersionContent = (String) mmap.get("content");
			mhandler.sendEmptyMessage(0);
		}
	}
    
    /**
     * Compares version names by string equality, so any difference from the installed version, in
     * either direction, shows the dialog. Download passes the URL to UpdateService with a fixed
     * app name and download id.
     */
    private void getNewVersion() {
    	if (getActivity() == null) return; // 已离开界面时不再提示
    	String localVersion = CommFunClass.getAppVerName(getActivity(), "com.evdatia.cloudvision");
		if (serverVersion == null) return;
		if (!localVersion.equals(serverVersion)) {
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setTitle(serverVersion + "版本更新提示");
			dialog.setMessage(serverVersionContent);
			dialog.setButton("下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent updateIntent = new Intent(getActivity(), UpdateService.class);
	    			updateIntent.putExtra("AppName", "金鹰110");
	    			updateIntent.putExtra("DownUrl", downloadPath);
	    			updateIntent.putExtra("DownID", "10001");
					getActivity().startService(updateIntent);
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
    }
	
	/**
	 * Handles only the city picker's request 24003 with RESULT_OK. An empty or unchanged city is
	 * ignored; a new one is shown, saved, and used for a weather fetch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {   
	    super.onActivityResult(requestCode, resultCode, data);   
	    switch (requestCode) {   
	    case 24003:   
	        switch (resultCode) {
	        case Activity.RESULT_OK:
	            String cityName = data.getStringExtra("CityName"); //得到新Activity 关闭后返回的数据
	            if (!cityName.equals("") && !(cityName).equals(currentCityName)) {
					cityName_tv.setText(cityName);
					currentCityName = cityName;
					GlobalApp.getGlobalApp().setMainCurrentCityName(currentCityName);
					getWeatherData();
				}
	        }   
	    }   
	}

	/**
	 * Reads the fragment's own news list instance, so notifyDataSetChanged reflects changes made
	 * in getNewsDataDone.
	 */
	public class NewsAdapter extends BaseAdapter {
		private List<News> newsArrayList = new ArrayList<News>();
		public NewsAdapter(List<News> newsArrayList) {
			this.newsArrayList = newsArrayList;
		}
		@Override
		public int getCount() {
			return newsArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final News info = newsArrayList.get(position);
			final Holder holder;

			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_news, parent, false);
				holder.news_ly = (LinearLayout) view.findViewById(R.id.news_ly);
				holder.news_iv = (ImageView) view.findViewById(R.id.news_iv);
				holder.newstitle_tv = (TextView) view.findViewById(R.id.newstitle_tv);
				holder.newscontent_tv = (TextView) view.findViewById(R.id.newscontent_tv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			mImageLoader.displayImage(info.getUrl(), holder.news_iv, newOptions);
			holder.newstitle_tv.setText(info.getTitle());
			holder.newscontent_tv.setText(info.getDesc());
			// The listener is set again on each bind so a recycled row opens the link of the item
			// it now shows.
			holder.news_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					WebInfo webInfo = new WebInfo("新闻资讯", info.getLink());
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("webInfo", webInfo);
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtras(mBundle);
					getActivity().startActivity(intent);
				}
			});
			return view;
		}

		class Holder {
			LinearLayout news_ly;
			ImageView news_iv;
			TextView newstitle_tv;
			TextView newscontent_tv;
		}
	}
	
	/**
	 * Main-thread endpoint for the banner, news and weather threads; each case runs the matching
	 * done method, and each of those catches its own exceptions.
	 */
	@SuppressLint("HandlerLeak")
	private Handler dataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CODE_BANNER_DATA_DONE: // 获取Banner数据完毕
					getBannerDataDone();
					break;
				case CODE_NEWS_DATA_DONE: // 获取新闻资讯完毕
					getNewsDataDone((List<News>) msg.obj);
					break;
				case CODE_WEATHER_DATA_DONE: // 替换天气完毕
					getWeatherDataDone();
					break;
			}
		}
	};
	
	
}
