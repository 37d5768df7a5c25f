/*
 * Shows a pull-to-refresh list of video devices, first read from the local device and host
 * databases and then reloaded by a background task. That task syncs server data, re-reads the
 * databases, logs in to TSingLink and, on success, updates the enable, online and motion-detection
 * state of each "IV" device. The adapter shares the fragment's videoList object, so a refresh
 * swaps that list's contents in place and then redraws. A handler published to VideoFragment
 * redraws rows on request, and isRefresh stops row buttons from opening screens while a load runs.
 * A static comparator orders TSNode trees.
 */
package com.evdatia.cloudvision.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.VideoPlayActivityTSingLink;
import com.evdatia.cloudvision.activity.VideoSettingActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.data.ServerDataManager;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.database.HostDBUtil;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.HostInfo;
import com.evdatia.cloudvision.pulltorefresh.IPullToRefresh;
import com.evdatia.cloudvision.pulltorefresh.LoadingLayout;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshBase;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshFooter;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshHeader;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshListView;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.tsinglink.client.DomainNode;
import com.tsinglink.client.PeerUnit;
import com.tsinglink.client.TSNode;
import com.zaldevel.commutils.BitmapUtil;
import com.zaldevel.commutils.CommFunClass;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoListFragment extends Fragment
{
	/**
	 * Built in setEvent around the same list object as videoList, so changes made to videoList
	 * show up here after notifyDataSetChanged.
	 */
	private VideoAdapter videoAdapter;
	private PullToRefreshListView video_listview;
	private List<DeviceInfo> videoList;
	/**
	 * Filled on the worker thread in doInBackground and copied into videoList only in
	 * onPostExecute, on the UI thread.
	 */
	private List<DeviceInfo> videoRefreshList;
	private List<HostInfo> hostList;
	private ProgressDialog pDialog;
	private String filePath;
	/**
	 * Set when a header pull starts and cleared in onPostExecute; both row click listeners read it
	 * and refuse to act while it is true.
	 */
	private boolean isRefresh = false;

	/**
	 * Request codes passed to startActivityForResult through the parent fragment; the handler
	 * below also uses 11 and 12 as message codes.
	 */
	public final static int IV_PLAY_CODE = 11;
	public final static int IV_SETTING_CODE = 12;
	public static final int IV_REFRESHVIDEOINFO_CODE = 13;
	/**
	 * Published through VideoFragment.videoListFragmentHandler; a play or setting message makes
	 * the list redraw, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case IV_SETTING_CODE:
				videoAdapter.notifyDataSetChanged();
				break;
			case IV_PLAY_CODE:
				videoAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View convertView = inflater.inflate(R.layout.fragment_videolist, container, false);
		VideoFragment.videoListFragmentHandler = handler;
		// initData must run before setEvent, because setEvent builds the adapter from videoList;
		// in the other order the adapter would get null and getCount would throw.
		initView(convertView);
		initData();
		setEvent();
		video_listview.setRefreshing();
		return convertView;
	}

	private void initView(View convertView)
	{
		video_listview = (PullToRefreshListView) convertView.findViewById(R.id.video_listview);

	}

	private void setEvent()
	{
		video_listview.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator()
		{
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation)
			{
				// Headers must be PullToRefreshHeader, because onPostExecute casts every header
				// layout to that type to set the refresh time.
				return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
			}
		});
		video_listview.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean isHeader)
			{
				// Only header pulls start a load; footer pulls do nothing, which fits the
				// PULL_FROM_START mode set below.
				if (isHeader)
				{
					isRefresh = true;
					new GetDataTask().execute();
				}
			}
		});
		video_listview.setMode(IPullToRefresh.Mode.PULL_FROM_START);
		video_listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
			}
		});
		videoAdapter = new VideoAdapter(videoList);
		video_listview.setAdapter(videoAdapter);

		video_listview.getRefreshableView().setDivider(null);

	}

	private void initData()
	{
		// Folder of snapshot images, which getView looks up by host code plus resource index.
		filePath = GlobalApp.getGlobalApp().getSDcardAppUserDir() + "/" + "photoHome";
		videoList = DeviceDBUtil.getInstance(getActivity()).getAllVideoList();
		hostList = HostDBUtil.getInstance(getActivity()).getAllHostInfoList();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]>
	{
		/**
		 * Runs off the UI thread, and the order of steps matters: the server sync writes the
		 * databases, the fresh rows are read back, and device state is queried only if the login
		 * succeeds. It always returns null.
		 */
		protected String[] doInBackground(Void... params) {

			ServerDataManager.getInstance(getActivity()).getRefreshServerBusinessData();
			videoRefreshList = DeviceDBUtil.getInstance(getActivity()).getAllVideoList();
			hostList = HostDBUtil.getInstance(getActivity()).getAllHostInfoList();
			boolean isLoginSuccess = TSingLinkManager.getInstance().tsingLogin(getActivity());
			if (isLoginSuccess)
			{
				refreshVideoInfo();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
			// These casts hold because the loading-layout creator makes every header a
			// PullToRefreshHeader.
			for (LoadingLayout loadingLayout : video_listview.getLoadingLayoutProxy(true, false).getLayouts())
			{
				((PullToRefreshHeader) loadingLayout).setLastRefreshTime(":" + dateText);
			}
			video_listview.onRefreshComplete();
			// The list is cleared and refilled instead of reassigned, because the adapter keeps a
			// reference to this same list object.
			videoList.clear();
			videoList.addAll(videoRefreshList);
			videoAdapter.notifyDataSetChanged();
			isRefresh = false;
			super.onPostExecute(result);
		}
	}

	/**
	 * Changes the DeviceInfo objects in videoRefreshList in place. Only "IV" devices are changed:
	 * enable becomes "1" or "0" from the host's guard state, online becomes "1" or "0" from the IV
	 * state, and then motion-detection state is attached.
	 */
	private void refreshVideoInfo()
	{
		for (int i = 0; i < videoRefreshList.size(); i++)
		{
			DeviceInfo deviceInfo = videoRefreshList.get(i);
			if (deviceInfo.getResourceType().equals("IV"))
			{
				if (TSingLinkManager.getInstance().getEnableGuard(deviceInfo.getHostCode()))
				{
					deviceInfo.setEnable("1");
				}
				else
				{
					deviceInfo.setEnable("0");
				}
				if (TSingLinkManager.getInstance().getIVState(deviceInfo))
				{
					deviceInfo.setIsOnline("1");
				}
				else
				{
					deviceInfo.setIsOnline("0");
				}
				TSingLinkManager.getInstance().bundlingIVMobileDetectionState(deviceInfo);

			}
		}
	}

	public class VideoAdapter extends BaseAdapter
	{
		/**
		 * This empty list is always replaced by the constructor argument.
		 */
		private List<DeviceInfo> list = new ArrayList<DeviceInfo>();

		public VideoAdapter(List<DeviceInfo> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			final DeviceInfo info = list.get(position);
			// Holder pattern: a new row is inflated and its views are looked up once, and recycled
			// rows get their holder back from the tag.
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_video, parent, false);
				holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
				holder.video_more = (LinearLayout) convertView.findViewById(R.id.video_more);
				holder.videobg_ly = (RelativeLayout) convertView.findViewById(R.id.videobg_ly);
				holder.videoplay_btn = (ImageButton) convertView.findViewById(R.id.videoplay_btn);
				holder.mobile_state = (ImageView) convertView.findViewById(R.id.mobile_state);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Sets the preview to 16:9 of the screen width. Integer division runs first, so a
				// width of 1080 gives 1080/16 = 67, then 67*9 = 603, not 607.5.
				int mScreenWidth = dm.widthPixels;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth / 16 * 9);
				holder.videobg_ly.setLayoutParams(params);

				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			// The host code and index are joined as text, so host 12 with index 3 gives "123.jpg".
			String fileName = String.valueOf(info.getHostCode()) + info.getResourceIdx() + ".jpg";

			String path = filePath + "/" + fileName;
			Bitmap bt = null;
			if (new File(path).exists())
			{
				// A decode failure is swallowed, and bt stays null, so the row falls back to a
				// black background.
				try
				{
					bt = BitmapUtil.getimage(path);
				}
				catch (Exception e)
				{

				}
				if (bt != null)
				{
					holder.videobg_ly.setBackgroundDrawable(new BitmapDrawable(bt));
				}
				else
				{
					holder.videobg_ly.setBackgroundColor(Color.BLACK);
				}
			}
			else
			{
				holder.videobg_ly.setBackgroundColor(Color.BLACK);
			}
			// 视频状态是否开启
			String isOnline = "";

			// A null online state adds no suffix, "1" adds the online label, and any other value
			// adds the offline label.
			if (info.getIsOnline() != null)
			{
				if (info.getIsOnline().equals("1"))
				{

					isOnline = "(在线)";
				}
				else
				{
					isOnline = "(不在线)";
				}
			}

			holder.video_name.setText(info.getDeviceName() + isOnline);
			// The motion-detection icon shows only when the state is exactly "1"; null or any
			// other value hides it.
			if (info.getMobileDetectionState() != null && info.getMobileDetectionState().equals("1"))
			{
				holder.mobile_state.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mobile_state.setVisibility(View.GONE);
			}
			holder.video_more.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (isRefresh)
					{
						CommFunClass.showShortToast(getActivity(), "正在加载数据请稍后！");
						return;
					}
					Intent intent = new Intent(getActivity(), VideoSettingActivity.class);
					// The device is handed over through a static field on VideoSettingActivity,
					// not through an intent extra.
					VideoSettingActivity.deviceInfo = info;
					getParentFragment().startActivityForResult(intent, IV_SETTING_CODE);
				}
			});
			holder.videoplay_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (isRefresh)
					{
						CommFunClass.showShortToast(getActivity(), "正在加载数据请稍后！");
						return;
					}
					// Null or "0" counts as offline; any other value lets playback start.
					if (info.getIsOnline() == null || info.getIsOnline().equals("0"))
					{
						CommFunClass.showShortToast(getActivity(), "当前设备不在线");
						return;
					}
					Bundle mBundle = new Bundle();
					// The device is passed as a Serializable extra under the key "video".
					mBundle.putSerializable("video", info);
					Intent intent = new Intent(getActivity(), VideoPlayActivityTSingLink.class);
					intent.putExtras(mBundle);
					getParentFragment().startActivityForResult(intent, IV_PLAY_CODE);
				}
			});

			return convertView;
		}

		class Holder
		{
			TextView video_name;

			RelativeLayout videobg_ly;

			ImageButton videoplay_btn;

			LinearLayout video_more;

			ImageView mobile_state;
		}
	}

	/** 排序 */
	@SuppressLint("DefaultLocale")
	public static Comparator<TSNode> sComparator = new Comparator<TSNode>()
	{
		// Domain nodes sort after all other nodes and among themselves by name. PeerUnits of the
		// same resource type sort by index, except "ST" units, which put online units first, then
		// WENC units, then sort by name. Every other pair sorts by name.
		@SuppressLint("DefaultLocale")
		@Override
		public int compare(TSNode lhs, TSNode rhs) {

			if (lhs instanceof DomainNode && rhs instanceof DomainNode) {
				return strCompare(lhs.getName(), rhs.getName());
			} else if (lhs instanceof DomainNode) {
				return 1;
			} else if (rhs instanceof DomainNode) {
				return -1;
			}

			if (lhs instanceof PeerUnit && rhs instanceof PeerUnit) {

				// 资源类型相同时的比较
				if (((PeerUnit) lhs).getResType().equals(((PeerUnit) rhs).getResType())) {

					if (!"ST".equals(((PeerUnit) lhs).getResType()))
						return ((PeerUnit) lhs).getResIdx() - ((PeerUnit) rhs).getResIdx();

					PeerUnit l = ((PeerUnit) lhs);
					PeerUnit r = ((PeerUnit) rhs);
					if (l.isOnline() != r.isOnline()) {
						// An online unit sorts before an offline one whatever their names are.
						return l.isOnline() && !r.isOnline() ? -1 : 1;
					}
					if (l.isWENC() == r.isWENC()) {
						return strCompare(l.getName(), r.getName());
					} else if (!l.isWENC() && r.isWENC()) {
						return 1;
					} else if (l.isWENC() && !r.isWENC()) {
						return -1;
					}

				}
			}

			// Reached by mixed node kinds, by PeerUnits with different resource types, and by any
			// other pair of non-domain nodes.
			return strCompare(lhs.getName(), rhs.getName());
		}

		private int strCompare(String value1, String value2) {
			// Names are lower-cased and then compared with Chinese-locale collation, so the case
			// of letters does not affect the order.
			Collator myCollator = Collator.getInstance(Locale.CHINA);

			return myCollator.compare(value1.toLowerCase(), value2.toLowerCase());
		}
	};

}
