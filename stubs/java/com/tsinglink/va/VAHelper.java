// Stand-in for the video platform SDK (a platform that streams from cameras): a stream of a unit's
// resource, driven by nextStep. It connects in steps of about 100 ms (states 1..3) and plays at
// state 4, where it draws a frame (the unit name, camera and time) into the SurfaceView about
// every 40 ms; postSnap writes that frame as a JPEG, startRecord appends the frames to a file until
// stopRecord. A stream whose session is logged out sends the local broadcast
// "action_channel_broken" and ends.
package com.tsinglink.va;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.tsinglink.channel.MC;
import com.tsinglink.client.Platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VAHelper {
	public static final int STATE_PLAYING = 4;
	public static final int NOTHING_YET = 4001;
	public static final int ERR_SESSION = 0x201;// 会话已断开
	public static final int ERR_OFFLINE = 0x202;// 设备或资源不在线
	public static final int ERR_STOPPED = 0x203;// 已停止

	public static class VABundle {
		Context context;
		SurfaceView surface;
		MC mc;
		JSONObject unit;
		String resType;
		int resIdx;
		int streamId;
		volatile int state;
		volatile boolean stopped;
		volatile boolean paused;
		int audio;
		byte scaleMode = 1;
		long lastFrame;
		Bitmap frame;
		FileOutputStream record;
	}

	public static VABundle start(Context context, SurfaceView surface, String puid, String resType, int resIdx, MC mc, StreamParam sp) {
		VABundle b = open(context, puid, resType, resIdx, mc);
		b.surface = surface;
		b.streamId = sp == null ? 0 : sp.getInteger("stream-id", 0);
		return b;
	}

	public static VABundle startTalk(Context context, String puid, String resType, int resIdx, Object ref, MC mc) {
		return open(context, puid, resType, resIdx, mc);
	}

	private static VABundle open(Context context, String puid, String resType, int resIdx, MC mc) {
		VABundle b = new VABundle();
		b.context = context.getApplicationContext();
		b.mc = mc;
		b.unit = mc == null ? null : ((Platform) mc.platform).unitOf(puid);
		b.resType = resType;
		b.resIdx = resIdx;
		b.lastFrame = System.currentTimeMillis();
		return b;
	}

	/** 0: a step was taken; 4001: nothing new yet; anything else: the stream ended. */
	public static int nextStep(VABundle b) throws InterruptedException, ParserConfigurationException, SAXException, IOException {
		if (b == null || b.stopped) {
			return ERR_STOPPED;
		}
		if (b.mc == null || b.mc.closed) {
			b.stopped = true;
			LocalBroadcastManager.getInstance(b.context).sendBroadcast(new Intent("action_channel_broken"));
			return ERR_SESSION;
		}
		if (b.unit == null || !b.unit.getBooleanValue("online") || !Platform.isOnline(b.unit, b.resType, b.resIdx)) {
			return ERR_OFFLINE;
		}
		long now = System.currentTimeMillis();
		if (b.state < STATE_PLAYING) {
			// 1 连接, 2 请求, 3 缓冲, 4 播放（出第一帧）；每一步约 100 毫秒
			if (now - b.lastFrame < 100) {
				return NOTHING_YET;
			}
			b.lastFrame = now;
			b.state++;
			if (b.state == STATE_PLAYING && "IV".equals(b.resType)) {
				frame(b);
			}
			return 0;
		}
		if (b.paused || now - b.lastFrame < 40 || !"IV".equals(b.resType)) {
			return NOTHING_YET;
		}
		b.lastFrame = now;
		frame(b);
		return 0;
	}

	public static int getState(VABundle b) throws InterruptedException, ParserConfigurationException, SAXException, IOException {
		return b == null ? 0 : b.state;
	}

	public static void stop(VABundle b) throws InterruptedException {
		if (b == null) {
			return;
		}
		b.stopped = true;
		b.state = 0;
		stopRecord(b);
	}

	/** 0 off, 1 send the microphone (talk), 2 play the sound. */
	public static void enableAudio(VABundle b, int flag) {
		if (b != null) {
			b.audio = flag;
		}
	}

	public static int startRecord(VABundle b, String path) {
		if (b == null || b.state != STATE_PLAYING) {
			return ERR_STOPPED;
		}
		synchronized (b) {
			try {
				new File(path).getParentFile().mkdirs();
				b.record = new FileOutputStream(path);
				if (b.frame != null) {
					b.record.write(jpeg(b.frame));
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	public static void stopRecord(VABundle b) {
		if (b == null) {
			return;
		}
		synchronized (b) {
			if (b.record != null) {
				try {
					b.record.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				b.record = null;
			}
		}
	}

	/** Writes the frame on screen to path as a JPEG, on a thread of its own. */
	public static void postSnap(final VABundle b, final String path) {
		if (b == null) {
			return;
		}
		new Thread("SNAP") {
			public void run() {
				Bitmap frame;
				synchronized (b) {
					frame = b.frame;
				}
				if (frame == null) {
					return;
				}
				try {
					new File(path).getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(path);
					out.write(jpeg(frame));
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 1 normal, 2 full screen. */
	public static void postNewScallMode(VABundle b, byte mode) {
		if (b != null) {
			b.scaleMode = mode;
		}
	}

	public static void pause(VABundle b) {
		if (b != null) {
			b.paused = true;
		}
	}

	public static void resume(VABundle b) {
		if (b != null) {
			b.paused = false;
		}
	}

	private static void frame(VABundle b) throws IOException {
		// 主码流 704x576, 子码流 352x288, 流畅 176x144
		int w = b.streamId == 0 ? 704 : b.streamId == 1 ? 352 : 176;
		Bitmap bmp = Bitmap.createBitmap(w, w * 9 / 11, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.rgb(40, 60, 80));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(w / 22f);
		canvas.drawText(b.unit.getString("name") + " IV" + b.resIdx, 10, w / 10f, paint);
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 10, w / 5f, paint);
		synchronized (b) {
			b.frame = bmp;
			if (b.record != null) {
				b.record.write(jpeg(bmp));
			}
		}
		SurfaceHolder holder = b.surface == null ? null : b.surface.getHolder();
		Canvas c = holder == null ? null : holder.lockCanvas();
		if (c != null) {
			if (b.scaleMode == 2) {
				c.drawBitmap(bmp, null, new android.graphics.Rect(0, 0, c.getWidth(), c.getHeight()), null);
			} else {
				c.drawBitmap(bmp, 0, 0, null);
			}
			holder.unlockCanvasAndPost(c);
		}
	}

	private static byte[] jpeg(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
