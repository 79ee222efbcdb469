package cn.brivalio.middleware.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import cn.brivalio.middleware.TestSupport;
import cn.brivalio.middleware.db.DatabaseUtil;
import cn.brivalio.middleware.service.Service;
import cn.brivalio.middleware.util.BaseHelper;
import cn.brivalio.middleware.util.BrivaLioAlertDialog;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.SharePreferencesEditor;

import com.yayawan.platform.model.User;

import java.io.File;
import java.math.BigInteger;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class YunPlatformTest {
    private Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        TestSupport.startServers();
        PlatformServer.REPAIR_STATUS = "1";
    }

    private void init() throws Exception {
        YunPlatform.getInstance().init(TestSupport.CONFIG, ctx, null);
        TestSupport.waitFor(() -> new SharePreferencesEditor(ctx).get("isZip", 0) == 1);
    }

    @Test
    public void initUnpacksAndImportsOnceUntilUninstall() throws Exception {
        File sdk = new File(ctx.getFilesDir(), "brivalio_sdk.apk");
        init();
        assertTrue(sdk.exists());
        DatabaseUtil db = new DatabaseUtil(ctx);
        db.open();
        for (long id = 1; id <= 3; id++) {
            assertEquals(Integer.valueOf(1), db.fetchResourceById(id).getVersion());
        }
        assertNull(db.fetchResourceById(4L));
        db.close();

        sdk.delete();
        init();
        assertFalse(sdk.exists());

        YunPlatform.getInstance().unInStall(ctx);
        assertEquals(0, new SharePreferencesEditor(ctx).get("isZip", 0));
        // an import that fails leaves isZip at 0, so that the next init imports again
        PlatformServer.FAILING = "sdklibrarys.html";
        YunPlatform.getInstance().init(TestSupport.CONFIG, ctx, null);
        Thread.sleep(1000);
        PlatformServer.FAILING = "";
        assertEquals(0, new SharePreferencesEditor(ctx).get("isZip", 0));
        init();
        assertTrue(sdk.exists());
    }

    @Test
    public void repairStatusZeroShowsTheServerContent() throws Exception {
        init();
        assertNull(ShadowDialog.getLatestDialog());

        PlatformServer.REPAIR_STATUS = "0";
        PlatformServer.REPAIR_CONTENT = "服务器维护中";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YunPlatform.getInstance().init(TestSupport.CONFIG, activity, null);
        BrivaLioAlertDialog dialog = (BrivaLioAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("服务器维护中", shadowOf(dialog).getTitle());
    }

    @Test
    public void serviceAnswersFromTheServer() throws Exception {
        ClientUtil.setConfigXML(TestSupport.CONFIG);
        Service service = BaseHelper.getServiceInstance();
        User user = new User(BigInteger.valueOf(777L), "u777");
        user.setToken("t");
        Long userid = Long.valueOf(ClientUtil.thirdUserLogin(user));
        assertTrue(service.checkOnlineUser(userid));
        assertFalse(service.checkOnlineUser(userid + 1000));

        Map<String, String> key = service.getClientKey();
        assertEquals("233-1", key.get("app_id"));
        assertEquals("key-233", key.get("app_key"));
        assertEquals("private-233", key.get("private_key"));

        assertEquals("yyyres.zip", service.getSDKResources().get(0).getName());
        assertEquals("1", service.checkRepair().get("status"));
        assertNotNull(service.checkRepair().get("content"));
    }
}
