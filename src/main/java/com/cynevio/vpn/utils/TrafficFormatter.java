/*
 * Turns byte counts into short readable sizes for the booster, speed and traffic texts.
 */
package com.cynevio.vpn.utils;

public class TrafficFormatter {

    /**
     * A readable size: plain bytes below one unit, else one decimal with the unit. si selects
     * 1000-based units (kB, MB, ...), otherwise 1024-based ones (KiB, MiB, ...).
     */
    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        double value = bytes;
        int exp = 0;
        // 1572864 with unit 1024 divides twice to 1.5, so exp is 2 and the result is "1.5 MiB".
        while (value >= unit) {
            value /= unit;
            exp++;
        }
        return String.format("%.1f %s%sB", value, (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1), si ? "" : "i");
    }

    public static long toMegabytes(long bytes) {
        // Integer division truncates: 1572864 gives 1.
        return bytes / (1024 * 1024);
    }
}
