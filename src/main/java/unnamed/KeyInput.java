package unnamed;

/**
 * Key state in keyToBit's bits. Presses gather between two frames; newFrame hands them on as
 * keysPressed once, so a key pressed and released between two frames counts once and a held key
 * does not count again.
 */
public final class KeyInput
{
    public static int keysPressed;
    public static int keysHeld;
    private static int pressedSinceFrame;

    static synchronized void press(int bits)
    {
        pressedSinceFrame |= bits;
        keysHeld |= bits;
    }

    static synchronized void release(int bits)
    {
        // pressedSinceFrame is kept, so a key pressed and released before newFrame still reaches
        // keysPressed.
        keysHeld &= ~bits;
    }

    public static synchronized void newFrame()
    {
        // keysPressed changes only here and in clear.
        keysPressed = pressedSinceFrame;
        pressedSinceFrame = 0;
    }

    /** True while a key of the mask is held, or when it went down since the last frame. */
    public static boolean isKeyDown(int mask)
    {
        return ((keysHeld | keysPressed) & mask) != 0;
    }

    public static synchronized void clear()
    {
        keysPressed = 0;
        keysHeld = 0;
        pressedSinceFrame = 0;
    }
}
