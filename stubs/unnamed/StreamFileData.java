// Stand-in for the image loader's combined data type: a stream or a file descriptor.
package unnamed;

public class StreamFileData {
}
