/*
 * Converts an AppInfo object to and from XML with XStream, and reads or replaces the text of one
 * element in an XML string by plain substring search instead of parsing. read2XML turns on
 * XStream's default security and then allows only types in AppInfo's own package before it
 * deserializes. write2XML uses the same "appInfo" alias, so its output can be read back by
 * read2XML. ClientUtil reads its configuration settings through getXmlValue.
 */
package cn.brivalio.middleware.util;

import com.downjoy.smartng.common.sdk.entry.AppInfo;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class AppInfoUtil {

    /**
     * 读取xml文件，生成AppInfo对象
     * @param xml
     * @return
     */
    public static AppInfo read2XML(String xml){
        XStream xstream = new XStream(new DomDriver()); 
        XStream.setupDefaultSecurity(xstream);
        // Cuts the class name at the last dot to get the package name, e.g. "x.y.AppInfo" gives
        // "x.y", so the wildcard "x.y.*" allows every class in that package and nothing else.
        String entryPackage = AppInfo.class.getName().substring(0, AppInfo.class.getName().lastIndexOf('.'));
        xstream.allowTypesByWildcard(new String[] { entryPackage + ".*" });
        xstream.alias("appInfo", AppInfo.class);
        AppInfo appInfo = (AppInfo)xstream.fromXML(xml);
        return appInfo;
    }
    
    /**
     * AppInfo对象生成xml
     * @param appInfo
     * @return
     */
    public static String write2XML(AppInfo appInfo){
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("appInfo", AppInfo.class);
        // NO_REFERENCES writes a shared object in full each time it occurs, so the XML has no
        // XStream reference attributes; XStream cannot write an object graph with cycles in this
        // mode.
        xstream.setMode(XStream.NO_REFERENCES);
        return xstream.toXML(appInfo);
    }
    
    public static String getXmlValue(String xml, String element){
        String value = "";
        if(xml != null && xml.length() != 0){
            int startIdx = xml.indexOf("<" + element + ">");
            // A missing tag gives indexOf -1, so startIdx becomes element.length()+1; the endIdx
            // check below then returns "". Trace for "<a><cpId>7</cpId></a>" and "cpId": the tag
            // is at 3, so startIdx is 9, endIdx is 10, and the value is "7".
            startIdx += element.length() + 2;
            int endIdx = xml.indexOf("</" + element + ">");
            // An empty element such as "<cpId></cpId>" gives endIdx == startIdx, so the result
            // stays "". The first opening tag and the first closing tag are used.
            if(endIdx > startIdx && endIdx <= xml.length() - element.length() - 2) {
                value = xml.substring(startIdx, endIdx);
            }
        }
        return value;
    }
    
    public static String setXmlValue(String xml, String element, String value){
        if(xml != null && xml.length() > 0){
            int startIdx = xml.indexOf("<" + element + ">");
            //如果xml中没有该元素，则末尾添加
            if(startIdx > 0)
            {
                startIdx += element.length() + 2;
                int endIdx = xml.indexOf("</" + element + ">");
                // If there is no closing tag after the opening one, the xml is returned unchanged.
                if(endIdx > startIdx && endIdx <= xml.length() - element.length() - 2) {
                    xml = xml.substring(0, startIdx) + value + xml.substring(endIdx);
                }
            }
            else
            {
                // Inserts before the last "</", which is inside the root's closing tag:
                // "<r><a>1</a></r>" with b=2 becomes "<r><a>1</a><b>2</b></r>". With no "</" at
                // all, endIdx is -1 and substring throws StringIndexOutOfBoundsException.
                int endIdx = xml.lastIndexOf("</");
                xml = xml.substring(0, endIdx) + "<" + element + ">" + value + "</" + element + ">" + xml.substring(endIdx);
            }
        }
        return xml;
    }
}
