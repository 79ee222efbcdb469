/* Stand-in for the entry class of the platform's downloaded channel plug-in (brivalio_channel.apk):
 * maps the game's promptChannel to the platform that serves it. Plain Java, since the middleware loads
 * it through a DexClassLoader whose parent is the system class loader. */
package standin.plugin;

public class ChannelPlugin {
    public String getChanleId(String promptChannel) {
        return "860".equals(promptChannel) ? "983" : promptChannel;
    }
}
