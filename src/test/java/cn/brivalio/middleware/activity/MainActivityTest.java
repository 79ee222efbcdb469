package cn.brivalio.middleware.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brivalio.middleware.TestSupport;
import cn.brivalio.middleware.db.DatabaseUtil;
import cn.brivalio.middleware.platform.YunPlatform;
import cn.brivalio.middleware.service.HeartbeatService;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.SafeProgressDialog;
import cn.brivalio.middleware.util.SharePreferencesEditor;

import com.downjoy.smartng.common.ErrorCode;
import com.downjoy.smartng.common.util.DES;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        TestSupport.startServers();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> new SharePreferencesEditor(main).get("isZip", 0) == 1);
    }

    private Button button(int i) {
        return (Button) ((ViewGroup) ((ViewGroup) shadowOf(main).getContentView()).getChildAt(0)).getChildAt(i);
    }

    /** Clicks a button, runs the middleware activity that it starts and waits until that closes. */
    private BrivaLioMiddleWareActivity click(int i, int requestCode) throws Exception {
        button(i).performClick();
        return TestSupport.runMiddleware(main, requestCode);
    }

    private Intent login() throws Exception {
        BrivaLioMiddleWareActivity middleware = click(0, 1010);
        assertEquals(Activity.RESULT_OK, shadowOf(middleware).getResultCode());
        return shadowOf(middleware).getResultIntent();
    }

    @Test
    public void startShowsThreeButtonsAndInitsWithTheSettingsChannel() {
        assertEquals("yyw登录", button(0).getText());
        assertEquals("yyw支付", button(1).getText());
        assertEquals("yyw用户中心", button(2).getText());
        assertEquals("860", ClientUtil.getElementValue("promptChannel"));
    }

    @Test
    public void loginMapsTheChannelToYywAndHandsBackUserAndTicket() throws Exception {
        PlatformServer.STATS.clear();
        Intent result = login();
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        Bundle bundle = result.getExtras();
        assertEquals(1, bundle.getInt("code"));
        assertTrue(bundle.getString("ticket").length() > 40);
        assertEquals(bundle.getString("ticket"), ClientUtil.getTicket());
        assertEquals("1:" + bundle.getString("userid"), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> !PlatformServer.STATS.isEmpty());
        Map<String, String> stat = PlatformServer.STATS.get(0);
        assertEquals(bundle.getString("userid"), stat.get("userid"));
        assertEquals("860", stat.get("prtchid"));
        assertTrue(stat.get("apps").contains(main.getPackageName()));

        // a second login logs the first ticket out
        String first = ClientUtil.getTicket();
        login();
        assertNotEquals(first, ClientUtil.getTicket());
        ClientUtil.setTicket(first);
        ClientUtil.heartbeat();
        assertEquals(first, ClientUtil.getTicket());
    }

    @Test
    public void aRefusedPlatformLoginClosesWithNoResult() throws Exception {
        PlatformServer.FAILING = "yayawanlogin.html";
        try {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(click(0, 1010)).getResultCode());
        } finally {
            PlatformServer.FAILING = "";
        }
    }

    @Test
    public void payCreatesAnOrderWithTheLoadingViewAndAnswersUnpaid() throws Exception {
        login();
        PlatformServer.ORDERS.clear();
        click(1, 1011);
        Map<String, String> order = PlatformServer.ORDERS.get(0);
        assertEquals("983", order.get("spid"));
        assertEquals("3", order.get("serverid"));
        assertEquals("0", order.get("amount"));
        assertEquals("test", order.get("extinfo"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SafeProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutALiveTicketShowsTheServerError() throws Exception {
        ClientUtil.setTicket(null);
        click(1, 1011);
        assertEquals(ErrorCode.TICKET_INVALID.getMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCentreOpensTheMemberScreenAndCloses() throws Exception {
        assertTrue(click(2, 1012).isFinishing());
    }

    @Test
    public void anotherChannelGoesToTheSdkPlugin() throws Exception {
        Intent intent = new Intent().putExtras(new Bundle());
        String xml = TestSupport.CONFIG.replace("860", "197").replace("action_login_view", "action_pay_view");
        YunPlatform.getInstance().executeAction(xml, main, intent);
        Robolectric.buildActivity(BrivaLioMiddleWareActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        Field lastView = ClassLoader.getSystemClassLoader().loadClass("standin.plugin.SdkPlugin").getField("lastView");
        TestSupport.waitFor(() -> lastView.get(null) != null);
        assertEquals("action_pay_view " + ClientUtil.getConfigXML(), lastView.get(null));
        assertTrue(ClientUtil.getConfigXML().contains("<promptChannel>197</promptChannel><secretKey>YOUR_SECRET_KEY</secretKey><ticket>"));
    }

    @Test
    public void middlewareAnswersBackResultsAndEncrypts() throws Exception {
        Intent intent = new Intent().putExtras(new Bundle());
        BrivaLioMiddleWareActivity middleware = Robolectric.buildActivity(BrivaLioMiddleWareActivity.class, intent).setup().get();
        TestSupport.waitFor(middleware::isFinishing);
        middleware.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(middleware).getResultCode());
        assertEquals(1004, shadowOf(middleware).getResultIntent().getIntExtra("code", 0));

        middleware = Robolectric.buildActivity(BrivaLioMiddleWareActivity.class, intent).setup().get();
        TestSupport.waitFor(middleware::isFinishing);
        middleware.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("code", 7));
        assertEquals(1, shadowOf(middleware).getResultCode());
        assertEquals(7, shadowOf(middleware).getResultIntent().getIntExtra("code", 0));
        assertTrue(middleware.isFinishing());

        assertEquals(DES.encode("data", "YOUR_SECRET_KEY"), middleware.Enb("data"));
    }

    @Test
    public void updateDownloadsNewAndNewerLibrariesAndRecordsThem() throws Exception {
        main.deleteDatabase("brivalio.db");
        File channel = new File(main.getFilesDir(), "brivalio_channel.apk");
        channel.delete();
        // the middleware loads the channel library once the update check has downloaded it
        login();
        assertTrue(channel.length() > 0);
        PlatformServer.VERSIONS.put("brivalio_channel.apk", 2);
        try {
            new MiddleWareFunc().updatesdk(main);
        } finally {
            PlatformServer.VERSIONS.put("brivalio_channel.apk", 1);
        }
        DatabaseUtil db = new DatabaseUtil(main);
        db.open();
        assertEquals(Integer.valueOf(2), db.fetchResourceById(1L).getVersion());
        assertEquals(Integer.valueOf(1), db.fetchResourceById(2L).getVersion());
        db.close();
    }
}
