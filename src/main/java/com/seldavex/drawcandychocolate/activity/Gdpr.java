/*
 * Shows the consent layout and waits for its continue button. The tap opens MainActivity and
 * closes this screen. LaunchTest expects this screen only on a first launch.
 */
package com.seldavex.drawcandychocolate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldavex.drawcandychocolate.R;

/**
 * Consent screen shown on the first launch. Its button goes on to MainActivity.
 */
public class Gdpr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Gdpr.this, MainActivity.class));
                // Finishing removes the consent screen from the back stack, so Back from
                // MainActivity does not return to it.
                finish();
            }
        });
    }
}
