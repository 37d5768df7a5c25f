/*
 * Shows the stored messages of one message type, which arrives in the "messageType" extra, as a
 * list the user can open, select and delete, and keeps it in step with new messages. onCreate
 * reads the type, binds the views, loads the rows from MessageDBUtil into infoList and wires the
 * listeners. It then starts a background pass that writes every received row back as checked. The
 * handler is published through GeiTuiMessageReceiver until finish clears it, and it puts incoming
 * messages of this type at the top of infoList. The activity shares infoList and deleteInfoList
 * with PushInfoAdapter, and isDeracter decides whether rows show their checkboxes.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.entity.MessageTypeInfo;
import com.evdatia.cloudvision.entity.WebInfo;
import com.evdatia.cloudvision.receiver.GeiTuiMessageReceiver;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.CommFunClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageActivity extends BaseActivity{
	private static final String TAG=MessageActivity.class.getSimpleName();
	private LinearLayout empty_ly;
	private TextView pushBack;
	private Button deracter,allSelect_btn,delete_btn;
	private ListView push_listView;
	/**
	 * Filled by initData from the database, prepended to by the handler and shrunk by the delete
	 * confirmation; PushInfoAdapter holds this same list object, so each change shows after
	 * notifyDataSetChanged.
	 */
	public LinkedList<MessageInfo> infoList;
	private PushInfoAdapter pAdapter;
	private String title;
	private boolean isDeracter =false ;//点击编辑标志，默认不显示
	private LinearLayout bottomBtn_ly;//底部布局
	private boolean isAllSelect =false;
	/**
	 * finish resets this to 0 when the screen closes.
	 */
	public static int messageID;//当前类型消息ID
	private MessageTypeInfo pushTypeInfo;
	/**
	 * Rows picked for deletion; row checkboxes and the select-all button edit it, and it is
	 * emptied when edit mode ends or after a delete.
	 */
	private List<MessageInfo> deleteInfoList;//删除的消息列表
	/**
	 * Built on the worker thread in setAllChecked from the rows whose state was STATE_RECEIVED.
	 */
	private List<MessageInfo> unCheckedList;//更新状态列表
	


	@SuppressLint("HandlerLeak")
	public Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			// Only arg1 == 0 is acted on, and it expects a MessageInfo under "messageInfo" in the
			// data bundle; other values are ignored.
			switch (msg.arg1) {
			case 0:
				Bundle b=msg.getData();
				MessageInfo info=(MessageInfo) b.getSerializable("messageInfo");
				if (info!=null && pushTypeInfo!=null) {
					// A message of the type on screen is being seen right now, so it is saved as
					// checked; messages of other types are saved with the state they came with.
					if (info.getTypeId()==pushTypeInfo.getMessageID()) {
						info.setState(MessageInfo.STATE_CHECKED);	
					}
					MessageDBUtil.getInstance(MessageActivity.this).updateMessageInfo(info);
					// infoList is null until initData has run; inserting at index 0 keeps the
					// newest first, and the empty view is swapped out in case this is the first
					// row.
					if (infoList!=null && info.getTypeId()==pushTypeInfo.getMessageID()) {
						infoList.add(0, info);
						push_listView.setVisibility(View.VISIBLE);
						empty_ly.setVisibility(View.GONE);
						deracter.setVisibility(View.VISIBLE);
					}
					if(pAdapter!=null){
						pAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messagelist);
		// Stores this activity's handler in the receiver's static field; finish sets it back to
		// null.
		GeiTuiMessageReceiver.messageListHandler=handler;
		Intent intent=getIntent();
		pushTypeInfo=(MessageTypeInfo) intent.getSerializableExtra("messageType");
		// Without the extra, no data is loaded and no listeners are set, so the layout stays as
		// inflated.
		if(pushTypeInfo!=null){
			title=pushTypeInfo.getMessageType();
			initView();
			initData();
			setEvent();
			pushBack.setText(title);
			// Must come after initData, because it copies infoList.
			setAllChecked();
		}
	}

	private void initView() {
		pushBack=(TextView) findViewById(R.id.pushBack);
		push_listView=(ListView) findViewById(R.id.pushinfo_listview);
		empty_ly=(LinearLayout)findViewById(R.id.empty_ly);
		deracter=(Button) findViewById(R.id.deracter);
		allSelect_btn=(Button) findViewById(R.id.allSelect_btn);
		delete_btn=(Button) findViewById(R.id.delete_btn);
		bottomBtn_ly=(LinearLayout) findViewById(R.id.bottomBtn_ly);
	}

	private void initData() {
		// The type id is passed as a string; an empty result hides the list and the edit button
		// and shows empty_ly instead.
		infoList=MessageDBUtil.getInstance(this).getMessageListByTypeId(pushTypeInfo.getMessageID()+"");
		if(infoList.size()==0){
			push_listView.setVisibility(View.GONE);
			empty_ly.setVisibility(View.VISIBLE);
			deracter.setVisibility(View.GONE);
		}else{
			push_listView.setVisibility(View.VISIBLE);
			empty_ly.setVisibility(View.GONE);
			deracter.setVisibility(View.VISIBLE);
		}
		// Created before setEvent runs, so the selection listeners never find it null.
		deleteInfoList=new ArrayList<MessageInfo>();
		pAdapter=new PushInfoAdapter(this, infoList);
		push_listView.setAdapter(pAdapter);
		push_listView.setDivider(null);
	}

	private void setAllChecked() {
		// A copy taken here, because pushes add to infoList on the main thread meanwhile.
		final List<MessageInfo> list=new ArrayList<MessageInfo>(infoList);
		// The copy is shallow: the MessageInfo objects are the ones the adapter shows, so their
		// new state applies to the rows on screen, while the database write stays off the main
		// thread.
		new Thread(){
			@Override
			public void run() {
				unCheckedList=new ArrayList<MessageInfo>();
				for (MessageInfo info : list) {
					// Only received rows change; for example, 3 received rows out of 5 give a list
					// of 3 for updatePushList.
					if(info.getState()==MessageInfo.STATE_RECEIVED){
						info.setState(MessageInfo.STATE_CHECKED);
						unCheckedList.add(info);
					}
				}
				MessageDBUtil.getInstance(MessageActivity.this).updatePushList(unCheckedList);
			}
		}.start();
	}

	private void setEvent() {
		pushBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		deracter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles edit mode; leaving it drops the selection and the select-all flag, so
				// the next edit starts with nothing ticked.
				if (!isDeracter) {
					deracter.setText("取消");
					isDeracter=true;
					bottomBtn_ly.setVisibility(View.VISIBLE);
				} else {
					deracter.setText("编辑");
					isDeracter=false;
					bottomBtn_ly.setVisibility(View.GONE);
					deleteInfoList.clear();
					isAllSelect=false;
				}
				// Redraws every row so its checkbox area follows the new isDeracter.
				pAdapter.notifyDataSetChanged();
			}
		});
		allSelect_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first press copies every current row into the selection and the next press
				// empties it; getView then ticks the boxes from deleteInfoList.
				if (!isAllSelect) {
					isAllSelect=true;
					deleteInfoList.clear();
					for (MessageInfo info : infoList) {
						deleteInfoList.add(info);
					}
				} else {
					isAllSelect=false;
					deleteInfoList.clear();
				}
				pAdapter.notifyDataSetChanged();
			}
		});
		delete_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With nothing selected, only a toast asks the user to pick rows.
				if (deleteInfoList.size()>0) {
					final AlertDialog ad= new AlertDialog.Builder(MessageActivity.this).create();
					ad.setTitle("提示");
					ad.setMessage("确定删除吗？");
					ad.setButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Rows are matched with equals, and selected rows no longer in the
							// list are skipped.
							for (MessageInfo deleteInfos : deleteInfoList) {
								if (infoList.contains(deleteInfos)) {
									infoList.remove(deleteInfos);
								}
							}
							// The whole selection goes to the database. The toast count is read
							// before the clear below, so 3 selected rows give a count of 3.
							MessageDBUtil.getInstance(MessageActivity.this).deleteList(deleteInfoList);
							CommFunClass.showShortToast(MessageActivity.this, "成功删除"+deleteInfoList.size()+"条消息");
							deleteInfoList.clear();
							isAllSelect=false;
							// Edit mode is still on, so the bottom bar stays when rows remain;
							// with none left, every edit control is hidden.
							if(infoList.size()==0){
								push_listView.setVisibility(View.GONE);
								empty_ly.setVisibility(View.VISIBLE);
								deracter.setVisibility(View.GONE);
								bottomBtn_ly.setVisibility(View.GONE);
							}else{
								push_listView.setVisibility(View.VISIBLE);
								empty_ly.setVisibility(View.GONE);
								deracter.setVisibility(View.VISIBLE);
								bottomBtn_ly.setVisibility(View.VISIBLE);
							}
							pAdapter.notifyDataSetChanged();
						}
					});
					ad.setButton2("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ad.dismiss();
						}
					});
					ad.show();
				}else{
					CommFunClass.showShortToast(MessageActivity.this, "请选择删除项");
				}
			}
		});
		push_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent;
				Bundle mBundle = new Bundle();
				// Media messages open their push URL in WebViewActivity. Other messages pass the
				// whole MessageInfo under "pushdetail", the key MessageDetailActivity reads.
				if (infoList.get(position).isMedia()) {
					WebInfo webInfo=new WebInfo("消息详情", infoList.get(position).getPushUrl());
					mBundle.putSerializable("webInfo", webInfo);
					intent=new Intent(MessageActivity.this,WebViewActivity.class);
				}else {
					mBundle.putSerializable("pushdetail", infoList.get(position));
					intent=new Intent(MessageActivity.this,MessageDetailActivity.class);	
				}
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * Rows come from the activity's infoList; each row also reads isDeracter and deleteInfoList
	 * from the enclosing activity.
	 */
	public class PushInfoAdapter extends BaseAdapter{
		private LinkedList<MessageInfo> list = new LinkedList<MessageInfo>();
		private Context context;
		
		
		public PushInfoAdapter( Context context,LinkedList<MessageInfo> infoList) {
			this.context = context;
			// Stores the reference and does not copy it, so edits the activity makes to infoList
			// show on the next notifyDataSetChanged.
			this.list=infoList;

		}

		public void setList(LinkedList<MessageInfo> list) {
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
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}
		/**
		 * Caches a row's child views in the view's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class Holder{
			TextView title;
			TextView content;
			TextView time;
			LinearLayout check_ly;
			CheckBox checkbox;
			View top_blue;
			LinearLayout item_left,item_right;
			LinearLayout immediatelycheck_ly;
			TextView remove;
			ImageView type_iv;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MessageInfo info=list.get(position);
			Holder holder;
			// A row is inflated only when the ListView has no recycled view to offer.
			if(convertView==null){
				holder = new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_list_message, parent,false);
				holder.item_left=(LinearLayout) convertView.findViewById(R.id.item_left);
				holder.top_blue=convertView.findViewById(R.id.top_blue);
				holder.immediatelycheck_ly=(LinearLayout) convertView.findViewById(R.id.immediatelycheck_ly);
				holder.title=(TextView) convertView.findViewById(R.id.pushinfo_title);
				holder.type_iv=(ImageView) convertView.findViewById(R.id.pushinfo_type);
				holder.content=(TextView) convertView.findViewById(R.id.pushinfo_content);
				holder.time=(TextView) convertView.findViewById(R.id.pushinfo_time);
				holder.check_ly=(LinearLayout) convertView.findViewById(R.id.check_ly);
				holder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Date takes milliseconds since the epoch; the row shows it to the minute, for example
			// 2020-01-05 09:30.
			long time=info.getTime();
			Date dt=new Date(time);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Help-request messages show their author in place of the title.
			if (info.getTypeId()==GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
				holder.title.setText("求助人："+info.getAuthor());
			}else {
				holder.title.setText(info.getTitle());
			}
			holder.content.setText(info.getContent());
			holder.time.setText(sdf.format(dt)+"");
			// Visibility is reset first because a recycled row may have had its icon hidden.
			// Detail types 1 to 7 each pick an icon, and any other value, for example 0 or 8,
			// hides it.
			holder.type_iv.setVisibility(View.VISIBLE);
			if (info.getDetailTypeId()==1) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_videoonline);//视频上线
			}else if (info.getDetailTypeId()==2) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_videooffline);//视频下线
			}else if (info.getDetailTypeId()==3) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_hoststateenable);//主机布防
			}else if (info.getDetailTypeId()==4) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_hoststatedisable);//主机撤防
			}else if (info.getDetailTypeId()==5) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_motiondetection);//移动侦测
			}else if (info.getDetailTypeId()==6) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_equipmentalarm);//设备报警
			}else if (info.getDetailTypeId()==7) {
				holder.type_iv.setImageResource(R.drawable.img_message_type_emergencyalarm);//紧急求助
			}else {
				holder.type_iv.setVisibility(View.GONE);
			}
			// Media and help-request rows show the blue strip and the quick-view area; every other
			// row hides both, which also undoes a recycled row's state.
			if (info.isMedia() || info.getTypeId()==GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
				holder.top_blue.setVisibility(View.VISIBLE);
				holder.immediatelycheck_ly.setVisibility(View.VISIBLE);
			}else {
				holder.top_blue.setVisibility(View.GONE);
				holder.immediatelycheck_ly.setVisibility(View.GONE);
			}
			// The listener is replaced before setChecked below. This way a change to a recycled
			// box updates the selection for this row's info and not for the row it showed before.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if (isChecked) {
						//避免重复加入
						if (!deleteInfoList.contains(info)) {
							deleteInfoList.add(info);
						}
					} else {
						deleteInfoList.remove(info);
					}
				}
			});
			// Outside edit mode the box is hidden and left as it is; in edit mode its state is
			// rebuilt from deleteInfoList.
			if (!isDeracter) {//false
				holder.check_ly.setVisibility(View.GONE);
			}else {
				holder.check_ly.setVisibility(View.VISIBLE);
				if (deleteInfoList.contains(info)) {
					holder.checkbox.setChecked(true);
				}else {
					holder.checkbox.setChecked(false);
				}
			}
			return convertView;
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Drops the receiver's static reference to this activity's handler.
		GeiTuiMessageReceiver.messageListHandler=null;
		messageID=0;	
		setResult(RESULT_CANCELED);
	}
}
