package cn.brivalio.middleware.service;

import com.downjoy.smartng.common.to.SDKResourceTO;

import java.util.List;
import java.util.Map;

/**
 * 业务层接口.
 */
public interface Service {
	
	/**
	 * 检查用户是否是在线用户.
	 * 
	 * @param userid
	 * @return true (在线用户) / false (非在线用户)
	 * @throws Exception Exception
	 */
	public boolean checkOnlineUser(Long userid) throws Exception;
	
	/**
	 * 获取 key.
	 * 
	 * @return client_id client_key
	 * @throws Exception Exception
	 */
	public Map<String, String> getClientKey() throws Exception;
	
	/**
	 * 获取SDK的所有资源文件(不包含第三方依赖包).
	 * 
	 * @return List
	 * @throws Exception Exception
	 */
	public List<SDKResourceTO> getSDKResources() throws Exception;
	
	/**
	 * 获取维修检查结果 (status, content).
	 * @return Map
	 * @throws Exception Exception
	 */
	public Map<String, String> checkRepair()throws Exception;
}
