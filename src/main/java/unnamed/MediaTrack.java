/*
 * Wraps one library Track, adding its length in seconds and a way to delay its start with
 * edit-list entries.
 */
package unnamed;

import com.googlecode.mp4parser.authoring.Edit;
import com.googlecode.mp4parser.authoring.Track;

/**
 * One track of an MP4 file, from the mp4 parser.
 */
public class MediaTrack {
    public Track track;

    public MediaTrack(Track track) {
        this.track = track;
    }

    /**
     * "vide" for video, "soun" for audio.
     */
    public String getHandlerType() {
        return track.getHandler();
    }

    /**
     * The track's length in seconds.
     */
    public double getSeconds() {
        // Duration is counted in timescale units: a duration of 90000 with a timescale of 30000
        // gives 3.0 seconds.
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    /**
     * Plays the track after the given seconds of nothing, through an edit list: an empty edit,
     * then the whole track.
     */
    public void startAfter(double seconds) {
        // Zero or negative seconds add no edits.
        if (seconds > 0) {
            long timescale = track.getTrackMetaData().getTimescale();
            // A media time of -1 marks an empty edit: nothing plays for that span.
            track.getEdits().add(new Edit(-1, timescale, 1.0, seconds));
            track.getEdits().add(new Edit(0, timescale, 1.0, getSeconds()));
        }
    }
}
