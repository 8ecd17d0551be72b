/*
 * Schedules and cancels the wake-up alarm that opens TimerEndActivity, and plays a looping sound
 * with repeating vibration until stopped. Its state lives in static fields shared by every caller:
 * one MediaPlayer, the latest vibration thread and a stop flag.
 */
package com.evroren.evroren;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class AlarmHelper {

    protected static MediaPlayer mp = new MediaPlayer();
    protected static Thread vibrationThread;
    /**
     * volatile so the vibration thread sees the write that stopSound makes on another thread.
     */
    protected static volatile boolean stopVibration = false;


    public static void setAlarm(Context context, long time){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // clearAlarm builds the same PendingIntent (same target, request code 0, flags 0), which
        // lets AlarmManager.cancel match the alarm set here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, new Intent(context,  TimerEndActivity.class), 0);
        // time is a duration: 384500 fires about 6.4 minutes after now, and RTC_WAKEUP wakes the
        // device for it.
        am.setExact(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + time, pendingIntent);
    }

    public static void clearAlarm(Context context){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, new Intent(context,  TimerEndActivity.class), 0);
        am.cancel(pendingIntent);
    }

    public static void playSound(final Context context,int resId){
        // The stopped player is released before a new one takes its place.
        mp.release();
        mp = MediaPlayer.create(context, resId);
        // Restarting on completion makes the sound loop until stopSound removes this listener.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        stopVibration = false;
        vibrationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps 500 ms and then vibrates 500 ms, so the flag is checked about
                // once a second and one more vibration can follow a stop.
                while (!stopVibration) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
            }
        });
        vibrationThread.start();

        mp.start();
    }

    public static void stopSound(){
        mp.setOnCompletionListener(null);
        stopVibration = true;
        mp.stop();
    }
}
