/*
 * Runs a one-key help countdown. On open it spins a scanning image, plays a warning sound if that
 * setting is on, and starts location tracking; a worker thread starts an 8-second on-screen
 * countdown about a second later. If the countdown ends without a cancel, the push help task
 * starts and the screen closes. The back key, the back label and the cancel button all go through
 * cancelSendHelp, which sets isActiveCancel so the timer's end sends nothing. finish stops the
 * animation and the sound in every case.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.receiver.PushOneKeyHelpTask;
import com.evdatia.cloudvision.tools.GaodeLocationHelp;
import com.zaldevel.baseclass.BaseActivity;

public class OneKeyHelpActivity extends BaseActivity implements Runnable {

    private GaodeLocationHelp gdLocationHelp;
    private ImageView scan_iv;
    private Button cancelBtn;
    private TextView time_tv,oneKeyHelpBack;
    private TextViewCountTimer textViewCountTimer;
    /**
     * Countdown length in milliseconds, passed to TextViewCountTimer in onCreate.
     */
    private long timeMax = 8000;
    /**
     * Read by TextViewCountTimer.onFinish. Once true, the help task can no longer be started from
     * this screen.
     */
    private Boolean isActiveCancel = false;
    private RotateAnimation animation;
    /**
     * Holds the value returned by ring.play, which finish later passes to ring.stop. It stays 0
     * when the warning setting is off.
     */
    private int music;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_onekeyhelp);
        scan_iv = (ImageView) findViewById(R.id.scan_iv);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        time_tv = (TextView) findViewById(R.id.time_tv);
        oneKeyHelpBack = (TextView) findViewById(R.id.oneKeyHelpBack);
        oneKeyHelpBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelSendHelp();
			}
		});
        // The timer is only constructed here. run starts it after a one-second pause.
        textViewCountTimer = new TextViewCountTimer(timeMax, time_tv);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	cancelSendHelp();
            }
        });
        
        //补间动画
        animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Rotates from 0 to 359 degrees about the image centre, one turn per second, repeating
        // until finish clears it.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        //设置动画插入器为线性插入器
        animation.setInterpolator(lin);
        //启动动画效果
        scan_iv.startAnimation(animation);
        
        //开启报警铃声
        if (GlobalApp.getGlobalApp().getWarningInfo()) {
        	// Plays only when the global warning setting is on. The value it returns is kept for
        	// finish.
        	music = GlobalApp.getGlobalApp().ring.play(GlobalConstants.VOICE_WANING,-1);
		}
        
        gdLocationHelp = new GaodeLocationHelp(this);
        // The location helper receives the global getLocatiionData object, so fixes go to app-wide
        // state rather than to this screen.
        gdLocationHelp.init(GlobalApp.getGlobalApp().getLocatiionData);
        // The worker thread's only job is the one-second delay in run, so the main thread is not
        // blocked.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void finish() {
    	// Clearing the animation and stopping the sound come before super.finish. The same cleanup
    	// then runs for both a cancel and a completed countdown.
    	scan_iv.clearAnimation();
    	GlobalApp.getGlobalApp().ring.stop(music);
        super.finish();
    }
    
    /**
     * 点击事件取消求助
     */
    public void cancelSendHelp(){
    	isActiveCancel = true;
    	// The flag must be set before this call, so onFinish skips sending. The timer is then
    	// cancelled; if the worker thread starts it later, its end sees the same flag.
    	textViewCountTimer.onFinish();
    	textViewCountTimer.cancel();
    	Toast.makeText(this, "已取消求助", Toast.LENGTH_SHORT).show();
    	finish();
    }

    @Override
    public void run() {
        try {
            // An interruption only prints the stack trace. The countdown still starts, just
            // sooner.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        textViewCountTimer.start();
    }
    
    public class TextViewCountTimer extends CountDownTimer {
        TextView timer_tv;
        public TextViewCountTimer(long millisInFuture, TextView tv) {
            // Ticks every 10 ms, but onTick shows whole seconds, so about a hundred ticks in a row
            // write the same digit.
            super(millisInFuture, 10);
            this.timer_tv = tv;
        }

        @Override
        public void onFinish() {
        	// The help task runs only when no cancel has happened. After a cancel this does
        	// nothing, and cancelSendHelp does the finishing itself.
        	if(!isActiveCancel){
        		PushOneKeyHelpTask.getInstance().taskStart(OneKeyHelpActivity.this);
        		finish();
        	}
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 5432 ms shows 5, and anything under 1000 ms
            // shows 0.
            timer_tv.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 reacts only to the first press, not auto-repeat. Returning true
		// consumes the key, so Back always goes through cancelSendHelp and never skips the cancel
		// flag.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			cancelSendHelp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
}
