/*
 * Demo launcher that shows buttons for login, payment and user-center actions. Each button builds
 * an appInfo XML string and passes it to the YunPlatform singleton. onCreate must run first,
 * because it initializes the platform with a login-action XML whose promptChannel comes from
 * PropUtil, and the listeners call executeAction on that stored platform field. Results come back
 * through onActivityResult, sorted by request code, and a login result also stores the returned
 * ticket in ClientUtil.
 */
package cn.brivalio.middleware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.brivalio.middleware.Constants;
import cn.brivalio.middleware.platform.YunPlatform;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.HTTPUtil;
import cn.brivalio.middleware.util.PropUtil;

public class MainActivity extends Activity {
	private Context ctx;
	/**
	 * Shared by onCreate and the action listeners; each of them starts a new StringBuilder, so no
	 * text from an earlier click carries into the next XML.
	 */
	private StringBuilder appInfo;
	private YunPlatform platform;
	/**
	 * Static, so the last ticket received lasts across instances of this activity within the
	 * process.
	 */
	private static String  ticket;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button btn = new Button(this);
		btn.setText("云游游登录");
		btn.setOnClickListener(new BrivaLioLoginListener());
		// Wrap-content sizing makes each button only as large as its label.
		btn.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btn2 = new Button(this);
		btn2.setText("云游游支付");
		btn2.setOnClickListener(new BrivaLioPayListener());
		btn2.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btn3 = new Button(this);
		btn3.setText("yyw登录");
		btn3.setOnClickListener(new YYWLoginListener());
		btn3.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btn4 = new Button(this);
		btn4.setText("yyw支付");
		btn4.setOnClickListener(new YYWPayListener());
		btn4.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btn5 = new Button(this);
		btn5.setText("yyw用户中心");
		btn5.setOnClickListener(new YYWUserCenterListener());
		btn5.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		layout.addView(btn3);
		layout.addView(btn4);
		layout.addView(btn5);
		
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
		
		
		// With the constants shown, the XML reads
		// <appInfo><action>action_login_view</action><cpId>233</cpId><gameSeq>1</gameSeq><promptChannel>…</promptChannel><secretKey>…</secretKey></appInfo>,
		// and the promptChannel text is whatever PropUtil returns for PROMPT_CHANNEL.
		appInfo = new StringBuilder();
		appInfo.append("<appInfo>");
		appInfo.append("<action>" + Constants.ACTION_LOGIN_VIEW + "</action>");
		appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
		appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
		appInfo.append("<promptChannel>"+PropUtil.getStringValue("PROMPT_CHANNEL")+"</promptChannel>");
		appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");
		appInfo.append("</appInfo>");
		String xml = appInfo.toString();
		platform = YunPlatform.getInstance();
		platform.init(xml, ctx, null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		 if(data != null)
	        {
	            Bundle bundle = data.getExtras();
	            // getInt yields 0 when the bundle has no code entry.
	            int code = bundle.getInt("code");
	           
				// requestCode is the one the launching call passed to startActivityForResult; the
				// result code is never examined here.
				switch(requestCode){
				case 1010 : 
					String userid = bundle.getString("userid");
					ticket = bundle.getString("ticket");
					// A null or empty ticket leaves ClientUtil's ticket unchanged, but the static
					// field still takes the new value.
					if(ticket != null && ticket.length()>0){
						ClientUtil.setTicket(ticket); 
					}
					// Shows code and user id; a result that carries neither shows "0:null".
					Toast.makeText(this, code+":"+userid, Toast.LENGTH_SHORT).show();
					break;
				case 1011 :
					Toast.makeText(this, code+"", Toast.LENGTH_SHORT).show();
					break;
				case 1012 :
					Toast.makeText(this, code+"", Toast.LENGTH_SHORT).show();
					break;
				// Other request codes are ignored.
				default:
				}
	
	        }

	}
	
	/**
	 * Builds a login request with promptChannel fixed at 197 rather than the PropUtil value used
	 * in onCreate, and sends it with an intent whose extras are empty.
	 */
	class BrivaLioLoginListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);

			appInfo = new StringBuilder();
			appInfo.append("<appInfo>");
			appInfo.append("<action>" + Constants.ACTION_LOGIN_VIEW + "</action>");
			appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
			appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
			appInfo.append("<promptChannel>197</promptChannel>");			
			appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");
			appInfo.append("</appInfo>");
			String xml = appInfo.toString();
			System.out.println(xml);
			platform.executeAction(xml, ctx, intent);
		}
	}
	
	/**
	 * Pay request: the login fields plus serverSeq 3, extinfo "test" and a description, with
	 * promptChannel 197.
	 */
	class BrivaLioPayListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);

			platform = YunPlatform.getInstance();

			appInfo = new StringBuilder();
			appInfo.append("<appInfo>");
			appInfo.append("<action>" + Constants.ACTION_PAY_VIEW + "</action>");
			appInfo.append("<serverSeq>3</serverSeq>");
			appInfo.append("<extinfo>test</extinfo>");
			appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
			appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
			appInfo.append("<description>10元宝</description>");
			appInfo.append("<promptChannel>197</promptChannel>");		
			appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");	
			appInfo.append("</appInfo>");
			String xml = appInfo.toString();
			platform.executeAction(xml, ctx, intent);
		}
	}
	
	/**
	 * Posts fixed form parameters, including repeated ids keys, to the resource lookup service and
	 * prints the raw response string.
	 */
	class HttpTestListener implements View.OnClickListener{
		public void onClick(View v) {
			String params = "sign=6ba2a07f696cc39498b8856ac388ab62&cpid=200&prtchid=168&ticket="
					+ "&ids=1&ids=2&sequnm=1";
			String res=HTTPUtil.httpPost("http://service.sdkhost.example/smartngcore/service/" +
					"sdkresourcebyid.html", params, "utf-8");
			System.out.println(res);
		}
	}
	
	/**
	 * Same login XML as BrivaLioLoginListener, but with promptChannel 860.
	 */
	class YYWLoginListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			appInfo = new StringBuilder();
			appInfo.append("<appInfo>");
			appInfo.append("<action>" + Constants.ACTION_LOGIN_VIEW + "</action>");
			appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
			appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
			appInfo.append("<promptChannel>860</promptChannel>");	
			appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");
			appInfo.append("</appInfo>");
			String xml = appInfo.toString();
			platform.executeAction(xml, ctx, intent);
		}
	}

	/**
	 * Pay request for promptChannel 860; it matches BrivaLioPayListener except for the description
	 * text.
	 */
	class YYWPayListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			platform = YunPlatform.getInstance();
			appInfo = new StringBuilder();
			appInfo.append("<appInfo>");	
			appInfo.append("<action>" + Constants.ACTION_PAY_VIEW + "</action>");
			appInfo.append("<serverSeq>3</serverSeq>");
			appInfo.append("<extinfo>test</extinfo>");
			appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
			appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
			appInfo.append("<description>100钻石</description>");
			appInfo.append("<promptChannel>860</promptChannel>");	
			appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");	
			appInfo.append("</appInfo>");
			String xml = appInfo.toString();
			
			platform.executeAction(xml, ctx, intent);
		}
	}

	/**
	 * User-center request; it is the only one that also carries an isDebug element.
	 */
	class YYWUserCenterListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			appInfo = new StringBuilder();
			appInfo.append("<appInfo>");
			appInfo.append("<action>" + Constants.ACTION_USER_CENTER_VIEW + "</action>");
			appInfo.append("<cpId>" + Constants.CP_ID_VALUE + "</cpId>");
			appInfo.append("<gameSeq>" + Constants.GAME_SEQNUM + "</gameSeq>");
			appInfo.append("<promptChannel>860</promptChannel>");
			appInfo.append("<isDebug>true</isDebug>");
			appInfo.append("<secretKey>" + Constants.SECRETKEY + "</secretKey>");
			appInfo.append("</appInfo>");
			String xml = appInfo.toString();
			platform.executeAction(xml, ctx, intent);
		}
	}


}
