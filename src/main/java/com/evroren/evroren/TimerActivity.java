/*
 * Shows the running countdown and swaps the egg picture as the centre is expected to reach each
 * consistence's temperature. A Handler on the main thread re-posts one runnable every second. Each
 * run takes the next mm:ss string from Ei, which also shortens the countdown, and the loop stops
 * at 00:00 or after cancel. The alarm that ends cooking was set separately with AlarmManager, so
 * this display only mirrors it.
 */
package com.evroren.evroren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TimerActivity extends AppCompatActivity {
    TextView tvCountdown;
    ImageView ivEi;
    /**
     * Cleared by the cancel button so the runnable does not post again.
     */
    boolean loopHandler = true;
    final Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        tvCountdown = findViewById(R.id.text_view_countdown);
        // This call already takes one second off the countdown before the thresholds below are
        // computed.
        tvCountdown.setText(Ei.getCountdownTime());

        ivEi = findViewById(R.id.timer_egg_img);
        ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_0));

        ViewGroup.LayoutParams params = ivEi.getLayoutParams();
        params.height = Ei.getEggViewHeight();
        ivEi.setLayoutParams(params);

        // 66, 70, 80 and 90 are the end temperatures getEndTemp gives for consistence 1 to 4; each
        // string is compared for exact equality on each tick, so a picture changes only on the
        // tick whose text matches.
        final String time1 = Ei.calculateTimeByStartTemp(66);
        final String time2 = Ei.calculateTimeByStartTemp(70);
        final String time3 = Ei.calculateTimeByStartTemp(80);
        final String time4 = Ei.calculateTimeByStartTemp(90);

        h.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                String countDownTime = Ei.getCountdownTime();
                tvCountdown.setText(countDownTime);
                if (!countDownTime.equals("00:00") && loopHandler) {
                    if (countDownTime.equals(time1)) {
                        ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_1));
                    } else if (countDownTime.equals(time2)) {
                        ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_2));
                    } else if (countDownTime.equals(time3)) {
                        ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_3));
                    } else if (countDownTime.equals(time4)) {
                        ivEi.setImageDrawable(getResources().getDrawable(R.drawable.egg_4));
                    }
                    h.postDelayed(this, 1000);
                }
            }
        }, 1000);


        Button btnCancel = findViewById(R.id.btn_timer_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the scheduled TimerEndActivity launch and silences any sound before
                // returning to a fresh input screen.
                AlarmHelper.clearAlarm(getApplicationContext());
                AlarmHelper.stopSound();
                loopHandler = false;
                startActivity(new Intent(getApplicationContext(),InputActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends this screen's ticks, so that a recreated screen is the only one that counts down.
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // device back button deactivated
    }
}
