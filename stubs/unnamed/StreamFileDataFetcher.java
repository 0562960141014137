// Stand-in for the image loader's fetcher that reads a model through a stream loader or a
// file-descriptor loader; it keeps both.
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamFileDataFetcher<A> {
    private final ModelLoader<A, InputStream> streamLoader;
    private final ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader;

    public StreamFileDataFetcher(ModelLoader<A, InputStream> streamLoader,
                                 ModelLoader<A, ParcelFileDescriptor> fileDescriptorLoader) {
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
    }

    public ModelLoader<A, InputStream> getStreamLoader() {
        return streamLoader;
    }

    public ModelLoader<A, ParcelFileDescriptor> getFileDescriptorLoader() {
        return fileDescriptorLoader;
    }
}
