/*
 * Stand-in for the ad mediation banner calls: no ad service is reached. Each call puts one plain
 * view into the container, naming the network and the banner id it got.
 */
package ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class MediationBanners {

    public static void showAdmobBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String mediationBannerId, String backupBannerId,
                                       String extra1, String extra2, String extra3, String extra4, String extra5) {
        BannerAds.show(activity, container, "ADMOB", mediationBannerId);
    }

    public static void showApplovinMBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String mediationBannerId, String backupBannerId) {
        BannerAds.show(activity, container, "APPLOVIN-M", mediationBannerId);
    }
}
