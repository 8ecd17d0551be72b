/*
 * Robolectric tests that walk the app's screens in order. information() launches the input screen,
 * sets the slider and clicks through, and next() builds the activity that the last click started,
 * after checking its class. Static state in Ei and AlarmHelper carries the chosen egg from one
 * screen to the next. The ShadowAlarmManager captures the alarm that the information screen
 * schedules. setUp sets a half-hour-offset zone, clears the startup flag and registers the alarm
 * sound with the shadow media player; tearDown restores the zone and raises AlarmHelper's stop
 * flag.
 */
package com.evroren.evroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evroren.evroren.InputActivityTest.imageResId;
import static com.evroren.evroren.InputActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerFlowTest {

    /**
     * Taken from the one application that Robolectric sets up for each test, so these fields see
     * the intents and alarms of the current test.
     */
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // A zone with a half-hour offset, so that durations shown as local times would be off.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Ei.isStartup = false;
        // The shadow MediaPlayer can only play a data source that has registered media info; here
        // the sound is 1000 ms long and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.evroren.evroren/" + R.raw.timer_end),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // AlarmHelper's state is static, so the flag is raised after each test rather than left
        // for the next one to find.
        AlarmHelper.stopVibration = true;
    }

    /** Starts the activity of the next intent that the app started, with that intent. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the oldest started intent that has not been consumed yet; the class check catches
        // a click that opened the wrong screen.
        Intent intent = application.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Input screen with the slider on the given step, then its button to the information screen. */
    private InformationActivity information(int step) {
        InputActivity input = InputActivityTest.launch();
        ((SeekBar) input.findViewById(R.id.seekBar)).setProgress(step * 25);
        input.findViewById(R.id.btn_input_next).performClick();
        return next(InformationActivity.class);
    }

    @Test
    public void informationSchedulesAlarmAndStartsCountdown() {
        InformationActivity information = information(2);
        long before = System.currentTimeMillis();
        information.findViewById(R.id.btn_info_next).performClick();
        long after = System.currentTimeMillis();
        long cookTime = Ei.getCookTime().getTime();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // before and after bracket the click, so the wall-clock trigger must fall between click
        // time plus cook time at each end.
        assertTrue(alarm.triggerAtTime >= before + cookTime && alarm.triggerAtTime <= after + cookTime);
        // The alarm's PendingIntent holds the intent that opens the end screen.
        assertEquals(TimerEndActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        TimerActivity timer = next(TimerActivity.class);
        // With the clock shifted by a half-hour offset, 06:24 still shows as 06:24, so the
        // countdown is formatted as a duration and not as a local time.
        assertEquals("06:24", text(timer, R.id.text_view_countdown));
    }

    @Test
    public void timerCountsDownSwapsEggsAndCancels() {
        information(4).findViewById(R.id.btn_info_next).performClick();
        TimerActivity timer = next(TimerActivity.class);
        assertEquals("14:59", text(timer, R.id.text_view_countdown));
        assertEquals(Ei.getEggViewHeight(), timer.findViewById(R.id.timer_egg_img).getLayoutParams().height);

        List<Integer> eggs = new ArrayList<>();
        eggs.add(imageResId(timer, R.id.timer_egg_img));
        // Advances the main looper by one second, which is one countdown tick: 14:59 becomes
        // 14:58.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("14:58", text(timer, R.id.text_view_countdown));
        // Steps one second at a time until the display reads zero, and records each egg image that
        // differs from the last one.
        while (!text(timer, R.id.text_view_countdown).equals("00:00")) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            int egg = imageResId(timer, R.id.timer_egg_img);
            if (egg != eggs.get(eggs.size() - 1)) {
                eggs.add(egg);
            }
        }
        // Over the whole countdown the image moves through all five eggs in order, starting from
        // egg_0 even though step 4 was chosen.
        assertEquals(Arrays.asList(R.drawable.egg_0, R.drawable.egg_1, R.drawable.egg_2, R.drawable.egg_3,
                R.drawable.egg_4), eggs);
        // Five more seconds leave the display at 00:00; the countdown does not go below zero.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:00", text(timer, R.id.text_view_countdown));

        timer.findViewById(R.id.btn_timer_cancel).performClick();
        // Cancelling removes the scheduled alarm and opens the input screen again.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        next(InputActivity.class);
    }

    @Test
    public void recreatedTimerCountsOnlyOnce() {
        information(2).findViewById(R.id.btn_info_next).performClick();
        Intent intent = application.getNextStartedActivity();
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("06:23", text(controller.get(), R.id.text_view_countdown));
        // Destroys the activity and rebuilds it from the same intent.
        controller.recreate();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The exact value pins the rebuilt screen's behaviour: if the old instance's countdown
        // still updated the display, the value would fall further.
        assertEquals("06:20", text(controller.get(), R.id.text_view_countdown));
    }

    @Test
    public void firedAlarmPlaysSoundAndVibratesUntilStopped() throws InterruptedException {
        information(3).findViewById(R.id.btn_info_next).performClick();
        next(TimerActivity.class);
        // Sends the alarm's PendingIntent, as if the alarm had gone off, and this starts the end
        // screen.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        TimerEndActivity end = next(TimerEndActivity.class);
        assertTrue(AlarmHelper.mp.isPlaying());
        assertTrue(AlarmHelper.vibrationThread.isAlive());
        // egg_3 matches slider step 3, which was chosen above.
        assertEquals(R.drawable.egg_3, imageResId(end, R.id.timer_end_egg_img));
        assertEquals(Ei.getEggViewHeight(), end.findViewById(R.id.timer_end_egg_img).getLayoutParams().height);

        end.findViewById(R.id.btn_timer_stop).performClick();
        assertFalse(AlarmHelper.mp.isPlaying());
        // The thread finishes on its own after the click, so the test waits up to 2000 ms before
        // checking it.
        AlarmHelper.vibrationThread.join(2000);
        assertFalse(AlarmHelper.vibrationThread.isAlive());
        next(AbschlussActivity.class);
    }

    @Test
    public void closingScreenOpensLinksAndNewEggWithDefaults() {
        // Built without an intent, since this screen needs no extras for the checks below.
        AbschlussActivity abschluss = Robolectric.buildActivity(AbschlussActivity.class).setup().get();
        int[] links = {R.id.iv_fb, R.id.iv_twitter, R.id.iv_ig};
        String[] sites = {"http://facebook.com/", "http://twitter.com/", "http://instagram.com/"};
        for (int i = 0; i < links.length; i++) {
            abschluss.findViewById(links[i]).performClick();
            Intent intent = application.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(sites[i]), intent.getData());
        }

        // These non-default values are written straight into Ei, so the test can see whether the
        // new-egg button resets them.
        Ei.setWeight(80);
        Ei.setConsistence(4);
        Ei.setStartTemp(20);
        Ei.setAltitude(1000);
        abschluss.findViewById(R.id.btn_abschluss_new).performClick();
        InputActivity input = next(InputActivity.class);
        assertEquals(2, Ei.getConsistence());
        assertEquals("weich", text(input, R.id.text_view_consistence));
        assertEquals("06:24", text(input, R.id.text_view_time));
    }

    @Test
    public void backButtonDoesNothing() {
        // Gives Ei a countdown value before TimerActivity is built without the intent that the
        // information screen would send.
        Ei.setCountdownTime(60000);
        List<Class<? extends Activity>> screens = Arrays.asList(InputActivity.class, InformationActivity.class,
                TimerActivity.class, AbschlussActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            // The class name is the failure message, so it shows which screen closed on back.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
