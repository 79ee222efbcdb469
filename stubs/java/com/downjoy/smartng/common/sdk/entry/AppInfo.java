/* Stand-in for the platform's common library (com.downjoy.smartng.common): the game's config XML
 * (<appInfo>), one field for each element that the launcher and the middleware write. */
package com.downjoy.smartng.common.sdk.entry;

public class AppInfo {
    private String action;
    private String serverSeq;
    private String extinfo;
    private String cpId;
    private String gameSeq;
    private String description;
    private String promptChannel;
    private String isDebug;
    private String secretKey;
    private String ticket;
}
