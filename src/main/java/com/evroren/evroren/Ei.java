/*
 * Holds the egg settings as static state shared by all screens and turns them into a cooking
 * duration. The input screens write weight, consistence, altitude and start temperature, and
 * getCookTime recomputes the duration from them. The timer screens read the countdown, and each
 * getCountdownTime call shortens it by one second.
 */
package com.evroren.evroren;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Ei {

    private static int weight;
    private static int startTemp;
    private static int consistence;
    private static double altitude;
    private static Timestamp cookTime;
    private static long countdownTime;
    private static int eggViewHeight;
    public static boolean isStartup = true;

    public static void setWeight(int weight) {
        Ei.weight = weight;
    }

    public static int getEggViewHeight() {
        return eggViewHeight;
    }

    public static void setEggViewHeight(int eggViewHeight) {
        Ei.eggViewHeight = eggViewHeight;
    }

    public static int getConsistence()
    {
        return consistence;
    }

    public static void setConsistence(int consistence) {
        Ei.consistence = consistence;
    }

    public static void setAltitude(double altitude) {
        Ei.altitude = altitude;
    }

    public static void setStartTemp(int startTemp) {
        Ei.startTemp = startTemp;
    }

    public static void setCountdownTime(long countdownTime) {
        Ei.countdownTime = countdownTime;
    }

    public static String getCountdownTime() {
        Timestamp countDownTimestamp = new Timestamp(Ei.countdownTime);
        // mm:ss in UTC prints the millisecond duration as minutes and seconds; minutes wrap past
        // 59.
        DateFormat format = new SimpleDateFormat("mm:ss", Locale.GERMAN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String returnVal = format.format(countDownTimestamp);
        // Each call shortens the countdown by one second, so every call counts as one tick.
        Ei.countdownTime -= 1000;
        return returnVal;
    }

    private static int getEndTemp() {
        // 66 covers consistence 1 and any value outside 0 to 4.
        int endTemp  = 66;
        switch(Ei.consistence) {
            case 0:
                endTemp = 64;
                break;
            case 2:
                endTemp = 70;
                break;
            case 3:
                endTemp = 80;
                break;
            case 4:
                endTemp = 90;
                break;
        }

        return endTemp;
    }

    public static Timestamp getCookTime()
    {
        Ei.calculateTime();
        return Ei.cookTime;
    }

    public static void calculateTime()
    {
        double endTemp = Ei.getEndTemp();

        double cm = 0.465;

        // Drops one degree per 285 m of altitude: 500 m gives about 98.25.
        double wasserTemp = 100 - (Ei.altitude/285);

        double deltaStart = wasserTemp - Ei.startTemp;
        double deltaInnen = wasserTemp - endTemp;

        // Result is in minutes: weight 58, start 5 and end 70 at 500 m give deltaStart 93.25 and
        // deltaInnen 28.25, so 0.465 × 14.99 × ln(2.509) ≈ 6.41, about 384500 ms or 06:24. An end
        // temperature above the water temperature makes the log argument negative, the result NaN,
        // and the cast 0.
        double time = (cm * Math.pow(Ei.weight, 0.66666666667) * Math.log(0.76 * (deltaStart / deltaInnen)));

        // The Timestamp holds the duration in milliseconds, not a point in time.
        Ei.cookTime = new Timestamp((long) (time * 60000));
    }


    /**
     * Same formula with temp as the inner target temperature, subtracted from the countdown as it
     * stands now and shifted by 3000 ms, giving the mm:ss text the countdown will show when the
     * centre reaches temp.
     */
    public static String calculateTimeByStartTemp(int temp) {
        double endTemp = temp;

        double cm = 0.465;

        double wasserTemp = 100 - (Ei.altitude/285);

        double deltaStart = wasserTemp - Ei.startTemp;
        double deltaInnen = wasserTemp - endTemp;

        double time = (cm * Math.pow(Ei.weight, 0.66666666667) * Math.log(0.76 * (deltaStart / deltaInnen)));
        long remainingTime = countdownTime - (long)(time * 60000);

        Timestamp countDownTimestamp = new Timestamp(remainingTime + 3000);
        DateFormat format = new SimpleDateFormat("mm:ss", Locale.GERMAN);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(countDownTimestamp);
    }
}
