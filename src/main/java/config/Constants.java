/*
 * Static settings that the rest of the app reads by name. Only APP_SERVER is resolved at class
 * load, from the app.server system property, with a built-in fallback when the property is absent.
 */
package config;

/**
 * Build constants of the app. The server address is the system property app.server.
 */
public class Constants {
    public static final String APP_ID = "baobaoriji";
    public static final String APP_NAME = "宝宝日记";
    public static final String APP_VERSION = "1.0";
    public static final String APP_PACKAGE = "com.daldanor.baobaoriji";
    /** Manifest meta-data key of the install channel. */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String DEFAULT_CHANNEL = "default";
    /**
     * The other Strings are compile-time constants copied into callers. This one is read once,
     * when Constants is first loaded, so setting the property afterwards changes nothing.
     */
    public static final String APP_SERVER = System.getProperty("app.server", "http://localhost:8080");
    public static final String APP_MARKET = "";
    public static final String APP_EXTRA = "";
    /** AES-128 key and IV of the server's answers, 16 ASCII characters each. */
    public static final String AES_KEY = "bbrj2024aeskey16";
    public static final String AES_IV = "bbrj2024aesiv016";

    public static final String TENGXUN_AD_APP_ID = "";
    public static final String TENGXUN_SPLASH_POS_ID = "";
    public static final String TENGXUN_VIDEO_POS_ID = "";
    public static final String TENGXUN_VIDEO_POS_ID_H = "";
    public static final String TENGXUN_CHAPING_FULL = "";
    public static final String TOUTIAO_APP_ID = "";
    public static final String TOUTIAO_SPLASH = "";
    public static final String TOUTIAO_CHAPING_FULL = "";
    public static final String BAIDU_APP_SID = "";
    public static final String BAIDU_KAIPING = "";
    public static final String XIMA_SOURCE = "xima";
}
