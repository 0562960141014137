// Stand-in for the image loader's load provider: the fetcher of model A's data T, the transcoder
// from Z to R and the source encoder, kept together.
package unnamed;

public class FullLoadProvider<A, T, Z, R> {
    private final StreamFileDataFetcher<A> dataFetcher;
    private final ResourceTranscoder<Z, R> transcoder;
    private final SourceEncoder sourceEncoder;

    public FullLoadProvider(StreamFileDataFetcher<A> dataFetcher, ResourceTranscoder<Z, R> transcoder,
                            SourceEncoder sourceEncoder) {
        this.dataFetcher = dataFetcher;
        this.transcoder = transcoder;
        this.sourceEncoder = sourceEncoder;
    }

    public StreamFileDataFetcher<A> getDataFetcher() {
        return dataFetcher;
    }

    public ResourceTranscoder<Z, R> getTranscoder() {
        return transcoder;
    }

    public SourceEncoder getSourceEncoder() {
        return sourceEncoder;
    }
}
