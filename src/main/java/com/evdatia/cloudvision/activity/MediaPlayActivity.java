/*
 * Plays the video or audio at the URI given in the "mediaPlayPath" intent extra in a VideoView
 * with standard playback controls. Playback restarts each time it finishes, and tapping the
 * surrounding layout closes the screen.
 */
package com.evdatia.cloudvision.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evdatia.cloudvision.R;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 视频、音频播放界面
 */
public class MediaPlayActivity extends BaseActivity
{
	private RelativeLayout mediaplay_layout;
	private VideoView mediaplay_view;
	private String mediaPlayPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mediaplay);
		
		// The launching intent must supply this extra; playMedia parses it as a URI.
		mediaPlayPath = getIntent().getStringExtra("mediaPlayPath");
		initView();
		setEvent();
		playMedia();
	}

	private void initView()
	{
		mediaplay_view = (VideoView)findViewById(R.id.mediaplay_view);
		mediaplay_layout = (RelativeLayout)findViewById(R.id.mediaplay_layout);
	}

	private void setEvent()
	{
		mediaplay_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 播放视频、音频
	 */
	private void playMedia()
	{
		mediaplay_view.setMediaController(new MediaController(this));
		mediaplay_view.setVideoURI(Uri.parse(mediaPlayPath));
		// 播放结束后重新开始播放
		mediaplay_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Restarting on completion loops playback until the user taps the layout to close
				// the screen.
				mediaplay_view.start();
			}
		});
		mediaplay_view.start();
	}
}
