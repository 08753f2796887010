package com.telsalor.common;

import java.util.Locale;

public class Utilities {

    /**
     * Formats a duration as hours:minutes:seconds, two digits each; 3,725,000 ms gives "01:02:05".
     */
    public static String ConvertMilisecondsToHMS(long miliseconds) {
        long seconds = miliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
