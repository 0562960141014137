/*
 * Feeds the container's Movie to the library's DefaultMp4Builder and wraps the resulting box tree
 * in a ContainerWriter for output.
 */
package unnamed;

import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

/**
 * Lays a MediaContainer's tracks out as an MP4 file, ready to be written.
 */
public class ContainerBuilder {
    public ContainerWriter build(MediaContainer container) {
        return new ContainerWriter(new DefaultMp4Builder().build(container.movie));
    }
}
