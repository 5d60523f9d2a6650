/*
 * Keeps the draw mode and viewport offset and size in static fields that setViewport writes
 * together, plus a debug flag and a query for the device's M3G version.
 */
package unnamed;

public final class RenderConfig
{
    public static int drawMode = 0;
    public static int viewportX = 0;
    public static int viewportWidth = 100;
    public static int viewportHeight = 100;
    public static boolean debugEnabled = false;

    /**
     * The mode argument is the draw mode, kept in drawMode.
     */
    public static void setViewport(int mode, int leftMargin, int width, int height)
    {
        drawMode = mode;
        viewportX = leftMargin;
        viewportWidth = width;
        viewportHeight = height;
    }

    public static String getM3gVersion()
    {
        // System.getProperty returns null when the device defines no such property.
        return System.getProperty("microedition.m3g.version");
    }
}
