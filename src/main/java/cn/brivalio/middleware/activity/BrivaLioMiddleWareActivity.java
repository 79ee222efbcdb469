/*
 * Full-screen host activity that brings the downloaded libraries up to date on a background
 * thread, then on the main thread loads the channel library to pick a channel id and passes the
 * launching intent to MiddleWareFunc to run the requested action. The worker thread only posts
 * DOWNLOAD_COMPLETE, and the Handler, built with the activity on the UI thread, does the loading,
 * so updatesdk finishes before loadAPKChannel reads the file. When a child activity returns, its
 * extras are copied onto the launching intent as the result and the application's exit() is
 * called.
 */
package cn.brivalio.middleware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.brivalio.middleware.Constants;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.SafeProgressDialog;
import cn.brivalio.middleware.util.YunLibraryHelper;
import cn.brivalio.middleware.util.BrivaLioApplication;

public class BrivaLioMiddleWareActivity extends Activity {
    private static final String TAG = "MiddlewareActivity";

    private static final int DOWNLOAD_COMPLETE = 1;

    private Context ctx;
    private String appdir;
    private MiddleWareFunc func;
    private String dexpath;
    private String promptChannel;

    private Intent myIntent;

    private String dexoutputpath;

    private String sdkName = Constants.BRIVALIO_SDKNAME;
    private String libraryName = Constants.BRIVALIO_LIBRARYNAME;
    public static boolean isLogin = false;

    private SafeProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		BrivaLioApplication.getInstance().addActivity(this);


		ctx = this;
		Log.v("YunTag", "sdk version="+Constants.SDK_VERSION);
		
		appdir = this.getApplicationContext().getFilesDir().getAbsolutePath();
		
        func = new MiddleWareFunc();
        myIntent = getIntent();
        promptChannel = ClientUtil.getElementValue("promptChannel");
        
        // The channel library and the optimized dex output both live in the app's private files
        // directory, where updatesdk saves downloads under their server names.
        dexpath = this.appdir + "/" + this.libraryName;
        dexoutputpath = this.appdir;
        
        new Thread(new CheckUpdateThread()).start();
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 private Handler handler = new Handler() {
	 public void handleMessage(Message msg) {
	 switch (msg.what) {
	 case DOWNLOAD_COMPLETE:
	 Bundle paramBundle = new Bundle();
	 paramBundle.putBoolean("KEY_START_FROM_OTHER_ACTIVITY", true);
	 
	 // Returns null when the library cannot be read or any reflective step fails; there is then no
	 // channel, and the activity closes instead of running an action.
	 String selectchannelId = func.loadAPKChannel(ctx, paramBundle,
	 dexpath, dexoutputpath, promptChannel);
		 
	 if (selectchannelId != null) {
	 // The id must be a decimal integer string, because Integer.valueOf throws on anything else.
	 func.executeAction(ctx, myIntent, Integer.valueOf(selectchannelId), dexpath, appdir);
	 } else {
	 finish();
	 }
	 break;
	 }
	 }
	 };
	 
	class CheckUpdateThread implements Runnable {
	     public void run() {
	         func.updatesdk(ctx);
	         // the library is loaded only once the update check has downloaded it
	         Message localMessage = new Message();
	         localMessage.what = DOWNLOAD_COMPLETE;
	         handler.sendMessage(localMessage);
	     }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    System.out.println("data--------"+data);
	    if(data != null)
	    {
	        Bundle mBundle = data.getExtras();
	        myIntent.putExtras(mBundle);
	        // Result code 1 goes back with the child's extras merged into the original intent, and
	        // only after that is exit() called.
	        this.setResult(1, myIntent);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
		BrivaLioApplication.getInstance().exit();
	}

	public String Enb(String data){
		return YunLibraryHelper.getInstance().encryption(data);
	}
	@Override
	public void onBackPressed() {
		Bundle mBundle = myIntent.getExtras();
	    // The launching intent may carry no extras, so a fresh Bundle is made rather than writing
	    // into null.
	    if(mBundle==null)
	    {
	    	mBundle = new Bundle();
	    }
	    // Backing out reports code 1004 in the extras and keeps any extras already on the
	    // launching intent.
	    mBundle.putInt("code", 1004);
	    
		myIntent.putExtras(mBundle);
        this.setResult(RESULT_OK, myIntent);

		super.onBackPressed();
	}



}
