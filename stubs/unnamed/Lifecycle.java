// Stand-in for the image loader's lifecycle of a screen (a marker here).
package unnamed;

public class Lifecycle {
}
