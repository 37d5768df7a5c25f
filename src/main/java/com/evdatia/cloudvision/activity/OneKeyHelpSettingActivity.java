/*
 * Edits the one-key help settings: three switches, the chosen contacts, the help count and a
 * pre-text message of at most 60 units. initDate reads the values from the global
 * OnekeyhelpSettingInfo. Each change is written back through GlobalApp setters as it happens,
 * except the pre-text, which finish saves. Contacts are kept as one string of entries joined by
 * ';' with ',' inside an entry. The list shows each ',' as two spaces, and a delete turns them
 * back before saving.
 */
package com.evdatia.cloudvision.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.customview.EditTextWatcher;
import com.evdatia.cloudvision.customview.ListViewForScrollView;
import com.evdatia.cloudvision.customview.UISwitchButton;
import com.evdatia.cloudvision.entity.OnekeyhelpSettingInfo;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.baseclass.BaseConstants;
import com.zaldevel.contact.ContactActivity;

import java.util.LinkedList;

public class OneKeyHelpSettingActivity extends BaseActivity {

    private UISwitchButton countdown_switchBtn,warning_switchBtn,message_switchBtn;
    private LinearLayout choice_Layout,helpCount_Layout;
    private TextView choice_tv,pretext_count_tv,helpCount_tv,tvBack;
    private EditText preEditText;
    /**
     * The same list object is handed to ChoiceNumAdapter. Clearing or refilling it here and
     * calling notifyDataSetChanged is how the on-screen list changes.
     */
    private LinkedList<String> numList;
    /**
     * The pre-text limit, used by the EditTextWatcher, the initial counter text and setLeftCount.
     */
    private static final int MAX_COUNT = 60;
    private ChoiceNumAdapter cAdapter;
    private ListViewForScrollView choiceInfo_listview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_onekeyhelp_setting);
        initView();
        setEvent();
        // initDate runs after setEvent, so a setChecked there that changes a switch fires its
        // listener, which writes the same value back to GlobalApp.
        initDate();
    }
    
    private void initDate()
    {
    	OnekeyhelpSettingInfo settingInfo = GlobalApp.getGlobalApp().getSettingInfo();
		String choice = settingInfo.getChoiceFriendsInfo();
		numList = new LinkedList<String>();
		if (choice != null && !choice.equals("")) {
			// For example, "x,1;y,2" becomes the rows "x  1" and "y  2".
			String[] values = choice.split(";");
			for (int i = 0; i < values.length; i++) {
				numList.add(values[i].replace(",", "  "));
			}
			// The placeholder text is cleared only when at least one contact is saved. Otherwise
			// the layout's own text stays.
			choice_tv.setText("");
		}
		cAdapter = new ChoiceNumAdapter(this,numList);
		choiceInfo_listview.setAdapter(cAdapter);
		choiceInfo_listview.setDivider(null);
		
    	
    	String pretext = settingInfo.getPreText();
		if (pretext != null && !pretext.equals("")) {
			preEditText.setText(pretext);
		} else {
			// An empty pre-text shows the full allowance of 60 as the remaining count.
			pretext_count_tv.setText("60");
		}
		String helpCount = settingInfo.getHelpCount();
		if (helpCount != null && !helpCount.equals("")) {
			helpCount_tv.setText(helpCount);
		}

		boolean isCountDown = settingInfo.isCountDown();
		countdown_switchBtn.setChecked(isCountDown);
		
		boolean isWarning = settingInfo.isWarning();
		warning_switchBtn.setChecked(isWarning);
		
		boolean isMessage = settingInfo.isMessage();
		message_switchBtn.setChecked(isMessage);
    }
    
    private void initView() {
    	countdown_switchBtn = (UISwitchButton) findViewById(R.id.countdown_switchBtn);
    	warning_switchBtn = (UISwitchButton) findViewById(R.id.warning_switchBtn);
    	message_switchBtn = (UISwitchButton) findViewById(R.id.message_switchBtn);
    	
    	choice_Layout = (LinearLayout) findViewById(R.id.choice_Layout);
    	helpCount_Layout = (LinearLayout) findViewById(R.id.helpCount_Layout);
    	choice_tv = (TextView) findViewById(R.id.choice_tv);
    	preEditText = (EditText) findViewById(R.id.preEditText);
    	pretext_count_tv = (TextView) findViewById(R.id.pretext_count_tv);
    	helpCount_tv = (TextView) findViewById(R.id.helpCount_tv);
    	tvBack = (TextView) findViewById(R.id.tvBack);
    	choiceInfo_listview = (ListViewForScrollView) findViewById(R.id.choiceInfo_listview);
    }
    
    private void setEvent()
    {
    	countdown_switchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The button already holds arg1, so this call does not change its state and does
				// not fire the listener again.
				countdown_switchBtn.setChecked(arg1);
				GlobalApp.getGlobalApp().setCountDownInfo(arg1);
			}
		});
    	
    	warning_switchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				warning_switchBtn.setChecked(arg1);
				GlobalApp.getGlobalApp().setWarningInfo(arg1);
			}
		});
    	
    	message_switchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				message_switchBtn.setChecked(arg1);
				GlobalApp.getGlobalApp().setMessageInfo(arg1);
			}
		});
    	
    	tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    	
    	choice_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
    			OnekeyhelpSettingInfo settingInfo = GlobalApp.getGlobalApp().getSettingInfo();
    			String choice = settingInfo.getChoiceFriendsInfo();
    			// The current choice string is passed along. The answer comes back in
    			// onActivityResult as the chooseValue extra.
    			ContactActivity.OpenContact(OneKeyHelpSettingActivity.this, 5, choice);
            }
        });
    	
    	helpCount_Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
    			Intent intent = new Intent(OneKeyHelpSettingActivity.this,OneKeyHelpSettingCountActivity.class);
    			// The current help count goes out as the "selected" extra. onActivityResult
    			// expects the new one in a "helpCount" extra.
    			intent.putExtra("selected", GlobalApp.getGlobalApp().getSettingInfo().getHelpCount());
    			startActivityForResult(intent,GlobalConstants.RequestCode_OnekeyhelpSetting_HelpCount);
            }
        });
    	preEditText.addTextChangedListener(new EditTextWatcher(preEditText, pretext_count_tv,MAX_COUNT));
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // A touch that reaches the activity hides the keyboard whenever a view has focus. In that
        // case the event is consumed and super is skipped.
        if (OneKeyHelpSettingActivity.this.getCurrentFocus() != null) 
        {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(OneKeyHelpSettingActivity.this
                    .getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public class ChoiceNumAdapter extends BaseAdapter {

		private Context context;
		private LinkedList<String> list = new LinkedList<String>();

		public ChoiceNumAdapter(Context context, LinkedList<String> list) {
			super();
			this.context = context;
			// The field now points to the caller's list rather than the empty one it was
			// initialised with, so edits on either side are shared.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String info = list.get(position);
			Holder holder;
			// Rows are recycled. A new view is inflated only when there is nothing to reuse, and
			// its child views are cached in a Holder tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.adapter_list_onekeyhelp_setting_linkman, parent,false);
				holder.content = (TextView) convertView.findViewById(R.id.num_tv);
				holder.delete = (ImageView) convertView.findViewById(R.id.delete_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.content.setText(info);
			// The listener is set again on every bind, so a recycled row deletes its current
			// position, not the one it was first built for.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The remaining rows are joined back into the saved format. For example, ["x
					// 1","y  2","z  3"] with row 1 removed saves "x,1;z,3", with no trailing ';'.
					list.remove(position);
					String value = "";
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size()-1) {
							value = value + list.get(i).replace("  ", ",");
						} else {
							value = value + list.get(i).replace("  ", ",")+";";
						}
						
					}
					GlobalApp.getGlobalApp().setChoicefriendsInfo(value);
					// Deleting the last contact saves an empty string and puts back the 未选择
					// placeholder.
					if (list.size() == 0) {
						choice_tv.setText("未选择");
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class Holder {

			TextView content;
			ImageView delete;

		}

	}
    @Override
    public void finish() {
    	// The keyboard is hidden and the pre-text saved after the activity is marked finished.
    	// This is the only place the pre-text reaches GlobalApp.
    	super.finish();
        if (OneKeyHelpSettingActivity.this.getCurrentFocus() != null) 
        {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(OneKeyHelpSettingActivity.this
                    .getCurrentFocus().getWindowToken(), 0);
        }
        String pretext = preEditText.getText().toString();
        GlobalApp.getGlobalApp().setPretextInfo(pretext);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
        case BaseConstants.Activity_Result_Contact:
    		// A null Intent, such as returning without choosing, changes nothing. An empty
    		// chooseValue clears the saved contacts and the list.
    		if (data != null) {
				String value = data.getStringExtra("chooseValue");
				if (value != null && !value.equals("")) {
					// The list is cleared first, so a new selection replaces the old rows instead
					// of being appended.
					numList.clear();
					GlobalApp.getGlobalApp().setChoicefriendsInfo(value);
					String[] values = value.split(";");
					for (int i = 0; i < values.length; i++) {
						numList.add(values[i].replace(",", "  "));
					}
					cAdapter.notifyDataSetChanged();
					choice_tv.setText("");
				} else {
					GlobalApp.getGlobalApp().setChoicefriendsInfo("");
					numList.clear();
					cAdapter.notifyDataSetChanged();
					choice_tv.setText("未选择");
				}
			}
    		break;
    	case GlobalConstants.RequestCode_OnekeyhelpSetting_HelpCount:
    		if (data != null) {
    			String value = data.getStringExtra("helpCount");
    			// The chosen count is stored and shown exactly as returned, as a string.
    			GlobalApp.getGlobalApp().setHelpCountInfo(value);
    			helpCount_tv.setText(value);
    			cAdapter.notifyDataSetChanged();
			}
    		break;
		default:
			break;
		}
    }

    /**
     * Printable ASCII (codes 1 to 126) counts as half a unit and every other char as one, rounded
     * at the end. For example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void setLeftCount() {
    	// Remaining = 60 minus the weighted length. For example, ten CJK characters leave 50.
    	pretext_count_tv.setText(String.valueOf((MAX_COUNT - getInputCount())));
    }

    private long getInputCount() {
        return calculateLength(preEditText.getText().toString());
    }
    
}
