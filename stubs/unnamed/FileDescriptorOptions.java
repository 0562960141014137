// Stand-in for the image loader's file-descriptor request options (a marker).
package unnamed;

public interface FileDescriptorOptions {
}
