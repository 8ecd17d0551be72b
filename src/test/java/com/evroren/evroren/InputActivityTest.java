/*
 * Robolectric tests for the launcher's input screen: launch() resolves the manifest's launch
 * intent and builds InputActivity through its full lifecycle. Tests then move the slider, send
 * touches, flip the switch and read back text views, drawable resource ids and Ei's static
 * getters. Ei.isStartup is static and outlives a test, so setUp clears it first and only the
 * first-start test sets it. text and imageResId are package-visible, so TimerFlowTest reuses them.
 */
package com.evroren.evroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    private InputActivity activity;

    @Before
    public void setUp() {
        // With the flag cleared, the first-start dialogs appear only in the test that sets it back
        // to true.
        Ei.isStartup = false;
    }

    /** Starts the activity that the manifest's launcher entry names, as the launcher does. */
    static InputActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the tests if the manifest's launcher entry names any other activity.
        assertEquals(InputActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int imageResId(Activity activity, int id) {
        // Uses the resource id Robolectric recorded when the drawable was created, so tests
        // compare R.drawable ids instead of pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensInputWithDefaults() {
        activity = launch();
        assertEquals("weich", text(activity, R.id.text_view_consistence));
        // These are the values of slider step 2, as the table in the slider test confirms.
        assertEquals("06:24", text(activity, R.id.text_view_time));
        assertEquals("58g", text(activity, R.id.text_view_weight));
    }

    @Test
    public void firstStartShowsSwipeHintOnceAndAsksForLocation() {
        Ei.isStartup = true;
        activity = launch();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Both dialogs appear, in this order: the swipe hint first, then the location question.
        assertEquals(2, dialogs.size());
        assertEquals(activity.getString(R.string.swipe_text), message(dialogs.get(0)));
        assertEquals(activity.getString(R.string.location_text), message(dialogs.get(1)));

        ((AlertDialog) dialogs.get(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, so the permission request exists before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Next start in the same process, with the permission granted: neither dialog comes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        // ShadowDialog keeps every dialog shown during this test, so a count still at 2 shows that
        // the second launch added none.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sliderStepsSetConsistenceImageAndTime() {
        activity = launch();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        String[] names = {"flüssig", "halbweich", "weich", "fest", "krümelig"};
        String[] times = {"05:04", "05:29", "06:24", "09:27", "14:59"};
        int[] eggs = {R.drawable.egg_0, R.drawable.egg_1, R.drawable.egg_2, R.drawable.egg_3, R.drawable.egg_4};
        // Progress is step × 25, so steps 0 to 4 map to 0, 25, 50, 75 and 100; for example, step 3
        // gives 75, "fest", egg_3 and "09:27".
        for (int step = 4; step >= 0; step--) {
            seekBar.setProgress(step * 25);
            assertEquals(names[step], text(activity, R.id.text_view_consistence));
            assertEquals(step, Ei.getConsistence());
            assertEquals(eggs[step], imageResId(activity, R.id.egg_img));
            assertEquals(times[step], text(activity, R.id.text_view_time));
        }
    }

    /**
     * Sends a single-pointer event at x = 10 and the given y to the egg's layout, with the down
     * and event times both set to now.
     */
    private void touch(int action, float y) {
        activity.findViewById(R.id.img_layout).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    private void assertEgg(int height, String weight, String time) {
        assertEquals(height, activity.findViewById(R.id.egg_img).getLayoutParams().height);
        assertEquals(height, Ei.getEggViewHeight());
        assertEquals(weight, text(activity, R.id.text_view_weight));
        assertEquals(time, text(activity, R.id.text_view_time));
    }

    @Test
    public void verticalDragsResizeEggWithinLimits() {
        activity = launch();
        touch(MotionEvent.ACTION_DOWN, 600);
        touch(MotionEvent.ACTION_MOVE, 500);
        // A drag 100 px upward from y = 600 raises the egg height to 622, and the weight and time
        // follow it.
        assertEgg(622, "69g", "07:11");
        touch(MotionEvent.ACTION_MOVE, 1500);
        // A large downward drag stops at height 450 rather than going below it.
        assertEgg(450, "50g", "05:48");
        touch(MotionEvent.ACTION_MOVE, 0);
        // A large upward drag stops at height 900.
        assertEgg(900, "100g", "09:12");
    }

    @Test
    public void temperatureSwitchChangesStartTemperature() {
        activity = launch();
        Switch tempSwitch = activity.findViewById(R.id.temp_switch);
        tempSwitch.setChecked(true);
        // Turning the switch on shortens the default 06:24 to 05:11, and turning it off restores
        // 06:24.
        assertEquals("05:11", text(activity, R.id.text_view_time));
        tempSwitch.setChecked(false);
        assertEquals("06:24", text(activity, R.id.text_view_time));
    }

    @Test
    public void withoutPlayServicesConnectionFailsAndAltitudeStaysDefault() {
        activity = launch();
        assertTrue(activity.mGoogleApiClient.hasApi(com.google.android.gms.location.LocationServices.API));
        ShadowLooper.idleMainLooper();
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(InputActivity.TAG)) {
            // Uses |= so that any matching entry among all of the tag's logs marks the connection
            // as failed.
            failed |= item.msg.startsWith("Connection failed: ConnectionResult.getErrorCode() = ");
        }
        assertTrue(failed);
        // The time is still the default, so the failed connection left the altitude unchanged.
        assertEquals("06:24", text(activity, R.id.text_view_time));
    }
}
