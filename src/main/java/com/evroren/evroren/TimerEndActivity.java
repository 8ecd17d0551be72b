/*
 * Opened by the alarm when the cooking time is up: it starts the looping alarm sound with
 * vibration and shows the egg picture for the chosen consistence at the size stored in Ei. Its
 * stop button silences the sound and moves on to AbschlussActivity.
 */
package com.evroren.evroren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class TimerEndActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_end);
        // Stopping first ends the completion loop of any sound still playing, before playSound
        // releases that player and starts a new one.
        AlarmHelper.stopSound();
        AlarmHelper.playSound(this, R.raw.timer_end);

        ImageView ivEi = findViewById(R.id.timer_end_egg_img);
        // Consistence values outside 0–4 leave the layout's default picture.
        switch(Ei.getConsistence()) {
            case 0:
                ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_0));
                break;
            case 1:
                ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_1));
                break;
            case 2:
                ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_2));
                break;
            case 3:
                ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_3));
                break;
            case 4:
                ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_4));
                break;
        }
        ViewGroup.LayoutParams params = ivEi.getLayoutParams();
        params.height = Ei.getEggViewHeight();
        ivEi.setLayoutParams(params);

        Button btnTimerStop = findViewById(R.id.btn_timer_stop);
        btnTimerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this call the sound keeps looping and the device keeps vibrating after
                // the user leaves this screen.
                AlarmHelper.stopSound();
                Intent intent = new Intent(getApplicationContext(), AbschlussActivity.class);
                startActivity(intent);
            }
        });
    }
}
