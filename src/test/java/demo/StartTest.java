package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	public static class LogoToMenu implements Runnable {
		public void run() {
			Game game = new Game();
			assertEquals(0, Game.screen());
			game.frames(3);
			game.tap(Game.SELECT);
			assertTrue(game.until(1, 40));
			game.tap(Game.SOFT_LEFT);
			assertEquals(7, Game.screen());
			assertTrue(game.until(2, 120));
			assertTrue(game.midlet.gameState.soundEnabled);
			System.err.println("DEBUG url " + Game.string("gmgUrl"));
		}
	}

	@Test
	public void logoToMenu() throws Exception {
		Host.run(LogoToMenu.class);
	}
}
