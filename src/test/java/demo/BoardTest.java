/*
 * Tests the board and a running level's screens by playing the MIDlet through Game. Each JUnit
 * method passes a nested Runnable class to Host.run. That Runnable builds a Game, taps keys frame
 * by frame, and checks GameCanvas's static fields, such as cursorNode, nextScreen, the screen id
 * and dynamicText. Board nodes are written as row << 8 | column, both 0-based, so 0x201 is the
 * node named "3-2". Several tests set GameState's arrays or GameCanvas fields directly and then
 * play from there.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameCanvas;

/** The board, a running level's screens, and the rules they rest on. */
public class BoardTest {

	public static class Cursor implements Runnable {
		public void run() {
			Game game = new Game();
			game.toMainMenu();
			game.toBoard(true);
			assertEquals(0, GameCanvas.cursorNode);
			move(game, Game.DOWN, 0x100, "2-1");
			move(game, Game.RIGHT, 0x101, "2-2");
			// Row 2 has only two nodes, so a second RIGHT leaves the cursor on 2-2.
			move(game, Game.RIGHT, 0x101, "2-2");
			move(game, Game.DOWN, 0x201, "3-2");
			move(game, Game.RIGHT, 0x202, "3-3");
			move(game, Game.DOWN, 0x301, "4-2"); // column 2 narrows to 1
			for (int row = 4; row < 7; row++) {
				move(game, Game.DOWN, row << 8 | 1, (row + 1) + "-2");
			}
			move(game, Game.DOWN, 0x700, "8-1"); // one node in the last row
			move(game, Game.DOWN, 0x700, "8-1");
			// Moving up from the one-node row keeps column 0; the column 1 held in the rows above
			// is not restored.
			move(game, Game.UP, 0x600, "7-1");
			move(game, Game.LEFT, 0x600, "7-1");
			for (int row = 5; row >= 0; row--) {
				move(game, Game.UP, row << 8, (row + 1) + "-1");
			}
			move(game, Game.UP, 0, "1-1");
		}

		/**
		 * The tap plays one frame and this plays another before checking that the text panel names
		 * the node as "Level r-c ", with row and column 1-based.
		 */
		private static void move(Game game, int key, int node, String name) {
			game.tap(key);
			game.frames(1);
			assertEquals(Integer.toHexString(node), Integer.toHexString(GameCanvas.cursorNode));
			assertTrue(Game.text(), Game.text().indexOf("Level " + name + " ") >= 0);
		}
	}

	@Test
	public void theCursorMovesFromNodeToNode() throws Exception {
		Host.run(Cursor.class);
	}

	public static class StartALevel implements Runnable {
		public void run() {
			Game game = new Game();
			// Node 3-2 is index 4; loadData leaves it locked, so it is opened here.
			game.midlet.gameState.getLevelStates()[4] = 0;
			game.toMainMenu();
			game.toBoard(true);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT); // locked: refused
			assertEquals(-1, GameCanvas.nextScreen);
			// From 2-1, DOWN keeps column 0 and reaches 3-1, and RIGHT then reaches 3-2.
			game.tap(Game.DOWN);
			game.tap(Game.RIGHT);
			game.tap(Game.SELECT);
			game.until(113, 80);
			assertEquals(4, game.midlet.gameState.currentLevel);
			assertEquals(100, game.midlet.gameState.getState());
			assertTrue("the level's text", Game.inkBox(game.shot(), 25, 128, 188, 50, 0x101828) != null);
			game.tap(Game.SELECT);
			game.until(111, 40);
		}
	}

	@Test
	public void selectingAnOpenNodeStartsItsLevel() throws Exception {
		Host.run(StartALevel.class);
	}

	/** Plays from the logo into level 1, running. */
	static Game inALevel() {
		Game game = new Game();
		game.toMainMenu();
		game.toBoard(true);
		game.tap(Game.SELECT);
		game.until(113, 80);
		game.tap(Game.SELECT);
		game.until(111, 40);
		return game;
	}

	public static class PauseMenu implements Runnable {
		public void run() {
			Game game = inALevel();
			GameState state = game.midlet.gameState;
			game.tap(Game.SOFT_LEFT);
			game.until(112, 40);
			// Ending the level first means that the state of 100 checked below can only come from
			// New game starting the level again.
			state.endLevel();
			game.tap(Game.SELECT); // New game
			game.until(111, 40);
			assertEquals(100, state.getState());
			game.tap(Game.SOFT_LEFT);
			game.until(112, 40);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT); // Sound
			assertFalse(state.soundEnabled);
			assertEquals(TextIds.TXT_SOUND_OFF, Game.menu()[1]);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT); // Highscores
			game.until(115, 40);
			game.tap(Game.SOFT_RIGHT);
			game.until(112, 40);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT); // Reset
			// Reset leads to screen 6 with the state back at 0, then on to the main menu, screen
			// 3.
			game.until(6, 60);
			assertEquals(0, state.getState());
			game.until(3, 200);
		}
	}

	@Test
	public void thePauseMenusEntries() throws Exception {
		Host.run(PauseMenu.class);
	}

	public static class Summary implements Runnable {
		public void run() {
			Game game = inALevel();
			// The screen is changed directly; 20 frames later the change is done and nothing is
			// pending.
			GameCanvas.changeScreen(114);
			game.frames(20);
			assertEquals(114, Game.screen());
			assertEquals(-1, GameCanvas.nextScreen);
			game.tap(Game.SELECT);
			game.until(111, 40);
		}
	}

	@Test
	public void theLevelSummaryOpensAndReturnsToTheLevel() throws Exception {
		Host.run(Summary.class);
	}

	public static class Repeat implements Runnable {
		public void run() {
			Game game = new Game();
			// repeatKey reads 1 after a repeated UP, 2 after a repeated DOWN, and 0 otherwise. Per
			// the asserts, a press three frames after the same key counts, a press four frames
			// after does not, and a third press or another key starts over.
			game.until(1, 80);
			game.tap(Game.UP);
			game.frames(2);
			game.tap(Game.UP); // 3 frames on: a repeat
			assertEquals(1, Game.field("repeatKey"));
			game.tap(Game.UP); // a third press starts a new pair
			assertEquals(0, Game.field("repeatKey"));
			game.frames(3);
			game.tap(Game.UP); // 4 frames on: too late
			assertEquals(0, Game.field("repeatKey"));
			game.tap(Game.DOWN); // another key
			assertEquals(0, Game.field("repeatKey"));
			game.tap(Game.DOWN);
			assertEquals(2, Game.field("repeatKey"));
			// repeatKey holds for one frame only, since a frame without a press clears it.
			game.frames(1);
			assertEquals(0, Game.field("repeatKey"));
		}
	}

	@Test
	public void aKeyPressedTwiceWithinFourFramesRepeats() throws Exception {
		Host.run(Repeat.class);
	}

	public static class StartRule implements Runnable {
		public void run() {
			Game game = new Game();
			byte[] states = game.midlet.gameState.getLevelStates();
			// Index 1 (0x100) is completed and index 2 (0x101) is open, while index 4 (0x201)
			// keeps loadData's locked state.
			states[1] = 2;
			states[2] = 0;
			game.toMainMenu();
			game.toBoard(true);
			assertStarts(game, 0x000, true);
			assertStarts(game, 0x100, true); // completed
			assertStarts(game, 0x101, true); // open
			assertStarts(game, 0x201, false); // locked
			// Back to the mode menu, then DOWN and SELECT lead on to mode B's board.
			game.tap(Game.SOFT_RIGHT);
			game.until(8, 60);
			game.tap(Game.DOWN);
			game.tap(Game.SELECT);
			game.until(15, 60);
			assertStarts(game, 0x100, true); // completed
			assertStarts(game, 0x101, false); // open, but mode B
			assertStarts(game, 0x000, false);
		}

		/**
		 * A level counts as started when nextScreen becomes 9; resetting it to -1 keeps one check
		 * from carrying into the next.
		 */
		private static void assertStarts(Game game, int node, boolean starts) {
			GameCanvas.cursorNode = node;
			game.tap(Game.SELECT);
			assertEquals(Integer.toHexString(node), starts, GameCanvas.nextScreen == 9);
			GameCanvas.nextScreen = -1;
		}
	}

	@Test
	public void aLevelStartsWhenCompletedOrOpenInModeA() throws Exception {
		Host.run(StartRule.class);
	}

	public static class Records implements Runnable {
		public void run() {
			Game game = new Game();
			byte[] states = game.midlet.gameState.getLevelStates();
			String[] records = records(game.midlet.gameState);
			// The record kinds come from LevelData.levelValues. Index 0 counts moves, so "12"
			// shows as it is. Index 1 is a time, so 75.4 s shows as 1:15 with the fraction
			// dropped. Index 4, node 3-2, is a time as well, so 65 s shows as 1:05 with the
			// seconds padded to two digits.
			states[0] = 2;
			records[0] = "12";
			states[1] = 2;
			records[1] = "75.4";
			states[4] = 2;
			records[4] = "65";
			game.toMainMenu();
			game.toBoard(false);
			assertTrue(Game.text(), Game.text().endsWith(" 12."));
			game.tap(Game.DOWN);
			game.frames(1);
			assertTrue(Game.text(), Game.text().endsWith(" 1:15."));
			game.tap(Game.DOWN);
			game.tap(Game.RIGHT);
			game.frames(1);
			assertTrue(Game.text(), Game.text().endsWith(" 1:05."));
		}

		/**
		 * The private array is read by reflection, and the test's writes go into the same array
		 * GameState holds.
		 */
		static String[] records(GameState state) {
			return (String[]) Game.read(GameState.class, state, "records");
		}
	}

	@Test
	public void theTextPanelShowsARecordAsMinutesAndSecondsOrMoves() throws Exception {
		Host.run(Records.class);
	}

	public static class Indices implements Runnable {
		public void run() {
			new Game();
			try {
				// nodeIndex is private and static, so it is reached by reflection and invoked with
				// a null target.
				Method nodeIndex = GameCanvas.class.getDeclaredMethod("nodeIndex", int.class);
				nodeIndex.setAccessible(true);
				// These are the row lengths of LevelData.levelPositions. Counting nodes row by row
				// gives each node's index, and the total comes to 15, as levelValues holds.
				int[] rowLengths = { 1, 2, 3, 2, 2, 2, 2, 1 };
				int count = 0;
				for (int row = 0; row < rowLengths.length; row++) {
					for (int column = 0; column < rowLengths[row]; column++, count++) {
						int index = ((Integer) nodeIndex.invoke(null, new Integer(row << 8 | column))).intValue();
						assertEquals(count, index);
						assertEquals(index, GameCanvas.countLevelsUpTo(row, column));
					}
				}
				assertEquals(LevelData.levelValues.length, count);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void eachNodeIndexesTheSameLevel() throws Exception {
		Host.run(Indices.class);
	}

	public static class Digits implements Runnable {
		public void run() {
			new Game();
			// A 60 × 6 strip of ten cells, each 6 pixels wide; the blue byte of each pixel is its
			// cell's digit plus one, so a pixel read back names the digit drawn there.
			int[] cells = new int[60 * 6];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = 0xFF000000 | (i % 60 / 6 + 1);
			}
			Image strip = Image.createRGBImage(cells, 60, 6, false);
			// A new mutable image starts white, and white pixels read back as 0 below.
			Image card = Image.createImage(60, 20);
			DigitRenderer.draw(card.getGraphics(), strip, 307, 10, 5, 6, 6, 7, 0, true);
			// 48 is drawn right-aligned, so its first cell starts at 45 - 1 × 7 = 38: the 4 covers
			// 38 to 43 and the 8 covers 45 to 50.
			DigitRenderer.draw(card.getGraphics(), strip, 48, 45, 5, 6, 6, 7, 0, false);
			int[] row = new int[60];
			card.getRGB(row, 0, 60, 0, 7, 60, 1);
			// Pairs of x and the expected value, read on row 7. For 307 drawn from x 10, the strip
			// is shifted left by 3 × 6, so x 10 reads strip column 18 in cell 3, giving 4. x 16
			// lies outside the clip of 10 to 15 and stays white. At 17 the 0 gives 1, and at 24
			// the 7 gives 8.
			int[] digitAt = { 10, 4, 15, 4, 16, 0, 17, 1, 22, 1, 23, 0, 24, 8, 29, 8, 31, 0, 38, 5, 44, 0, 45, 9, 50, 9, 51, 0 };
			for (int i = 0; i < digitAt.length; i += 2) {
				int x = digitAt[i];
				assertEquals("x " + x, digitAt[i + 1], (row[x] & 0xFFFFFF) == 0xFFFFFF ? 0 : row[x] & 0xFF);
			}
		}
	}

	@Test
	public void digitRendererDrawsTheCellsOfEachDigit() throws Exception {
		Host.run(Digits.class);
	}
}
