package golo.iov.mechanic.mdiag.webserver.tool;

/**
 * Settings shared by the requests to the diagnosis web services. The technician's position is read
 * once at start (WEApplication) and sent with uploads; empty until a location is known.
 */
public class TechnicianConfig {
    public static String technician_lat = "";
    public static String technician_lon = "";
    public static String chinese_Lan = "1002";
    public static String clientType = "android";
}
