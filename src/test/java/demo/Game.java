package demo;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet as a test plays it: frames as the frame loop runs them, keys as the host hands them
 * to the canvas. Runs inside Host.
 */
class Game {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final MainMIDlet midlet = new MainMIDlet();

	Game() {
		try {
			// The host's part: the MIDlet becomes the current one, as when the host starts it.
			Class.forName("org.microemu.MIDletBridge", true, MIDlet.class.getClassLoader())
					.getMethod("setCurrentMIDlet", MIDlet.class).invoke(null, midlet);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		midlet.init();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			midlet.frame();
		}
	}

	/** Presses and releases a key between two frames, then plays one frame. */
	void tap(int keyCode) {
		midlet.canvas.keyPressed(keyCode);
		midlet.canvas.keyReleased(keyCode);
		frames(1);
	}

	/** A static field of GameCanvas. */
	static Object get(String name) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int field(String name) {
		return ((Integer) get(name)).intValue();
	}

	static String string(String name) {
		return (String) get(name);
	}

	static int screen() {
		return field("screen");
	}

	/** Plays frames until the canvas shows screen, at most max of them; false if it never did. */
	boolean until(int screen, int max) {
		for (int i = 0; i < max; i++) {
			if (screen() == screen && GameCanvas.nextScreen == -1) {
				return true;
			}
			frames(1);
		}
		return screen() == screen;
	}
}
