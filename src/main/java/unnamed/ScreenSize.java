/*
 * Default screen size is 240×320; centerX and centerY are halved once when the class loads.
 */
package unnamed;

public final class ScreenSize {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX;
    public static int centerY;

    static {
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
    }
}
