/*
 * Plain static fields, zero until written; nothing here measures the screen.
 */
package unnamed;

/**
 * The screen size in pixels, filled in by HomeActivity; height leaves out the status bar.
 */
public class ScreenSize {
    public static int width;
    public static int height;
}
