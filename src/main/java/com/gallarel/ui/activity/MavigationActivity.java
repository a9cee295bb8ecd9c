/*
 * Reads the store's name, address and coordinates from the launching intent and shows them. When
 * the open-map button is pressed, it builds a geo: URI from the fields it stored and hands it to
 * whichever app handles ACTION_VIEW. init must run before openMap, because openMap reads only
 * mName, mLatitude and mLongitude, which are set there.
 */
package com.gallarel.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;

/**
 * 门店导航: shows the store's name, address and position, and hands the position to a map app
 * (an ACTION_VIEW geo: intent) for the route. Extras: "name", "address" (String) and
 * "Latitude", "Longitude" (float).
 */
public class MavigationActivity extends BaseActivity {
    private String mName;
    private float mLatitude;
    private float mLongitude;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_mavigation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.ui_title_navigation);
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        String address = intent.getStringExtra("address");
        // A missing coordinate extra falls back to 0, so the map opens at 0,0 instead of failing.
        mLatitude = intent.getFloatExtra("Latitude", 0f);
        mLongitude = intent.getFloatExtra("Longitude", 0f);
        v.setHttpText(R.id.navigation_name, mName)
                .setHttpText(R.id.navigation_address, address)
                .setText(R.id.navigation_coordinates, getString(R.string.ui_navigation_coordinates, String.valueOf(mLongitude), String.valueOf(mLatitude)));
        v.setOnClickListener(this, R.id.navigation_open_map);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.navigation_open_map) {
            openMap();
        }
    }

    /**
     * geo:lat,lng?q=lat,lng(name) — the map app marks the store and offers the route to it.
     */
    private void openMap() {
        String position = mLatitude + "," + mLongitude;
        // The name is URI-encoded so that spaces or parentheses in it cannot break the query, and
        // a null name drops the label. Example: latitude 31.2, longitude 121.5 and name "A B" give
        // geo:31.2,121.5?q=31.2,121.5(A%20B).
        String label = mName == null ? "" : "(" + Uri.encode(mName) + ")";
        Uri uri = Uri.parse("geo:" + position + "?q=" + position + label);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast(R.string.ui_navigation_no_map);
        }
    }
}
