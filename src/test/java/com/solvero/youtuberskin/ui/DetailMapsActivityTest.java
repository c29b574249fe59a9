/*
 * Robolectric tests of DetailMapsActivity built straight from intents. The title, the preview URL
 * and the banner follow the "position" extra. Without that extra the screen falls back to position
 * 1 and keeps a changed position through recreation. The Back button finishes the screen.
 */
package com.solvero.youtuberskin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.modsminecraft.rainbow.R;

import config.AppConfig;

import data.MapData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map's screen: what it shows for a position, which position it picks, and Back. */
@RunWith(RobolectricTestRunner.class)
public class DetailMapsActivityTest {

    @Test
    public void showsTheMapAtThePositionItWasGiven() {
        // Position 2 is the last of the three maps, so a screen that ignored the extra would show
        // a different title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapsActivity.class).putExtra("position", 2);
        DetailMapsActivity activity = Robolectric.buildActivity(DetailMapsActivity.class, intent).setup().get();

        assertEquals(MapData.maps.get(2).title, ((TextView) activity.findViewById(R.id.txt_judul)).getText().toString());
        // The shadow records the URL handed to the WebView. No page is fetched.
        assertEquals(MapData.maps.get(2).previewUrl, shadowOf(activity.webView).getLastLoadedUrl());
        TextView banner = (TextView) ((ViewGroup) activity.findViewById(R.id.layAds)).getChildAt(0);
        // Banner text is the network name, then " banner ", then the id. The prefix therefore
        // shows that the banner call matched AppConfig.adNetwork.
        assertTrue(banner.getText().toString().startsWith(AppConfig.adNetwork + " banner"));
        // setup alone must leave both folders present as directories.
        assertTrue(activity.worldsFolder.isDirectory());
        assertTrue(activity.appFolder.isDirectory());
    }

    @Test
    public void withoutExtrasShowsPositionOneAndKeepsItsPositionWhenRecreated() {
        ActivityController<DetailMapsActivity> controller = Robolectric.buildActivity(DetailMapsActivity.class).setup();
        assertEquals(1, controller.get().position);
        assertEquals(MapData.maps.get(1).title, ((TextView) controller.get().findViewById(R.id.txt_judul)).getText().toString());

        controller.get().position = 2;
        // recreate rebuilds the activity from the same intent, which has no extra. Reading 2
        // instead of the default 1 shows the position is carried across rather than read again
        // from the intent.
        controller.recreate();
        assertEquals(2, controller.get().position);
    }

    @Test
    public void backFinishesTheScreen() {
        DetailMapsActivity activity = Robolectric.buildActivity(DetailMapsActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text. get(0) throws if no view shows "Back".
        activity.getWindow().getDecorView().findViewsWithText(found, "Back", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
