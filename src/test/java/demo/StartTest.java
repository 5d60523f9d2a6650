/*
 * HostStart lets the MIDlet run as the host runs it: startApp starts its own frame loop, keys go
 * straight to the canvas, and waitFor polls Game.screen() in real time instead of stepping frames.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameCanvas;

public class StartTest {

	/** The host starts the MIDlet; its own loop plays the frames while a user presses keys. */
	public static class HostStart implements Runnable {
		public void run() {
			MainMIDlet midlet = new MainMIDlet();
			Game.makeCurrent(midlet);
			midlet.startApp();
			try {
				waitFor(1, midlet, 0);
				waitFor(7, midlet, Game.SOFT_LEFT);
				waitFor(2, midlet, 0);
				assertTrue(midlet.gameState.soundEnabled);
				sleep(2000);
				waitFor(6, midlet, Game.SELECT);
				waitFor(3, midlet, 0);
			} finally {
				// In finally, so the loop is stopped even when a wait fails.
				MainMIDlet.quitApp();
			}
			assertFalse(midlet.running);
			sleep(300);
			// Sampled 300 ms after quitting and again 500 ms later; a loop still running would
			// have moved it.
			int timer = GameCanvas.stateTimer;
			sleep(500);
			assertEquals("the loop has stopped", timer, GameCanvas.stateTimer);
		}

		/** Presses key, if any, then waits up to 20 s for screen. */
		private static void waitFor(int screen, MainMIDlet midlet, int key) {
			if (key != 0) {
				midlet.canvas.keyPressed(key);
				midlet.canvas.keyReleased(key);
			}
			for (int i = 0; i < 200 && Game.screen() != screen; i++) {
				sleep(100);
			}
			assertEquals(screen, Game.screen());
		}

		private static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void hostStartsTheMidletAndItsLoopRunsTheScreens() throws Exception {
		Host.run(HostStart.class);
	}
}
