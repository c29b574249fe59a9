/*
 * Stand-in for the ad networks' banner calls: no ad service is reached. Each call puts one plain
 * view into the container, naming the network and the banner id it got.
 */
package ads;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerAds {

    static void show(Activity activity, RelativeLayout container, String network, String bannerId) {
        TextView banner = new TextView(activity);
        banner.setText(network + " banner " + bannerId);
        container.addView(banner);
    }

    public static void showGoogleAdsBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String bannerId, String backupBannerId) {
        show(activity, container, "GOOGLE-ADS", bannerId);
    }

    public static void showFacebookBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String bannerId, String backupBannerId) {
        show(activity, container, "FACEBOOK", bannerId);
    }

    public static void showApplovinDBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String bannerId, String backupBannerId) {
        show(activity, container, "APPLOVIN-D", bannerId);
    }

    public static void showStartAppBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String backupBannerId) {
        show(activity, container, "STARTAPP", backupBannerId);
    }

    public static void showIronBanner(Activity activity, RelativeLayout container, String backupAdNetwork, String bannerId, String backupBannerId) {
        show(activity, container, "IRON", bannerId);
    }
}
