/*
 * Wraps the library's Movie, either empty for assembling new output or around a parsed movie.
 * getTracks wraps each library track anew, and addTrack unwraps one into the movie.
 */
package unnamed;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one MP4 movie, read by MediaParser or put together with addTrack.
 */
public class MediaContainer {
    public Movie movie;

    public MediaContainer() {
        // The builder writes edit lists in Movie.getTimescale() but the movie header in its own
        // timescale: both use the header's.
        this(new Movie() {
            @Override
            public long getTimescale() {
                return new DefaultMp4Builder().getTimescale(this);
            }
        });
    }

    public MediaContainer(Movie movie) {
        this.movie = movie;
    }

    /**
     * The list is new on each call, but its wrappers point at the movie's own tracks, so edits
     * made through them change the movie.
     */
    public List<MediaTrack> getTracks() {
        List<MediaTrack> tracks = new ArrayList<>();
        for (Track track : movie.getTracks()) {
            tracks.add(new MediaTrack(track));
        }
        return tracks;
    }

    public void addTrack(MediaTrack track) {
        movie.addTrack(track.track);
    }
}
