/*
 * Abstract activity base that lazily creates one ProgressDialog per instance and shows or hides
 * it. The OnUi variants post the same calls through runOnUiThread so worker threads can use them.
 */
package com.zaldevel.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public abstract class BaseActivity extends Activity{
	protected ProgressDialog progress;
	private  String message;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

   public void showProgress(String message)
   {
	   this.message = message;
	    // The dialog is built only on the first call, so the message and cancelable flag passed
	    // later are stored in the field but not applied to the existing dialog.
	    if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage(this.message);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
		}
		progress.show();
   }
   
   public void showProgress(String message ,boolean cancelable) {
	   this.message = message;
	   if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage(this.message);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(cancelable);
		}
		progress.show();
	}
   
   public void hiddenProgress() {
		// Does nothing when showProgress was never called or the dialog is already gone, so it can
		// be called on every failure path.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
   }
   
   public  void showProgressOnUi(final String message){
	   this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showProgress(message);					
			}
		});
   }
   

   public  void hiddenProgressOnUi(){
	   this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hiddenProgress();					
			}
		});
   }
    
}
