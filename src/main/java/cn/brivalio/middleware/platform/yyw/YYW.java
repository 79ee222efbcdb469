/*
 * Drives the YayaWan SDK for the login, pay and user-center actions from inside the middleware
 * activity. getInstance keeps one shared object and rebinds its context and intent on each call,
 * so it must be called for the activity that should receive the outcome before executeAction.
 * executeAction picks a flow by action. Every SDK callback finishes the activity, and only a
 * successful login sets RESULT_OK, with "userid", "code" and "ticket" added to the intent extras.
 * Payment first creates a server order through createOrder and starts the SDK payment only when
 * that order is valid.
 */
package cn.brivalio.middleware.platform.yyw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.brivalio.middleware.Constants;
import cn.brivalio.middleware.thread.CollectAppsThread;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.Loading;
import cn.brivalio.middleware.util.BrivaLioApplication;

import com.downjoy.smartng.common.to.OtherOrderTO;
import com.downjoy.smartng.common.to.UserTO;
import com.yayawan.platform.YayaWan;
import com.yayawan.platform.YayaWanCallback;
import com.yayawan.platform.YayaWanPaymentCallback;
import com.yayawan.platform.model.Order;
import com.yayawan.platform.model.User;

import java.math.BigInteger;

/**
 * YayaWan 平台处理类.
 */
public class YYW {
	
	private String TAG = YYW.class.getSimpleName();
	private static YYW platform;
	
    /** 运行时的上下文 */
    private Context ctx;
    
    /** 传过来的任务的意图 */
    private Intent intent;
    
    /** 请求的参数 */
    private Bundle bundle;
    
    /** 平台的Id */
    private int platformId;
    
    /** 单例 YYW. */
    public static YYW getInstance(Context ctx,Intent intent){
    	if(platform == null){
    		platform = new YYW();
    	}
    	// These overwrite whatever the previous caller set, so callbacks still pending from an
    	// earlier flow use the new context and intent.
    	platform.ctx = ctx;
    	platform.intent = intent;
        return platform;
    }
    
    public void executeAction(int platformId, String action){
    	// A fresh Bundle stands in when the intent has no extras. The login callback writes its
    	// results into this bundle and puts it back on the intent.
    	bundle = intent.getExtras();
    	if(bundle == null){
    		bundle = new Bundle();
    	}
    	
    	platform.platformId = platformId;
    	
    	// An action matching none of the three does nothing, and the activity stays open.
    	if(action.equals(Constants.ACTION_LOGIN_VIEW)){
    		startLogin();
    	}
    	else if(action.equals(Constants.ACTION_PAY_VIEW)){
    		startPay();
    	}
    	else if(action.equals(Constants.ACTION_USER_CENTER_VIEW)){
    		center();
    	}
    }
    
    
    /**
     * 开始登录
     * */
    private void startLogin(){
    	YayaWan.login((Activity)ctx, new YayaWanListener());
    }
    
    /**
     * 开始支付
     * */
    private void startPay(){
    	OtherOrderTO yunOrder = createOrder();
    	// A null order means creation failed. No payment is launched, and the activity is
    	// finished with no result.
    	if(yunOrder != null){
    		String orderid = yunOrder.getOrderId();
    	// The server order id fills both string arguments of Order, and the other two arguments
    	// are zero.
    	Order order = new Order(orderid,0L,0,orderid);
    	YayaWan.payment((Activity)ctx, order,new YayaWanPaymentCallback() {
            private static final long serialVersionUID = 5741482599550632651L; 
            // Each outcome finishes the activity without setting a result. Error and cancel also
            // show a toast.
            public void onSuccess(User user,Order paramOrder,int paramInt) {
            	((Activity)ctx).finish();
            } 
            public void onError(int paramInt) {
                Toast.makeText(ctx, "未知错误  请重试", Toast.LENGTH_SHORT).show();
                ((Activity)ctx).finish();
            } 
            public void onCancel() {
            	Toast.makeText(ctx, "取消操作", Toast.LENGTH_SHORT).show();
            	((Activity)ctx).finish();
            }
        });
    	}else{
    		((Activity)ctx).finish();
    	}
    }
    
    /**
     * 打开用户中心
     * */
    public void center(){
    	// Every outcome finishes the activity, and only onError shows a toast.
    	YayaWan.member((Activity)ctx, new YayaWanCallback() {
			
			@Override
			public void onSuccess(User arg0, int arg1) {
				((Activity)ctx).finish();
			}
			
			@Override
			public void onError(int arg0) {
				Toast.makeText(ctx, "未知错误  请重试", Toast.LENGTH_SHORT).show();
				((Activity)ctx).finish();
			}
			
			@Override
			public void onCancel() {
				((Activity)ctx).finish();
			}
		});
    }
    
    /**
     *创建订单
     */
    private OtherOrderTO createOrder(){
            // 读取配置中的 extinfo
            String extinfo = ClientUtil.getElementValue("extinfo");
            Long sid = Long.valueOf(ClientUtil.getElementValue("serverSeq"));
            OtherOrderTO order = null;
            try{
                // The loading indicator covers the addOrder call. The finally block hides it on
                // every path, including the early returns.
                Loading.show(this.ctx);
                order = ClientUtil.addOrder(this.platformId, sid, 0, extinfo);// 调用创建订单的方法
                // A null order, a null id or an id of 0 all count as failure. For example, an
                // order with id 0 makes createOrder return null, and startPay then finishes the
                // activity.
                if(order == null || order.getId() == null ){
                    return null;
                }else if(order.getId() == 0){
                	return null;
                }
            }catch(Exception e){
                e.printStackTrace();
                String msg = "创建订单失败";
                // A non-empty exception message replaces the default text. The application exit is
                // requested before the toast is shown.
                if(e.getMessage() != null && e.getMessage().length() > 0){
                    msg = e.getMessage();
                }
                BrivaLioApplication.getInstance().exit();
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                order = null;
            }finally{
                Loading.hide();
            }
            return order;
    }
    
    /**
     *用户登录的返回接口
     */
    private class YayaWanListener implements YayaWanCallback{
    	 public void onSuccess(User paramUser,int paramInt) { 
         	try {
				// Any existing session is logged out first. A failure there is only printed, so
				// the login result is still processed.
				ClientUtil.logout(ctx, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
         	
         	try{
             	// thirdUserLogin gives the middleware user id as a string. The SDK's uid later
             	// becomes the UserTO name.
             	String id = ClientUtil.thirdUserLogin(paramUser);
             	BigInteger uid = paramUser.getUid();
             	
             	bundle.putString("userid",id);
             	bundle.putInt("code", 1);
             	bundle.putString("ticket", ClientUtil.getTicket());
             	intent.putExtras(bundle);          	
             	
             	UserTO userTo = new UserTO();
             	// id must parse as a long and promptChannel as an int. If either fails, the catch
             	// below closes the activity with no result.
             	userTo.setId(Long.valueOf(id));
             	userTo.setName(uid.toString());
             	String promptChannelId = ClientUtil.getElementValue("promptChannel");
             	// App collection runs on its own thread, and the result is set and the activity
             	// finished without waiting for it.
             	new Thread(new CollectAppsThread(ctx, userTo, Integer.valueOf(promptChannelId))).start();
             	
             	((Activity) ctx).setResult(Activity.RESULT_OK, intent);
             	((Activity) ctx).finish();
             }
             catch(Exception e){
            	 e.printStackTrace();
            	 ((Activity) ctx).finish();
             }
         } 
         public void onError(int paramInt) { 
        	 Toast.makeText(ctx, "未知错误  请重试", Toast.LENGTH_SHORT).show();
        	 ((Activity) ctx).finish();
         } 
         public void onCancel() { 
        	 Toast.makeText(ctx, "取消操作", Toast.LENGTH_SHORT).show();
        	 ((Activity) ctx).finish();
         }
    }
}
