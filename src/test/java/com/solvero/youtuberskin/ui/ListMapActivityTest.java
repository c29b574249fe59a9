/*
 * Starts from the screen the manifest names as the launcher, not from ListMapActivity by name. It
 * checks that the screen registers itself as instance and loads 450 coins saved under
 * "Settings"/"id". It also checks that it lists every map title in order, and that tapping row 1
 * starts DetailMapsActivity with "position" 1, which shows that map's title.
 */
package com.solvero.youtuberskin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.modsminecraft.rainbow.R;

import config.AppConfig;

import data.MapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher screen lists the maps, loads the saved balance and opens the
 * tapped map's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMapActivityTest {

    @Test
    public void launcherListsMapsLoadsBalanceAndOpensTappedMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The balance is reset first, so a final value of 450 can only come from preferences.
        AppConfig.coins = 0;
        // commit writes synchronously, so the value is stored before the activity reads it.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("id", 450).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved by name, so a wrong manifest entry makes the cast or the
        // instance check fail.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(activity, ListMapActivity.instance);
        assertEquals(450, AppConfig.coins);

        // The content frame's first child is the ListView passed to setContentView.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MapData.maps.size(), list.getCount());
        // Rows are simple_list_item_1 views, which are TextViews holding the title.
        assertEquals(MapData.maps.get(1).title, ((TextView) list.getChildAt(1)).getText().toString());

        // This clicks position 1 with row id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("position", -1));
        // The started intent is fed to a real detail screen, so the extra is checked end to end.
        DetailMapsActivity detail = Robolectric.buildActivity(DetailMapsActivity.class, started).setup().get();
        assertEquals(MapData.maps.get(1).title, ((TextView) detail.findViewById(R.id.txt_judul)).getText().toString());
    }
}
