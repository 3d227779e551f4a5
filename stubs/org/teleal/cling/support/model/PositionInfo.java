/*
 * Stand-in for Cling's PositionInfo (Cling 1.x is served by no registry): the answer of
 * AVTransport GetPositionInfo, with its H:MM:SS times read as seconds.
 */
package org.teleal.cling.support.model;

public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public long getTrackDurationSeconds() {
        return seconds(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return seconds(relTime);
    }

    private static long seconds(String time) {
        if (time == null || !time.matches("\\d+:\\d{2}:\\d{2}(\\.\\d+)?")) {
            return 0;
        }
        String[] parts = time.split("[:.]");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                + Long.parseLong(parts[2]);
    }
}
