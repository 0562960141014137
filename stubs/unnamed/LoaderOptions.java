// Stand-in for the image loader's request options (a marker here).
package unnamed;

public class LoaderOptions {
}
