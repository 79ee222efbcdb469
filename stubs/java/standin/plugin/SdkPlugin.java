/* Stand-in for the entry class of the platform's downloaded SDK plug-in (brivalio_sdk.apk), whose
 * screens (login, pay, user centre of the other platforms) are not rebuilt: createView makes plain what
 * it was asked, on standard output and in lastView. Plain Java (loaded by the system class loader), so
 * the context comes in as an Object. */
package standin.plugin;

public class SdkPlugin {
    public static volatile String lastView;

    public void createView(Object context, String action, String configXml) {
        lastView = action + " " + configXml;
        System.out.println("brivalio_sdk.apk createView: " + lastView);
    }
}
