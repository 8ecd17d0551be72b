/*
 * Lets the user set up an egg: a seek bar picks the consistence, a switch picks the start
 * temperature, vertical drags on the egg image change its size and so the weight, and a
 * fused-location client may replace the default altitude. Every change is written into the static
 * Ei state and followed by setClockTime, which recomputes and shows the cooking time. The next
 * button moves on to InformationActivity, which reads Ei. The location client is built in
 * onCreate, connected in onStart and disconnected in onStop.
 */
package com.evroren.evroren;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class InputActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * onConnected reads the last known location through this client.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stays null when no location is known or the permission check throws, and in that case Ei
     * keeps its altitude.
     */
    protected Location mLastLocation;
    protected static final String TAG = "InputActivity";
    private TextView tvWeight;
    private TextView tvConsistence;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        // Ei.isStartup is static, so the swipe hint shows once per process, not on each return to
        // this screen.
        if (Ei.isStartup) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.dialog_title))
                    .setMessage(getResources().getString(R.string.swipe_text))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            Ei.isStartup = false;
        }

        permissions(false);
        buildGoogleApiClient();


        final ImageView img = findViewById(R.id.egg_img);
        tvWeight = findViewById(R.id.text_view_weight);
        tvConsistence = findViewById(R.id.text_view_consistence);

        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(getResources().getColor(R.color.seekbar_color), PorterDuff.Mode.MULTIPLY)
        );

        seekBar.getThumb().setColorFilter(
                new PorterDuffColorFilter(getResources().getColor(R.color.seekbar_color), PorterDuff.Mode.MULTIPLY)
        );


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 25 is integer division and truncates before Math.round, so 0–24 map
                // to 0, 25–49 to 25, and so on; only progress 100 reaches the last step.
                int roundedProgress = (Math.round(progress / 25) * 25);
                // Stays empty for any rounded value without a case, which then clears the label.
                String consistence = "";
                // Maps each step to consistence 0–4, which getEndTemp turns into the target inner
                // temperature, and to the matching egg picture.
                switch (roundedProgress) {
                    case 0:
                        consistence = getResources().getString(R.string.consistence_fluessig);
                        Ei.setConsistence(0);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.egg_0));
                        break;
                    case 25:
                        consistence = getResources().getString(R.string.consistence_halbweich);
                        Ei.setConsistence(1);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.egg_1));
                        break;
                    case 50:
                        consistence = getResources().getString(R.string.consistence_weich);
                        Ei.setConsistence(2);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.egg_2));
                        break;
                    case 75:
                        consistence = getResources().getString(R.string.consistence_fest);
                        Ei.setConsistence(3);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.egg_3));
                        break;
                    case 100:
                        consistence = getResources().getString(R.string.consistence_kruemelig);
                        Ei.setConsistence(4);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.egg_4));
                        break;
                }
                tvConsistence.setText(consistence);
                // Refreshes the shown time because the consistence changes the end temperature.
                setClockTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Setting the progress fires the listener, which sets consistence 2 and updates the clock
        // with whatever Ei holds at that moment; the defaults follow below, and the later
        // setClockTime call recomputes with them.
        seekBar.setProgress(50);
        // Records the starting image height so the timer screens can show the egg at the same
        // size.
        Ei.setEggViewHeight(img.getLayoutParams().height);
        // Weight is set directly here, not derived from the image height as changeEggHeight does.
        Ei.setWeight(58);
        Ei.setConsistence(2);
        // Default 500 m; onConnected replaces it with a known (above zero) GPS altitude.
        Ei.setAltitude(500);
        // 5 matches the unchecked switch; the switch listener sets 20 when it is checked.
        Ei.setStartTemp(5);
        setClockTime();

        Switch tempSwitch = findViewById(R.id.temp_switch);
        tempSwitch.getTrackDrawable().setColorFilter(
                new PorterDuffColorFilter(getResources().getColor(R.color.seekbar_color), PorterDuff.Mode.MULTIPLY)
        );

        tempSwitch.getThumbDrawable().setColorFilter(
                new PorterDuffColorFilter(getResources().getColor(android.R.color.black), PorterDuff.Mode.MULTIPLY)
        );

        tempSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Ei.setStartTemp(20);
                } else {
                    Ei.setStartTemp(5);
                }

                setClockTime();
            }
        });


        LinearLayout imgLayout = findViewById(R.id.img_layout);
        if (imgLayout != null) {
            // Vertical drags on this layout call changeEggHeight with the distance moved.
            imgLayout.setOnTouchListener(new RelativeLayoutTouchListener(this));
        }

        Button btnInputNext = findViewById(R.id.btn_input_next);
        btnInputNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Two-step flow: with isLookedAt false an explanation dialog is shown, and its OK button calls
     * this again with true, which asks the system for the permission with request code 1. Nothing
     * happens once the permission is granted.
     */
    protected void permissions(boolean isLookedAt) {
        // location permission
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!isLookedAt) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_title))
                        .setMessage(getResources().getString(R.string.location_text))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                permissions(true);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }

    }

    /**
     * Registers this activity for connection callbacks and failures and adds the location API; the
     * connection itself starts in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isConnected check skips disconnecting a client that never connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // getLastLocation throws SecurityException without the location permission; the exception
        // is printed and mLastLocation keeps its previous value, usually null.
        try {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Only a positive altitude is taken, and the clock is then refreshed with the new water
        // temperature.
        if (mLastLocation != null) {
            if (mLastLocation.getAltitude() > 0) {
                Ei.setAltitude(mLastLocation.getAltitude());
                setClockTime();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // Attempt to reconnect.
        mGoogleApiClient.connect();
    }

    /**
     * Receives the signed drag distance: a positive value grows the image and a negative one
     * shrinks it. The height is clamped to 450–900, and the weight is height / 9 with integer
     * division, so weights run from 50 to 100 g; for example, height 600 and change -30 give 570
     * and 63 g.
     */
    public void changeEggHeight(int changeHeight) {
        ImageView img = findViewById(R.id.egg_img);
        if (img != null) {
            ViewGroup.LayoutParams params = img.getLayoutParams();

            if ((params.height + changeHeight) > 900) {
                params.height = 900;
            } else if ((params.height + changeHeight) < 450) {
                params.height = 450;
            } else {
                params.height += changeHeight;
            }

            int weight = (params.height / 9);
            tvWeight.setText(weight + "g");
            // Ei is updated and the clock refreshed before the new layout params are applied, so
            // the shown time matches the new weight.
            Ei.setWeight(weight);
            Ei.setEggViewHeight(params.height);
            setClockTime();
            img.setLayoutParams(params);
            img.invalidate();
        }
    }

    /**
     * getCookTime recomputes from Ei each time; the mm:ss format in UTC shows the duration as
     * minutes and seconds, wrapping at 60 minutes.
     */
    public void setClockTime() {
        Timestamp timeToCook = Ei.getCookTime();
        DateFormat format = new SimpleDateFormat("mm:ss", Locale.GERMAN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        TextView tvTime = findViewById(R.id.text_view_time);
        tvTime.setText(format.format(timeToCook));
    }

    @Override
    public void onBackPressed() {
        // device back button deactivated
    }
}
