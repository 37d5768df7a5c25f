/*
 * Shows the signed-in user's profile (mobile number, name, gender and avatar) from the global
 * AppUser, and hands edits to other screens. Name and gender edits start with
 * startActivityForResult. On RESULT_OK, onActivityResult re-reads the global user instead of the
 * returned Intent. Tapping the avatar runs the base class's photo flow: take or pick a picture,
 * crop it to a 250x250 square saved as face/face.jpg under the user's SD-card directory, then load
 * that file into the circle image. initData reads the avatar from the same path, so a saved crop
 * appears the next time the screen opens.
 */
package com.evdatia.cloudvision.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.customview.CircleImageView;
import com.evdatia.cloudvision.entity.AppUser;
import com.zaldevel.baseclass.BaseImageActivity;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.BitmapUtil;

import java.io.File;
import java.util.List;

public class MyBaseInfomationActivity extends BaseImageActivity {

    private TextView userid_tv,username_tv,sex_tv,sexBack;
    private RelativeLayout headimage_layout;
    private LinearLayout username_layout,sex_layout,modifypassword_layout;
    
    /**
     * Passed to SelectPhoto as the picture limit. onPickPhotoSuccess still loops over the returned
     * list, and each entry would crop to the same output file.
     */
    private final static int MAX_COUNT = 1;
    
	/**
     * 保存拍照后的图片名
     */
    public static final String PHOTO_FILE_NAME = "face.jpg";
    private CircleImageView headimage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws;
        // so this line stays above the next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_baseinfomation);
        // initView must run first, because initData and setEvent write to and attach listeners on
        // the views it looks up.
        initView(); 
        initData();
        setEvent();
    }
    
    private void initView() {
    	headimage_layout = (RelativeLayout) findViewById(R.id.headimage_layout);
    	headimage = (CircleImageView) findViewById(R.id.headimage);
    	username_layout = (LinearLayout) findViewById(R.id.username_layout);
    	sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
    	sexBack = (TextView) findViewById(R.id.sexBack);
    	modifypassword_layout = (LinearLayout) findViewById(R.id.modifypassword_layout);
    	userid_tv = (TextView) findViewById(R.id.userid_tv);
    	username_tv = (TextView) findViewById(R.id.username_tv);
    	sex_tv = (TextView) findViewById(R.id.sex_tv);
    }
    
    private void initData()
    {
    	AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
    	String userName = appUser.getUserName();
    	// An empty name shows the src_nosetting placeholder instead of a blank field.
    	if(!userName.equals("")){
    		username_tv.setText(userName);
    	} else{
    		username_tv.setText(getResources().getString(R.string.src_nosetting));
    	}
    	String mobile = appUser.getMobile();
    	userid_tv.setText(mobile);
    	int sex = appUser.getGender();
    	// Only gender 0 shows 男. Every other value, such as 1 or -1, shows 女. onActivityResult
    	// repeats the same mapping.
    	if (sex == 0) {
    		sex_tv.setText("男");
		} else {
			sex_tv.setText("女");
		}
    	
    	// For a user directory D this gives D/face/face.jpg. That is the savePath the crop steps
    	// build, so the avatar shown here is always the last crop.
    	String filePath = GlobalApp.getGlobalApp().getSDcardAppUserDir()+"/"+"face"+"/"+PHOTO_FILE_NAME;
        File f = new File(filePath);
        if(f!=null &&f.exists()){
        	Bitmap bitmap = BitmapUtil.getthumbnailimage(filePath);
            // If the file is missing or cannot be decoded, the layout's default image stays.
            if(bitmap!=null){
            	headimage.setImageBitmap(bitmap);
            }
        }
        
    }
    
    private void setEvent()
    {
    	sexBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行退出操作  
                finish();  
            }
        });
    	
    	headimage_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		// The two request codes tell the base class how to report back. A camera shot
        		// arrives in onTackPhotoSuccess with the first code, and gallery picks arrive in
        		// onPickPhotoSuccess with the second.
        		SelectPhoto(GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT,GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT,MAX_COUNT);
            }
        });
    	
    	username_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
    			// The name screen is expected to write the new name into the global AppUser before
    			// returning RESULT_OK, since the result Intent is never read.
    			Intent intent = new Intent(MyBaseInfomationActivity.this,PersonalUserNameActivity.class);
    			// The result code RequestCode_Personal_UserName is handled in onActivityResult, which
    			// re-reads the name from the global user.
    			startActivityForResult(intent,GlobalConstants.RequestCode_Personal_UserName);
            }
        });
    	
    	
    	 sex_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
    			Intent intent = new Intent(MyBaseInfomationActivity.this,PersonalSexActivity.class);
    			startActivityForResult(intent,GlobalConstants.RequestCode_Personal_Sex);
            }
        });
    	 
    	modifypassword_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This starts without a result, so nothing on this screen is refreshed when the
				// password screen returns.
				Intent intent = new Intent(MyBaseInfomationActivity.this,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
    	 
    }
    
    @Override
    public void finish() {
    	// After the activity finishes, the global user's isUpdate flag decides whether
    	// updatePersonalInfo is called.
    	super.finish();
    	AppUser ac = GlobalApp.getGlobalApp().getAppUserInfo();	
		if(ac.isUpdate()) {
			updatePersonalInfo();
		}

    }
    private void updatePersonalInfo() {
    	new Thread(){
			public void run() {
				
			}
		}.start();
    }
    HttpHandler updatePersonalHandler =new HttpHandler(new HandlerCallback() {
	    
	    @Override
		public void mHandlerSuccess(Object obj, int returnCode) {
			String result = obj.toString();
			if (result.equals("success")) {
			}
		}
		@Override
		public void mHandlerFair(boolean ifHideProgress) {
		}
	});


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Both handled cases ignore data and read the global AppUser again, so the child screens
        // must update it themselves.
        switch (requestCode) {
		case GlobalConstants.RequestCode_Personal_UserName:
			// Any other result code, such as a cancel, leaves the shown name unchanged.
			if(resultCode==RESULT_OK){
				AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
				String userName = appUser.getUserName();
		    	if(!userName.equals("")){
		    		username_tv.setText(userName);
		    	} else{
		    		username_tv.setText(getResources().getString(R.string.src_nosetting));
		    	}
			}
			break;
			
		case GlobalConstants.RequestCode_Personal_Sex:
			// A cancelled gender screen leaves the label as it was.
			if(resultCode==RESULT_OK){
				AppUser appUser = GlobalApp.getGlobalApp().getAppUserInfo();
		    	int sex = appUser.getGender();
		    	if (sex == 0) {
		    		sex_tv.setText("男");
				} else {
					sex_tv.setText("女");
				}
			}
			break;
		default:
			break;
        }
    }
    
    @Override
    public void onPickPhotoSuccess(List<String> getImageList, int requestCode){
    	super.onPickPhotoSuccess(getImageList, requestCode);
        switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT:
			// Each picked path that still exists on disk is sent to cropping. A path whose file is
			// gone is skipped silently.
			for (String getImage : getImageList) {
				File file = new File(getImage);
	        	if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					// A 1:1 aspect with 250x250 output gives a square avatar that fits the
					// CircleImageView.
					int aspectX = 1;
					int aspectY = 1;
					int outputX = 250;
					int outputY = 250;
					String filePath = GlobalApp.getGlobalApp().getSDcardAppUserDir()+"/"+"face";
					File dir = new File(filePath);
					if (!dir.exists()) {
						// mkdir creates only the final face folder, so the user's SD-card
						// directory must already exist for the crop to have somewhere to write.
						dir.mkdir();
					}
					String savePath = filePath+"/"+PHOTO_FILE_NAME;
					// Request_Ok_Crop_photo routes the result to onCropPhotoSuccess. Every crop writes the
					// same face.jpg, replacing the previous avatar.
					CropPhoto(uri, aspectX, aspectY, outputX, outputY, savePath, GlobalConstants.Request_Ok_Crop_photo);
				}
	        }
			break;
		default:
			break;
		}
    }
    
    @Override
    public void onTackPhotoSuccess(String getImage, int requestCode) {
    	super.onTackPhotoSuccess(getImage, requestCode);
    	switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT:
			File file = new File(getImage);
        	// If the camera did not leave a file, nothing happens and the avatar stays as it was.
        	if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				int aspectX = 1;
				int aspectY = 1;
				int outputX = 250;
				int outputY = 250;
				String filePath = GlobalApp.getGlobalApp().getSDcardAppUserDir()+"/"+"face";
				File dir = new File(filePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				String savePath = filePath+"/"+PHOTO_FILE_NAME;
				CropPhoto(uri, aspectX, aspectY, outputX, outputY, savePath, GlobalConstants.Request_Ok_Crop_photo);
			}
			break;
		default:
			break;
		}
    }
    
    @Override
    public void onCropPhotoSuccess(String getImage, int requestCode){
    	super.onCropPhotoSuccess(getImage,requestCode);
    	switch (requestCode) {
		case GlobalConstants.Request_Ok_Crop_photo:
        // getImage is the savePath given to CropPhoto. A null bitmap keeps the previous avatar on
        // screen.
        Bitmap bitmap = BitmapUtil.getthumbnailimage(getImage);
        if(bitmap!=null){
        	headimage.setImageBitmap(bitmap);
        }
			break;

		default:
			break;
		}
    }
    
}
