package demo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.KeyInput;

/**
 * The MIDlet the host starts: it shows the GameCanvas full screen and runs the frame loop on its
 * own thread, about 15 frames a second.
 */
public class MainMIDlet extends MIDlet implements Runnable {

	/**
	 * 66 ms a frame gives 1000 / 66, about 15 frames a second.
	 */
	static final long FRAME_TIME = 66;

	private static MainMIDlet instance;

	GameState gameState;
	GameCanvas canvas;
	volatile boolean running;

	public static MainMIDlet getInstance() {
		return instance;
	}

	/** Stops the frame loop and ends the MIDlet. */
	public static void quitApp() {
		// destroyApp clears running, so the loop ends after its current frame.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	protected void startApp() {
		// startApp can run again after pauseApp. init runs only once.
		if (canvas == null) {
			init();
		}
		// This check keeps the frame loop to a single thread.
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	void init() {
		instance = this;
		gameState = new GameState();
		canvas = new GameCanvas(gameState);
		GameCanvas.loadAssets();
		canvas.setFullScreenMode(true);
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			frame();
			// A frame that took longer than FRAME_TIME still sleeps 1 ms, so the thread always
			// yields.
			long rest = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: the keys pressed since the last frame, then the paint. */
	void frame() {
		// newFrame comes before the paint, so the paint sees the keys pressed since the last
		// frame.
		KeyInput.newFrame();
		canvas.repaint();
		// This waits until the paint is done, so the frame's time includes it.
		canvas.serviceRepaints();
	}
}
