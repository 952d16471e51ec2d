package hit.sms.hide;

public class ConstainKey {
    public static final String DATA = "DATA";
    public static final String INDEX = "INDEX";
    public static final String RINGSTONES = "RINGSTONES";
    public static final String SMS = "SMS";
    public static final String CONTACT = "CONTACT";
    public static final String MAP = "MAP";
    public static final String RING = "RING";
}
