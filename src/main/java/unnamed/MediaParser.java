/*
 * Hands the path to the library's MovieCreator and wraps the Movie it returns; read failures come
 * out as IOException.
 */
package unnamed;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;

public class MediaParser {
    /**
     * Reads the tracks of the MP4 file at path.
     */
    public static MediaContainer parse(String path) throws IOException {
        return new MediaContainer(MovieCreator.build(path));
    }
}
