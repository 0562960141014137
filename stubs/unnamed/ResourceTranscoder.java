// Stand-in for the image loader's transcoder from a resource Z to a resource R (a marker here).
package unnamed;

public interface ResourceTranscoder<Z, R> {
}
