/*
 * Reads five string arrays once in onCreate and binds the pack and guide titles to two lists. Each
 * click handler indexes the arrays it captured by the tapped row and starts the next screen with
 * three string extras. No state outlives onCreate except what the listeners capture.
 */
package com.quadanix.WingsModAddon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen. It lists the addon packs and the guides from the string arrays. A pack opens
 * IntroActivity and a guide opens ConsentStartActivity, each with the extras those screens read.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The pack arrays are parallel: one row position indexes all three. They must keep the
        // same length and order, or a tap gives a mismatched pack or an
        // ArrayIndexOutOfBoundsException.
        final String[] packIds = getResources().getStringArray(R.array.pack_ids);
        final String[] packTitles = getResources().getStringArray(R.array.pack_titles);
        final String[] packFiles = getResources().getStringArray(R.array.pack_files);
        final String[] guideIds = getResources().getStringArray(R.array.guide_ids);
        final String[] guideTitles = getResources().getStringArray(R.array.guide_titles);

        ListView packList = findViewById(R.id.packList);
        packList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packTitles));
        packList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                // These three keys match PACK_KEYS in the tests' Screens helper, so renaming one
                // here needs the same change there. For row 1 the values are dragon_wings.mcaddon,
                // Dragon Wings and 2.
                intent.putExtra("ffseqonirlbudi", packFiles[position]);
                intent.putExtra("Dxzl2gqvesc2k4pb", packTitles[position]);
                intent.putExtra("cx3j7wtp6hplom", packIds[position]);
                startActivity(intent);
            }
        });

        ListView guideList = findViewById(R.id.guideList);
        guideList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, guideTitles));
        guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ConsentStartActivity.class);
                // getLocalClassName gives the name relative to the app package, here MainActivity.
                // So this extra names the caller rather than coming from the guide arrays.
                intent.putExtra("F9sxuhaabcnhq", getLocalClassName());
                intent.putExtra("yww34b13rdtind", guideTitles[position]);
                intent.putExtra("dt4ca2nzhl", guideIds[position]);
                startActivity(intent);
            }
        });
    }
}
