package utils;

/**
 * Formats a length in milliseconds as "mm:ss", or "hh:mm:ss" when it has hours.
 */
public class TimeFormatter {
    public static String formatDuration(long duration) {
        int seconds = (int) ((duration / 1000) % 60);
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) (duration / (1000 * 60 * 60));
        return hours == 0 ? String.format("%02d:%02d", minutes, seconds) :
                String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
