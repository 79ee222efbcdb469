/*
 * Builds signed GET requests for the service, pay and common endpoints and decodes their JSON
 * replies. Two static values are shared by every call: the config XML, which supplies secretKey,
 * cpId, promptChannel and gameSeq, and the session ticket. Each request passes through
 * encodeParam, which DES-encrypts password-like values, adds the ids and the ticket, appends an
 * MD5 sign, and hands the query string to HTTPUtil.httpGet. setConfigXML must be called first;
 * until then encodeParam returns null and requests go out with no parameters. The ticket is set by
 * thirdUserLogin, heartbeat and getResponseTO and is cleared by logout or by a logout reply.
 */
package cn.brivalio.middleware.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.brivalio.middleware.activity.MiddleWareFunc;

import com.downjoy.smartng.common.Constants;
import com.downjoy.smartng.common.ErrorCode;
import com.downjoy.smartng.common.to.GameServerTO;
import com.downjoy.smartng.common.to.OtherOrderTO;
import com.downjoy.smartng.common.to.ResponseTO;
import com.downjoy.smartng.common.to.SDKResourceTO;
import com.downjoy.smartng.common.util.Base64;
import com.downjoy.smartng.common.util.DES;
import com.downjoy.smartng.common.util.MessageDigestUtil;
import com.downjoy.smartng.common.util.ParameterUtil;
import com.downjoy.smartng.common.util.ResponseTOUtil;
import com.yayawan.platform.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUtil implements Constants {
    /**
     * Raw configuration XML that getElementValue reads from; it is null until setConfigXML is
     * called.
     */
    private static String configXML;

    public static String getConfigXML() {
        return configXML;
    }

    /**
     * These URLs are built once, when the class is initialised, from PropUtil values; later
     * changes to those properties do not affect them.
     */
    public static final String MESSAGE_CENTER_QUEUE_URL = PropUtil
            .getStringValue("stat.domain") + "?action=put";
    private static final String SERVICE_URL = PropUtil
            .getStringValue("service.domain") + "/smartngcore/service/";
    private static final String COMMON_URL = PropUtil
            .getStringValue("service.domain") + "/smartngcore/common/";
    private static final String PAY_ORDER_URL = PropUtil
            .getStringValue("pay.domain") + "/service/order/";
    public static final String THIRD_USER_LOGIN_URL = SERVICE_URL
            + "thirduser/yayawanlogin.html";
    public static final String LOGOUT_URL = SERVICE_URL + "logout.html";
    public static final String CLIENT_KEY_URL = SERVICE_URL + "platformkey.html";
    public static final String GAME_SERVERS = SERVICE_URL + "getservers.html";
    public static final String LOGIN_GAME_SERVER = SERVICE_URL + "loginserver.html";
    public static final String LOGOUT_GAME_SERVER = SERVICE_URL + "logoutserver.html";
    public static final String CHECK_ONLINE_USER = SERVICE_URL + "checkonlineuser.html";
    public static final String HEART_BEAT_URL = SERVICE_URL + "heartbeat.html";
    private static final String CREATE_PAY_ORDER_URL = PAY_ORDER_URL + "create.html";
    public static final String GET_SDK_LIBRARYS = SERVICE_URL + "sdklibrarys.html";
    public static final String GET_SDK_RESOURCES = SERVICE_URL + "sdkresources.html";
    public static final String GET_SDK_RESOURCE_BY_ID = SERVICE_URL+"sdkresourcebyid.html";
    public static final String CHECK_REPAIR_URL = COMMON_URL + "checkrepair.html";
    
    /**
     * Parameter keys whose values encodeParam DES-encrypts before signing. Matching is exact and
     * case-sensitive.
     */
    private static final List<String> PASSWORD_NAMES = Arrays.asList("password","repassword","oldpassword","newpassword","cardno","cardpwd");
    
    /**
     * Current session ticket; null means there is no session. When it is set, it is added to every
     * request that encodeParam builds.
     */
    private static String ticket = null;
    
    public static void setConfigXML(String configXML) {
        ClientUtil.configXML = configXML;
    }
    
    public static String getElementValue(String element){
        return AppInfoUtil.getXmlValue(configXML, element);
    }
    public static String getTicket() {
        // Returns "" instead of null so callers can concatenate or compare without a null check.
        return ticket == null ? "" : ticket;
    }
    public static void setTicket(String ticket) {
        ClientUtil.ticket = ticket;
    }
    
    /**
     * Sends a signed GET request and decodes the reply into ResponseTO. Any non-empty ticket in
     * the reply replaces the stored one. When decoding yields null, a ResponseTO carrying
     * UNKOWN_ERROR is returned, so callers always get an object and can test isSuccess.
     */
    public static <T extends Object> ResponseTO<T> getResponseTO(Map<String, String[]> params, String url,
            TypeReference<ResponseTO<T>> ref) throws Exception{
        String paramsStr = encodeParam(params);
        String res = HTTPUtil.httpGet(url, paramsStr, "utf-8");
        
        ResponseTO<T> to = ResponseTOUtil.decode(res, ref);
        if(to != null){
            if(to.getTicket() != null && to.getTicket().length() > 0){
                ticket = to.getTicket();
            }
            // This check runs after the ticket update, so a logout reply clears the ticket even
            // when it also carries a new one.
            if(ResponseTOUtil.isLogoutRequest(to)){
                ticket = null;
            }
        }
        else{
            to = new ResponseTO<T>();
            to.setErrorCode(ErrorCode.UNKOWN_ERROR);
        }
       return to;
    }
    
    public static String encodeParam(Map<String, String[]> params)
            throws Exception {
        // Without configuration there is no key or ids to sign with, so null is returned and
        // httpGet sends the bare URL.
        if (configXML == null) {
            return null;
        }
        // secretKey serves twice: as the DES key for password fields, and, after Base64 decoding,
        // as the secret appended to the sign input.
        String SECRETKEY = getElementValue("secretKey");
        
        // A missing config element yields "", so these arrays hold empty strings rather than null.
        String[] CP_ARRAY = {String.valueOf(getElementValue("cpId"))};
        String[] PROMPT_CHANNEL_ID_ARRAY = {String.valueOf(getElementValue("promptChannel"))};
        String[] SEQ_NUM_ARRAY = {String.valueOf(getElementValue("gameSeq"))};
        if (params != null) {
            Iterator<Map.Entry<String, String[]>> iterator = params.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String[]> entry = iterator.next();
                String key = entry.getKey();
                String[] values = entry.getValue();

                if (PASSWORD_NAMES.contains(key)) {
                    // Each value is encrypted in place. The put only replaces the value of a key
                    // that already exists, so it is not a structural change and the iteration goes
                    // on; the entry ends up as a one-element array holding the last encrypted
                    // value. The caller's map is changed.
                    for (int i = 0; i < values.length; i++) {
                        values[i] = DES.encode(values[i], SECRETKEY);
                        params.put(key, new String[] { values[i] });
                    }
                }
            }
        } else {
            params = new HashMap<String, String[]>();
        }
        // These are added after encryption, so they are never encrypted, and they overwrite any
        // caller entries with the same keys.
        params.put("cpid", CP_ARRAY);
        params.put("prtchid", PROMPT_CHANNEL_ID_ARRAY);
        params.put("sequnm", SEQ_NUM_ARRAY);
        if (ticket != null) {
            params.put("ticket", new String[] { ticket });
        }

        // The sign covers every parameter, including the ticket, but is computed before "sign"
        // itself is added. It is the MD5 of the sign data followed by the decoded secret key.
        String s = ParameterUtil.getSignData(params);
        String sign = MessageDigestUtil.getMD5(s
                + new String(Base64.decode(SECRETKEY)));
        params.put("sign", new String[] { sign });

        return ParameterUtil.mapToUrl(params);
    }

    /**
     * Sends no business parameters; a failed reply is turned into an exception carrying the
     * server's error message.
     */
    public static List<SDKResourceTO> getSDKLibrarys() throws Exception {
        ResponseTO<List<SDKResourceTO>> responseTO = getResponseTO(null,
                GET_SDK_LIBRARYS, new TypeReference<ResponseTO<List<SDKResourceTO>>>(){});
        if (!responseTO.isSuccess()) {
            throw new Exception(responseTO.getErrorCode().getMsg());
        }
        return responseTO.getBusinessResult();
    }
    
    public static List<SDKResourceTO> getSDKResources() throws Exception {
        ResponseTO<List<SDKResourceTO>> responseTO = getResponseTO(null,
                GET_SDK_RESOURCES, new TypeReference<ResponseTO<List<SDKResourceTO>>>(){});
        if (!responseTO.isSuccess()) {
            throw new Exception(responseTO.getErrorCode().getMsg());
        }
        return responseTO.getBusinessResult();
    }
    
    public static OtherOrderTO addOrder(int platformId, Long serverid,
            String extinfo) throws Exception {
        // Creates an order with amount 0.
        return addOrder(platformId, serverid, 0, extinfo);
    }

    public static OtherOrderTO addOrder(int platformId, Long serverid,
            int amount, String extinfo) throws Exception {
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("extinfo", new String[] { extinfo });
        params.put("spid", new String[] { String.valueOf(platformId) });
        params.put("serverid", new String[] { String.valueOf(serverid) });
        params.put("amount", new String[] { String.valueOf(amount) });

        // Goes to the pay domain rather than the service domain, but is signed the same way; a
        // failure throws with the server's error message.
        ResponseTO<OtherOrderTO> res = getResponseTO(params, CREATE_PAY_ORDER_URL,
                new TypeReference<ResponseTO<OtherOrderTO>>(){});
        if (res.isSuccess()) {
            return res.getBusinessResult();
        }
        throw new Exception(res.getErrorCode().getMsg());
    }

    public static void heartbeat() throws Exception {
        // Runs only when the ticket is longer than 40 characters; a null or shorter ticket skips
        // the request without error. The reply is parsed directly rather than through
        // getResponseTO, so logout replies are not detected here.
        if (ClientUtil.ticket != null && ClientUtil.ticket.length() > 40) {
            String paramsStr = encodeParam(null);
            String res = HTTPUtil.httpGet(HEART_BEAT_URL, paramsStr,
                    "utf-8");

            // httpGet returns null on failure, so a null or empty reply leaves the ticket
            // unchanged. A reply without "success" makes getBoolean throw JSONException.
            if (res != null && !"".equals(res)) {
                JSONObject result = new JSONObject(res);
                boolean isSuccess = result.getBoolean("success");
                if (isSuccess) {
                    String ticket = result.getString("ticket");
                    ClientUtil.setTicket(ticket);
                }
            }
        }
    }

    public static void logout(Context ctx, Intent intent) throws Exception {
        String paramsStr = encodeParam(null);
        String res = HTTPUtil.httpGet(LOGOUT_URL, paramsStr,
                "utf-8");

        if (res != null && !"".equals(res)) {
            JSONObject result = new JSONObject(res);
            boolean isSuccess = result.getBoolean("success");
            // On success, the service is stopped and the ticket is dropped, so later requests are
            // sent without a ticket.
            if (isSuccess) {
                Intent i = MiddleWareFunc.getServiceIntent();
                ctx.stopService(i);
                ClientUtil.setTicket(null);
            }
        }
    }

    public static List<GameServerTO> getGameServers() throws Exception {
        String paramsStr = encodeParam(null);
        String res = HTTPUtil.httpGet(GAME_SERVERS, paramsStr,
                "utf-8");

        // Returns an empty list when there is no reply. A reply without "businessResult" throws.
        List<GameServerTO> list = new ArrayList<GameServerTO>();
        if (res != null && !"".equals(res)) {
            JSONObject jo = new JSONObject(res);
            JSONArray jsonArr = jo.getJSONArray("businessResult");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject json = jsonArr.getJSONObject(i);
                list.add(createGameServerTO(json));
            }
            return list;
        } else {
            return list;
        }
    }
    
    public static GameServerTO loginService(Long gameServerSeqNum) throws Exception {
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("gameserverid", new String[] { String.valueOf(gameServerSeqNum) });
        String paramsStr = encodeParam(params);
        String res = HTTPUtil.httpGet(LOGIN_GAME_SERVER, paramsStr,
                "utf-8");

        GameServerTO server = null;
        // Returns null when there is no reply or success is false.
        if (res != null && !"".equals(res)) {
            JSONObject result = new JSONObject(res);
            boolean isSuccess = result.getBoolean("success");
            if (isSuccess) {
                server = createGameServerTO(result
                        .getJSONObject("businessResult"));
            }
        }
        return server;
    }

    /**
     * Every field is required; a missing key or a wrong type throws JSONException, and inside
     * getGameServers one bad entry aborts the whole list.
     */
    private static GameServerTO createGameServerTO(JSONObject result) throws Exception{
        GameServerTO server = new GameServerTO();
        long id = result.getLong("id");
        String name = result.getString("name");
        int seqNum = result.getInt("seqNum");
        String serverHost = result.getString("serverHost");
        int port = result.getInt("port");
        int limitUser = result.getInt("limitUser");

        server.setId(id);
        server.setName(name);
        server.setSeqNum(seqNum);
        server.setServerHost(serverHost);
        server.setPort(port);
        server.setLimitUser(limitUser);
        return server;
    }
    
    /**
     * The reply is discarded, so a failure cannot be detected from here.
     */
    public void logoutServer() throws Exception {
        String paramsStr = encodeParam(null);
        HTTPUtil.httpGet(LOGOUT_GAME_SERVER, paramsStr, "utf-8");
    }

    public static boolean checkOnlineUser(Long userid) throws Exception {
        boolean online = false;
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("userid", new String[] { String.valueOf(userid) });
        String paramsStr = encodeParam(params);
        String res = HTTPUtil.httpGet(CHECK_ONLINE_USER, paramsStr,
                "utf-8");

        // The result is false when there is no reply or success is false, as well as when the user
        // is offline.
        if (res != null && !"".equals(res)) {
            JSONObject result = new JSONObject(res);
            boolean isSuccess = result.getBoolean("success");
            if (isSuccess) {
                online = result.getBoolean("businessResult");
            }
        }
        return online;
    }

    public static String thirdUserLogin(User paramUser) throws Exception {
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("username", new String[] { paramUser.getUserName() });
        params.put("ua", new String[] { Build.MODEL });
        // Concatenating with "" turns a null uid into the text "null" instead of throwing.
        params.put("uid", new String[] { paramUser.getUid()+""});
        params.put("token", new String[] { paramUser.getToken() });

        // If an earlier ticket is still stored, it is sent and signed with this login request.
        String paramsStr = encodeParam(params);
        String res = HTTPUtil.httpGet(THIRD_USER_LOGIN_URL, paramsStr,
                "utf-8");

        if (res != null && !"".equals(res)) {
            JSONObject result = new JSONObject(res);
            boolean isSuccess = result.getBoolean("success");
            // On success the new ticket is stored before "businessResult" is returned; in every
            // other case the method returns null and the ticket stays as it was.
            if (isSuccess) {
                String ticket = result.getString("ticket");
                ClientUtil.setTicket(ticket);
                return result.getString("businessResult");
            }
        }
        return null;
    }
}
