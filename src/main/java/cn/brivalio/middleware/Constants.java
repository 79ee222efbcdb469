/*
 * Holds the fixed file names, partner identifiers, action strings and two mutable flags that the
 * middleware shares. The activities read these values to fill the appInfo XML, and MiddleWareFunc
 * reads them to name the files it loads.
 */
package cn.brivalio.middleware;

public class Constants {
	 public static final String SDK_VERSION = "1.0.6";

    public static final String BRIVALIO_LIBRARYNAME = "brivalio_channel.apk";
    public static final String BRIVALIO_SDKNAME = "brivalio_sdk.apk";
    public static final String BRIVALIO_RESOURCE = "yyyres.zip";
    
    public static final Long   CP_ID_VALUE = 233L;
    public static final String SECRETKEY = "YOUR_SECRET_KEY";
    public static final Integer GAME_SEQNUM = 1;

    
    public static boolean isDebug = true;
    
    public static int sScreenOrient = -1;
    
    public static final String ACTION_USER_CENTER_VIEW = "action_user_center_view";
    public static final String ACTION_LOGIN_VIEW = "action_login_view";
    public static final String ACTION_PAY_VIEW = "action_pay_view";
    public static final String ACTION_LOGOUT_VIEW = "action_logout_view";
    
    
      
    /**
     * Puts both mutable fields back to their declared starting values, with debug on and
     * sScreenOrient at -1, so a later run starts from the same state.
     */
    public static void reset() {
        isDebug = true;
        sScreenOrient = -1;
    }
}
