/*
 * Joins MediaTrack objects end to end. unwrap pulls the library Track out of each wrapper, in
 * argument order. The library's AppendTrack then plays them as one track, which is wrapped again
 * as a MediaTrack.
 */
package unnamed;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;

/**
 * The given tracks played one after the other, in order.
 */
public class ConcatenatedTrack extends MediaTrack {

    public ConcatenatedTrack(MediaTrack... tracks) throws IOException {
        super(new AppendTrack(unwrap(tracks)));
    }

    public static Track[] unwrap(MediaTrack[] tracks) {
        Track[] result = new Track[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            result[i] = tracks[i].track;
        }
        return result;
    }
}
