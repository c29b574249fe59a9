package config;

/**
 * App-wide settings read by the screens: which ad network shows the banner, the banner ids, and
 * the user's coin balance.
 */
public class AppConfig {

    /** One of ADMOB, GOOGLE-ADS, FACEBOOK, APPLOVIN-M, APPLOVIN-D, STARTAPP, IRON. */
    public static String adNetwork = "GOOGLE-ADS";
    public static String backupAdNetwork = "STARTAPP";
    public static String bannerId = "banner-id";
    public static String mediationBannerId = "mediation-banner-id";
    public static String backupBannerId = "backup-banner-id";
    public static String admobExtra1 = "";
    public static String admobExtra2 = "";
    public static String admobExtra3 = "";
    public static String admobExtra4 = "";
    public static String admobExtra5 = "";

    /**
     * Coins are earned outside these screens. ListMapActivity loads the saved balance, and an
     * install spends 200 of them.
     */
    public static int coins = 0;
}
