/*
 * Shows an information screen whose next button starts cooking: it schedules the alarm, seeds the
 * countdown with the same freshly computed duration, and then opens TimerActivity. The back key is
 * disabled.
 */
package com.evroren.evroren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class InformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        Button buttonNext = findViewById(R.id.btn_info_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                // getCookTime recalculates from Ei on each call; both calls see the same settings,
                // so the alarm and the countdown get the same duration.
                AlarmHelper.setAlarm(getApplicationContext(), Ei.getCookTime().getTime());
                Ei.setCountdownTime(Ei.getCookTime().getTime());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // device back button deactivated
    }
}
