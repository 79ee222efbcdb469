/*
 * Performs one HTTP request as a Callable for HTTPUtil's executor: a form-encoded POST when
 * postData is non-null, otherwise a GET. It returns an HttpResponsePackage with the response
 * headers and body text. Exceptions and non-200 statuses are logged, not thrown; in those cases
 * the body is null. Connect and read timeouts are 30 seconds each, and the connection is
 * disconnected in finally.
 */
package cn.brivalio.middleware.util;

import android.util.Log;

import com.downjoy.smartng.common.util.HttpResponsePackage;
import com.downjoy.smartng.common.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public class HttpCallable implements Callable<HttpResponsePackage> {
    private String urlStr;
    private String postData;
    private String charSet;
    
    public HttpCallable(String urlStr, String postData, String charSet){
        this.urlStr = urlStr;
        this.postData = postData;
        this.charSet = charSet;
    }
    @Override
    public HttpResponsePackage call() {
        HttpURLConnection httpConn = null;
        String res = null;
        URL url = null;
        try {
            url = new URL(urlStr);
            httpConn = (HttpURLConnection) url.openConnection();

            byte[] data = null;
            if (postData != null) {
                // The body is encoded with charSet, and Content-Length counts bytes, not
                // characters: two Chinese characters in utf-8 count as 6.
                data = postData.getBytes(charSet);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Content-Length", String
                        .valueOf(data.length));
            } else {
                httpConn.setRequestMethod("GET");
            }

            httpConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setDoInput(true);
            // Output is enabled only for POST. This must be set before connect(), which is why it
            // comes before the call below.
            httpConn.setDoOutput(data != null);
            httpConn.setConnectTimeout(30000);
            httpConn.setReadTimeout(30000);
            httpConn.connect();


            // The body is written after connect(), and only for POST.
            if (data != null) {
                OutputStream os = httpConn.getOutputStream();
                os.write(data);
                os.flush();
                os.close();
            }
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
            } else {
                // Only the URL without its query is logged, together with the status code.
                Log.v(urlWithoutQuery(), " RESPONSE CODE:" + responseCode);
                printUrlInfo(url);
            }
        } catch (Exception ex) {
            // url is still null if the URL constructor threw; printUrlInfo skips logging in that
            // case.
            printUrlInfo(url);
            if (ex instanceof ConnectException
                    || ex instanceof SocketTimeoutException) {
                NetUtil.clearDNSCache();
            }
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        // A package is returned even after a failure. The headers are null only when no connection
        // was ever opened.
        return new HttpResponsePackage(httpConn == null ? null : httpConn.getHeaderFields(), res);
    }
    
    private void printUrlInfo(URL url) {
        if (url != null) {
            String ip = null;
            try {
                // The host is resolved again just for the log line; this runs on the executor's
                // only thread, so the next queued request waits for the lookup.
                InetAddress inetAddress = InetAddress.getByName(url.getHost());
                ip = inetAddress.getHostAddress();
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
            }
            Log.v("url:", urlWithoutQuery() + ";IP" + ip);
        }
    }

    // The query string carries the ticket, sign and encrypted passwords; keep it out of the log
    private String urlWithoutQuery() {
        int queryIdx = urlStr.indexOf('?');
        return queryIdx == -1 ? urlStr : urlStr.substring(0, queryIdx);
    }
}
