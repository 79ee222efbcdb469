package cn.brivalio.middleware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.brivalio.middleware.TestSupport;
import cn.brivalio.middleware.util.ClientUtil;

import com.yayawan.platform.model.User;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    @Test
    public void refreshesTheTicketWhileItRuns() throws Exception {
        TestSupport.startServers();
        ClientUtil.setConfigXML(TestSupport.CONFIG);
        User user = new User(BigInteger.valueOf(555L), "u555");
        user.setToken("t");
        ClientUtil.thirdUserLogin(user);
        String first = ClientUtil.getTicket();

        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !first.equals(ClientUtil.getTicket()));
        assertTrue(ClientUtil.getTicket().length() > 40);
        service.destroy();
    }
}
