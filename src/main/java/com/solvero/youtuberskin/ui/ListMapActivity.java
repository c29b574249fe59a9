package com.solvero.youtuberskin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import data.MapData;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: lists the titles of MapData.maps and opens DetailMapsActivity for the one that
 * is tapped. It loads the saved coin balance that DetailMapsActivity writes after an install.
 */
public class ListMapActivity extends AppCompatActivity {

    /** The running list screen, which the "Get Coins" button of DetailMapsActivity finishes. */
    public static ListMapActivity instance;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that the Get Coins button of DetailMapsActivity can finish this screen. A
        // list created later replaces it.
        instance = this;
        // A balance saved under "id" replaces the in-memory one. With nothing saved, the current
        // value stays, e.g. 250 stays 250.
        AppConfig.coins = getSharedPreferences("Settings", MODE_PRIVATE).getInt("id", AppConfig.coins);

        List<String> titles = new ArrayList<>();
        for (MapData map : MapData.maps) {
            titles.add(map.title);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListMapActivity.this, DetailMapsActivity.class);
                // The row index is also the index into MapData.maps, because the titles were added
                // in the list's order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
