package unnamed;

/**
 * A class providing a method to convert a duration in milliseconds into a
 * human-readable form.
 */
public class DurationFormatter {
    /**
     * Hours appear only when non-zero and are not padded. For example, 3723000 ms gives "1:02:03"
     * and 65000 ms gives "01:05".
     */
    public static String formatDuration(long millis) {
        int hrs = (int) (millis / (1000 * 60 * 60));
        int min = (int) (millis % (1000 * 60 * 60)) / (1000 * 60);
        int sec = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String out = "";

        if (hrs > 0) {
            out += hrs + ":";
        }

        out += min < 10 ? "0" + min : "" + min;
        out += ":";
        out += sec < 10 ? "0" + sec : "" + sec;

        return out;
    }
}
