package unnamed;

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
}
