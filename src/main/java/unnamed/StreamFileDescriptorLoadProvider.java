/*
 * Builds a request whose load provider fetches model data through an InputStream loader, a
 * ParcelFileDescriptor loader, or both. The constructor builds that provider with
 * createLoadProvider, decoding to ImageDecodeResult and transcoding to TranscodedDrawable, and
 * hands it to GenericRequestBuilder; createLoadProvider wraps both loaders in one
 * StreamFileDataFetcher and pairs it with a transcoder and a source encoder from the registry.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Loads models either through an {@link java.io.InputStream} model loader or through a
 * {@link android.os.ParcelFileDescriptor} model loader.
 *
 * @param <ModelType> The type that will be loaded as an id to load the data
 */
public class StreamFileDescriptorLoadProvider<ModelType> extends GenericRequestBuilder<ModelType> implements
        FileDescriptorOptions {
    /**
     * Either loader may be null; if both are, the super call receives a null load provider.
     */
    public StreamFileDescriptorLoadProvider(Class<ModelType> modelType, ModelLoader<ModelType, InputStream> streamModelLoader,
                                            ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader, Context context,
                                            Registry registry,
                                            RequestTracker requestTracker, Lifecycle lifecycle, LoaderOptions loaderOptions) {
        // Passing a null transcoder makes createLoadProvider ask the registry for one converting
        // ImageDecodeResult to TranscodedDrawable.
        super(context, modelType,
                createLoadProvider(registry, streamModelLoader, fileDescriptorModelLoader, ImageDecodeResult.class,
                        TranscodedDrawable.class, null), registry, requestTracker, lifecycle
               );
    }

    public static <A, Z, R> FullLoadProvider<A, StreamFileData, Z, R> createLoadProvider(Registry registry,
                                                                                  ModelLoader<A, InputStream> streamModelLoader,
                                                                                  ModelLoader<A, ParcelFileDescriptor> fileDescriptorModelLoader,
                                                                                  Class<Z> decodedResourceClass,
                                                                                  Class<R> transcodedResourceClass,
                                                                                  ResourceTranscoder<Z, R> transcoder) {
        // One loader is enough to fetch data; only when both are missing is null returned instead
        // of a provider.
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }
        // A caller-supplied transcoder wins; otherwise the registry builds one from the decoded
        // and transcoded classes.
        if (transcoder == null) {
            transcoder = registry.buildTranscoder(decodedResourceClass, transcodedResourceClass);
        }
        SourceEncoder sourceEncoder = registry.buildSourceEncoder(StreamFileData.class, decodedResourceClass);
        // The fetcher keeps both loaders, either of which may be null here.
        StreamFileDataFetcher<A> dataFetcher =
                new StreamFileDataFetcher<A>(streamModelLoader, fileDescriptorModelLoader);

        return new FullLoadProvider<A, StreamFileData, Z, R>(dataFetcher, transcoder, sourceEncoder);
    }
}
