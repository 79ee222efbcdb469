/*
 * Prepares the middleware and launches its activity. init stores the config XML, unpacks the
 * bundled resource assets into the app's files directory, and fills the local database on a
 * background thread; an "isZip" preference records when that has worked, so the work runs only
 * until it succeeds. It then asks the service for a repair status, which can show a dialog whose
 * button ends the process. executeAction writes the current ticket into the XML, picks a request
 * code from the configured action and starts BrivaLioMiddleWareActivity for a result. unInStall
 * clears the flag so the next init prepares resources again.
 */
package cn.brivalio.middleware.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.brivalio.middleware.Constants;
import cn.brivalio.middleware.activity.BrivaLioMiddleWareActivity;
import cn.brivalio.middleware.db.DatabaseUtil;
import cn.brivalio.middleware.model.ResourceTO;
import cn.brivalio.middleware.util.AppInfoUtil;
import cn.brivalio.middleware.util.BaseHelper;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.SharePreferencesEditor;
import cn.brivalio.middleware.util.UnzipAssets;
import cn.brivalio.middleware.util.BrivaLioAlertDialog;

import com.downjoy.smartng.common.to.SDKResourceTO;

import java.util.List;
import java.util.Map;

/**
 * SDK中间件的平台程序.
 */
public class YunPlatform{
	
    /** 请求码. */
    private int requestCode;
    
    /** 单例 YunPlatform. */
    private static YunPlatform instance = null;
    
    /** 私有的构造方法. */
    private YunPlatform(){}
    
    /**
     * 获取 YunPlatform.
     * 
     * @return YunPlatform
     */
    public static YunPlatform getInstance(){
        // Created on the first call; every later call returns the same object, so requestCode is
        // shared by all callers.
        if(instance == null){
            instance = new YunPlatform();
        }
        return instance;
    }
    
    /**
     * 初始化工作.
     * 
     * @param xml 静态配置更新文件.
     * @param ctx 启动程序的 activity.
     * @param intent 启动程序 Activity 的 intent.
     */
    public void init(String xml, Context ctx, Intent intent) {
        // The steps run in this order. An exception in any of them skips the rest and is only
        // logged, so init never throws to its caller.
        try{
        	ClientUtil.setConfigXML(xml);
        	copySDKRes(ctx);
        	checkRepair(ctx);
        }catch(Exception e){
        	e.printStackTrace();
        	Log.v("YunTag", "初始化异常"+e);
        }
    }
    
    /**
     * 初始化工作.
     * 
     * @param xml 静态配置更新文件.
     * @param ctx 启动程序的 activity.
     * @param intent 启动程序 Activity 的 intent.
     * @param callbackListener 初始化回调的监听器.
     */
    public void init(String xml, Context ctx, Intent intent,
            YunPlatformCallbackListener.ResultListener callbackListener) {
        init(xml, ctx, intent);
    }
    
    /**
     * 启动合作方 action.
     * 
     * @param xml 静态信息
     * @param ctx 启动程序的 activity.
     * @param intent 启动程序 Activity 的 intent.
     */
    public void executeAction(String xml, Context ctx, Intent intent) {
        // The ticket is merged into the XML before the XML is stored, so the "action" read next
        // comes from the updated config.
        String ticket = ClientUtil.getTicket();
        String tmpxml = AppInfoUtil.setXmlValue(xml, "ticket", ticket);
        ClientUtil.setConfigXML(tmpxml);
        String action = ClientUtil.getElementValue("action");
        // An action matching none of the three constants leaves requestCode as it was.
        if(Constants.ACTION_LOGIN_VIEW.equals(action)){
            requestCode = 1010;
        }else if(Constants.ACTION_PAY_VIEW.equals(action)){
            requestCode = 1011;
        }else if(Constants.ACTION_USER_CENTER_VIEW.equals(action)){
        	requestCode = 1012;
        }
        
        Bundle bundle = intent.getExtras();
        // Nothing is started when the intent carries no extras. ctx must be an Activity, because
        // it is cast in order to start for a result.
        if(bundle != null){
            intent.setClass(ctx, BrivaLioMiddleWareActivity.class);
            ((Activity)ctx).startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * 移除SDK工作.
     * 
     * @param ctx 启动程序的 activity.
     */
    public void unInStall(Context ctx){
        SharePreferencesEditor editor = new SharePreferencesEditor(ctx);
        // With the flag back at 0, the next copySDKRes unzips the assets and refills the database.
        editor.put("isZip", 0);
    }
    
    /**
     * Copy SDK 所需的资源，初始化数据库工作。
     * 
     * @param ctx 启动程序的 activity.
     * @throws Exception 
     */
    private void copySDKRes(Context ctx) throws Exception{
    	SharePreferencesEditor editor = new SharePreferencesEditor(ctx);
        // 0 is also the default when the key is unset. The thread sets 1 only after initdb
        // succeeds, so a failed fill repeats the unzip on the next init.
        int iszip = editor.get("isZip", 0);
        if(iszip == 0){
            String appdir = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
            // The unzip runs on the calling thread and finishes before the database thread starts.
            UnzipAssets.unZip(ctx, Constants.BRIVALIO_RESOURCE, appdir, true);
        	new Thread(new InitDBThread(ctx, editor)).start();
        }
    }
    
    /**
     * 初始化数据库工作.
     * 
     * @param ctx 启动程序的 activity.
     * @throws Exception 
     */
    private void initdb(Context ctx) throws Exception{
        // The database stays open for the whole fetch and copy, and the finally block closes it on
        // success or failure.
        DatabaseUtil db = new DatabaseUtil(ctx);
        db.open();
        try{
        	List<SDKResourceTO> list = ClientUtil.getSDKLibrarys();
        	// A null library list counts as a failed download. The resource list is appended after
        	// it, so libraries are inserted first.
        	if(list == null){
        		throw new Exception("资源下载失败");
        	}
        	list.addAll(ClientUtil.getSDKResources());
        	for(int i=0;i<list.size();i++){
        		SDKResourceTO ver = list.get(i);
                ResourceTO tmp = new ResourceTO();
                // Each SDKResourceTO becomes one row: the id is narrowed to int and the created
                // date is stored as the value of getTime().
                tmp.setId(ver.getId().intValue());
                tmp.setVersion(ver.getVersion());
                tmp.setCreatedDate(ver.getCreatedDate().getTime());
                tmp.setName(ver.getName());
                tmp.setFilePath(ver.getFilePath());
                tmp.setType(ver.getType());
            	db.createResource(tmp.getContentValues());
        	}
        }
        catch(Exception e){
        	e.printStackTrace();
        	// Rethrowing keeps InitDBThread from setting isZip to 1.
        	throw e;
        }finally{
        	db.close();
        }
    }
    
    /**
     * Runs initdb off the caller's thread and then marks resources as prepared. Errors are only
     * printed, so the flag stays 0.
     */
    private class InitDBThread implements Runnable {
    	
    	private Context ctx;
    	private SharePreferencesEditor editor;
		
		public InitDBThread(Context ctx, SharePreferencesEditor editor) {
			this.ctx = ctx;
			this.editor = editor;
		}
		
		public void run() {
			try{
	        	initdb(ctx);
	        	editor.put("isZip", 1);
			}catch(Exception e){
				e.printStackTrace();
			}
        	
		}
	}
    
    
    private void checkRepair(Context ctx) throws Exception{
        Map<String, String> checkMap = BaseHelper.getServiceInstance().checkRepair();
        // Any failure here, whether from the service call or from parsing "status", goes up to
        // init, which logs it. Status 0 with non-null content shows that content as the dialog
        // title.
        int status = Integer.valueOf(checkMap.get("status"));
        String content = checkMap.get("content");
        if(status == 0 && content != null){
        	BrivaLioAlertDialog dialog = new BrivaLioAlertDialog(ctx, new ExitGameListener());
        	dialog.setTitle(content);
        	dialog.show();
        }
    }
    
    class ExitGameListener implements View.OnClickListener{
    	public void onClick(View v) {
    		// Ends the whole process, not just the current activity.
    		System.exit(0);
    	}
    }
}
