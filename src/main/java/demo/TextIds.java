package demo;

import javax.microedition.lcdui.Canvas;

import unnamed.GameCanvas;

/**
 * The canvas base: the ids of the texts in txt.lang, which index the table ResourceLoader returns,
 * and the key codes handed on to GameCanvas. Id 0 is the text shown on entering the board.
 */
public abstract class TextIds extends Canvas {

	/**
	 * Each id is a 0-based line of txt.lang. The ids must follow the file's line order, and
	 * inserting a line shifts every later id.
	 */
	public static final int TXT_START = 1;
	public static final int TXT_STATS = 2;
	public static final int TXT_OPTIONS = 3;
	public static final int TXT_ABOUT = 4;
	public static final int TXT_EXIT = 5;
	public static final int TXT_HELP = 6;
	public static final int TXT_MORE = 7;
	public static final int TXT_MODE_A = 8;
	public static final int TXT_MODE_B = 9;
	public static final int TXT_SETTINGS = 10;
	public static final int TXT_BACK = 11;
	public static final int TXT_LOCK = 12;
	public static final int TXT_NEW_GAME = 13;
	public static final int TXT_SOUND_ON = 14;
	public static final int TXT_SOUND_OFF = 15;
	public static final int TXT_HIGHSCORES = 16;
	public static final int TXT_RESET = 17;
	public static final int TXT_YES = 18;
	public static final int TXT_TITLE = 19;
	public static final int TXT_PRESS_LEFT = 20;
	public static final int TXT_PRESS_RIGHT = 21;
	public static final int TXT_PRESS_START = 22;
	public static final int TXT_SOFT_LEFT = 23;
	public static final int TXT_SOFT_RIGHT = 24;
	/** The main menu's descriptions, in menuItemsFull's order. */
	public static final int TXT_LEVEL_BASE = 25;
	/** The mode menu's descriptions: Mode A, Mode B, Settings, Back. */
	public static final int TXT_NODE_BASE = 32;
	/**
	 * 36 follows the four mode-menu ids, 32 to 35.
	 */
	public static final int TXT_HINT = 36;
	/** The settings slots' descriptions. */
	public static final int TXT_MAP_BASE = 37;
	/**
	 * 42 follows the five settings descriptions, 37 to 41.
	 */
	public static final int TXT_DEFAULT = 42;
	/** The settings slots' names once unlocked. */
	public static final int TXT_SLOT_BASE = 43;
	/**
	 * 48 follows the five slot names, 43 to 47.
	 */
	public static final int TXT_STAT_1 = 48;
	public static final int TXT_STAT_2 = 49;
	public static final int TXT_STAT_3 = 50;
	public static final int TXT_STAT_4 = 51;
	public static final int TXT_STAT_5 = 52;
	public static final int TXT_STAT_6 = 53;
	public static final int TXT_CREDITS = 54;
	public static final int TXT_HELP_TEXT = 55;
	public static final int TXT_SOUND_HINT = 56;
	public static final int TXT_NOTE = 57;
	public static final int TXT_THREE_STARS = 58;
	public static final int TXT_TWO_STARS = 59;
	public static final int TXT_ONE_STAR = 60;
	public static final int TXT_NEEDS_KEY = 61;
	public static final int TXT_SPECIAL = 62;
	public static final int TXT_LEVEL_HINT = 63;
	public static final int TXT_LEVEL_TITLE = 64;
	public static final int TXT_TIME = 65;
	public static final int TXT_RECORD = 66;
	public static final int TXT_LOCK_LABEL = 67;
	public static final int TXT_BEST = 68;
	public static final int TXT_COST = 69;
	/**
	 * The last single id. The per-node ids run from 71 to 100, 15 per mode, one per LevelData
	 * entry.
	 */
	public static final int TXT_STARS = 70;

	/** Each board node's description in mode A, in nodeIndex order. */
	public static final int[] levelText = { 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85 };
	/** Each board node's description in mode B, in nodeIndex order. */
	public static final int[] levelTextAlt = { 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100 };

	protected void keyPressed(int keyCode) {
		// Key state lives in GameCanvas's statics, not in this canvas.
		GameCanvas.pressKey(keyCode);
	}

	protected void keyReleased(int keyCode) {
		GameCanvas.releaseKey(keyCode);
	}
}
