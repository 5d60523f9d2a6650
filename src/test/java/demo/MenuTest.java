/*
 * Each scenario is a static nested Runnable that a JUnit method hands to Host.run, so it runs on
 * its own thread with fresh copies of the game's static fields. It drives a Game with taps, held
 * keys and frame waits, then checks Game.screen(), the text ids of Game.menu(), the shown text and
 * gameState. Only NoExit runs without the descriptor, so elsewhere the menu has seven entries,
 * with Exit at index 4 and More at 6.
 */
package demo;

import static demo.TextIds.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.TiledAnimation;

/** The jobs of the menu screens, played with key presses from the logo on. */
public class MenuTest {

	public static class SoundOffToTitle implements Runnable {
		public void run() {
			Game game = new Game();
			game.until(1, 80); // the logo leaves by itself
			// On screen 1, SOFT_RIGHT turns sound off; StartTest presses SOFT_LEFT at the same
			// point and finds sound still on after screen 2.
			game.tap(Game.SOFT_RIGHT);
			assertEquals(7, Game.screen());
			game.until(2, 120);
			assertFalse(game.midlet.gameState.soundEnabled);
		}
	}

	@Test
	public void logoSoundChoiceSplashTitle() throws Exception {
		Host.run(SoundOffToTitle.class);
	}

	public static class TitleToMenu implements Runnable {
		public void run() {
			Game game = new Game();
			game.tap(Game.SELECT);
			game.until(1, 40);
			game.tap(Game.SOFT_LEFT);
			game.until(2, 120);
			// UP on screen 2 leads on to screen 6 and then to screen 3, as SELECT does in
			// StartTest.
			game.tap(Game.UP);
			game.until(6, 40);
			game.until(3, 200);
			// Screen 3 holds the main menu; the shown text follows the selection, starting at
			// TXT_LEVEL_BASE for entry 0.
			assertArrayEquals(new int[] { TXT_START, TXT_STATS, TXT_OPTIONS, TXT_ABOUT, TXT_EXIT, TXT_HELP, TXT_MORE },
					Game.menu());
			Game.assertText(TXT_LEVEL_BASE);
		}
	}

	@Test
	public void titleKeyGoesThroughLoadingToTheMainMenu() throws Exception {
		Host.run(TitleToMenu.class);
	}

	public static class MenuSelection implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			// Selection wraps: UP from entry 0 lands on the last entry, index 6, and DOWN from
			// there returns to 0.
			game.tap(Game.UP);
			assertEquals(6, GameCanvas.selectedIndex);
			Game.assertText(TXT_LEVEL_BASE + 6);
			game.tap(Game.DOWN);
			assertEquals(0, GameCanvas.selectedIndex);
			Game.assertText(TXT_LEVEL_BASE);
			game.tap(Game.DOWN);
			assertEquals(1, GameCanvas.selectedIndex);
			Game.assertText(TXT_LEVEL_BASE + 1);
		}
	}

	@Test
	public void upAndDownMoveTheSelectionAndWrap() throws Exception {
		Host.run(MenuSelection.class);
	}

	public static class Stats implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.choose(1);
			game.until(10, 40);
			int oneDigit = inkWidth(game.shot(), 167);
			assertTrue(oneDigit > 0);
			game.midlet.gameState.getTotals()[0] = 12345;
			// The five-digit 12345 must draw at least four times as wide as the figure of a fresh
			// gameState.
			assertTrue(inkWidth(game.shot(), 167) >= 4 * oneDigit);
			game.tap(Game.SOFT_RIGHT);
			game.until(3, 40);
		}

		/** The width of the stats figures' ink (fontCrono's colour) in the row at y, right of x 197. */
		static int inkWidth(Image screen, int y) {
			int[] box = Game.inkBox(screen, 197, y + 2, 150, 10, 0x102060);
			// A null box counts as no ink; otherwise both edge columns count, so edges at 200 and
			// 209 give 10.
			return box == null ? 0 : box[2] - box[0] + 1;
		}
	}

	@Test
	public void statsShowTheFiguresOfGameState() throws Exception {
		Host.run(Stats.class);
	}

	public static class Options implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.choose(2);
			game.until(11, 40);
			assertEquals(TXT_SOUND_ON, Game.menu()[0]);
			// SELECT on the first entry toggles sound each time, and its label follows.
			game.tap(Game.SELECT);
			assertFalse(game.midlet.gameState.soundEnabled);
			assertEquals(TXT_SOUND_OFF, Game.menu()[0]);
			game.tap(Game.SELECT);
			assertTrue(game.midlet.gameState.soundEnabled);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT);
			game.until(3, 40);
		}
	}

	@Test
	public void optionsToggleTheSound() throws Exception {
		Host.run(Options.class);
	}

	public static class Scrolling implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.choose(3);
			game.until(17, 40);
			// The offset falls 12 per held frame: three frames give 5 - 36 = -31, and the five
			// frames after release leave it there.
			assertEquals(5, Game.field("scrollOffset"));
			game.hold(Game.DOWN, 3);
			game.frames(5);
			assertEquals(5 - 3 * 12, Game.field("scrollOffset"));
			// Thirty more frames would reach 5 - 33 * 12 = -391, so the offset must stop at -(360
			// - 185) = -175.
			game.hold(Game.DOWN, 30);
			assertEquals(-(360 - 185), Game.field("scrollOffset"));
			// Climbing back takes 180 / 12 = 15 frames; the other 25 show that 5 is the upper
			// bound.
			game.hold(Game.UP, 40);
			assertEquals(5, Game.field("scrollOffset"));
			game.tap(Game.SOFT_RIGHT);
			game.until(3, 40);
			game.choose(5);
			game.until(12, 40);
			game.hold(Game.DOWN, 40);
			// From 5, forty frames would pass -475, so the help screen's lower bound is what stops
			// it.
			assertEquals(-(500 - 185), Game.field("scrollOffset"));
			game.tap(Game.SOFT_RIGHT);
			game.until(3, 40);
		}
	}

	@Test
	public void aboutAndHelpScrollWhileAKeyIsHeld() throws Exception {
		Host.run(Scrolling.class);
	}

	public static class Exit implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			assertEquals("http://localhost/games", Game.get("gmgUrl"));
			game.choose(4);
			assertTrue(Game.ended(game.midlet));
		}
	}

	@Test
	public void exitOpensTheDescriptorsUrlAndEnds() throws Exception {
		// Host.messages is shared by every run, so an earlier test's URL must not pass this one.
		Host.messages.removeAllElements();
		Host.run(Exit.class);
		// Waits up to 50 × 20 ms, about one second, for the URL; the assertion's message then
		// lists all collected messages.
		for (int i = 0; i < 50 && Host.messages.toString().indexOf("http://localhost/games") < 0; i++) {
			Thread.sleep(20);
		}
		assertTrue(Host.messages.toString(), Host.messages.toString().indexOf("http://localhost/games") >= 0);
	}

	public static class NoExit implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			// Without the descriptor TXT_EXIT is left out and later entries move up one place.
			assertArrayEquals(new int[] { TXT_START, TXT_STATS, TXT_OPTIONS, TXT_ABOUT, TXT_HELP, TXT_MORE }, Game.menu());
		}
	}

	@Test
	public void withoutTheDescriptorTheMenuHasNoExit() throws Exception {
		Host.run(NoExit.class, false);
	}

	public static class More implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.choose(6);
			game.until(18, 40);
			assertArrayEquals(new int[] { TXT_BACK, TXT_YES }, Game.menu());
			game.tap(Game.SELECT);
			game.until(3, 40);
			game.choose(6);
			game.until(18, 40);
			assertFalse(Game.ended(game.midlet));
			game.tap(Game.DOWN);
			game.tap(Game.SELECT);
			assertTrue(Game.ended(game.midlet));
		}
	}

	@Test
	public void moreGoesBackOrEnds() throws Exception {
		Host.run(More.class);
	}

	public static class ModesAndSettings implements Runnable {
		public void run() {
			Game game = new Game();
			// Set before the menu is reached, so the slot list shows the third slot's own text and
			// TXT_LOCK for the others.
			game.midlet.gameState.getUnlockStates()[2] = 0;
			game.toMainMenu();
			game.tap(Game.SELECT);
			game.until(8, 60);
			assertArrayEquals(new int[] { TXT_MODE_A, TXT_MODE_B, TXT_SETTINGS, TXT_BACK }, Game.menu());
			Game.assertText(TXT_NODE_BASE);
			game.tap(Game.DOWN);
			Game.assertText(TXT_NODE_BASE + 1);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT);
			game.until(16, 60);
			assertArrayEquals(new int[] { TXT_LOCK, TXT_LOCK, TXT_SLOT_BASE + 2, TXT_LOCK, TXT_LOCK }, Game.menu());
			Game.assertText(TXT_MAP_BASE);
			game.tap(Game.DOWN);
			Game.assertText(TXT_MAP_BASE + 1);
			game.tap(Game.SOFT_RIGHT);
			game.until(8, 60);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT);
			game.until(3, 60);
		}
	}

	@Test
	public void startShowsTheModesAndSettingsTheSlots() throws Exception {
		Host.run(ModesAndSettings.class);
	}

	public static class TalkingSprite implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.tap(Game.DOWN); // a new description starts typing
			Object sprite = Game.get("sprite2");
			int changes = 0;
			boolean wrapped = false;
			// Each frame the sequence must be 3 or 4 and may change only right after a wrap; last
			// starts at 3, so a first frame on 4 also needs one.
			for (int i = 0, last = 3; i < 12; i++) {
				game.frames(1);
				int state = ((TiledAnimation) sprite).sequenceIndex;
				assertTrue(state == 3 || state == 4);
				if (state != last) {
					assertTrue("a change follows a wrap", wrapped);
					changes++;
				}
				last = state;
				wrapped = looped(sprite);
			}
			assertTrue(changes >= 3);
		}

		static boolean looped(Object sprite) {
			return ((Boolean) Game.read(TiledAnimation.class, sprite, "looped")).booleanValue();
		}
	}

	@Test
	public void theTextPanelsSpriteAlternatesItsSequencesAfterAWrap() throws Exception {
		Host.run(TalkingSprite.class);
	}
}
