/*
 * Shows alarm hosts as expandable groups, with each host's alarm devices as children, in a
 * pull-to-refresh list, and gives each host a switch to arm or disarm it. Pulling down runs
 * GetDataTask, which reloads hosts and devices from the local databases, logs in through
 * TSingLinkManager, binds each wireless device and reads each host's guard state before handing
 * both lists to the adapter. Toggling a host switch stores the request in shared fields (enable,
 * current_switchBtn, pDialog) and runs hostChanged on a background thread, which reports back
 * through mHandler. isSetSwitch silences the switch listener while code moves a switch, and
 * isRefresh blocks user actions while a reload is running.
 */
package com.evdatia.cloudvision.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.AlarmDeviceSettingActivity;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.customview.UISwitchButton;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.database.HostDBUtil;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.HostInfo;
import com.evdatia.cloudvision.pulltorefresh.IPullToRefresh;
import com.evdatia.cloudvision.pulltorefresh.LoadingLayout;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshBase;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshExpandableListView;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshFooter;
import com.evdatia.cloudvision.pulltorefresh.PullToRefreshHeader;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.zaldevel.commutils.CommFunClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmDevicesFragment extends Fragment{
	
	/**
	 * Handler message codes; MESSAGE_ALARMDEVICE_CODE is also the request code used when opening
	 * the device settings activity.
	 */
	public static final int MESSAGE_HOSTSTATE_SUCCESS=1,MESSAGE_HOSTSTATE_FAIL=2,
			MESSAGE_ALARMDEVICE_CODE=3;
	
	private ExpandableListView mExpandableListView;
	private PullToRefreshExpandableListView mRefreshExpandableListView;
	/**
	 * Parallel to hostList: entry i holds the alarm devices of host i, and the adapter relies on
	 * this pairing by index.
	 */
	private List<List<DeviceInfo>> alarmDevicesListArray;
	private List<HostInfo> hostList;
	private MyExpandableListAdapter adapter;
	private ProgressDialog pDialog;
	/**
	 * True from the start of a pull-to-refresh until onPostExecute, so that switch toggles and
	 * device clicks are refused in the meantime.
	 */
	private boolean isRefresh=false;
	/**
	 * "1" for an arm request and "0" for a disarm request; the switch listener sets it, and both
	 * the hostChanged thread and the handler read it.
	 */
	private String enable=null;
	/**
	 * Set while code itself calls setChecked, so the checked-change listener ignores that change
	 * instead of sending a request.
	 */
	private boolean isSetSwitch=false;
	/**
	 * Switch the user last toggled; it is moved back when the request fails.
	 */
	private UISwitchButton current_switchBtn;
	
	/**
	 * Receives the result of hostChanged on the thread that created the fragment, where dialogs,
	 * toasts and switches can be touched.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AlarmDevicesFragment.MESSAGE_HOSTSTATE_SUCCESS:
			
				// Arming only shows a toast; disarming also shows the tips dialog, which appears
				// only while the user has not turned it off.
				if(enable=="1"){
					CommFunClass.showShortToast(getActivity(),"布防成功");
				}else{
					CommFunClass.showShortToast(getActivity(),"主机撤防成功");
					showTipsDialog();
				}
				// pDialog is created by the switch listener before hostChanged starts, so it
				// exists when either result arrives.
				if(pDialog.isShowing())
					pDialog.dismiss();
				break;
			case AlarmDevicesFragment.MESSAGE_HOSTSTATE_FAIL:
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				CommFunClass.showShortToast(getActivity(), "设置失败");
				// Moves the switch back to its previous position, e.g. a failed arm (enable "1")
				// unchecks it; isSetSwitch wraps the call so this revert does not start another
				// request.
				isSetSwitch=true;
				if(current_switchBtn!=null){
					if(enable.equals("1")){
						current_switchBtn.setChecked(false);
					}else{
						current_switchBtn.setChecked(true);
					}
				}
				isSetSwitch=false;
				break;
			case AlarmDevicesFragment.MESSAGE_ALARMDEVICE_CODE:
				// Refreshes the rows and, through the adapter's override, re-expands every group;
				// it then falls through to default, which only breaks.
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		}
	};
	
	// 布防撤防 Tips
	private void showTipsDialog(){
		// The dialog shows only while the global flag is on; its second button clears the flag, so
		// later disarms skip it.
		if (GlobalApp.getGlobalApp().isShowHostStateTips()) {
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create(); // 创建对话框
			dialog.setTitle("温馨提示");
			dialog.setMessage("主机撤防之后，下面的设备将不再有报警作用！");

			dialog.setButton("了解", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// 取消当前Dialog并且不再显示该Dialog的内容。
			dialog.setButton2("下次不再提示", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GlobalApp.getGlobalApp().setIsShowHostStateTips(false);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View convertView=inflater.inflate(R.layout.fragment_video_alarmdevices, container,false);
		// Publishes this handler through a static field on VideoFragment so that class can post to
		// this fragment.
		VideoFragment.alarmDeviceFragmentHandler=mHandler;
		initView(convertView);
		initData();
		sentEvent();
		// Runs after sentEvent, so the refresh listener and the adapter are already in place when
		// the list enters the refreshing state.
		mRefreshExpandableListView.setRefreshing();
		
		return convertView;
	}
	
	private void initView(View convertView) {
		mRefreshExpandableListView=(PullToRefreshExpandableListView) convertView.findViewById(R.id.host_expandablelistview);
		mExpandableListView=mRefreshExpandableListView.getRefreshableView();
		mExpandableListView.setId(0);
		
	}

	/**
	 * Starts with empty lists, so the adapter built in sentEvent has non-null data before the
	 * first load finishes.
	 */
	private void initData() {
		alarmDevicesListArray=new ArrayList<List<DeviceInfo>>();
		hostList=new ArrayList<HostInfo>();
	}

	/**
	 * Runs on the background thread and swaps in new list objects; the adapter keeps showing the
	 * old lists until onPostExecute passes it these ones.
	 */
	private void refreshData(){
		alarmDevicesListArray=new ArrayList<List<DeviceInfo>>();
		hostList=HostDBUtil.getInstance(getActivity()).getAllHostInfoList();
		for (HostInfo host:hostList) {
			List<DeviceInfo> deviceList=DeviceDBUtil.getInstance(getActivity()).getAlarmDeviceListByHostCode(host.getHostCode());
			alarmDevicesListArray.add(deviceList);
		}
	}
	
	
	 private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	        @Override
	        protected String[] doInBackground(Void... params) {
	            refreshData();
	            // If login fails, the lists still hold the database data, but no devices are bound
	            // and host states stay as stored.
	            boolean isLoginSuccess = TSingLinkManager.getInstance().tsingLogin(getActivity());
	            if(isLoginSuccess){
	            	for(List<DeviceInfo> wirlessDeviceslist:alarmDevicesListArray){
						for(DeviceInfo info:wirlessDeviceslist){
							TSingLinkManager.getInstance().bundlingWirelessAlarm(info);
						}
					}
					
					for (HostInfo host:hostList) {
						// The guard result becomes the same "1"/"0" convention that the host
						// switch and enable use.
						boolean enableGuard=TSingLinkManager.getInstance().getEnableGuard(host.getHostCode());
						if(enableGuard){
							host.setHostState("1");
						}else{
							host.setHostState("0");
						}
					}
	            }
	            // The result is always null and is not used by onPostExecute.
	            return null;
	        }

	        @Override
	        protected void onPostExecute(String[] result) {
	            // 更新显示的时间
	            CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
	            // Stamps the refresh time on each header layout; the cast holds because the
	            // creator in sentEvent makes a PullToRefreshHeader for every header.
	            Iterator<LoadingLayout> it = mRefreshExpandableListView.getLoadingLayoutProxy(true, false).getLayouts().iterator();
	            LoadingLayout layout;
	            PullToRefreshHeader header;
	            while (it.hasNext()) { 
	                layout = it.next();
	                header = (PullToRefreshHeader)layout;
	                header.setLastRefreshTime(":" + dateText);
	            }
	            mRefreshExpandableListView.onRefreshComplete();
	            // Hands the new lists to the adapter before notifying, and clears isRefresh only
	            // afterwards, so user actions are unblocked once the rows reflect the new data.
	            adapter.setList(hostList,alarmDevicesListArray);
	            adapter.notifyDataSetChanged();
	            isRefresh=false;
	            super.onPostExecute(result);
	        }
	    }
	
	private void sentEvent() {
		 this.mRefreshExpandableListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
	            @Override
	            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
	                // Header layouts show the last refresh time, and footers use the MORE style.
	                return headerOrFooter ? new PullToRefreshHeader(context) :
	                        new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
	            }
	        });
		 
		 mRefreshExpandableListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ExpandableListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView,boolean headerOrFooter) {
				// Only a pull on the header starts a reload; footer pulls do nothing.
				if(headerOrFooter){
					isRefresh=true;
					new GetDataTask().execute();
				}
			}
		 });
		 /**
	         * 设置刷新模式
	         */
	     mRefreshExpandableListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
	        /**
	         * 刷新到底部事件
	         */
	     mRefreshExpandableListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	            @Override
	            public void onLastItemVisible() {

	            }
	        });
	     // The adapter first holds the empty lists from initData; refreshes later replace them
	     // through setList.
	     adapter=new MyExpandableListAdapter(getActivity(), hostList,alarmDevicesListArray);
	     mExpandableListView.setAdapter(adapter);
		 mExpandableListView.setGroupIndicator(null);
		 mExpandableListView.setDivider(null);
	}
	
	/**
	 * Sends the arm or disarm request off the main thread; on success every hostList entry with
	 * the same host code takes the new state before the handler is told.
	 */
	private void hostChanged(final HostInfo info) {
		new Thread() {
			public void run() {
				boolean isSuccess=TSingLinkManager.getInstance().setHostState(info.getHostCode(),enable);
				if(isSuccess){
					for (HostInfo host:hostList) {
						if(host.getHostCode().equals(info.getHostCode())){
							host.setHostState(enable);
						}
					}
					mHandler.sendEmptyMessage(MESSAGE_HOSTSTATE_SUCCESS);
				}else{
					mHandler.sendEmptyMessage(MESSAGE_HOSTSTATE_FAIL);
				}
			}
		}.start();
	}
	
	/**
	 * Maps hostList to group rows and alarmDevicesListArray to child rows; fields of the outer
	 * fragment carry the switch and refresh state between its listeners and the handler.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<HostInfo> group;
		private List<List<DeviceInfo>> child;
		
		public void setList(List<HostInfo> group,List<List<DeviceInfo>> child){
			this.group=group;
			this.child=child;
		}
		
		public MyExpandableListAdapter(Context context, List<HostInfo> group, List<List<DeviceInfo>> child) {
			this.context = context;
			this.group = group;
			this.child = child;
		}

		public int getGroupCount() {
			return group.size();
		}

		public int getChildrenCount(int groupPosition) {
			// A null or empty child list yields zero children; otherwise every group index must
			// have a matching device list.
			if(child==null||child.size()<=0){
				return 0;
			}
			return child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are just positions, which is consistent with hasStableIds returning false.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}
		
		/**
		 * Expands every group after each data change, so devices are always visible without
		 * tapping a host.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			for(int i=0;i<group.size();i++){
				mExpandableListView.expandGroup(i);
			}
		}

		@SuppressLint("HandlerLeak")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			final HostInfo info = group.get(groupPosition);
			Holder holder=null;
			if (convertView == null) {
				convertView=LayoutInflater.from(context).
						inflate(R.layout.adapter_list_customerdetail_host,null);
				holder=new Holder();
				holder.hostname_tv=(TextView)convertView.findViewById(R.id.hostname_tv);
				holder.next_tv=(ImageView) convertView.findViewById(R.id.next_tv);
				holder.line=convertView.findViewById(R.id.line);
				holder.hoststate_switchBtn=(UISwitchButton) convertView.findViewById(R.id.hoststate_switchBtn);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			if(isExpanded){
				holder.next_tv.setImageResource(R.drawable.img_arrow_down);
			}else{
				holder.next_tv.setImageResource(R.drawable.img_arrow_right);
			}
			// Restores a recycled switch to this host's state without triggering a request; a null
			// host state leaves the switch as the recycled view had it.
			isSetSwitch=true;
			if(info.getHostState()!=null){
				if(info.getHostState().equals("1")){
					holder.hoststate_switchBtn.setChecked(true);
				}else{
					holder.hoststate_switchBtn.setChecked(false);
				}
			}
			isSetSwitch=false;
			holder.hostname_tv.setText(info.getHostName());
			
			// Each bind installs a new listener, so a recycled switch always acts for the host it
			// currently shows.
			holder.hoststate_switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!isSetSwitch){
						if(isRefresh){
							CommFunClass.showShortToast(getActivity(), "正在加载数据请稍后！");
						}else{
							// The button, requested state and dialog are kept in fragment fields
							// because the handler needs them when the background result arrives.
							current_switchBtn=(UISwitchButton) buttonView;
							if(isChecked){
								enable="1";
							}else{
								enable="0";
							}
							pDialog=new ProgressDialog(getActivity());
							pDialog.setMessage("正在设置，请稍后");
							pDialog.setCanceledOnTouchOutside(false);
							pDialog.show();
							hostChanged(info);
						}
					}
					
				}
			});
			
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			final DeviceInfo info=child.get(groupPosition).get(childPosition);
			Holder2 holder=null;
			if (convertView == null) {
				convertView=LayoutInflater.from(context).
						inflate(R.layout.adapter_list_customerdetail_device,null);
				holder=new Holder2();
				holder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
				holder.state_tv=(TextView) convertView.findViewById(R.id.state_tv);
				holder.next_tv=(TextView) convertView.findViewById(R.id.next_tv);
				holder.device_image=(ImageView) convertView.findViewById(R.id.device_image);
				holder.devicename_tv=(TextView)convertView.findViewById(R.id.devicename_tv);
				holder.line=convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			}else{
				holder=(Holder2)convertView.getTag();
			}
			// Hides the divider under the last device of each group.
			if(childPosition==child.get(groupPosition).size()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			// IV devices show online or offline from enable "1"; ST devices show armed or
			// disarmed. With a null enable, IV shows offline and ST hides the label; other types
			// keep whatever label the recycled view had.
			if(info.getEnable()!=null){
				holder.state_tv.setVisibility(View.VISIBLE);
				if(info.getResourceType().equals("IV")){
					if(info.getEnable().equals("1")){
						holder.state_tv.setText("在线");
					}else{
						holder.state_tv.setText("不在线");
					}
				}else if(info.getResourceType().equals("ST")){
					if(info.getEnable().equals("1")){
						holder.state_tv.setText("布防");
					}else{
						holder.state_tv.setText("撤防");
					}
				}
			}else{
				if(info.getResourceType().equals("IV")){
					holder.state_tv.setVisibility(View.VISIBLE);
					holder.state_tv.setText("不在线");
				}else if(info.getResourceType().equals("ST")){
					holder.state_tv.setVisibility(View.GONE);
				}
			}
			
			// The device type code picks the icon, and any unmatched code falls back to the same
			// icon as D0006.
			if(info.getDeviceType().equals("D0006")){
				holder.device_image.setImageResource(R.drawable.icon_device_20);
			}else if(info.getDeviceType().equals("D0002")){
				holder.device_image.setImageResource(R.drawable.icon_device_21);
			}else if(info.getDeviceType().equals("D0009")||info.getDeviceType().equals("D0005")){
				holder.device_image.setImageResource(R.drawable.icon_device_22);
			}else if(info.getDeviceType().equals("D0007")||info.getDeviceType().equals("D0003")){
				holder.device_image.setImageResource(R.drawable.icon_device_23);
			}else if(info.getDeviceType().equals("D0008")||info.getDeviceType().equals("D0004")){
				holder.device_image.setImageResource(R.drawable.icon_device_28);
			}else{
				holder.device_image.setImageResource(R.drawable.icon_device_20);
			}
			
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isRefresh){
						CommFunClass.showShortToast(getActivity(), "正在加载数据请稍后！");
					}else{
						Intent intent=new Intent(getActivity(),AlarmDeviceSettingActivity.class);
						// The device is handed over through a static field, and the parent
						// fragment starts the activity, so the result goes to the parent's
						// onActivityResult.
						AlarmDeviceSettingActivity.deviceInfo=info;
						getParentFragment().startActivityForResult(intent, MESSAGE_ALARMDEVICE_CODE);
					}
				}
			});
			
			//如果字符串中包含中文
			Pattern pat = Pattern.compile("[\u4E00-\u9FA5]");
			// Looks for any character in the CJK range U+4E00 to U+9FA5; a name containing one is
			// always shown.
			Matcher mat = pat.matcher(info.getDeviceName());
			if(mat.find()){
				holder.devicename_tv.setText(info.getDeviceName());
				holder.layout.setVisibility(View.VISIBLE);
			}else {
				// Names without those characters are hidden, together with their divider, when
				// they contain a Latin letter: e.g. "Door1" is hidden, while "123" is shown.
				if (info.getDeviceName().matches("^.*[a-zA-Z]+.*$")) {
					holder.layout.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				} else {
					holder.devicename_tv.setText(info.getDeviceName());
					holder.layout.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}

		/**
		 * Child clicks are handled by the row layout's listener, not by list selection.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	
		/**
		 * Caches the views of a group row so recycled rows skip findViewById.
		 */
		class Holder {
			TextView hostname_tv;
			ImageView next_tv;
			View line;
			UISwitchButton hoststate_switchBtn;
		}
		
		/**
		 * Caches the views of a device row, including the layout that is hidden or made clickable.
		 */
		class Holder2 {
			LinearLayout layout;
			TextView state_tv,next_tv,devicename_tv;
			ImageView device_image;
			View line;
		}
	}
}
