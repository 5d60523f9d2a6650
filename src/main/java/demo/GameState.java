package demo;

import java.io.DataInputStream;

import unnamed.BitmapFont;

/**
 * The player's progress and the level that runs. Level states: 0 open, 1 locked, 2 completed;
 * unlock states: 0 unlocked.
 */
public final class GameState {

	/** getState while a level runs. */
	static final int LEVEL_RUNNING = 100;
	/** getState in the menus. */
	static final int IN_MENUS = 0;

	public BitmapFont numberFont;
	public BitmapFont numberFontMetrics;
	public int mapFlag;
	public boolean boardLocked;

	private byte[] levelStates;
	private byte[] unlockStates;
	private String[] records;
	private int[] totals;
	boolean soundEnabled;
	int currentLevel;
	private int state = IN_MENUS;

	/** The starting progress: the first level open, the rest and every unlock locked. */
	public void loadData() {
		// All zeros means every level starts open, so the loop below locks every level from index
		// 1 on.
		levelStates = new byte[LevelData.levelPositions.length];
		for (int i = 1; i < levelStates.length; i++) {
			levelStates[i] = 1;
		}
		// Five unlock slots, each 1 (not unlocked).
		unlockStates = new byte[] { 1, 1, 1, 1, 1 };
		records = new String[levelStates.length];
		for (int i = 0; i < records.length; i++) {
			// Every level's record starts as "0".
			records[i] = "0";
		}
		totals = new int[1];
	}

	/**
	 * Returns the array itself, so writes to it change the progress. The tests rely on this.
	 */
	public byte[] getLevelStates() {
		return levelStates;
	}

	public byte[] getUnlockStates() {
		return unlockStates;
	}

	public String getRecord(int level) {
		return records[level];
	}

	public int[] getTotals() {
		return totals;
	}

	/** Loads one of GameState's assets per splash step. */
	public void preload(int step) {
		if (step == 10) {
			numberFont = new BitmapFont(new DataInputStream("".getClass().getResourceAsStream("/res/common/fontCrono.ssf")));
		} else if (step == 11) {
			// The same object as numberFont. Step 11 must come after step 10, or this stays null.
			numberFontMetrics = numberFont;
		}
	}

	public void setSoundEnabled(boolean on) {
		soundEnabled = on;
	}

	public void startLevel(int level) {
		currentLevel = level;
		state = LEVEL_RUNNING;
	}

	public void restartGame() {
		// Runs currentLevel again and sets the state back to LEVEL_RUNNING.
		startLevel(currentLevel);
	}

	public void endLevel() {
		state = IN_MENUS;
	}

	public int getState() {
		return state;
	}
}
