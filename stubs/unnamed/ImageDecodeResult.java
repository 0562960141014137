// Stand-in for the image loader's decoded image resource type.
package unnamed;

public class ImageDecodeResult {
}
