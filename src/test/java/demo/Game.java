package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.KeyInput;

/**
 * The MIDlet as a test plays it: frames as the frame loop runs them, keys as the host hands them
 * to the canvas. Runs inside Host.
 */
class Game {

	/**
	 * The key codes the canvas is handed.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final MainMIDlet midlet = new MainMIDlet();

	/**
	 * Frames paint into this 352 × 416 image, not onto the display.
	 */
	private final Graphics screen = Image.createImage(352, 416).getGraphics();

	Game() {
		makeCurrent(midlet);
		// Calls init, not startApp, so no frame thread runs and frames advance only when the test
		// plays them.
		midlet.init();
		// Waits at most 200 × 10 ms for the host to show the canvas.
		for (int i = 0; i < 200 && !midlet.canvas.isShown(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// the host's first paint, on its own thread, done before the test's frames start
		midlet.frame();
	}

	/** The host's part: the MIDlet becomes the current one, as when the host starts it. */
	static void makeCurrent(MIDlet midlet) {
		try {
			// Runs before midlet.init, so the MIDlet is current when init shows the canvas.
			Class.forName("org.microemu.MIDletBridge", true, MIDlet.class.getClassLoader())
					.getMethod("setCurrentMIDlet", MIDlet.class).invoke(null, midlet);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Frames as MainMIDlet.frame plays them, painted on the test's thread. */
	void frames(int count) {
		for (int i = 0; i < count; i++) {
			KeyInput.newFrame();
			midlet.canvas.paint(screen);
		}
	}

	/** Presses and releases a key between two frames, then plays one frame. */
	void tap(int keyCode) {
		midlet.canvas.keyPressed(keyCode);
		// Released before the frame, the key reaches keysPressed but not keysHeld.
		midlet.canvas.keyReleased(keyCode);
		frames(1);
	}

	/** Holds a key down for count frames. */
	void hold(int keyCode, int count) {
		// Held over count frames: keysPressed only in the first, keysHeld in all.
		midlet.canvas.keyPressed(keyCode);
		frames(count);
		midlet.canvas.keyReleased(keyCode);
	}

	/** Plays one frame into an image of the screen's size and returns it. */
	Image shot() {
		Image screen = Image.createImage(352, 416);
		// Also plays a frame, so taking a shot advances the game.
		KeyInput.newFrame();
		midlet.canvas.paint(screen.getGraphics());
		return screen;
	}

	/** A field of target, private or not; target null for a static field of c. */
	static Object read(Class c, Object target, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A static field of GameCanvas. */
	static Object get(String name) {
		return read(GameCanvas.class, null, name);
	}

	/** The left, top, right and bottom of the pixels of colour rgb in the rectangle; null if none. */
	static int[] inkBox(Image image, int x, int y, int w, int h, int rgb) {
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, x, y, w, h);
		int[] box = null;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xFFFFFF) == rgb) {
				int px = x + i % w, py = y + i / w;
				if (box == null) {
					box = new int[] { px, py, px, py };
				}
				box[0] = Math.min(box[0], px);
				box[2] = Math.max(box[2], px);
				// Pixels are scanned top down, so the last match is the bottom. box[1] keeps the
				// first match's row.
				box[3] = py;
			}
		}
		return box;
	}

	static int field(String name) {
		return ((Integer) get(name)).intValue();
	}

	static int screen() {
		return field("screen");
	}

	static String text() {
		return (String) get("dynamicText");
	}

	static int[] menu() {
		return (int[]) get("currentMenu");
	}

	/** Plays frames until the canvas settles on screen, at most max of them. */
	void until(int screen, int max) {
		// Settled means on screen, with no change pending and the transition done.
		for (int i = 0; i < max && (screen() != screen || GameCanvas.nextScreen != -1
				|| !((Boolean) get("transitionDone")).booleanValue()); i++) {
			frames(1);
		}
		assertEquals("screen", screen, screen());
		// 25 more frames follow after the screen settles.
		frames(25);
	}

	/** Logo, sound on, splash, title, loading screen: the main menu. */
	void toMainMenu() {
		tap(SELECT);
		until(1, 40);
		tap(SOFT_LEFT);
		until(2, 120);
		tap(SELECT);
		until(3, 200);
	}

	/** From the main menu: Start, then Mode A or Mode B: the board. */
	void toBoard(boolean modeA) {
		tap(SELECT);
		until(8, 60);
		if (!modeA) {
			tap(DOWN);
		}
		tap(SELECT);
		until(modeA ? 14 : 15, 60);
	}

	/** From the main menu, picks entry index and selects it. */
	void choose(int index) {
		// At most 10 DOWN taps.
		for (int i = 0; i < 10 && GameCanvas.selectedIndex != index; i++) {
			tap(DOWN);
		}
		assertEquals("selected", index, GameCanvas.selectedIndex);
		tap(SELECT);
	}

	/** Whether the MIDlet has told the host that it ended. */
	static boolean ended(MIDlet midlet) {
		// Reads the host MIDlet class's destroyed field and also requires the frame loop to be
		// stopped.
		return ((Boolean) read(MIDlet.class, midlet, "destroyed")).booleanValue() && !((MainMIDlet) midlet).running;
	}

	static void assertText(int id) {
		assertTrue("text " + field("textIndex") + " for " + id, field("textIndex") == id);
	}
}
