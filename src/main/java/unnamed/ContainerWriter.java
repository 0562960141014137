/*
 * The second step of saving: ContainerBuilder produces it, and writeContainer streams every box of
 * the built file into the channel. The channel is neither opened nor closed here.
 */
package unnamed;

import com.coremedia.iso.boxes.Container;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * A built MP4 file that writes itself to a channel.
 */
public class ContainerWriter {
    public Container container;

    public ContainerWriter(Container container) {
        this.container = container;
    }

    public void writeContainer(WritableByteChannel channel) throws IOException {
        container.writeContainer(channel);
    }
}
