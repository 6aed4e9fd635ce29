/*
 * Hosts one fragment at a time in the container: Home on a fresh start, then Home or
 * FavoritesActivity as its two buttons pick. Each tap builds a new fragment and replaces the
 * current one without a back stack entry.
 */
package com.seldavex.drawcandychocolate.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldavex.drawcandychocolate.R;
import com.seldavex.drawcandychocolate.fragment.FavoritesActivity;
import com.seldavex.drawcandychocolate.fragment.Home;

/**
 * Main screen: shows the Home grid first, and the Favourites grid when its button is tapped.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager brings back the fragment that was showing, so Home is
        // added only on a fresh start and a restored Favourites grid is not swapped back to Home.
        if (savedInstanceState == null) {
            show(new Home());
        }
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new Home());
            }
        });
        findViewById(R.id.btn_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new FavoritesActivity());
            }
        });
    }

    private void show(Fragment fragment) {
        // commit() runs the replacement later on the main thread, which is why the tests idle the
        // looper after each button tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
