// Stand-in for the image loader's encoder of source data (a marker here).
package unnamed;

public interface SourceEncoder {
}
