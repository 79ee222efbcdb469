/*
 * Implements Service by calling server endpoints and unwrapping replies that carry a "success"
 * flag and a "businessResult". checkOnlineUser and getClientKey fetch raw text through HTTPUtil
 * and parse it with JSONObject. getSDKResources and checkRepair go through
 * ClientUtil.getResponseTO, with a Jackson TypeReference describing the expected result type, and
 * they throw when the reply is unsuccessful.
 */
package cn.brivalio.middleware.service;

import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.HTTPUtil;

import com.downjoy.smartng.common.to.ResponseTO;
import com.downjoy.smartng.common.to.SDKResourceTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

public class ServiceImpl implements Service{

	/**
	 * @see cn.brivalio.middleware.service.Service#checkOnlineUser(java.lang.Long)
	 */
	public boolean checkOnlineUser(Long userid) throws Exception {
		// Stays false for an empty reply or a false "success" flag. It is true only when both
		// "success" and "businessResult" are true.
		boolean online = false;
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("userid", new String[]{String.valueOf(userid)});
		String paramsStr = ClientUtil.encodeParam(params);
		String res = HTTPUtil.httpGet(ClientUtil.CHECK_ONLINE_USER, paramsStr, "utf-8");
		if(res != null && !"".equals(res)){
			JSONObject result = new JSONObject(res);
			boolean isSuccess = result.getBoolean("success");
			if(isSuccess){
				online = result.getBoolean("businessResult");
			}
		}
		return online;
	}

	/**
	 * @see cn.brivalio.middleware.service.Service#getClientKey()
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getClientKey() throws Exception {
		Map<String, String> config = null;
		// No query parameters are passed. config stays null unless the reply succeeds. The
		// server's client_id and client_key come back under the keys app_id and app_key.
		String res = HTTPUtil.httpGet(ClientUtil.CLIENT_KEY_URL, ClientUtil.encodeParam(null), "utf-8");
		if(res != null && !"".equals(res)){
			JSONObject result = new JSONObject(res);
			boolean isSuccess = result.getBoolean("success");
			if(isSuccess){
				JSONObject jsonObj = result.getJSONObject("businessResult");
				config = new HashMap<String, String>();
				config.put("app_id", jsonObj.getString("client_id"));
				config.put("app_key", jsonObj.getString("client_key"));
				config.put("private_key", jsonObj.getString("private_key"));
			}
		}
		return config;
	}
	
	/**
	 * @see cn.brivalio.middleware.service.Service#getSDKResources()
	 */
	@SuppressWarnings("unchecked")
	public List<SDKResourceTO> getSDKResources()throws Exception{
		// The anonymous TypeReference subclass keeps the full generic type, so the list elements
		// are deserialized as SDKResourceTO.
		ResponseTO<List<SDKResourceTO>> responseTO = ClientUtil.getResponseTO(null, 
				ClientUtil.GET_SDK_RESOURCES, new TypeReference<ResponseTO<List<SDKResourceTO>>>(){});
		if(!responseTO.isSuccess()){
			 throw new Exception(responseTO.getErrorCode().getMsg());
		}
		return responseTO.getBusinessResult();
	}


	/**
	 * @see cn.brivalio.middleware.service.Service#checkRepair()
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> checkRepair() throws Exception {
		// Returns the map that YunPlatform reads through its "status" and "content" keys. An
		// unsuccessful reply becomes an exception carrying the error code's message.
		ResponseTO<Map<String, String>> responseTO = ClientUtil.getResponseTO(null, 
				ClientUtil.CHECK_REPAIR_URL, new TypeReference<ResponseTO<Map<String, String>>>(){});
		if(!responseTO.isSuccess()){
			 throw new Exception(responseTO.getErrorCode().getMsg());
		}
		return responseTO.getBusinessResult();
	}
}
