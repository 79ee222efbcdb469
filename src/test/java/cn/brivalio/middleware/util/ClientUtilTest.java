/*
 * Tests ClientUtil, AppInfoUtil, HTTPUtil and HttpCallable against the local PlatformServer over
 * real HTTP. Before each test, ClientUtil gets TestSupport.CONFIG and a cleared ticket, since both
 * are static and would otherwise carry over between tests. The tests cover signing and encryption
 * of parameters, the ticket's life, game servers and orders, error reporting, editing of the
 * config XML, and plain GET and POST.
 */
package cn.brivalio.middleware.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.brivalio.middleware.TestSupport;

import com.downjoy.smartng.common.ErrorCode;
import com.downjoy.smartng.common.sdk.entry.AppInfo;
import com.downjoy.smartng.common.to.GameServerTO;
import com.downjoy.smartng.common.to.ResponseTO;
import com.yayawan.platform.model.User;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ClientUtilTest {

    @Before
    public void start() throws Exception {
        TestSupport.startServers();
        ClientUtil.setConfigXML(TestSupport.CONFIG);
        ClientUtil.setTicket(null);
    }

    /**
     * Signs in user uid (name "u" + uid, token "t"); the caller parses thirdUserLogin's answer as
     * the numeric user id.
     */
    private static String login(long uid) throws Exception {
        User user = new User(BigInteger.valueOf(uid), "u" + uid);
        user.setToken("t");
        return ClientUtil.thirdUserLogin(user);
    }

    @Test
    public void encodeParamEncryptsPasswordsAndSigns() throws Exception {
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("password", new String[] { "secret" });
        params.put("username", new String[] { "bob" });
        Map<String, String> query = new HashMap<String, String>();
        // Each query value is URL-decoded; the split limit of 2 keeps any later '=' inside the
        // value.
        for (String pair : ClientUtil.encodeParam(params).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
        }
        // Decrypting the sent password with DES/ECB/PKCS5Padding must give "secret", so it travels
        // as Base64 ciphertext.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_SEC".getBytes("utf-8"), "DES"));
        assertEquals("secret", new String(des.doFinal(Base64.getDecoder().decode(query.get("password"))), "utf-8"));

        // sign = MD5 of the parameters sorted by name, then the secret key Base64-decoded
        String signed = "cpid=233&password=" + query.get("password") + "&prtchid=860&sequnm=1&username=bob"
                + new String(Base64.getUrlDecoder().decode("YOUR_SECRET_KEY="));
        // Hex MD5: %02x gives two digits per byte with leading zeros kept, so 16 digest bytes make
        // 32 characters.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes("utf-8"))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(md5.toString(), query.get("sign"));

        // Without config XML, encodeParam gives null.
        ClientUtil.setConfigXML(null);
        assertNull(ClientUtil.encodeParam(params));
    }

    @Test
    public void platformCallsGoThroughTheServer() throws Exception {
        String userid = login(901L);
        String ticket = ClientUtil.getTicket();
        // PlatformServer's tickets join two dashless UUIDs, 32 + 32 = 64 characters.
        assertTrue(ticket.length() > 40);
        assertTrue(ClientUtil.checkOnlineUser(Long.valueOf(userid)));

        List<GameServerTO> servers = ClientUtil.getGameServers();
        assertEquals(2, servers.size());
        // Server 2 answers with port 9000 + 2 = 9002; an unknown id (9) is refused, giving null.
        GameServerTO server = ClientUtil.loginService(2L);
        assertEquals(2L, server.getId());
        assertEquals(9002, server.getPort());
        assertNull(ClientUtil.loginService(9L));
        new ClientUtil().logoutServer();

        ClientUtil.heartbeat();
        // The heartbeat swaps in a fresh ticket, which ClientUtil must store in place of the old
        // one.
        assertTrue(!ticket.equals(ClientUtil.getTicket()));

        // Cleared so that index 1 is the second order below, the one with amount 6.
        PlatformServer.ORDERS.clear();
        assertTrue(ClientUtil.addOrder(983, 3L, "test").getOrderId().length() > 0);
        assertTrue(ClientUtil.addOrder(983, 3L, 6, "more").getId() > 0);
        assertEquals("6", PlatformServer.ORDERS.get(1).get("amount"));
        assertEquals("brivalio_channel.apk", ClientUtil.getSDKLibrarys().get(0).getName());
    }

    @Test
    public void aDroppedTicketIsForgottenAndNoAnswerIsAnUnknownError() throws Exception {
        // A ticket that was never issued fails with TICKET_INVALID: ClientUtil throws with that
        // code's message and resets its ticket to "", not null.
        ClientUtil.setTicket("not-issued");
        try {
            ClientUtil.addOrder(983, 3L, "test");
            fail();
        } catch (Exception e) {
            assertEquals(ErrorCode.TICKET_INVALID.getMsg(), e.getMessage());
        }
        assertEquals("", ClientUtil.getTicket());

        // A 404 with no body becomes a response carrying UNKOWN_ERROR, not null.
        ResponseTO<Object> none = ClientUtil.getResponseTO(null, "http://localhost:18080/nothing.html",
                new TypeReference<ResponseTO<Object>>() {});
        assertEquals(ErrorCode.UNKOWN_ERROR, none.getErrorCode());
    }

    @Test
    public void appInfoXmlRoundTripAndElementValues() {
        String xml = "<appInfo><action>action_pay_view</action><serverSeq>3</serverSeq><extinfo>test</extinfo>"
                + "<cpId>233</cpId><gameSeq>1</gameSeq><description>100钻石</description>"
                + "<promptChannel>860</promptChannel><isDebug>true</isDebug><secretKey>YOUR_SECRET_KEY</secretKey>"
                + "<ticket>abc</ticket></appInfo>";
        AppInfo info = AppInfoUtil.read2XML(xml);
        // write2XML indents and breaks lines; stripping each newline and the whitespace around it
        // must restore the input exactly.
        assertEquals(xml, AppInfoUtil.write2XML(info).replaceAll("\\s*\n\\s*", ""));

        assertEquals("860", AppInfoUtil.getXmlValue(xml, "promptChannel"));
        // A missing element reads as "", not null.
        assertEquals("", AppInfoUtil.getXmlValue(xml, "missing"));
        assertEquals("xyz", AppInfoUtil.getXmlValue(AppInfoUtil.setXmlValue(xml, "ticket", "xyz"), "ticket"));
        // On CONFIG the new ticket element ends up last, just before </appInfo>.
        String added = AppInfoUtil.setXmlValue(TestSupport.CONFIG, "ticket", "t1");
        assertTrue(added.endsWith("<ticket>t1</ticket></appInfo>"));
    }

    @Test
    public void httpGetAndPostReturnTheBody() {
        assertTrue(HTTPUtil.httpGet(ClientUtil.CHECK_REPAIR_URL, "cpid=233", "utf-8").contains("\"status\""));
        PlatformServer.STATS.clear();
        // The posted userid reaches the server, which records it in STATS.
        assertTrue(HTTPUtil.httpPost(ClientUtil.MESSAGE_CENTER_QUEUE_URL, "userid=5", "utf-8").contains("true"));
        assertEquals("5", PlatformServer.STATS.get(0).get("userid"));
        // Nothing listens on port 1, so httpGet gives null; a malformed URL gives a package whose
        // return data is null rather than an exception.
        assertNull(HTTPUtil.httpGet("http://localhost:1/none", null, "utf-8"));
        assertNull(new HttpCallable("no url", null, "utf-8").call().getReturnData());
    }
}
