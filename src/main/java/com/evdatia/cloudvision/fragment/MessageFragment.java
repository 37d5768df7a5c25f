/*
 * Builds a four-row summary of stored messages, one row each for the system, device, alarm and
 * one-key-help types. Each row shows the first message of its type as returned by MessageDBUtil
 * and the number of that type still in STATE_RECEIVED. The fragment's handler is given to both
 * receivers, so any message they send rebuilds the whole summary from the database. A result code
 * of 0 from MessageActivity does the same and also pings mainActivityHandler. Dragging a row's
 * unread badge away marks all messages of that type checked on a new thread. That drag code reads
 * the per-type lists that initMessageData last built, so the summary must be built before any
 * drag.
 */
package com.evdatia.cloudvision.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.activity.MessageActivity;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.entity.MessageTypeInfo;
import com.evdatia.cloudvision.receiver.BootReceiver;
import com.evdatia.cloudvision.receiver.GeiTuiMessageReceiver;
import com.evdatia.cloudvision.waterdrop.CoverManager;
import com.evdatia.cloudvision.waterdrop.DropCover;
import com.evdatia.cloudvision.waterdrop.WaterDrop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageFragment extends Fragment {

    private MessageAdapter mAdapter;
    private List<MessageTypeInfo> list;
    /**
     * These per-type lists are replaced with new objects on every rebuild, and the drag thread
     * uses whichever lists were current when the drag happened.
     */
    private LinkedList<MessageInfo> messageAll;
    private LinkedList<MessageInfo> systemMessageList;//系统通知
    private LinkedList<MessageInfo> deviceMessageList;//设备通知
    private LinkedList<MessageInfo> alarmMessageList;//报警通知
    private LinkedList<MessageInfo> helpMessageList;//一键求助
    /**
     * Starts as an empty list, so a row whose id matches none of the four types marks nothing and
     * passes an empty list to updatePushList.
     */
    private LinkedList<MessageInfo> updateMessageList = new LinkedList<MessageInfo>();
    private int systemUnreadNumber = 0;//未读消息
    private int deviceUnreadNumber = 0;
    private int alarmUnreadNumber = 0;
    private int helpUnreadNumber = 0;

    private ListView message_listView;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initMessageData();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_message, container, false);
        GeiTuiMessageReceiver.messageHandler = handler;
        BootReceiver.messageHandler = handler;
        initView(convertView);
        initDropData();
        initMessageData();
        return convertView;
    }

    private void initView(View convertView) {
        message_listView = (ListView) convertView.findViewById(R.id.message_listView);
    }

    private void initDropData() {
        CoverManager.getInstance().init(getActivity());
        // The drag-to-dismiss badges depend on CoverManager being set up with the activity before
        // any row binds a WaterDrop.
        CoverManager.getInstance().setMaxDragDistance(150);
    }

    /**
     * Counters are reset and lists rebuilt from scratch on each call, so calling it repeatedly
     * never double-counts.
     */
    private void initMessageData() {
        systemUnreadNumber = 0;
        deviceUnreadNumber = 0;
        alarmUnreadNumber = 0;
        helpUnreadNumber = 0;
        //数据源
        messageAll = MessageDBUtil.getInstance(getActivity()).getAllMessageList();
        systemMessageList = new LinkedList<MessageInfo>();
        deviceMessageList = new LinkedList<MessageInfo>();
        alarmMessageList = new LinkedList<MessageInfo>();
        helpMessageList = new LinkedList<MessageInfo>();
        // A message with type id 0 is skipped, and one whose id matches none of the four constants
        // is dropped. For example, three system messages with two in STATE_RECEIVED give a list of
        // three and an unread count of 2.
        for (MessageInfo info : messageAll) {
            if (info.getTypeId() != 0) {
                if (info.getTypeId() == GlobalConstants.MESSAGE_TYPE_SYSTEM) {
                    systemMessageList.add(info);
                    if (info.getState() == MessageInfo.STATE_RECEIVED) {//未读
                        systemUnreadNumber++;
                    }
                }
                if (info.getTypeId() == GlobalConstants.MESSAGE_TYPE_DEVICE) {
                    deviceMessageList.add(info);
                    if (info.getState() == MessageInfo.STATE_RECEIVED) {//未读
                        deviceUnreadNumber++;
                    }
                }
                if (info.getTypeId() == GlobalConstants.MESSAGE_TYPE_ALARM) {
                    alarmMessageList.add(info);
                    if (info.getState() == MessageInfo.STATE_RECEIVED) {//未读
                        alarmUnreadNumber++;
                    }
                }
                if (info.getTypeId() == GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
                    helpMessageList.add(info);
                    if (info.getState() == MessageInfo.STATE_RECEIVED) {//未读
                        helpUnreadNumber++;
                    }
                }
            }
        }

        // Index 0 is the preview, so the row shows whichever message the database list puts first.
        // A time of 0 marks "no message", and getView then hides the time.
        String systemContent = "暂无系统消息";
        long systemTime = 0;
        if (systemMessageList.size() > 0) {
            systemContent = systemMessageList.get(0).getContent();
            systemTime = systemMessageList.get(0).getTime();
        }
        String deviceContent = "暂无设备消息";
        long deviceTime = 0;
        if (deviceMessageList.size() > 0) {
            deviceContent = deviceMessageList.get(0).getContent();
            deviceTime = deviceMessageList.get(0).getTime();
        }
        String alarmContent = "暂无报警消息";
        long alarmTime = 0;
        if (alarmMessageList.size() > 0) {
            alarmContent = alarmMessageList.get(0).getContent();
            alarmTime = alarmMessageList.get(0).getTime();
        }
        String helpContent = "暂无求助消息";
        long helpTime = 0;
        if (helpMessageList.size() > 0) {
            helpContent = helpMessageList.get(0).getContent();
            helpTime = helpMessageList.get(0).getTime();
        }


        // Rows are always added in this fixed order, so each row position maps to the same type.
        MessageTypeInfo systemMessage = new MessageTypeInfo(GlobalConstants.MESSAGE_TYPE_SYSTEM, "系统消息", systemContent, systemTime, systemUnreadNumber);
        MessageTypeInfo devicesMessage = new MessageTypeInfo(GlobalConstants.MESSAGE_TYPE_DEVICE, "设备消息", deviceContent, deviceTime, deviceUnreadNumber);
        MessageTypeInfo alarmMessage = new MessageTypeInfo(GlobalConstants.MESSAGE_TYPE_ALARM, "报警消息", alarmContent, alarmTime, alarmUnreadNumber);
        MessageTypeInfo helpMessage = new MessageTypeInfo(GlobalConstants.MESSAGE_TYPE_ONEKEYHELP, "一键求助消息", helpContent, helpTime, helpUnreadNumber);

        list = new ArrayList<MessageTypeInfo>();
        list.add(systemMessage);
        list.add(devicesMessage);
        list.add(alarmMessage);
        list.add(helpMessage);

        // A new adapter is set on every rebuild instead of notifying the old one, so the list
        // always reads the fresh rows.
        mAdapter = new MessageAdapter(list);
        message_listView.setAdapter(mAdapter);
        message_listView.setDivider(null);
    }

    public static Handler mainActivityHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any started activity that returns result code 0
        // causes a rebuild.
        switch (resultCode) {
            case 0:
                initMessageData();
                if (mainActivityHandler != null) {
                    mainActivityHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    public class MessageAdapter extends BaseAdapter {
        private List<MessageTypeInfo> mlist;

        public MessageAdapter(List<MessageTypeInfo> list) {
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final MessageTypeInfo info = mlist.get(position);
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_messagetype, parent, false);
                holder.message_ly = (LinearLayout) view.findViewById(R.id.message_ly);
                holder.type_tv = (TextView) view.findViewById(R.id.type_tv);
                holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
                holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
                holder.unreadnum_tv = (WaterDrop) view.findViewById(R.id.unreadnum_tv);
                holder.type_iv = (ImageView) view.findViewById(R.id.type_iv);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // An id matching none of the four leaves whatever icon the recycled view already
            // showed.
            if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_SYSTEM) {
                holder.type_iv.setImageResource(R.drawable.icon_message_system);
            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_DEVICE) {
                holder.type_iv.setImageResource(R.drawable.icon_message_device);
            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_ALARM) {
                holder.type_iv.setImageResource(R.drawable.icon_message_alarm);
            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
                holder.type_iv.setImageResource(R.drawable.icon_message_help);
            }
            holder.type_tv.setText(info.getMessageType());
            // Time 0 comes from a type with no messages, so the date is hidden rather than shown
            // for epoch zero.
            if (info.getMessageTime() == 0) {
                holder.time_tv.setVisibility(View.GONE);
            } else {
                holder.time_tv.setVisibility(View.VISIBLE);
                // Formats milliseconds as a two-digit year, month and day.
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                Date date = new Date(info.getMessageTime());
                holder.time_tv.setText(sdf.format(date) + "");
            }

            holder.content_tv.setText(info.getMessageContent());
            if (info.getUnreadNumber() > 0) {
                holder.unreadnum_tv.setVisibility(View.VISIBLE);
                // The badge is capped in its text, so 150 unread shows as "99" while 5 shows as
                // "5".
                if (info.getUnreadNumber() > 99) {
                    holder.unreadnum_tv.setText("99");
                } else {
                    holder.unreadnum_tv.setText(info.getUnreadNumber() + "");
                }
            } else {
                holder.unreadnum_tv.setVisibility(View.GONE);
            }
            // The row's type id picks which per-type list to update. The in-memory MessageInfo
            // objects are changed first and then written with updatePushList, and after that the
            // main activity is told to refresh.
            holder.unreadnum_tv.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {
                @Override
                public void onDrag() {
                    new Thread() {
                        public void run() {
                            if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_SYSTEM) {
                                updateMessageList = systemMessageList;
                            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_DEVICE) {
                                updateMessageList = deviceMessageList;
                            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_ALARM) {
                                updateMessageList = alarmMessageList;
                            } else if (info.getMessageID() == GlobalConstants.MESSAGE_TYPE_ONEKEYHELP) {
                                updateMessageList = helpMessageList;
                            }
                            for (MessageInfo checkedInfo : updateMessageList) {
                                checkedInfo.setState(MessageInfo.STATE_CHECKED);
                            }
                            MessageDBUtil.getInstance(getActivity()).updatePushList(updateMessageList);
                            if (mainActivityHandler != null) {
                                mainActivityHandler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
            });

            // The whole MessageTypeInfo goes to MessageActivity as a Serializable, and request
            // code 0 brings its result back to onActivityResult.
            holder.message_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("messageType", info);
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 0);
                }
            });
            return view;
        }

        class Holder {
            LinearLayout message_ly;
            TextView type_tv;
            TextView time_tv;
            TextView content_tv;
            WaterDrop unreadnum_tv;
            ImageView type_iv;
        }
    }
}
