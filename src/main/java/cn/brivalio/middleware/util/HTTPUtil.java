/*
 * Sends HTTP requests on one shared single-thread executor, so requests from all callers run one
 * at a time and each calling thread blocks in Future.get until its own request is done. If the
 * call throws, the methods return null. A connect failure or timeout also clears NetUtil's DNS
 * cache.
 */
package cn.brivalio.middleware.util;

import com.downjoy.smartng.common.util.HttpResponsePackage;
import com.downjoy.smartng.common.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HTTPUtil {
    /**
     * With only one thread, a slow request delays every request queued after it. The field is
     * public, so any code can shut it down; later submits would then throw, and callers would get
     * null.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static String httpPost(String urlStr, String params, String charSet) {
        String returnData = null; 
        try {
            Future<HttpResponsePackage> future = executor.submit(new HttpCallable(urlStr, params, charSet));
            returnData = future.get().getReturnData();
        } catch (Exception ex) {
            if(ex instanceof ConnectException || ex instanceof SocketTimeoutException){
                NetUtil.clearDNSCache();
            }
        }
        return returnData;
    }

    public static String httpGet(String urlStr,String params, String charSet) {
        String res = null;
        try {
            if(params != null && params.length() > 0){
                // The parameters become the query string. "&" is used when the URL already has
                // one; for example MESSAGE_CENTER_QUEUE_URL ends in "?action=put", which then
                // becomes "?action=put&cpid=...".
                if(urlStr.indexOf("?") == -1){
                    urlStr = urlStr + "?" + params;
                }
                else{
                    urlStr = urlStr + "&" + params;
                }
            }
            // A null postData makes HttpCallable send a GET request.
            Future<HttpResponsePackage> future = executor.submit(new HttpCallable(urlStr, null, charSet));
            res = future.get().getReturnData();
        } catch (Exception ex) {
            ex.printStackTrace();
            if(ex instanceof ConnectException || ex instanceof SocketTimeoutException){
                NetUtil.clearDNSCache();
            }
        }

        return res;
    }

    /**
     * The body is read only for HTTP 200 and decoded with charSet; any other status returns null.
     */
    private static String getResponseResult(HttpURLConnection httpConn, String urlStr, String charSet) throws IOException{
        String res = null;
        int responseCode = httpConn.getResponseCode();
        if (HttpURLConnection.HTTP_OK == responseCode) {
            byte[] buffer = new byte[1024];

            InputStream is = httpConn.getInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            res = bos.toString(charSet);

            is.close();
            bos.close();
        }

        return res;
    
    }
}
