// Stand-in for the image loader's drawable resource type, the transcoded result.
package unnamed;

public class TranscodedDrawable {
}
