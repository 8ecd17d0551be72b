/*
 * Final screen of the cooking flow: three image views each open a fixed web address through an
 * ACTION_VIEW intent, and a button starts InputActivity so a new egg can be set up. The device
 * back key does nothing here, so the user leaves only through these controls.
 */
package com.evroren.evroren;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class AbschlussActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abschluss);


        ImageView ivFb = findViewById(R.id.iv_fb);
        ImageView ivTwitter = findViewById(R.id.iv_twitter);
        ImageView ivIg = findViewById(R.id.iv_ig);

        // ACTION_VIEW with an http URI hands the address to whichever app handles web links; the
        // three listeners differ only in the address.
        ivFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/")));
            }
        });

        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/")));
            }
        });

        ivIg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/")));
            }
        });


        Button btnAbschlussNew = findViewById(R.id.btn_abschluss_new);
        btnAbschlussNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new InputActivity runs its onCreate again, which resets weight, consistence,
                // altitude and start temperature in Ei to their defaults.
                Intent intent = new Intent(getApplicationContext(), InputActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // device back button deactivated
    }

}
