/*
 * Immutable value for one schedule entry. Only code in this package can build one, through the
 * package-private constructor, and its three getters read it.
 */
package in.galnenor.gracetvapp.schedule;

/** One row of the day's schedule. */
public class ScheduleItem {
    private final String time;
    private final String speaker;
    private final String title;

    ScheduleItem(String time, String speaker, String title) {
        this.time = time;
        this.speaker = speaker;
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getTitle() {
        return title;
    }
}
