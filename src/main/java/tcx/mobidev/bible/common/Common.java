package tcx.mobidev.bible.common;

import tcx.mobidev.bible.models.User;

/**
 * Class chứa các biến dùng chung trong ứng dụng
 */
public class Common {

    /**
     * SENDER ID
     */
    public static String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * DEVICE ID
     */
    public static String DEVICE_ID = "";
    /**
     * ACCESS TOKEN
     */
    public static String ACCESS_TOKEN = "";
    /**
     * USER ID
     */
    public static String USER_ID = "1";
    /**
     * PASSWORD
     */
    public static String PASSWORD = "";
    /**
     * EMAIL
     */
    public static String EMAIL = "";
    /**
     * FULL NAME
     */
    public static String FULLNAME = "";
    /**
     * LOCATION
     */
    public static String LOCATION = "";
    /**
     * AVATAR
     */
    public static String AVATAR = "";
    /**
     * ID USER
     */
    public static String ID_USER = "";
    /**
     * PATH
     */
    public static String PATH = "/sdcard/Bible/";
    /**
     * User login
     */
    public static User USER_LOGIN = null;
    /**
     * Url Icon Portuguese
     */
    public static final String URL_ICON_PT = "http://203.0.113.10/upload/icon_pt.png";
    /**
     * Url Icon English
     */
    public static final String URL_ICON_EN = "http://203.0.113.10/upload/icon_en.png";
    /**
     * Url Icon Español
     */
    public static final String URL_ICON_ES = "http://203.0.113.10/upload/icon_es.png";

    /**
     * ALM
     */
    public static final String ALM = "JFA";

    /**
     * ALM DB
     */
    public static final String ALM_DB = "jfa.db";

    /**
     * TIME DELAY
     */
    public static int TIME_DELAY = 200;

    /**
     * Private constructor: this class only holds static values and is never instantiated. Most
     * fields are mutable statics shared by the whole app, so a value written anywhere is seen by
     * every later reader in the same process.
     */
    private Common(){}

}
