/*
 * Loads and runs code from APK files kept in the app's files directory. updatesdk compares the
 * server's library list with the versions recorded in the local database and downloads any library
 * that is missing or older. loadAPKChannel then creates the first activity class of the channel
 * APK and asks it for a channel id, and executeAction either passes the action to YYW or calls
 * createView by reflection in the downloaded SDK APK. Both reflective loaders catch and print
 * their exceptions, so a failure shows up only as a null id or as nothing happening.
 */
package cn.brivalio.middleware.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.brivalio.middleware.Constants;
import cn.brivalio.middleware.db.DatabaseUtil;
import cn.brivalio.middleware.model.ResourceTO;
import cn.brivalio.middleware.platform.yyw.YYW;
import cn.brivalio.middleware.service.HeartbeatService;
import cn.brivalio.middleware.util.ClientUtil;

import com.downjoy.smartng.common.to.SDKResourceTO;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class MiddleWareFunc {
    private static final String TAG = "APK";
    private String brivaLioSDKName = Constants.BRIVALIO_SDKNAME; 
    private String startMethodName = "createView";
    /**
     * Static, so the heartbeat service intent started by a login action stays reachable through
     * getServiceIntent after this instance is gone.
     */
    private static Intent serviceIntent;
    
    protected String loadAPKChannel(Context ctx, Bundle paramBundle,
            String dexpath, String dexoutputpath, String channelId) {
	    ClassLoader localClassLoader = ClassLoader.getSystemClassLoader();
	    DexClassLoader dexClassLoader = new DexClassLoader(dexpath, dexoutputpath,
	            null, localClassLoader);
	    try {
	
	    	// Only the first activity declared in the APK's manifest is used; if the archive
	    	// cannot be parsed, pi is null, and the exception that follows ends in the null
	    	// return.
	    	PackageInfo pi = ctx.getPackageManager().getPackageArchiveInfo(
	                dexpath, PackageManager.GET_ACTIVITIES);
	        if (pi.activities != null && pi.activities.length > 0) {
	            String activityname = pi.activities[0].name;
	            Log.d(TAG, "activityname = " + activityname);
	            Class localClass = dexClassLoader.loadClass(activityname);
	
	            Constructor localConstructor = localClass.getConstructor();
	            Object instance = localConstructor.newInstance();
	            Log.d(TAG, "instance = " + instance);
	
	            // getChanleId must be declared on that class itself, take one String and return a
	            // non-null object whose toString is the id.
	            Method localMethod = localClass.getDeclaredMethod("getChanleId",
	                    String.class);
	            localMethod.setAccessible(true);
	            Object object = localMethod.invoke(instance, channelId);
	
	            return object.toString();
	        }
		} catch (Exception ex) {
	        ex.printStackTrace();
		}
		return null;
    }
    
    protected void loadAPK(Context ctx, String dexpath, String dexoutputpath, String methodname, String selectui) {	    
	    ClassLoader localClassLoader = ClassLoader.getSystemClassLoader();
	    DexClassLoader dexClassLoader = new DexClassLoader(dexpath, dexoutputpath, null, localClassLoader);

		try {
        	PackageInfo pi = ctx.getPackageManager().getPackageArchiveInfo(dexpath, PackageManager.GET_ACTIVITIES);
	        if (pi.activities != null && pi.activities.length > 0) {
	            String activityname = pi.activities[0].name;
	            Log.d(TAG, "activityname = " + activityname);
	            Class localClass = dexClassLoader.loadClass(activityname);
	
	            Constructor localConstructor = localClass.getConstructor();
	            Object instance = localConstructor.newInstance();
	            Log.d(TAG, "instance = " + instance);
	            if(ClientUtil.getConfigXML() != null){
	            	// with a config XML the entry method also takes it, so look up its parameter types
	            	Method[] method = localClass.getDeclaredMethods();
	            	Class []m = null;
	            	// If several methods share the name, the one seen last in getDeclaredMethods
	            	// order supplies the parameter types, and that order is not fixed.
	            	for(Method md:method){
	            		if(md.getName().equals(methodname)){
	            			m = md.getParameterTypes();
	            		}
	            	}
	            	Method localMethod = localClass.getDeclaredMethod(methodname, m);
	            	localMethod.setAccessible(true);
	            	localMethod.invoke(instance, ctx, selectui,
	            			ClientUtil.getConfigXML());
	            }else{
		        	// Without a config XML, the entry method must be declared on the activity
		        	// class as taking (Context, String).
		        	Method localMethod = localClass.getDeclaredMethod(methodname,
		                Context.class, String.class);
		        	localMethod.setAccessible(true);
		        	localMethod
		                .invoke(instance, ctx, selectui);
	            }
	        }
		} catch (Exception ex) {
	        ex.printStackTrace();
		}
    }
   
    protected boolean downloadApktoappDir(Context ctx,String path,String apkname) throws IOException{
    	// Returns true only after the whole stream has been copied; an exception while connecting
    	// or copying is printed and yields false, but a failure while closing propagates as
    	// IOException.
    	boolean  isdownloadDone = false;
    	InputStream is = null;
    	BufferedInputStream  bis = null;
    	FileOutputStream fos = null;
    	try {
    		URL url = new URL(path);
    		HttpURLConnection conn = (HttpURLConnection) url
    				.openConnection();
    		// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
    		conn.setConnectTimeout(5000);
    		is = conn.getInputStream();
    		fos = ctx.openFileOutput(apkname, Context.MODE_WORLD_READABLE);
    		bis = new BufferedInputStream(is);
    		byte[] bs = new byte[1024];
    		int len;
    		// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte body that
    		// fills the buffer each time takes writes of 1024, 1024 and 452 bytes.
    		while ((len = bis.read(bs)) != -1) {
    			fos.write(bs,0,len);
    		}
    		isdownloadDone = true ;
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (fos != null) {
    			fos.close();
    		}
    		if (bis != null) {
    			bis.close();
    		}
    		if (is != null) {
    			is.close();
    		}
    	}
    	return isdownloadDone;
    }
    
    protected void updatesdk(Context ctx)
	{
	    DatabaseUtil db = new DatabaseUtil(ctx);
	    db.open();
	    try {
	
	        List<SDKResourceTO> list = ClientUtil.getSDKLibrarys();
	        for (SDKResourceTO ver : list) {
	
	            // tmp is null for a library that was never stored, which forces a download.
	            ResourceTO tmp = db.fetchResourceById(ver.getId());
	            // skip libraries whose stored version is already current
	            if (tmp != null && tmp.getVersion().compareTo(ver.getVersion()) >= 0)
		            continue;
		     
            		// The inner try keeps one failed library from stopping the rest of the list.
            		try {
	                boolean isdown = downloadApktoappDir(ctx,
	                        ver.getFilePath(), ver.getName());
		     
	                if (isdown) {
	                	Log.v(TAG, ver.getName()+" is download over");
	                	// A new record takes the server's id; an existing one keeps its id and is
	                	// passed to createResource again with the updated fields.
	                	if (tmp == null) {
	                		tmp = new ResourceTO();
	                		tmp.setId(ver.getId().intValue());
	                	}
	                	tmp.setVersion(ver.getVersion());
		     
	                    tmp.setCreatedDate(new Date().getTime());
	                    tmp.setName(ver.getName());
		            	tmp.setFilePath(ver.getFilePath());
		     
                        db.createResource(tmp.getContentValues());
	                }
	            	 
	            } catch (Exception e) {
	                e.printStackTrace();
            	}
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    finally
	    {
	        // Closing in finally releases the database even when fetching the library list throws.
	        db.close();
	    }
	}
    
    protected void executeAction(Context ctx, Intent  myIntent, int platformId,String dexpath, String appdir){
    	// The action is read from ClientUtil's element values, not from myIntent.
    	String action = ClientUtil.getElementValue("action");
    	if(Constants.ACTION_LOGIN_VIEW.equals(action)){
    		// Only a login action starts the heartbeat service; other actions leave any earlier
    		// serviceIntent in place.
    		serviceIntent = new Intent(ctx, HeartbeatService.class);
			ctx.startService(serviceIntent);
    	}
    	
		
		// platform 983 is handled in-process by YYW, the others by the downloaded SDK
		if(platformId == 983){
			YYW.getInstance(ctx, myIntent).executeAction(platformId, action);
		}else{
			// The SDK path is appdir plus brivalio_sdk.apk, and createView receives the context
			// and the action string, plus the config XML when ClientUtil has one.
			loadAPK(ctx,appdir+"/"+brivaLioSDKName,appdir,startMethodName, action);
		}
    }

	public static Intent getServiceIntent() {
		return serviceIntent;
	}    
}
