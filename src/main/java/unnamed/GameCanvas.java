/*
 * Runs the game's whole front end as a screen state machine that is redrawn once per paint call.
 * Each call reads the key masks from KeyInput, runs the branch for the current screen, then
 * advances stateTimer. Screens change in two steps: changeScreen or handleInput put a target in
 * nextScreen and start a menu transition or a black-square cover effect, and the running screen's
 * branch switches screen once transitionDone is set or its timer passes a threshold. Assets load
 * across many frames, one per stateTimer tick, and the level board is an 8-row node map addressed
 * by cursorNode, packed as row << 8 | column. The constructor must run before loadAssets, and
 * loadAssets before the first paint, since together they supply gameState, the texts and the
 * fonts.
 */
package unnamed;

import demo.MainMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, so every instance shares one screen, one timer and one menu. paint and
 * drawBoard are the only instance methods besides the constructor.
 */
public final class GameCanvas extends demo.TextIds {
	/*
	 * Indice de la pantalla que se esta mostrando en el momento.
	 */
	private static int screen;

	/**
	 * Board mode chosen in the mode menu, either 14 or 15, matching the two board screens. It is 0
	 * until a mode is picked, and screen 15 returns to the mode menu with item gameMode - 14
	 * selected.
	 */
	public static int gameMode;

	/**
	 * Counts frames spent in the current state. changeScreen and setTransition reset it to 0, and
	 * paint adds one at the end of each frame except on screen 112. Most branches compare it
	 * against fixed frame thresholds.
	 */
	public static int stateTimer;

	/**
	 * Created at loadStep tick 1 and drawn beside the level description on screen 113.
	 */
	public static TiledAnimation sprite1; // r1.act

	/**
	 * Created at loadStep tick 2. showText and drawTextPanel switch its sequences, so neither may
	 * run before loadStep has passed that tick.
	 */
	private static TiledAnimation sprite2; // r2.act

	private static int levelIndex;

	/**
	 * Entry i holds (TXT_SLOT_BASE + i) << 8. The slot menu unpacks it again with >> 8 & 0xff.
	 */
	private static int[] slotIds;
	/**
	 * Used as the main menu when gmgUrl is "0". menuItemsFull is the same list with TXT_EXIT
	 * added.
	 */
	private static int[] menuItemsBasic = { // textIds del menu
			TXT_START, TXT_STATS, TXT_OPTIONS, TXT_ABOUT, TXT_HELP, TXT_MORE };
	private static int[] menuItemsFull = {
			TXT_START, TXT_STATS, TXT_OPTIONS, TXT_ABOUT, TXT_EXIT, TXT_HELP, TXT_MORE };
	private static int[] menuModes = { TXT_MODE_A, TXT_MODE_B, TXT_SETTINGS,
			TXT_BACK };
	/**
	 * Entries are overwritten in place as slots unlock, so an unlocked name stays for every later
	 * visit.
	 */
	private static int[] menuSlots = { TXT_LOCK, TXT_LOCK, TXT_LOCK, TXT_LOCK,
			TXT_LOCK };
	/**
	 * Entry 1 is rewritten in place with the sound-on or sound-off label each time the pause menu
	 * opens or the toggle is used.
	 */
	private static int[] menuPause = { TXT_NEW_GAME, TXT_SOUND_OFF,
			TXT_HIGHSCORES, TXT_RESET };
	private static int[] menuSound = { TXT_SOUND_ON, TXT_BACK };
	private static int[] menuSoundOff = { TXT_SOUND_OFF, TXT_BACK };
	private static int[] menuConfirm = { TXT_BACK, TXT_YES };
	/**
	 * Slot 4 holds the digit strip that drawNodeMarker and DigitRenderer cut 6 x 6 glyphs from.
	 */
	private static Image[] spriteImages = new Image[20];
	/**
	 * Slots are fixed by use: 3, 16 and 17 hold the board stage pictures, 4 and 5 the side bar and
	 * its highlight, 6 and 7 the loading screen, 8 the title, 9 the lock icon, 10 the menu bar
	 * strip and 12 the mode banner.
	 */
	private static Image[] imageTable = new Image[25]; // Imagenes
	/**
	 * Indexed 0 left, 1 right, 2 down, 3 up, in line with the files loaded at loadStep ticks 10 to
	 * 13.
	 */
	private static Image[] arrowImages = new Image[4];

	/**
	 * Starts at 5 when a scroll list opens. drawScrollList keeps it between 5 and -(contentHeight
	 * - 185).
	 */
	private static int scrollOffset; // offset utilizado para hacer el scroll
	// de la lista de informacion

	private static int[] currentMenu;
	private static ResourceLoader resourceLoader;
	private static BitmapFont fontSmall; // Fuente
	private static BitmapFont fontMenu;
	private static BitmapFont fontCrono;

	private static BitmapFont fontSmallPlain;
	private static String[] texts; // Textos

	/**
	 * Prefix for every resource path loaded by this class.
	 */
	private static String resourcePath;

	/**
	 * Holds the level and unlock arrays, the records, the totals, the sound switch and level start
	 * and end.
	 */
	private static demo.GameState gameState;

	/**
	 * Graphics of the frame being painted. The static draw helpers draw through it, so they work
	 * only while paint is running.
	 */
	private static Graphics graphics;

	private static int previousScreen; // id de la ultima pantalla mostrada
	/**
	 * Pending target screen, -1 when there is none. Screens 113 and 114 also store -3 (panel
	 * scaling in) and -4 (panel sliding out) here as sub-states.
	 */
	public static int nextScreen;

	/**
	 * 26 rows by 22 columns of 16-pixel cells, which covers the 352 x 416 screen. Each value is
	 * the side of the black square drawn centred in that cell, and a value of 16 fills the cell
	 * completely.
	 */
	private static int[][] waterGrid;
	/**
	 * Marks cells that were started during the current pass of a water effect, so that the same
	 * pass does not advance them a second time.
	 */
	private static boolean[][] visitedGrid;

	private static Image headerImage; // header
	private static Image menuBackground;
	private static Image logoImage;
	private static Image menuBackground2;
	private static boolean assetsLoaded; // true if assets have been loaded

	/**
	 * Value of the URL_ECAP_GMG application property, or "0" when it is missing or cannot be read.
	 * "0" selects the main menu without TXT_EXIT.
	 */
	static String gmgUrl;


	private static Random random;

	/**
	 * Animation step of each menu item. A negative value means the item is still waiting,
	 * animateMenu adds one each frame, and -99 parks an item whose part of the animation is over.
	 */
	private static int[] itemPhase;

	/**
	 * Menu item coordinates, with room for 10 items. animateMenu moves them and drawMenuItems
	 * reads them.
	 */
	private static int[] itemY;

	private static int[] itemX;

	/**
	 * Value from 0 to 6 for each item. It picks which 24-pixel row of the menu bar strip is shown,
	 * rising on the selected item and falling on the others.
	 */
	private static int[] itemHighlight;

	/**
	 * Resting y of each item, 85 + 29 * i, built at loadStep tick 51. setTransition and
	 * animateMenu read it, so no transition may start before that tick.
	 */
	private static int[] itemRestY;

	private static boolean soundOn;

	/**
	 * Style of the animation that animateMenu is running; setTransition lists the styles.
	 */
	private static int transitionType;

	private static boolean transitionDone; // Transition done

	/**
	 * Index into currentMenu of the highlighted item.
	 */
	public static int selectedIndex;

	private static int previousSelection; // Previous selection

	/**
	 * Bottom layout used by the text panel: panel top and height, plus the point where sprite2 is
	 * drawn. The static block sets the defaults and drawTextPanel resets the first three each
	 * frame.
	 */
	private static int bottomY;

	private static int panelTop;

	private static int panelHeight;

	private static int hudX;

	private static int hudY;

	/**
	 * Index into texts of the message shown by the text panel.
	 */
	private static int textIndex;

	/**
	 * Picks which pair of alternating sprite2 sequences drawTextPanel cycles through. showText
	 * sets it to 1.
	 */
	private static int infoMode;

	/**
	 * Typewriter count: how many characters of the panel text are shown so far.
	 */
	private static int charsShown;

	/**
	 * Working copy of the current text on the board screens, where drawTextPanel fills in its
	 * placeholders.
	 */
	private static String dynamicText;

	private static boolean firstRun;

	/**
	 * Current board scroll. drawBoard moves it 20 pixels a frame toward boardTargetX and
	 * boardTargetY.
	 */
	private static int boardScrollX;

	private static int boardScrollY;

	private static int boardTargetX;

	private static int boardTargetY;

	/**
	 * levelNodes[row][column] holds 8 ints per node: 0 is x, 1 is y, 2 is the picture column and
	 * record kind, 3 is a row flag and 5 is a running index. Field 6 is read as a time or a cost.
	 * The rows hold 1, 2, 3, 2, 2, 2, 2 and 1 nodes.
	 */
	private static int[][][] levelNodes;

	/**
	 * Same row and column shape as levelNodes, with 5 slots per node. drawBoard draws one
	 * connector for each slot that is not zero.
	 */
	public static int[][][] nodeLinks;

	/**
	 * Sum of the row sizes, added up by initLevels.
	 */
	private static int totalNodes;

	/**
	 * Board cursor packed as row << 8 | column. For example, 0x201 is row 2, column 1.
	 */
	public static int cursorNode;

	private static int keyHeld; // Key mask currently being held

	private static int keyPressed; // Key mask pressed this frame

	/**
	 * Holds the key mask for one frame when the same mask is pressed twice within three frames.
	 */
	private static int repeatKey;

	private static int lastKeyPressed; // Last key pressed (for hold logic)

	private static int keyRepeatCounter; // Timer for hold detection

	private static int keyBits; // Current key bitmask being processed

	// Event/state queue
	private static int[] history; // Circular buffer of key states

	private static int historyIndex; // Current index in history buffer

	static {
		// Defaults: 416 is the screen height, 348 and 41 give the normal text panel, and 145 is
		// the scroll y that centres row 0 of the board.
		resourceLoader = new ResourceLoader();
		resourcePath = "/res/common";
		nextScreen = -1;

		waterGrid = null;
		visitedGrid = null;

		assetsLoaded = false;

		random = new Random();
		transitionDone = true;
		bottomY = 416;
		panelTop = 348;
		panelHeight = 41;
		hudX = 332;
		hudY = 416;
		firstRun = true;
		boardScrollX = 0;
		boardScrollY = 145;
		boardTargetY = 145;
		levelNodes = new int[8][][];
		history = new int[6];
	}

	/**
	 * Stores the shared game state that loadAssets, initLevels and every screen use.
	 */
	public GameCanvas(demo.GameState state) {
		gameState = state;
		MainMIDlet.getInstance();
	}

	/**
	 * One-time start-up. Only the logo and the two loading images are loaded here; the rest comes
	 * later from screen 7 and loadStep. screen is set to 0 last, so the first paint shows the
	 * logo.
	 */
	public static void loadAssets() {
		try {

			logoImage = Image.createImage(resourcePath + "/logo.png");
			imageTable[6] = Image.createImage(resourcePath + "/load1.png");
			imageTable[7] = Image.createImage(resourcePath + "/load2.png");

			try {
				// MIDlet.getAppProperty returns null when the property is absent. Both that case
				// and an exception fall back to "0".
				gmgUrl = MainMIDlet.getInstance().getAppProperty("URL_ECAP_GMG");
				if (gmgUrl == null) {
					gmgUrl = "0";
				}
			} catch (Exception exception) {
				gmgUrl = "0";
				exception.printStackTrace();
			}

			System.out.println("URL = " + gmgUrl);
			// This runs inside the IOException guard, so a failed image load above skips building
			// the board and slotIds.
			initLevels(0);
			slotIds = new int[5];
			for (int i1 = 0; i1 < 5; i1++) {
				slotIds[i1] = (TXT_SLOT_BASE + i1) << 8;
			}

		} catch (IOException ioexception) {

			ioexception.printStackTrace();
		}

		// Ten entries are enough for the longest menu list, which has 7 items.
		itemHighlight = new int[10];
		itemPhase = new int[10];
		itemY = new int[10];
		itemX = new int[10];


		randomUpTo(0, 312);
		randomUpTo(0, 312);
		randomUpTo(0, 376);
		randomUpTo(0, 376);

		// The texts and fonts must exist before the first paint, because screen 1 draws the title
		// with fontMenu and texts.
		texts = resourceLoader.loadTexts(resourcePath + "/txt.lang");
		fontSmall = new BitmapFont(new DataInputStream("".getClass()
				.getResourceAsStream(resourcePath + "/fontSmall.ssf")));
		fontMenu = new BitmapFont(new DataInputStream("".getClass()
				.getResourceAsStream(resourcePath + "/fontMenu.ssf")));
		fontCrono = new BitmapFont(new DataInputStream("".getClass()
				.getResourceAsStream(resourcePath + "/fontCrono.ssf")));
		fontSmallPlain = new BitmapFont(new DataInputStream("".getClass()
				.getResourceAsStream(resourcePath + "/fontSmall_p.ssf")));

		// Prepares the grid for the cover effect that screen 0 runs before it hands over to screen
		// 1.
		resetWaterGrid();
		screen = 0;
	}

	/**
	 * Counts the levelPositions entries that come before or at (row + 1, column + 1). The early
	 * break relies on levelPositions being sorted by ascending row. drawBoard uses the result as
	 * the level-state index for a board node.
	 */
	public static int countLevelsUpTo(int row, int column) {
		int count = 0;
		for (int x = 0; x < demo.LevelData.levelPositions.length; x++) {
			if (demo.LevelData.levelPositions[x][0] < row + 1) {
				count++;
			} else if (demo.LevelData.levelPositions[x][0] == row + 1) {
				if (demo.LevelData.levelPositions[x][1] < column + 1) {
					count++;
				}
			} else {
				break;
			}
		}

		return count;
	}

	/**
	 * Turns a packed node into its position in row-major order across levelNodes. For example,
	 * 0x201 gives 1 + 2 + 1 = 4. With row sizes 1, 2, 3, 2, 2, 2, 2, 1 the results run from 0 to
	 * 14, and 14 is also returned when no node matches.
	 */
	private static int nodeIndex(int node) {
		int row = node >> 8;
		int column = node & 0xf;
		int index = 0;
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < levelNodes[r].length; c++) {
				if (r == row && c == column) {
					return index;
				}
				index++;
			}

		}

		return 14;
	}

	/**
	 * Typical flow: 0 logo, 1 sound choice, 7 first loading pass, 2 press-start, 6 asset loading,
	 * 3 main menu, 8 mode menu, 14 or 15 board, 9 level start, 113 level intro, 111 in level, 112
	 * pause menu. Screens 10, 11, 12, 16, 17, 18 and 115 are panels and sub-menus reached from the
	 * menus.
	 */
	public final void paint(Graphics g) {
		graphics = g;
		keyPressed = KeyInput.keysPressed;
		keyHeld = KeyInput.keysHeld;
		// keyRepeatCounter counts frames since the last fresh press. A second press of the same
		// mask while the counter is below 4 sets repeatKey and clears lastKeyPressed, so a third
		// press starts a new pair.
		keyRepeatCounter++;
		if (keyPressed != 0) {
			if (lastKeyPressed != 0 && keyRepeatCounter < 4
					&& lastKeyPressed == keyPressed) {
				repeatKey = keyPressed;
				lastKeyPressed = 0;
			} else {
				keyRepeatCounter = 0;
				repeatKey = 0;
				lastKeyPressed = keyPressed;
			}
		} else if (repeatKey != 0) {
			repeatKey = 0;
		}
		switch (screen) {
		case 0:
			g.setColor(0xffffff);
			g.fillRect(0, 0, 352, 416);
			// Anchor 3 is HCENTER | VCENTER, which centres the logo on the 352 x 416 screen.
			g.drawImage(logoImage, 176, 208, 3);
			// After 50 frames, or as soon as a key is pressed, the cover effect starts. Twenty
			// frames later the sound choice screen takes over.
			if (nextScreen != 1) {
				if (stateTimer > 50 || isPressed()) {
					stateTimer = 0;
					nextScreen = 1;
				}
			}
			if (nextScreen == 1) {
				drawWaterFlow(g);
				if (stateTimer > 20) {
					screen = nextScreen;
					nextScreen = -1;
				}
			}
			break;

		case 1:
			g.setColor(0x000000);
			g.fillRect(0, 0, 352, 416);
			g.setColor(0xffffff);
			fontMenu.drawText(graphics, texts[TXT_TITLE], 0, 0, 352, 416, 3);
			drawSoftKeys(TXT_PRESS_LEFT, TXT_PRESS_RIGHT);
			// 0x10000 and 0x20000 are the left and right soft keys. They choose sound on or off
			// before loading starts.
			if (isPressedBits(0x10000)) {
				soundOn = true;
				changeScreen(7);
			}else if (isPressedBits(0x20000)){
				soundOn = false;
				changeScreen(7);
			}
			break;

		case 2:
			g.drawImage(menuBackground2, 0, 0, 0);
			// Blinks the prompt: it shows on 12 of every 17 frames.
			if (stateTimer % 17 > 4) {
				fontSmall.drawText(graphics, texts[TXT_PRESS_START], 0, 364, 352, 0, 17);
			}
			// Arriving from loading, changeScreen(2) has filled the grid, so the spread uncovers
			// this screen. A key press after 20 frames calls changeScreen(6), which only sets
			// nextScreen, so the cover runs here until screen 6 takes over after 22 frames.
			if (previousScreen == 7) {
				drawWaterSpread(g);
			} else if (nextScreen == 6) {
				drawWaterFlow(g);
				if (stateTimer > 22) {
					screen = nextScreen;
					nextScreen = -1;
					stateTimer = 0;
					// The second menu background is only needed on this screen, so it is dropped
					// when leaving.
					menuBackground2 = null;
				}
			}
			if (isPressed()) {
				if (nextScreen != 6 && stateTimer > 20) {
					changeScreen(6);
				}
			}
			break;

		case 3:
			drawBackground();
			// While a transition runs, only the animation is drawn. Once it is done, a pending
			// nextScreen is applied together with the menu and transition that the target screen
			// starts with; with no target, the menu is live.
			if (!transitionDone) {
				animateMenu(transitionType, currentMenu);
			} else if (transitionDone) {
				if (nextScreen == 8) {
					screen = nextScreen;
					nextScreen = -1;
					currentMenu = menuModes;
					setTransition(0);
					showText(TXT_NODE_BASE);
					break;
				} else if (nextScreen == 10 || nextScreen == 17 || nextScreen == 12) {
					screen = nextScreen;
					nextScreen = -1;
					break;
				} else if (nextScreen == 11) {
					screen = nextScreen;
					nextScreen = -1;
					if (soundOn) {
						currentMenu = menuSound;
					} else {
						currentMenu = menuSoundOff;
					}
					setTransition(4);
					break;
				} else if (nextScreen == 18) {
					currentMenu = menuConfirm;
					screen = nextScreen;
					nextScreen = -1;
					selectedIndex = 0;
					setTransition(6);
					break;
				} else if (nextScreen != -1) {
					screen = nextScreen;
					nextScreen = -1;
					break;
				} else {
					drawMenuItems(currentMenu);
					drawTextPanel();
					drawSoftKeys(TXT_SOFT_LEFT, -1);
					handleInput();
					drawSoftKeys(TXT_SOFT_LEFT, -1);
				}
			}
			// The reveal that follows loading draws over the menu during its first 20 frames.
			if (previousScreen == 6) {
				if (stateTimer < 20) {
					drawWaterSpread(g);
				}
			}
			updateItemHighlight();
			break;

		case 6:
			// Loads one asset per frame through loadStep, then opens the main menu once loadStep
			// reports more than 100 ticks.
			if (loadStep()) {
				changeScreen(3);
			}
			break;

		case 7:
			try {

				// First loading pass: ticks 1 to 3 load images, ticks 10 to 99 pass the tick to
				// gameState.preload, and past 100 the press-start screen follows with the chosen
				// sound setting.
				if (stateTimer == 1) {
					logoImage = null;
					imageTable[11] = null;
					menuBackground = Image.createImage(resourcePath + "/menubg.png");
				} else if (stateTimer == 2) {
					Image.createImage(resourcePath + "/title.png");
				} else if (stateTimer == 3) {
					menuBackground2 = Image.createImage(resourcePath + "/menubg2.png");
				} else if (stateTimer < 100) {
					if (stateTimer > 9) {
						gameState.preload(stateTimer);
					}
				}

			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}

			drawLoadingBar(stateTimer);
			if (stateTimer > 100) {
				changeScreen(2);
				gameState.setSoundEnabled(soundOn);
			}
			break;

		case 8:
			// Mode menu, drawn 15 pixels lower than the main menu. A pending nextScreen is applied
			// once the transition has ended.
			drawBackground();
			if (transitionDone) {
				if (nextScreen == 3) {
					if (gmgUrl.equals("0")) {
						currentMenu = menuItemsBasic;
					} else {
						currentMenu = menuItemsFull;
					}
					setTransition(2);
					stateTimer = 0;
					previousScreen = screen;
					screen = nextScreen;
					nextScreen = -1;
					selectedIndex = 0;
					showText(TXT_LEVEL_BASE + selectedIndex);
				} else if (nextScreen == 16) {
					currentMenu = menuSlots;
					// For each slot in unlock state 0, TXT_LOCK is replaced with that slot's own
					// text id, unpacked from slotIds.
					for (int i2 = 0; i2 < currentMenu.length; i2++) {
						if (gameState.getUnlockStates()[i2] == 0) {
							currentMenu[i2] = slotIds[i2] >> 8 & 0xff;
						}
					}

					setTransition(2);
					showText(TXT_MAP_BASE);
					previousScreen = screen;
					screen = nextScreen;
					nextScreen = -1;
				} else if (nextScreen != 14 && nextScreen != 15) {
					graphics.translate(0, 15);
					drawMenuItems(currentMenu);
					graphics.translate(0, -15);
					drawTextPanel();
					drawSoftKeys(TXT_SOFT_LEFT, -1);
					handleInput();
				} else {
					// Entering a board starts the scroll at y 416, so the board slides up toward
					// the target of 145 that handleInput set.
					boardScrollX = 0;
					boardScrollY = 416;
					previousScreen = screen;
					screen = nextScreen;
					nextScreen = -1;
					showNodeInfo();
				}
			} else {
				graphics.translate(0, 15);
				animateMenu(transitionType, currentMenu);
				graphics.translate(0, -15);
			}
			updateItemHighlight();
			break;

		case 9:
			// Starts the level for the node under the cursor and moves on to the intro screen 113.
			levelIndex = nodeIndex(cursorNode);
			gameState.startLevel(levelIndex);
			changeScreen(113);
			break;

		case 10:
			drawBackground();
			// The panel grows in over 15 frames. When a return to 3 is pending it shrinks instead,
			// and changeScreen(3) fires on the ninth frame.
			if (nextScreen == -1 && stateTimer <= 15) {
				drawScaledPanel(52, 90, 248, 215, stateTimer);
			} else if (nextScreen == 3) {
				drawSlidingPanel(52, 90, 248, 215, stateTimer);
				if (stateTimer > 8) {
					changeScreen(3);
					nextScreen = -1;
				}
			} else if (stateTimer > 15) {
				drawPanel(52, 90, 248, 215);
				fontSmallPlain.drawText(graphics, texts[TXT_STAT_1], 57, 97, 248, fontMenu.getHeight(), 20);
				fontSmall.drawText(graphics, texts[TXT_STAT_2], 57, 114, 248, fontMenu.getHeight(), 20);
				fontSmallPlain.drawText(graphics, texts[TXT_STAT_3], 57, 131, 248, fontMenu.getHeight(), 20);
				fontSmall.drawText(graphics, texts[TXT_STAT_4], 57, 148, 248, fontMenu.getHeight(), 20);
				fontSmallPlain.drawText(graphics, texts[TXT_STAT_5], 57, 165, 248, fontMenu.getHeight(), 20);
				fontSmallPlain.drawText(graphics, texts[TXT_STAT_6], 57, 182, 248, fontMenu.getHeight(), 20);
				// Completion adds 5 percent for each level in state 2 and for each slot in unlock
				// state 0. For example, 4 such levels and 1 slot give 25%.
				int k1 = 0;
				for (int l2 = 0; l2 < gameState.getLevelStates().length; l2++) {
					if (gameState.getLevelStates()[l2] == 2) {
						k1 += 5;
					}
				}

				for (int j3 = 0; j3 < gameState.getUnlockStates().length; j3++) {
					if (gameState.getUnlockStates()[j3] == 0) {
						k1 += 5;
					}
				}

				gameState.numberFont.drawText(graphics, k1 + "%", 197, 99, 248, gameState.numberFontMetrics.getHeight(), 20);
				// Second figure: the number of state-2 levels over the number of entries in
				// LevelData.levelValues.
				k1 = 0;
				for (int i3 = 0; i3 < gameState.getLevelStates().length; i3++) {
					if (gameState.getLevelStates()[i3] == 2) {
						k1++;
					}
				}

				gameState.numberFont.drawText(graphics, k1 + "/" + demo.LevelData.levelValues.length, 197, 133, 248, gameState.numberFontMetrics.getHeight(), 20);
				int ai1[] = gameState.getTotals();
				gameState.numberFont.drawText(graphics, ai1[0] + "", 197, 167, 248, gameState.numberFontMetrics.getHeight(), 20);
				// Each slot in unlock state 0 is listed 10 pixels below the one before it.
				for (int l3 = 0; l3 < slotIds.length; l3++) {
					if (gameState.getUnlockStates()[l3] == 0) {
						fontSmall.drawText(graphics, " " + texts[TXT_SLOT_BASE + l3], 62, 195 + l3 * 10, 248, 195, 20);
					}
				}

				drawTextPanel();
				handleInput();
				drawSoftKeys(-1, TXT_SOFT_RIGHT);
			}
			break;

		case 11:
			// Sound menu, drawn 20 pixels lower. Going back restores the main menu with item 2,
			// the options entry, selected.
			drawBackground();
			if (transitionDone) {
				if (nextScreen == 3) {
					if (gmgUrl.equals("0")) {
						currentMenu = menuItemsBasic;
					} else {
						currentMenu = menuItemsFull;
					}
					setTransition(2);
					previousScreen = screen;
					screen = nextScreen;
					selectedIndex = 2;
					showText(TXT_LEVEL_BASE + selectedIndex);
					nextScreen = -1;
				} else {
					graphics.translate(0, 20);
					drawMenuItems(currentMenu);
					graphics.translate(0, -20);
					drawTextPanel();
					updateItemHighlight();
					handleInput();
					drawSoftKeys(TXT_SOFT_LEFT, -1);
				}
			} else {
				graphics.translate(0, 20);
				animateMenu(transitionType, currentMenu);
				graphics.translate(0, -20);
			}
			break;

		case 12:
			drawBackground();
			// Help panel: it scales in, then from frame 16 shows the scroll list, which continues
			// under the shrinking panel while a return is pending.
			if (nextScreen == -1) {
				drawScaledPanel(52, 100, 248, 195, stateTimer);
			} else if (nextScreen == 3) {
				drawSlidingPanel(52, 100, 248, 195, stateTimer);
				if (stateTimer > 8) {
					changeScreen(3);
					nextScreen = -1;
				}
			}
			if (stateTimer > 15) {
				drawScrollList();
				drawTextPanel();
				handleInput();
				drawSoftKeys(-1, TXT_SOFT_RIGHT);
			}
			break;

		case 14:
		case 15:
			// While a level start is pending, the board stays on screen for 20 frames and the
			// cover then draws over it. After 23 frames screen 9 starts.
			if (nextScreen != 9 || stateTimer < 20) {
				drawBoard(graphics);
				if (stateTimer > 21) {
					drawTextPanel();
				}
				drawSoftKeys(TXT_SOFT_LEFT, TXT_SOFT_RIGHT);
			}
			// Leaving for the mode menu waits 20 frames, giving drawBoard time to slide the side
			// bar out.
			if (stateTimer > 20) {
				if (nextScreen == 8) {
					currentMenu = menuModes;
					setTransition(0);
					previousScreen = screen;
					screen = nextScreen;
					nextScreen = -1;
					// Reselects the mode item that was left: gameMode 14 maps to item 0 and 15 to
					// item 1.
					selectedIndex = gameMode - 14;
					showText(TXT_NODE_BASE + selectedIndex);
					break;
				}
			}

			if (nextScreen == 9 && stateTimer > 23) {
				stateTimer = 0;
				previousScreen = screen;
				screen = nextScreen;
				
			}
			else if(nextScreen == 9 && stateTimer <=23){
				drawWaterFlow(graphics);
			}
			else if(nextScreen != 8){
				// Down moves to the next row. Entering row 7 resets the column to 0, and column 2
				// becomes 1 because only row 2 has three nodes. For example, 0x202 becomes 0x302
				// and then 0x301.
				if (isPressedBits(0x0002)) {
					cursorNode+=256;
					if (cursorNode >> 8 == 7) {
						cursorNode &= 0xff00;
					} else if ((cursorNode & 0xff) == 2) {
						cursorNode--;
					}
					if (cursorNode >> 8 >= levelNodes.length) {
						cursorNode = (levelNodes.length - 1) << 8;
					}
					if (cursorNode >> 8 >= levelNodes.length) {
						cursorNode = (levelNodes.length - 1) << 8;
					}

				} else if (isPressedBits(0x0001)) {
					// Up moves to the previous row, stopping at row 0. Row 0 always gets column 0;
					// other rows keep the column, with 2 mapped to 1.
					int j2 = cursorNode;
					cursorNode = (cursorNode >> 8) - 1;
					if (cursorNode < 0) {
						cursorNode = 0;
					}
					if ((cursorNode <<= 8) >> 8 != 0) {
						if ((j2 & 0xff) == 2) {
							j2 = 1;
						}
						cursorNode |= j2 & 0xff;
					}
				} else if (isPressedBits(0x0008)) {
					// Right stops at the last column of the current row, and left stops at column
					// 0.
					if ((cursorNode & 0xff) < levelNodes[cursorNode >> 8].length - 1) {
						cursorNode++;
					}
				} else if (isPressedBits(0x0004) && (cursorNode & 0xff) != 0) {
					cursorNode--;
				}
				// Any key snaps the scroll to the old target, then aims the new target so the
				// cursor node sits at (176, 145). For example, row 2 column 0 at (68, 162) gives a
				// target of (108, -17).
				if (isPressed()) {
					try {
						boardScrollX = boardTargetX;
						boardScrollY = boardTargetY;
						int k2 = levelNodes[cursorNode >> 8][cursorNode & 0xf][0];
						int i4 = levelNodes[cursorNode >> 8][cursorNode & 0xf][1];
						boardTargetX = 176 - k2;
						boardTargetY = 145 - i4;
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
				// 15 matches any direction key. A node in level state 1 shows the default text
				// instead of node information.
				if (isPressedBits(15)) {
					if (gameState.getLevelStates()[nodeIndex(cursorNode)] != 1) {
						showNodeInfo();
					} else {
						showText(TXT_DEFAULT);
					}
				} else if (isPressedBits(0x110000)) {
					byte byte0;
					if (((byte0 = gameState.getLevelStates()[nodeIndex(cursorNode)]) == 0 && screen == 14) || byte0 == 2) {
						changeScreen(9);
					}
				} else if (isPressedBits(0x20000)) {
					boardTargetY = 416;
					previousScreen = screen;
					nextScreen = 8;
					selectedIndex = 0;
					showText(TXT_NODE_BASE + selectedIndex);
					stateTimer = 0;
				}
			}
			break;

		case 16:
			// Slot menu. Back returns to the mode menu with item 2 selected.
			drawBackground();
			if (transitionDone) {
				if (nextScreen == 8) {
					currentMenu = menuModes;
					setTransition(2);
					previousScreen = screen;
					screen = nextScreen;
					selectedIndex = 2;
					showText(TXT_NODE_BASE + selectedIndex);
					nextScreen = -1;
				} else {
					graphics.translate(0, 15);
					drawMenuItems(currentMenu);
					graphics.translate(0, -15);
					drawTextPanel();
					updateItemHighlight();
					handleInput();
					drawSoftKeys(-1, TXT_SOFT_RIGHT);
				}
			} else {
				graphics.translate(0, 15);
				animateMenu(transitionType, currentMenu);
				graphics.translate(0, -15);
			}
			break;

		case 17:
			// Credits panel, run exactly like the help panel on screen 12.
			drawBackground();
			if (nextScreen == -1) {
				drawScaledPanel(52, 100, 248, 195, stateTimer);
			} else if (nextScreen == 3) {
				drawSlidingPanel(52, 100, 248, 195, stateTimer);
				if (stateTimer > 8) {
					changeScreen(3);
					nextScreen = -1;
				}
			}
			if (stateTimer > 15) {
				drawScrollList();
				drawTextPanel();
				handleInput();
				drawSoftKeys(-1, TXT_SOFT_RIGHT);
			}
			break;

		case 18:
			// Confirm menu. Back restores the main menu with its last item selected.
			drawBackground();
			if (transitionDone) {
				if (nextScreen == 3) {
					if (gmgUrl.equals("0")) {
						currentMenu = menuItemsBasic;
					} else {
						currentMenu = menuItemsFull;
					}
					setTransition(2);
					previousScreen = screen;
					screen = nextScreen;
					nextScreen = -1;
					selectedIndex = currentMenu.length - 1;
					showText(TXT_LEVEL_BASE + selectedIndex);
				} else {
					graphics.translate(0, 20);
					drawMenuItems(currentMenu);
					graphics.translate(0, -20);
					updateItemHighlight();
					drawSoftKeys(TXT_SOFT_LEFT, -1);
					handleInput();
				}
			} else {
				graphics.translate(0, 20);
				animateMenu(transitionType, currentMenu);
				graphics.translate(0, -20);
			}
			break;

		case 111:
			// In level: holding the left soft key opens the pause menu.
			if (KeyInput.isKeyDown(0x10000)) {
				changeScreen(112);
			}
			break;

		case 112:
			// Pause menu. paint does not advance stateTimer on this screen, so the cover branch
			// below counts it by hand.
			if (transitionDone) {
				if (nextScreen == 111) {
					gameState.restartGame();
					previousScreen = screen;
					screen = nextScreen;
				} else {
					graphics.translate(0, 20);
					drawMenuItems(currentMenu);
					graphics.translate(0, -20);
					drawSoftKeys(TXT_SOFT_LEFT, -1);
					// Reset was chosen: the cover runs for 23 frames, then the level ends and
					// screen 6 reloads, which is fast once assetsLoaded is set.
					if (nextScreen == 6) {
						drawWaterFlow(graphics);
						if (stateTimer > 22) {
							selectedIndex = 0;
							screen = nextScreen;
							nextScreen = -1;
							stateTimer = 0;
							gameState.endLevel();
							break;
						} else {
							stateTimer++;
						}
					} else if (nextScreen == 115) {
						screen = nextScreen;
						nextScreen = -1;
						stateTimer = 0;
					}
				}
			} else {
				graphics.translate(0, 20);
				animateMenu(transitionType, currentMenu);
				graphics.translate(0, -20);
			}
			updateItemHighlight();
			if (transitionDone && nextScreen != 6) {
				handleInput();
			}
			drawSoftKeys(TXT_SOFT_LEFT, -1);
			break;

		case 113:
			// Sub-states held in nextScreen: 113 reveals for 20 frames, -3 scales the panel in for
			// 15 frames, -1 shows the level text, and -4 slides the panel out for 15 frames before
			// moving to screen 111.
			if (nextScreen == 113 && stateTimer < 20) {
				drawWaterSpread(graphics);
			} else if (nextScreen == 113 && stateTimer >= 20) {
				nextScreen = -3;
				stateTimer = 0;
			} else if (nextScreen == -3 && stateTimer < 15) {
				drawScaledPanel(20, 125, 198, 65, stateTimer);
			} else if (nextScreen == -3 && stateTimer >= 15) {
				nextScreen = -1;
				drawPanel(20, 125, 198, 65);
				sprite2.setSequence(0);
			} else if (nextScreen == -4 && stateTimer < 15) {
				drawSlidingPanel(20, 125, 198, 65, stateTimer);
			} else if (nextScreen == -4 && stateTimer >= 15) {
				nextScreen = -1;
				screen = 111;
				// Set to -1 so the increment at the end of paint makes it 0 on the first frame of
				// screen 111.
				stateTimer = -1;
				System.currentTimeMillis();
			} else {
				drawPanel(20, 125, 198, 65);
				// Mode 15 reads levelTextAlt and mode 14 reads levelText, both indexed by the
				// node's running number.
				if (gameMode == 15) {
					fontSmall.drawText(graphics, texts[demo.TextIds.levelTextAlt[nodeIndex(cursorNode)]], 25, 125, 188, 55, 3);
				} else {
					fontSmall.drawText(graphics, texts[demo.TextIds.levelText[nodeIndex(cursorNode)]], 25, 125, 188, 55, 3);
				}
				sprite1.drawFrame(graphics, 30, bottomY);
				drawSoftKeys(-1, TXT_SOFT_LEFT);
				if (isPressedBits(0x120000)) {
					nextScreen = -4;
					stateTimer = 0;
				}
			}
			break;

		case 114:
			// Panel screen with the same -3, -1 and -4 sub-states as 113. Select sets -4 and
			// clears firstRun, and once the slide-out ends the screen moves to 111.
			if (nextScreen == -3 && stateTimer <= 15) {
				drawScaledPanel(52, 100, 248, 195, stateTimer);
			} else if (nextScreen == -3 && stateTimer > 15) {
				nextScreen = -1;
				if (firstRun) {
					sprite2.setSequence(0);
				} else {
					sprite2.setSequence(2);
				}
			} else if (nextScreen == -4 && stateTimer < 15) {
				drawSlidingPanel(52, 100, 248, 195, stateTimer);
			} else if (nextScreen == -4 && stateTimer >= 15) {
				if (firstRun) {
					nextScreen = -3;
					stateTimer = 0;
				} else {
					previousScreen = screen;
					screen = 111;
				}
			} else {
				drawPanel(52, 100, 248, 195);
				fontMenu.drawTextAnchored(graphics, texts[TXT_LEVEL_TITLE], 176, 90, 17);
				fontSmall.drawTextAnchored(graphics, texts[TXT_TIME], 174, 120, 24);
				fontSmall.drawTextAnchored(graphics, texts[TXT_RECORD], 174, 142, 24);

				if (gameMode == 14) {
					fontSmall.drawTextAnchored(graphics, texts[TXT_LOCK_LABEL], 186, 202, 24);
				}
				drawTime(graphics, 0, fontCrono, 178, 117, 20);

				fontCrono.drawTextAnchored(graphics, "0", 178, 139, 20);
				// Field 2 of the node picks the third line: 2 shows a best time, 1 a cost (0 when
				// negative in mode 14), and 3 a stars label with a time.
				if (levelNodes[cursorNode >> 8][cursorNode & 0xf][2] == 2) {
					fontSmall.drawTextAnchored(graphics, texts[TXT_BEST], 174, 164, 24);
					drawTime(graphics, levelNodes[cursorNode >> 8][cursorNode & 0xf][6], fontCrono, 178, 161, 20);
				} else if (levelNodes[cursorNode >> 8][cursorNode & 0xf][2] == 1) {
					fontSmall.drawTextAnchored(graphics, texts[TXT_COST], 174, 164, 24);
					if (gameMode == 14) {
						if (0 > levelNodes[cursorNode >> 8][cursorNode & 0xf][6]) {
							fontCrono.drawTextAnchored(graphics, "0", 178, 161, 20);
						} else {
							fontCrono.drawTextAnchored(graphics, "" + levelNodes[cursorNode >> 8][cursorNode & 0xf][6], 178, 161, 20);
						}
					} else {
						fontCrono.drawTextAnchored(graphics, "" + levelNodes[cursorNode >> 8][cursorNode & 0xf][6], 178, 161, 20);
					}
				} else if (levelNodes[cursorNode >> 8][cursorNode & 0xf][2] == 3) {
					fontSmall.drawTextAnchored(graphics, texts[TXT_STARS], 174, 164, 24);
					drawTime(graphics, levelNodes[cursorNode >> 8][cursorNode & 0xf][6], fontCrono, 178, 161, 20);
				}
				// drawPanel left the clip on the panel, so it is widened before the divider line
				// is drawn.
				graphics.setClip(0, 0, 352, 416);
				graphics.setColor(0x0000000);
				graphics.drawLine(62, 189, 280, 189);
				if (KeyInput.isKeyDown(0x100000)) {
					nextScreen = -4;
					if (firstRun) {
						firstRun = false;
					}
					stateTimer = 0;
				}
			}
			break;

		case 115:
			// Panel reached from the pause menu. Going back returns to screen 112 with item 2
			// selected and the menu sliding in.
			if (nextScreen == -1) {
				drawScaledPanel(52, 100, 248, 195, stateTimer);
			} else if (nextScreen == 112) {
				drawSlidingPanel(52, 100, 248, 195, stateTimer);
				if (stateTimer > 8) {
					screen = 112;
					selectedIndex = 2;
					setTransition(2);
					nextScreen = -1;
				}
			}
			if (stateTimer > 15) {
				drawPanel(52, 100, 248, 195);
				drawScrollList();
				handleInput();
				drawSoftKeys(-1, TXT_SOFT_RIGHT);
			}
			break;

		default:
			break;
		}
		// Screen 112 is skipped here so that its own cover branch is the only thing advancing
		// stateTimer.
		if (screen != 112) {
			stateTimer++;
		}
	}

	/**
	 * Starts a menu animation over currentMenu and does nothing while another is running. Type 0
	 * raises items from 416 below their rest, 3 drops them out, 1, 5 and 7 slide them out
	 * sideways, and 2, 4 and 6 slide them in. Items start one frame apart through negative phases,
	 * two frames apart for type 0.
	 */
	private static void setTransition(int type) {
		if (!transitionDone) {
			return;
		}
		stateTimer = 0;
		transitionType = type;
		transitionDone = false;
		switch (type) {
		case 0:
			for (int j = 0; j < currentMenu.length; j++) {
				itemX[j] = 48;
				itemPhase[j] = j * -2;
				itemY[j] = itemRestY[j] + 416;
			}

			break;

		case 3:
			for (int k = 0; k < currentMenu.length; k++) {
				// Reverse stagger: the last item moves first and item 0 moves last.
				itemPhase[k] = -(currentMenu.length - k - 1);
			}

			break;

		case 1:
		case 5:
		case 7:
			for (int l = 0; l < currentMenu.length; l++) {
				itemPhase[l] = -l;
			}

			break;

		case 2:
		case 4:
		case 6:
			for (int i1 = 0; i1 < currentMenu.length; i1++) {
				if (type == 2) {
					// Type 2 alternates sides, with even items entering from -304 and odd items
					// from 400. Type 6 brings every item from -304 and type 4 from 400.
					itemX[i1] = i1 % 2 == 0 ? -304 : 400;
				} else if (type == 6) {
					itemX[i1] = -304;
				} else if (type == 4) {
					itemX[i1] = 400;
				}
				itemPhase[i1] = -i1;
				itemY[i1] = itemRestY[i1];
			}

			break;
		}
	}

	/**
	 * Resets the timer and records previousScreen. For targets 1, 6, 8, 9, 10 and 11 it only sets
	 * nextScreen, so the current screen finishes its cover or transition and switches itself;
	 * every other target switches immediately.
	 */
	public static void changeScreen(int target) {
		stateTimer = 0;
		previousScreen = screen;
		if (target == 1) {
			resetWaterGrid();
			nextScreen = target;
			return;
		}
		if (target == 2) {
			resetWaterGridFull();
		} else {
			if (target == 6) {
				resetWaterGrid();
				nextScreen = target;
				return;
			}
			if (target == 3) {
				if (gmgUrl.equals("0")) {
					currentMenu = menuItemsBasic;
				} else {
					currentMenu = menuItemsFull;
				}
				// Returning from stats slides the items in from the right, returning from credits
				// slides them in from the left, and any other return raises them from below.
				if (previousScreen == 10) {
					setTransition(4);
				} else if (previousScreen == 17) {
					setTransition(6);
				} else {
					setTransition(0);
				}
				// Fills the grid so the menu can run the spread reveal on arrival.
				resetWaterGridFull();
				showText(TXT_LEVEL_BASE + selectedIndex);
			} else {
				if (target == 10) {
					setTransition(5);
					nextScreen = target;
					return;
				}
				if (target == 11) {
					setTransition(7);
					nextScreen = target;
					return;
				}
				if (target == 8) {
					nextScreen = target;
					setTransition(1);
					return;
				}
				if (target == 112) {
					// Writes the sound label into menuPause itself, so the shared array carries
					// the setting from one visit to the next.
					currentMenu = menuPause;
					if (soundOn) {
						currentMenu[1] = TXT_SOUND_ON;
					} else {
						currentMenu[1] = TXT_SOUND_OFF;
					}
					selectedIndex = 0;
					setTransition(2);
					nextScreen = -1;
				} else {
					if (target == 9) {
						resetWaterGrid();
						nextScreen = target;
						return;
					}
					if (target == 114) {
						// Screen 114 opens with its panel scaling in.
						nextScreen = -3;
						firstRun = true;
					}
				}
			}
		}
		screen = target;
	}

	/**
	 * Frame is clamped to 15. Each side is inset by (15 - frame) steps of width/30 and height/30.
	 * For example, 248 x 215 has steps of 8 and 7, so frame 5 insets by 80 and 70 and leaves 88 x
	 * 75; frame 15 draws the full box.
	 */
	public static void drawScaledPanel(int x, int y, int width, int height, int frame) {
		if (frame > 15) {
			frame = 15;
		}
		int stepX = width / 30;
		int stepY = height / 30;
		drawPanel(x + (15 - frame) * stepX, y + (15 - frame) * stepY, width - (15 - frame) * (stepX << 1), height - (15 - frame) * (stepY << 1));
	}

	/**
	 * Moves the top up by y/15 and trims height/15 per frame. For example, y 100 and height 195 at
	 * frame 8 give y 52 and height 91, and frame 15 leaves height 0.
	 */
	public static void drawSlidingPanel(int x, int y, int width, int height, int frame) {
		int step = height / 15;
		drawPanel(x, y - frame * (y / 15), width, height - frame * step);
	}

	/**
	 * Draws a bevelled box: dark outer edges, a light line at the top, orange shading at the
	 * bottom and right, then the fill. The clip stays set to the box afterwards, so callers must
	 * widen it before drawing anywhere else.
	 */
	public static void drawPanel(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
		graphics.setColor(23, 19, 10);
		graphics.fillRect(x, y, 2, height - 2);
		graphics.fillRect(x, y, width - 3, 2);
		graphics.fillRect(x, (y + height) - 4, width - 3, 2);
		graphics.fillRect((x + width) - 3, y, 2, height - 2);
		graphics.setColor(233, 246, 203);
		graphics.fillRect(x + 2, y + 2, width - 5, 2);
		graphics.setColor(181, 91, 0);
		graphics.drawLine((x + width) - 1, y + 6, (x + width) - 1, (y + height) - 3);
		graphics.fillRect(x + 5, (y + height) - 2, width - 5, 2);
		graphics.setColor(246, 163, 57);
		graphics.fillRect(x + 2, (y + height) - 6, width - 5, 2);
		graphics.setColor(16173175);
		graphics.fillRect(x + 2, y + 4, width - 5, height - 10);
	}

	/**
	 * Saves the panel and sprite position fields, overrides them for a single drawTextPanel call,
	 * then restores them so later frames keep the default layout.
	 */
	public static void drawPanelWithText(int i, int j, int k, int l) {
		int i1 = panelTop;
		int j1 = panelHeight;
		int k1 = hudX;
		int l1 = hudY;
		panelTop = i;
		panelHeight = 58;
		hudX = k;
		hudY = l;
		drawTextPanel();
		panelTop = i1;
		panelHeight = j1;
		hudX = k1;
		hudY = l1;
	}

	/**
	 * Progress is clamped to 100. The bar is 145 px wide at 100, e.g. 50 gives 72 px, and the
	 * second load image moves right by progress/20, up to 5 px.
	 */
	private static void drawLoadingBar(int progress) {
		if (progress > 100) {
			progress = 100;
		}
		graphics.setClip(0, 0, 352, 416);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 352, 416);
		graphics.drawImage(imageTable[6], 176, 208, 3);
		graphics.drawImage(imageTable[7], 163 + progress / 20, 190, 3);
		int barWidth = (progress * 145) / 100;
		graphics.setColor(15167284);
		graphics.fillRect(104, 246, barWidth, 14);
	}

	/**
	 * Clears the grid and seeds the four centre cells (rows 12 and 13, columns 10 and 11) with 2,
	 * ready for drawWaterFlow to cover the screen from the middle outward.
	 */
	private static void resetWaterGrid() {
		visitedGrid = new boolean[26][22];
		for (int i = 0; i < 26; i++) {
			for (int k = 0; k < 22; k++) {
				visitedGrid[i][k] = false;
			}

		}

		waterGrid = new int[26][22];
		for (int j = 0; j < 26; j++) {
			for (int l = 0; l < 22; l++) {
				waterGrid[j][l] = 0;
			}

		}

		waterGrid[12][10] = 2;
		waterGrid[12][11] = 2;
		waterGrid[13][10] = 2;
		waterGrid[13][11] = 2;
	}

	/**
	 * The reverse of drawWaterFlow. Each opened cell, meaning one below 16, passes its value
	 * outward to neighbours that are still above 0, then shrinks by 2, so the hole widens from the
	 * centre one cell a frame. Every cell is drawn, so cells not yet reached stay as full 16-pixel
	 * squares.
	 */
	private static void drawWaterSpread(Graphics g) {
		g.setClip(0, 0, 352, 416);
		g.setColor(0);
		for (int i = 0; i < 26; i++) {
			for (int i1 = 0; i1 < 22; i1++) {
				visitedGrid[i][i1] = false;
			}

		}

		for (int j = 0; j < 26; j++) {
			for (int j1 = 0; j1 < 22; j1++) {
				if (waterGrid[j][j1] != 16 && !visitedGrid[j][j1]) {
					if (j + 1 < 26 && waterGrid[j + 1][j1] > 0 && 13 <= j) {
						if (waterGrid[j + 1][j1] == 16) {
							visitedGrid[j + 1][j1] = true;
						}
						waterGrid[j + 1][j1] = waterGrid[j][j1] + 2;
					}
					if (j - 1 >= 0 && waterGrid[j - 1][j1] > 0 && 13 > j) {
						if (waterGrid[j - 1][j1] == 16) {
							visitedGrid[j - 1][j1] = true;
						}
						waterGrid[j - 1][j1] = waterGrid[j][j1];
					}
					if (j1 + 1 < 22 && waterGrid[j][j1 + 1] > 0 && 11 <= j1) {
						if (waterGrid[j][j1 + 1] == 16) {
							visitedGrid[j][j1 + 1] = true;
						}
						waterGrid[j][j1 + 1] = waterGrid[j][j1] + 2;
					}
					if (j1 - 1 >= 0 && waterGrid[j][j1 - 1] > 0 && 11 >= j1) {
						if (waterGrid[j][j1 - 1] == 0) {
							visitedGrid[j][j1 - 1] = true;
						}
						waterGrid[j][j1 - 1] = waterGrid[j][j1];
					}
					if (waterGrid[j][j1] < 16) {
						waterGrid[j][j1] -= 2;
					}
				}
				// Draws a square centred in its 16-pixel cell. For example, value 10 at row 0,
				// column 0 fills from (3, 3) with a side of 10.
				g.fillRect((j1 << 4) + 8 - waterGrid[j][j1] / 2,
						(j << 4) + 8 - waterGrid[j][j1] / 2,
						waterGrid[j][j1], waterGrid[j][j1]);
			}

		}

	}

	/**
	 * Fully covered grid with the four centre cells at 14, so drawWaterSpread opens the hole from
	 * the middle outward.
	 */
	private static void resetWaterGridFull() {
		visitedGrid = new boolean[26][22];
		for (int i = 0; i < 26; i++) {
			for (int k = 0; k < 22; k++) {
				visitedGrid[i][k] = false;
			}

		}

		waterGrid = new int[26][22];
		for (int j = 0; j < 26; j++) {
			for (int l = 0; l < 22; l++) {
				waterGrid[j][l] = 16;
			}

		}

		waterGrid[12][10] -= 2;
		waterGrid[12][11] -= 2;
		waterGrid[13][10] -= 2;
		waterGrid[13][11] -= 2;
	}

	/**
	 * Each started cell below 16 passes its value to the neighbour further from the centre: down
	 * for rows 13 and above, up for rows below 13, right for columns 11 and above, left for
	 * columns 11 and below. It then grows by 2, so the covered area spreads one cell a frame. Only
	 * started cells are drawn.
	 */
	private static void drawWaterFlow(Graphics g) {
		g.setClip(0, 0, 352, 416);
		g.setColor(0);
		for (int i = 0; i < 26; i++) {
			for (int i1 = 0; i1 < 22; i1++) {
				visitedGrid[i][i1] = false;
			}

		}

		for (int j = 0; j < 26; j++) {
			for (int j1 = 0; j1 < 22; j1++) {
				// visitedGrid is needed because neighbours below and to the right are scanned
				// later in the same pass. Without the mark, a cell started this frame would pass
				// the wave on again before the frame ends.
				if (waterGrid[j][j1] != 0 && !visitedGrid[j][j1]) {
					if (j + 1 < 26 && waterGrid[j + 1][j1] < 16 && 13 <= j) {
						if (waterGrid[j + 1][j1] == 0) {
							visitedGrid[j + 1][j1] = true;
						}
						waterGrid[j + 1][j1] = waterGrid[j][j1] - 2;
					}
					if (j - 1 >= 0 && waterGrid[j - 1][j1] < 16 && 13 > j) {
						if (waterGrid[j - 1][j1] == 0) {
							visitedGrid[j - 1][j1] = true;
						}
						waterGrid[j - 1][j1] = waterGrid[j][j1];
					}
					if (j1 + 1 < 22 && waterGrid[j][j1 + 1] < 16 && 11 <= j1) {
						if (waterGrid[j][j1 + 1] == 0) {
							visitedGrid[j][j1 + 1] = true;
						}
						waterGrid[j][j1 + 1] = waterGrid[j][j1] - 2;
					}
					if (j1 - 1 >= 0 && waterGrid[j][j1 - 1] < 16 && 11 >= j1) {
						if (waterGrid[j][j1 - 1] == 0) {
							visitedGrid[j][j1 - 1] = true;
						}
						waterGrid[j][j1 - 1] = waterGrid[j][j1];
					}
					if (waterGrid[j][j1] < 16) {
						waterGrid[j][j1] += 2;
					}
					g.fillRect((j1 << 4) + 8 - waterGrid[j][j1] / 2,
							(j << 4) + 8 - waterGrid[j][j1] / 2,
							waterGrid[j][j1], waterGrid[j][j1]);
				}
			}

		}

	}

	/**
	 * Loads at most one asset per frame by matching stateTimer against fixed ticks, and the
	 * loading bar shows the same count. Ticks 1 to 53 advance one per frame and later frames add 5
	 * more. After a first full load, assetsLoaded makes each frame add 10, so the bar refills
	 * without reloading. Returns true once past 100, after System.gc and applying the sound
	 * setting.
	 */
	public static boolean loadStep() {
		try {
			if (assetsLoaded) {
				stateTimer += 10;
			} else {
				switch (stateTimer) {
				case 1:
					// The null checks keep both sprites across later loading passes.
					if (sprite1 == null) {
						sprite1 = new TiledAnimation(resourcePath + "/r1.act",
								resourcePath + "/r1.png");
						sprite1.setSequence(0);

					}
					break;

				case 2:
					if (sprite2 == null) {
						sprite2 = new TiledAnimation(resourcePath + "/r2.act",
								resourcePath + "/r2.png");
						sprite2.setSequence(3);
					}
					break;

				case 3:
					if (menuBackground == null) {
						menuBackground = Image.createImage(resourcePath + "/menubg.png");
					}
					imageTable[12] = Image.createImage(resourcePath + "/gamemode.png");
					break;

				case 5:
					imageTable[4] = Image.createImage(resourcePath + "/chooselevel.png");
					break;

				case 6:
					imageTable[5] = Image.createImage(resourcePath + "/chooselevel1.png");
					break;

				case 8:
					imageTable[9] = Image.createImage(resourcePath + "/icon_lock.png");
					break;

				case 10:
					arrowImages[2] = Image.createImage(resourcePath + "/darrow.png");
					break;

				case 11:
					arrowImages[3] = Image.createImage(resourcePath + "/uarrow.png");
					break;

				case 12:
					arrowImages[0] = Image.createImage(resourcePath + "/larrow.png");
					break;

				case 13:
					arrowImages[1] = Image.createImage(resourcePath + "/rarrow.png");
					break;

				case 14:
					imageTable[10] = Image.createImage(resourcePath + "/menubar.png");
					break;

				case 17:
				{
					// semi-transparent black strip used as header
					int[] pixels = new int[19712];
					for (int j = 0; j < pixels.length; j++) {
						pixels[j] = -1442840576;
					}
					// 352 x 26 = 19712 pixels, which is the array size above. processAlpha set to
					// true keeps the per-pixel alpha.
					headerImage = Image.createRGBImage(pixels, 352, 26, true);
					spriteImages[4] = Image.createImage(resourcePath + "/cardnum.png");
					break;
				}
				case 49:
					imageTable[8] = Image.createImage(resourcePath + "/title.png");
					break;

				case 51:
					// Must happen before screen 3 opens, because setTransition and animateMenu
					// read itemRestY. For example, item 3 rests at 85 + 87 = 172.
					itemRestY = new int[10];
					for (int j1 = 0; j1 < 10; j1++) {
						itemY[j1] = 416;
						itemX[j1] = 48;
						itemRestY[j1] = 85 + j1 * 29;
					}

					break;

				case 52:
					imageTable[3] = Image.createImage(resourcePath + "/stagepic.png");
					imageTable[16] = Image.createImage(resourcePath + "/stagepic1.png");
					imageTable[17] = Image.createImage(resourcePath + "/stagepic2.png");
					break;

				default:
					break;
				}
				// Together with paint's own increment, the count moves 6 per frame here, from 54
				// to past 100 in about 8 frames.
				if (stateTimer > 53) {
					stateTimer += 5;
				}
			}
			drawLoadingBar(stateTimer);
			if (stateTimer > 100) {
				System.gc();
				gameState.setSoundEnabled(soundOn);
				assetsLoaded = true;
				return true;
			}
		} catch (IOException ioexception) {

			// A failed load is printed and skipped. The timer still advances, so that tick's asset
			// stays unset.
			ioexception.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes the absolute value of the next random int, modulo j + 1.
	 */
	private static int randomUpTo(int i, int j) {
		return Math.abs(random.nextInt()) % (j + 1);
	}

	/**
	 * The selected item's highlight climbs one step a frame up to 6, and every other item falls
	 * back toward 0, which gives a short fade either way.
	 */
	private static void updateItemHighlight() {
		for (int i = 0; i < currentMenu.length; i++) {
			if (i == selectedIndex) {
				if (itemHighlight[i] < 6) {
					itemHighlight[i]++;
				}
			} else if (itemHighlight[i] > 0) {
				itemHighlight[i]--;
			}
		}

	}

	private static void drawBackground() {
		graphics.drawImage(menuBackground, 0, 0, 0);
		// The title is left off the board screens, including while moving to or from them. Anchor
		// 17 is TOP | HCENTER.
		if (screen != 14 && screen != 15 && nextScreen != 14 && nextScreen != 15) {
			graphics.drawImage(imageTable[8], 176, 0, 17);
		}
	}

	private static void drawScrollList() {
		// Draws the long credits or help text shifted by scrollOffset inside a clipped window,
		// masks the top and bottom edges with the panel colour, and draws a scroll bar whose thumb
		// follows the offset.
		fontSmall.setClipRegion(true, 57, 103, 238, 188);
		graphics.setClip(57, 103, 238, 187);

		if (screen == 17 || screen == 115) {
			fontSmall.drawText(graphics, texts[TXT_CREDITS], 57, 105 + scrollOffset, 233, 1970, 20);
		} else if (screen == 12) {
			fontSmall.drawText(graphics, texts[TXT_HELP_TEXT], 57, 105 + scrollOffset, 233, 1950, 20);
		}

		graphics.setClip(52, 100, 248, 195);
		graphics.setColor(16173175);
		graphics.fillRect(57, 103, 238, 5);
		graphics.fillRect(57, 286, 238, 5);
		graphics.setColor(16163641);
		graphics.drawRect(288, 105, 6, 185);

		// Scroll length of each text: 360 for credits and 500 for help.
		int contentHeight = 0;
		if (screen == 17 || screen == 115) {
			contentHeight = 360;
		} else if (screen == 12) {
			contentHeight = 500;
		}
		int range = contentHeight - 4;
		// Thumb size and position scale with the range. For example, credits give a range of 356,
		// a 98-pixel thumb, and an offset of 89 at the bottom limit of -175.
		int thumbHeight = 34969 / range;
		int thumbY = -(scrollOffset * 183 / range);
		graphics.setClip(288, 105, 6, 185);
		graphics.fillRect(290, thumbY + 100 + 6, 3, thumbHeight);
		// Held keys scroll 12 pixels a frame. Up raises the offset toward 5 and down lowers it
		// toward -(contentHeight - 185).
		if (isHeld(0x00001)) {
			scrollOffset += 12;
			if (scrollOffset > 5) {
				scrollOffset = 5;
			}
		} else if (isHeld(0x00002)) {
			scrollOffset -= 12;
			if (scrollOffset < -(contentHeight - 185)) {
				scrollOffset = -(contentHeight - 185);
			}
		}
		fontSmall.setClipRegion(false, 57, 103, 238, 187);
	}

	/**
	 * Each item is a 24-pixel band cut from the menu bar strip according to its highlight, with
	 * the label clipped to 13 pixels inside it. On slot screen 16 labels use anchor 17 at the item
	 * x, and TXT_LOCK items get the lock icon.
	 */
	private static void drawMenuItems(int[] list) {
		for (int i = 0; i < list.length; i++) {
			graphics.setClip(0, itemY[i], 352, 24);
			graphics.drawImage(imageTable[10], itemX[i], itemY[i] - itemHighlight[i] * 24, 20);
			graphics.setClip(0, itemY[i] + 6, 352, 13);
			if (screen == 16) {
				fontMenu.drawText(graphics, texts[list[i]], itemX[i], itemY[i] + 6, 253, 24, 17);
				if (list[i] == TXT_LOCK) {
					graphics.setClip(0, 0, 352, 416);
					graphics.drawImage(imageTable[9], itemX[i] + 12, itemY[i] + 6 - 2, 0);
				}
			} else {
				fontMenu.drawText(graphics, texts[list[i]], itemX[i] + 12, itemY[i] + 6, 253, 24, 20);
			}
		}

	}

	/**
	 * Advances each item one step per frame according to its phase, and draws it the same way
	 * drawMenuItems does. When the item that moves last finishes, all items snap to their end
	 * positions and transitionDone is set.
	 */
	private static void animateMenu(int type, int[] list) {
		for (int j = 0; j < list.length; j++) {
			if (type == 0) {
				// Rise: phases 0 to 10 move by -210, -100, -70, -60 and -10, reaching 34 pixels
				// above rest from rest + 416. Phases 11 to 14 ease back 20, and phase 15 snaps to
				// rest.
				if (itemPhase[j] >= 0) {
					if (itemPhase[j] < 3) {
						itemY[j] -= 70;
					} else if (itemPhase[j] < 5) {
						itemY[j] -= 50;
					} else if (itemPhase[j] < 7) {
						itemY[j] -= 35;
					} else if (itemPhase[j] < 10) {
						itemY[j] -= 20;
					} else if (itemPhase[j] < 11) {
						itemY[j] -= 10;
					} else if (itemPhase[j] < 15) {
						itemY[j] += 5;
					} else {
						itemY[j] = itemRestY[j];
						// The last item starts last, so its finish ends the animation. Earlier
						// items park at -99.
						if (j == list.length - 1) {
							for (int k = 0; k < list.length; k++) {
								itemY[k] = itemRestY[k];
								itemPhase[k] = 0;
							}

							transitionDone = true;
						} else {
							itemPhase[j] = -99;
						}
					}
				}
			} else if (type == 1 || type == 5 || type == 7) {
				// Slide-out: each item moves 340 pixels over phases 0 to 4 (40, 60, 60, 80, 100).
				// Type 5 moves every item right, 7 every item left, and 1 alternates. At the end
				// all items are placed off screen at -352 or 352.
				int i1 = j % 2 == 0 ? 1 : -1;
				if (type == 5) {
					i1 = 1;
				} else if (type == 7) {
					i1 = -1;
				}
				if (itemPhase[j] >= 0) {
					if (itemPhase[j] < 1) {
						itemX[j] += i1 * 40;
					} else if (itemPhase[j] < 3) {
						itemX[j] += i1 * 60;
					} else if (itemPhase[j] < 4) {
						itemX[j] += i1 * 80;
					} else if (itemPhase[j] < 5) {
						itemX[j] += i1 * 100;
					} else if (j == list.length - 1) {
						for (int j1 = 0; j1 < list.length; j1++) {
							itemX[j1] = j1 % 2 == 0 ? -352 : 352;
							itemPhase[j1] = 0;
						}

						transitionDone = true;
					} else {
						itemPhase[j] = -99;
					}
				}
			} else if (type == 2 || type == 4 || type == 6) {
				// Slide-in: steps of 70, 70, 60, 60, 40, 40, 30, -10 and -10 add up to 350. For
				// example, an item starting at -304 ends at 46 before snapping to 48.
				int i2 = j % 2 == 0 ? 1 : -1;
				if (type == 6) {
					i2 = 1;
				} else if (type == 4) {
					i2 = -1;
				}
				if (itemPhase[j] >= 0) {
					if (itemPhase[j] < 2) {
						itemX[j] += i2 * 70;
					} else if (itemPhase[j] < 4) {
						itemX[j] += i2 * 60;
					} else if (itemPhase[j] < 6) {
						itemX[j] += i2 * 40;
					} else if (itemPhase[j] < 7) {
						itemX[j] += i2 * 30;
					} else if (itemPhase[j] < 9) {
						itemX[j] += i2 * -10;
					} else {
						itemX[j] = 48;
						if (j == list.length - 1) {
							for (int l = 0; l < list.length; l++) {
								itemX[l] = 48;
								itemPhase[l] = 0;
							}

							transitionDone = true;
						} else {
							itemPhase[j] = -99;
						}
					}
				}
			} else if (type == 3 && itemPhase[j] >= 0) {
				if (itemPhase[j] < 1) {
					itemY[j] += 40;
				} else if (itemPhase[j] < 3) {
					itemY[j] += 60;
				} else if (itemPhase[j] < 4) {
					itemY[j] += 80;
				} else if (itemPhase[j] < 5) {
					itemY[j] += 100;
				} else if (j == 0) {
					for (int l1 = 0; l1 < list.length; l1++) {
						itemY[l1] = itemRestY[l1];
						itemPhase[l1] = 0;
					}

					transitionDone = true;
					return;
				} else {
					itemPhase[j] = -99;
				}
			}
			// The phase is advanced after moving, so the checks above read this frame's step.
			itemPhase[j]++;
			graphics.setClip(0, itemY[j], 352, 24);
			graphics.drawImage(imageTable[10], itemX[j], itemY[j] - itemHighlight[j] * 24, 20);
			graphics.setClip(0, itemY[j] + 6, 352, 13);
			if (screen == 16) {
				fontMenu.drawText(graphics, texts[list[j]], itemX[j], itemY[j] + 6, 253, 24, 17);
				if (list[j] == TXT_LOCK) {
					graphics.setClip(0, 0, 352, 416);
					graphics.drawImage(imageTable[9], itemX[j] + 12, itemY[j] + 6 - 2, 0);
				}
			} else {
				fontMenu.drawText(graphics, texts[list[j]], itemX[j] + 12, itemY[j] + 6, 253, 24, 20);
			}
		}

	}

	/**
	 * Reads this frame's key presses for the menu-style screens. Confirm (left soft or select,
	 * 0x110000) acts on currentMenu[selectedIndex], the right soft key goes back, and up and down
	 * move the selection with wrap-around and refresh the hint. Most actions start a transition
	 * and set nextScreen, leaving the actual switch to the screen's branch.
	 */
	private static void handleInput() {
		if (isPressedBits(0x110000)) {
			if (screen == 3) {
				if (currentMenu[selectedIndex] == TXT_START) {
					changeScreen(8);
				} else if (currentMenu[selectedIndex] == TXT_STATS) {
					setTransition(7);
					previousScreen = screen;
					nextScreen = 10;
				} else if (currentMenu[selectedIndex] == TXT_OPTIONS) {
					setTransition(5);
					selectedIndex = 0;
					previousScreen = screen;
					nextScreen = 11;
				} else if (currentMenu[selectedIndex] == TXT_ABOUT) {
					setTransition(1);
					previousScreen = screen;
					nextScreen = 17;
					scrollOffset = 5;
				} else if (currentMenu[selectedIndex] == TXT_HELP) {
					setTransition(3);
					previousScreen = screen;
					nextScreen = 12;
					scrollOffset = 5;
				} else if (currentMenu[selectedIndex] == TXT_EXIT) {
					try {
						// Clears the key state and starts PlatformLinkThread before quitting the
						// MIDlet.
						KeyInput.clear();
						new PlatformLinkThread().start();
						MainMIDlet.quitApp();
						MainMIDlet.quitApp();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else if (currentMenu[selectedIndex] == TXT_MORE) {
					setTransition(7);
					previousScreen = screen;
					nextScreen = 18;
				}
			} else if (screen == 8) {
				if (currentMenu[selectedIndex] == TXT_BACK) {
					setTransition(3);
					previousScreen = screen;
					nextScreen = 3;
				} else if (currentMenu[selectedIndex] == TXT_MODE_B) {
					// Both board modes reset the cursor to node 0 and aim the scroll at it (x 0, y
					// 145) before the drop-out transition starts.
					setTransition(3);
					boardTargetY = 145;
					boardTargetX = 0;
					cursorNode = 0;
					previousScreen = screen;
					gameMode = 15;
					nextScreen = 15;
					showText(levelNodes[0][0][4]);
				} else if (currentMenu[selectedIndex] == TXT_MODE_A) {
					setTransition(3);
					boardTargetX = 0;
					boardTargetY = 145;
					cursorNode = 0;
					previousScreen = screen;
					gameMode = 14;
					nextScreen = 14;
					showText(levelNodes[0][0][4]);
				} else if (currentMenu[selectedIndex] == TXT_SETTINGS) {
					setTransition(1);
					previousScreen = screen;
					nextScreen = 16;
					selectedIndex = 0;
					showText(TXT_MAP_BASE + selectedIndex);
				} else if (screen == 16 && isPressedBits(65536)) {
					setTransition(1);
					previousScreen = screen;
					nextScreen = 16;
					selectedIndex = 0;
					showText(TXT_NOTE + selectedIndex);
				}
			} else if (screen == 11) {
				if (currentMenu[selectedIndex] == TXT_BACK) {
					setTransition(3);
					nextScreen = 3;
					stateTimer = 0;
				} else {
					// Toggles the sound and swaps in the menu whose first label shows the new
					// setting.
					soundOn = !soundOn;
					if (soundOn) {
						currentMenu = menuSound;
					} else {
						currentMenu = menuSoundOff;
					}
					gameState.setSoundEnabled(soundOn);
				}
			} else if (screen == 112) {
				if (currentMenu[selectedIndex] == TXT_NEW_GAME) {
					setTransition(1);
					nextScreen = 111;
					stateTimer = 0;
				} else if (selectedIndex == 1) {
					soundOn = !soundOn;
					if (soundOn) {
						currentMenu[1] = TXT_SOUND_ON;
					} else {
						currentMenu[1] = TXT_SOUND_OFF;
					}
					gameState.setSoundEnabled(soundOn);
				} else if (currentMenu[selectedIndex] == TXT_RESET) {
					// Reset: resetWaterGrid prepares the cover that screen 112 draws before
					// reloading.
					previousScreen = screen;
					nextScreen = 6;
					stateTimer = 0;
					resetWaterGrid();
				} else if (currentMenu[selectedIndex] == TXT_HIGHSCORES) {
					previousScreen = screen;
					nextScreen = 115;
					stateTimer = 0;
					scrollOffset = 5;
					setTransition(1);
				}
			} else if (screen == 18) {
				if (currentMenu[selectedIndex] == TXT_BACK) {
					setTransition(1);
					nextScreen = 3;
					stateTimer = 0;
					showText(TXT_LEVEL_BASE);
				} else {
					MainMIDlet.quitApp();
				}
			}
		}
		if (isPressedBits(0x20000)) {
			if (screen == 10 || screen == 17 || screen == 12) {
				nextScreen = 3;
				stateTimer = 0;
			} else if (screen == 16) {
				setTransition(5);
				nextScreen = 8;
				stateTimer = 0;
			} else if (screen == 115) {
				nextScreen = 112;
				stateTimer = 0;
			}
		}
		if (isPressedBits(0x00001)) {
			if (12 != screen && screen != 17 && screen != 10) {
				previousSelection = selectedIndex;
				// The item being left starts fading from highlight 3 instead of 6.
				itemHighlight[previousSelection] = 3;
				if (selectedIndex == 0) {
					selectedIndex = currentMenu.length - 1;
				} else {
					selectedIndex--;
				}
			}
		} else if (isPressedBits(0x00002)) {
			if (12 != screen && screen != 17 && screen != 10) {
				previousSelection = selectedIndex;
				itemHighlight[previousSelection] = 3;
				if (selectedIndex == currentMenu.length - 1) {
					selectedIndex = 0;
				} else {
					selectedIndex++;
				}
			}
		}
		if (isPressedBits(3)) {
			if (screen == 3 && textIndex != selectedIndex) {
				// The hint id is derived from the item's text id, offset by TXT_LEVEL_BASE - 1.
				showText(currentMenu[selectedIndex] - 1 + TXT_LEVEL_BASE);
			}
			if (screen == 8) {
				if (textIndex <= TXT_HINT) {
					showText(TXT_NODE_BASE + selectedIndex);
				}
			} else if (screen == 11) {
				if (selectedIndex == 0) {
					showText(TXT_SOUND_HINT);
				} else {
					showText(TXT_HINT);
				}
			} else if (screen == 16) {
				if (textIndex <= TXT_DEFAULT) {
					showText(TXT_MAP_BASE + selectedIndex);
				}
			}
		}
	}

	private static void drawTextPanel() {
		// States 100 and 101, with mapFlag 0 and the board not locked, get a taller bar at 272.
		// Every other case uses the default bar at 348 with height 41.
		if (gameState.getState() == 100 || gameState.getState() == 101) {
			if (gameState.mapFlag == 0 && !gameState.boardLocked) {
				panelTop = 272;
				panelHeight = 95;
			} else {
				bottomY = 416;
				panelTop = 348;
				panelHeight = 41;
			}
		} else {
			bottomY = 416;
			panelTop = 348;
			panelHeight = 41;
		}
		graphics.setClip(0, 0, 352, 416);
		graphics.setColor(59, 60, 62);
		graphics.fillRect(0, panelTop, 352, 2);
		graphics.fillRect(0, panelTop + 4 + panelHeight, 352, 2);
		graphics.setColor(171, 180, 191);
		graphics.fillRect(0, panelTop + 2, 352, 2);
		graphics.setColor(154, 165, 185);
		graphics.fillRect(0, panelTop + 4, 352, panelHeight);
		graphics.setColor(113, 119, 131);
		graphics.fillRect(0, panelTop + 4 + panelHeight, 352, 2);
		// sprite2 sequences alternate when looped is set: 1 and 2 in mode 0, 3 and 4 in mode 1.
		// Any other sequence is replaced by the mode's base one.
		if (infoMode == 0) {
			// sprite2 alternates between sequences 1 and 2 in mode 0, or 3 and 4 in mode 1, each
			// time it loops. Any other sequence is replaced by the base sequence of the mode.
			if (sprite2.looped && sprite2.sequenceIndex == 1) {
				sprite2.setSequence(2);
				sprite2.looped = false;
			} else if (sprite2.looped && sprite2.sequenceIndex == 2) {
				sprite2.setSequence(1);
				sprite2.looped = false;
			} else if (sprite2.sequenceIndex != 2 && sprite2.sequenceIndex != 1) {
				sprite2.setSequence(1);
			}
		} else if (infoMode == 1) {
			if (sprite2.looped && sprite2.sequenceIndex == 3) {
				sprite2.setSequence(4);
				sprite2.looped = false;
			} else if (sprite2.looped && sprite2.sequenceIndex == 4) {
				sprite2.setSequence(3);
				sprite2.looped = false;
			} else if (sprite2.sequenceIndex != 3 && sprite2.sequenceIndex != 4) {
				sprite2.setSequence(3);
			}
		}
		// '#' becomes the row number and '*' the column number, both counting from 1. The
		// replacement happens in place, so the markers are gone after the first frame.
		if (screen == 14 || screen == 15) {
			dynamicText = dynamicText.replace('#',
					Integer.toString((cursorNode >> 8) + 1).charAt(0));
			dynamicText = dynamicText.replace('*',
					Integer.toString((cursorNode & 0xf) + 1).charAt(0));
			if (gameMode == 15
					&& gameState.getLevelStates()[nodeIndex(cursorNode)] == 2) {
				// '$' receives the record: a count for kind 1, or minutes and seconds for kinds 2
				// and 3. For example, "75.4" gives 1:15 and "65" gives 1:05.
				int j = dynamicText.indexOf('$');
				switch (levelNodes[cursorNode >> 8][cursorNode & 0xf][2]) {
				default:
					break;

				case 1:
					int j1 = Integer.parseInt(gameState
							.getRecord(nodeIndex(cursorNode)));
					if (j != -1) {
						dynamicText = dynamicText.substring(0, j) + j1 + dynamicText.substring(j + 1, dynamicText.length());
					}
					break;

				case 2:
				case 3:
					int k1 = nodeIndex(cursorNode);
					float f = Float.parseFloat(gameState.getRecord(k1));
					int i2 = 0;
					if ((i2 = (int) (f / 60F)) > 0) {
						f -= i2 * 60;
					}
					int k2 = (int) f;
					if (j != -1) {
						if (k2 > 9) {
							dynamicText = dynamicText.substring(0, j) + i2 + ":" + k2 + dynamicText.substring(j + 1, dynamicText.length());
						} else {
							dynamicText = dynamicText.substring(0, j) + i2 + ":0" + k2 + dynamicText.substring(j + 1, dynamicText.length());
						}
					}
					break;
				}
			}
		}
		if (screen == 14 || screen == 15) {
			// Two characters are revealed per frame. On the frame the count passes the end, it is
			// clamped and sprite2 returns to sequence 0.
			if (charsShown < dynamicText.length()) {
				charsShown += 2;
			}
			if (charsShown > dynamicText.length()) {
				charsShown = dynamicText.length();
				sprite2.setSequence(0);
			}
		} else {
			if (charsShown < texts[textIndex].length()) {
				charsShown += 2;
			}
			if (charsShown > texts[textIndex].length()) {
				charsShown = texts[textIndex].length();
				sprite2.setSequence(0);
			}
		}
		if (screen == 14 || screen == 15) {
			fontSmall.drawText(graphics, dynamicText.substring(0, charsShown),
					15, panelTop + 5, 272, 65, 20);
		} else {
			fontSmall.drawText(graphics, texts[textIndex].substring(0, charsShown),
					15, panelTop + 5, 272, 85, 20);
		}

		// sprite2 is drawn at hudX and hudY, which drawPanelWithText can move for a single call.
		sprite2.drawFrame(graphics, hudX, hudY);

	}

	/**
	 * image is a strip of glyph cells; shifting it left by cell x cellWidth inside a clip of one
	 * cell shows that cell.
	 */
	private static void drawNodeMarker(Image image, int cell, int cellWidth, int cellHeight, int x, int y) {
		graphics.setClip(x, y, cellWidth, cellHeight);
		graphics.drawImage(image, x - cell * cellWidth, y, 20);
	}

	/**
	 * Restarts the typewriter from zero for textId. On the board screens a copy is kept,
	 * because drawTextPanel replaces its placeholders in place.
	 */
	public static void showText(int textId) {
		charsShown = 0;
		infoMode = 1;
		sprite2.setSequence(3);
		textIndex = textId;
		if (screen == 14 || screen == 15) {
			dynamicText = new String(texts[textIndex]);
		}
	}

	/**
	 * Chooses the panel message for the node under the cursor. A state-2 node in mode 15 shows a
	 * stars text picked by levelValues[index][0]. In mode 14, a node not in state 1 shows the key,
	 * special or level hint. Anything else shows the default text.
	 */
	public static void showNodeInfo() {
		if (gameMode == 15 && gameState.getLevelStates()[nodeIndex(cursorNode)] == 2) {
			if (demo.LevelData.levelValues[nodeIndex(cursorNode)][0] == 0.0F) {
				showText(TXT_THREE_STARS);
			} else if (demo.LevelData.levelValues[nodeIndex(cursorNode)][0] == 1.0F) {
				showText(TXT_ONE_STAR);
			} else if (demo.LevelData.levelValues[nodeIndex(cursorNode)][0] == 2.0F) {
				showText(TXT_TWO_STARS);
			}
		} else if (gameMode == 14 && gameState.getLevelStates()[nodeIndex(cursorNode)] != 1) {
			if (gameState.getLevelStates()[nodeIndex(cursorNode)] == 2) {
				showText(TXT_NEEDS_KEY);
			} else if (cursorNode >> 8 == 7) {
				showText(TXT_SPECIAL);
			} else {
				showText(TXT_LEVEL_HINT);
			}
		} else {
			showText(TXT_DEFAULT);
		}
	}

	/**
	 * Formats seconds as two-digit minutes and seconds. For example, 125 gives "02:05", and 6000
	 * or more gives three minute digits.
	 */
	private static void drawTime(Graphics g, int seconds, BitmapFont font, int x, int y, int anchor) {
		String s = "";
		int minutos = seconds / 60;
		int segundos = seconds % 60;
		
		if (minutos < 10) s += "0";
		s += minutos;
		
		s+= ":";
		
		if (segundos < 10) s += "0";
		s += segundos;
		

		font.drawTextAnchored(g, s, x, y, anchor);

	}

	/**
	 * Loads the saved data, then builds the board. Rows sit 81 pixels apart; one node is placed at
	 * x 176, two at 122 and 230, three at 68, 176 and 284, so neighbours are 108 apart around the
	 * screen centre.
	 */
	private static void initLevels(int j) {
		gameState.loadData();
		gameMode = 0;
		levelNodes[0] = new int[1][8];
		levelNodes[1] = new int[2][8];
		levelNodes[2] = new int[3][8];
		levelNodes[3] = new int[2][8];
		levelNodes[4] = new int[2][8];
		levelNodes[5] = new int[2][8];
		levelNodes[6] = new int[2][8];
		levelNodes[7] = new int[1][8];
		for (int k = 0; k < levelNodes.length; k++) {
			totalNodes += levelNodes[k].length;
			if (levelNodes[k].length == 1) {
				levelNodes[k][0][1] = k * 81;
				levelNodes[k][0][0] = 176;
			} else if (levelNodes[k].length == 2) {
				levelNodes[k][0][1] = k * 81;
				levelNodes[k][0][0] = 122;
				levelNodes[k][1][1] = k * 81;
				levelNodes[k][1][0] = 230;
			} else if (levelNodes[k].length == 3) {
				levelNodes[k][1][1] = k * 81;
				levelNodes[k][1][0] = 176;
				levelNodes[k][0][1] = k * 81;
				levelNodes[k][0][0] = 68;
				levelNodes[k][2][1] = k * 81;
				levelNodes[k][2][0] = 284;
			}
		}

		// Field 3 is 0 for row 0 and 1 for every other row.
		for (int l = 0; l < levelNodes.length; l++) {
			for (int i1 = 0; i1 < levelNodes[l].length; i1++) {
				if (l == 0) {
					levelNodes[l][i1][3] = 0;
				} else {
					levelNodes[l][i1][3] = 1;
				}
			}

		}

		// Field 5 numbers the nodes from 0 to 14 in the same row-major order that nodeIndex uses.
		levelNodes[0][0][5] = 0;
		levelNodes[1][0][5] = 1;
		levelNodes[1][1][5] = 2;
		levelNodes[2][0][5] = 3;
		levelNodes[2][1][5] = 4;
		levelNodes[2][2][5] = 5;
		levelNodes[3][0][5] = 6;
		levelNodes[3][1][5] = 7;
		levelNodes[4][0][5] = 8;
		levelNodes[4][1][5] = 9;
		levelNodes[5][0][5] = 10;
		levelNodes[5][1][5] = 11;
		levelNodes[6][0][5] = 12;
		levelNodes[6][1][5] = 13;
		levelNodes[7][0][5] = 14;
		// Field 2, from 1 to 3, picks the column of the stage picture strip and the kind of record
		// shown.
		levelNodes[0][0][2] = 1;
		levelNodes[1][0][2] = 2;
		levelNodes[1][1][2] = 1;
		levelNodes[2][0][2] = 2;
		levelNodes[2][1][2] = 3;
		levelNodes[2][2][2] = 2;
		levelNodes[3][0][2] = 1;
		levelNodes[3][1][2] = 1;
		levelNodes[4][0][2] = 3;
		levelNodes[4][1][2] = 2;
		levelNodes[5][0][2] = 1;
		levelNodes[5][1][2] = 1;
		levelNodes[6][0][2] = 2;
		levelNodes[6][1][2] = 1;
		levelNodes[7][0][2] = 3;
		// Slot meanings: 0 straight down, 1 down-left, 2 down-right, 3 left, 4 right. The values
		// are packed like cursorNode, for example 257 is row 1, column 1, but drawBoard only tests
		// them for non-zero.
		nodeLinks = new int[8][][];
		nodeLinks[0] = new int[1][5];
		nodeLinks[1] = new int[2][5];
		nodeLinks[2] = new int[3][5];
		nodeLinks[3] = new int[2][5];
		nodeLinks[4] = new int[2][5];
		nodeLinks[5] = new int[2][5];
		nodeLinks[6] = new int[2][5];
		nodeLinks[7] = new int[1][5];
		nodeLinks[0][0][1] = 256;
		nodeLinks[0][0][2] = 257;
		nodeLinks[1][0][1] = 512;
		nodeLinks[1][0][2] = 513;
		nodeLinks[1][0][4] = 257;
		nodeLinks[1][1][1] = 513;
		nodeLinks[1][1][2] = 514;
		nodeLinks[1][1][4] = 257;
		nodeLinks[2][0][2] = 768;
		nodeLinks[2][0][4] = 513;
		nodeLinks[2][1][3] = 512;
		nodeLinks[2][1][1] = 768;
		nodeLinks[2][2][1] = 769;
		nodeLinks[3][0][0] = 1024;
		nodeLinks[3][1][0] = 1025;
		nodeLinks[4][0][0] = 1280;
		nodeLinks[4][1][0] = 1281;
		nodeLinks[4][1][1] = 1280;
		nodeLinks[5][0][0] = 1536;
		nodeLinks[5][1][0] = 1537;
		nodeLinks[6][0][2] = 1792;
		nodeLinks[6][1][1] = 1792;
	}

	/**
	 * Draws the board at the eased scroll position: the connectors, each node's picture cell and
	 * its overlays, then the row side bar, the header strip, the mode banner and the cursor
	 * arrows.
	 */
	private void drawBoard(Graphics g) {
		g.setClip(0, 0, 352, 416);
		g.setColor(0xff0000);
		drawBackground();
		// The scroll moves 20 pixels a frame and stops on the target. For example, going from 0 to
		// 108 takes 6 frames.
		if (boardTargetX != boardScrollX) {
			if (boardScrollX < boardTargetX) {
				boardScrollX += 20;
				if (boardScrollX > boardTargetX) {
					boardScrollX = boardTargetX;
				}
			} else {
				boardScrollX -= 20;
				if (boardScrollX < boardTargetX) {
					boardScrollX = boardTargetX;
				}
			}
		}
		if (boardTargetY != boardScrollY) {
			if (boardScrollY < boardTargetY) {
				boardScrollY += 20;
				if (boardScrollY > boardTargetY) {
					boardScrollY = boardTargetY;
				}
			} else {
				boardScrollY -= 20;
				if (boardScrollY < boardTargetY) {
					boardScrollY = boardTargetY;
				}
			}
		}
		for (int k1 = 0; k1 < levelNodes.length; k1++) {
			for (int l1 = 0; l1 < levelNodes[k1].length; l1++) {
				int k = levelNodes[k1][l1][0];
				int l = levelNodes[k1][l1][1];
				g.setColor(16777215);
				g.setClip(0, 0, 352, 416);
				// Connectors are measured from the node's point: the horizontal runs sit 31 pixels
				// down, and the vertical runs span the 81-pixel gap to the next row.
				if (nodeLinks[k1][l1][0] != 0) {
					g.fillRect((k + boardScrollX) - 5, l + boardScrollY + 63,
							10, 81);
				}
				if (nodeLinks[k1][l1][1] != 0) {
					if (nodeLinks[k1][l1][0] == 0) {
						g.fillRect(k + boardScrollX - 5 - 54,
								(l + boardScrollY + 31), 54, 10);
						g.fillRect(k + boardScrollX - 5 - 54,
								(l + boardScrollY + 31), 10, 81);
					} else {
						g.fillRect(k + boardScrollX - 5 - 54,
								(l + boardScrollY + 31), 54, 10);
						g.fillRect(k + boardScrollX - 5 - 54,
								(l + boardScrollY + 31), 10, 81);
						g.fillRect((k + boardScrollX + 5 - 108),
								(l + boardScrollY + 31 + 81 - 5), 54, 10);
					}
				}
				if (nodeLinks[k1][l1][2] != 0) {
					if (nodeLinks[k1][l1][0] != 0) {
						g.fillRect((k + 5 + boardScrollX), (l + boardScrollY + 31), 54, 10);
						g.fillRect((k + boardScrollX - 5 + 54), (l + boardScrollY + 31), 10, 81);
						g.fillRect(k + boardScrollX - 5 - 108,
								(l + boardScrollY + 31 + 81 - 5), 54, 10);
					} else {
						g.fillRect((k + boardScrollX + 5),
								(l + boardScrollY + 31), 54, 10);
						g.fillRect((k + boardScrollX - 5 + 54),
								(l + boardScrollY + 31), 10, 81);
					}
				}
				if (nodeLinks[k1][l1][3] != 0) {
					g.fillRect(k + boardScrollX - 54, (l + boardScrollY + 31),
							54, 10);
				}
				if (nodeLinks[k1][l1][4] != 0) {
					g.fillRect(k + boardScrollX, (l + boardScrollY + 31), 54, 10);
				}
				// Shifts x to the node's left edge, since a cell is 54 pixels wide, and clips to
				// one 54 x 63 cell of the stage picture strip.
				k -= 54 / 2;
				g.setClip(k + boardScrollX, (l + boardScrollY), 54, 63);
				int k2=0;
				byte byte1;
				// Nodes in state 2, or nodes not in state 1 on screen 14, show the strip column
				// given by field 2; all others show column 0. countLevelsUpTo maps the node to its
				// index in the level-state array.
				if ((byte1 = gameState.getLevelStates()[countLevelsUpTo(k1, l1)]) != 1 && (byte1 != 1 && screen == 14 || byte1 == 2)) {
					k -= levelNodes[k1][l1][2] * 54;
				}
				k2 =  k + boardScrollX;
				int j2=  l + boardScrollY;
				if (gameMode == 15) {
					g.drawImage(imageTable[16], k2, j2, 20);
				} else {
					g.drawImage(imageTable[3], k2, j2, 20);
				}
				if (gameState.getLevelStates()[countLevelsUpTo(k1, l1)] == 2 && gameMode == 15) {
					drawNodeMarker(spriteImages[4], l1 + 1, 6, 6, (k2 + 34) + levelNodes[k1][l1][2] * 54, j2 + 46);
					drawNodeMarker(spriteImages[4], k1 + 1, 6, 6, (k2 + 16) + levelNodes[k1][l1][2] * 54, j2 + 46);
				}
				// Mode 14 lays stagepic2 over the node: its first cell for state 2, and its second
				// cell, by drawing 54 pixels to the left, for state 0.
				if (gameMode == 14) {
					if ((byte1 != 1 && screen == 14 || byte1 == 2)) {
						k2 += levelNodes[k1][l1][2] * 54;
					}
					g.setClip(k2, j2, 54, 63);
					if (gameState.getLevelStates()[countLevelsUpTo(k1, l1)] == 2) {
						g.drawImage(imageTable[17], k2, j2, 20);
					} else if(gameState.getLevelStates()[countLevelsUpTo(k1, l1)] == 0) {
						g.drawImage(imageTable[17], k2 - 54, j2, 20);
					} 
				} else {
					// Mode 15 prints the record under completed nodes: a count for kind 1, and
					// minutes and seconds for kinds 0 and 2.
					int j = countLevelsUpTo(k1, l1);
					if (gameState.getLevelStates()[j] == 2 && screen == 15) {
						switch ((int) demo.LevelData.levelValues[j][0]) {
						default:
							break;

						case 1:
							int moves = Integer.parseInt(gameState.getRecord(j));
							demo.DigitRenderer.draw(g, spriteImages[4], moves, (k2 + 31) + levelNodes[k1][l1][2] * 54, j2 + 54, 6, 6, 7, 0, false);
							break;

						case 0:
						case 2:
							float f = Float.parseFloat(gameState.getRecord(j));
							// Any fraction beyond the first decimal adds 0.1 before truncating.
							// For example, 59.95 becomes 60.05 and shows as 1:00.
							float f2 = f * 10F - (int) (f * 10F);
							if (f2 > 0.0F) {
								f += 0.1F;
							}
							int minutes = (int) (f / 60F);
							int seconds = (int) f % 60;
							demo.DigitRenderer.draw(g, spriteImages[4], minutes, (k2 + 20) + levelNodes[k1][l1][2] * 54, j2 + 54, 6, 6, 7, 0, false);
							// Seconds under 10 get a leading 0 digit drawn 6 pixels left of the
							// units digit.
							if (seconds < 10) {
								demo.DigitRenderer.draw(g, spriteImages[4], 0, (k2 + 31) + levelNodes[k1][l1][2] * 54, j2 + 54, 6, 6, 7, 0, true);
								demo.DigitRenderer.draw(g, spriteImages[4], seconds, (k2 + 37) + levelNodes[k1][l1][2] * 54, j2 + 54, 6, 6, 7, 0, true);
							} else {
								demo.DigitRenderer.draw(g, spriteImages[4], seconds, (k2 + 31) + levelNodes[k1][l1][2] * 54, j2 + 54, 6, 6, 7, 0, true);
							}
							break;
						}
					}
				}
			}

		}

		// Side bar x: -20 when arriving from the mode menu, easing in 2 pixels a frame up to 2,
		// and sliding out 2 pixels a frame while leaving for it.
		int l2;
		if (previousScreen == 8) {
			l2 = -20;
		} else {
			l2 = 2;
		}
		if (nextScreen == 8) {
			l2 -= stateTimer << 1;
		} else if (previousScreen == 8) {
			l2 += stateTimer << 1;
			if (l2 > 2) {
				l2 = 2;
			}
		}
		g.setClip(0, 0, 240, 320);
		g.drawImage(imageTable[4], l2, 30, 0);
		// Clips to the 25-pixel band of the cursor's row, so only that row of the highlight image
		// shows.
		g.setClip(l2, (30 + (cursorNode >> 8) * 25), 30, 25);
		g.drawImage(imageTable[5], l2, 30, 0);
		g.setClip(0, 0, 352, 21);
		g.drawImage(headerImage, 0, 0, 0);
		if (screen == 14) {
			g.setClip(0, 0, 352, l2 + 20);
			g.drawImage(imageTable[12], 176, l2 - 20, 17);
		} else if (screen == 15) {
			g.setClip(0, 0, 352, l2 + 20);
			g.drawImage(imageTable[12], 176, l2, 17);
		}
		// Arrows show only once scrolling has settled and the board is not being left. Each arrow
		// marks a direction the cursor can still move in.
		if (nextScreen != 8 && boardTargetX == boardScrollX
				&& boardTargetY == boardScrollY) {
			g.setClip(0, 0, 352, 416);
			if ((cursorNode & 0xff) != levelNodes[cursorNode >> 8].length - 1) {
				g.drawImage(arrowImages[1], 207, 177, 6);
			}
			if ((cursorNode & 0xff) != 0) {
				g.drawImage(arrowImages[0], 125, 177, 6);
			}
			if (cursorNode >> 8 != 0) {
				g.drawImage(arrowImages[3], 169, 125, 0);
			}
			if (cursorNode >> 8 != levelNodes.length - 1) {
				g.drawImage(arrowImages[2], 169, 212, 0);
			}
		}
	}

	/**
	 * Writes the key mask into the six-entry history ring. When advancing would wrap historyIndex
	 * back to 0, nothing is written and false is returned.
	 */
	private static boolean pushHistory(int state) {
		if ((historyIndex + 1) % 6 == 0) {
			return false;
		}
		history[historyIndex] = state;
		historyIndex = (historyIndex + 1) % 6;
		return true;
	}

	/**
	 * True for as long as any key in the mask stays down.
	 */
	private static boolean isHeld(int keyMask) {
		if ((keyHeld & keyMask) != 0) {
			return true;
		}
		return false;
	}

	private static boolean isPressed() {
		if (keyPressed != 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when any bit of the mask was pressed this frame, so composite masks such as 15 or
	 * 0x110000 match any one of their keys.
	 */
	private static boolean isPressedBits(int bitMask) {
		if ((keyPressed & bitMask) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Maps the key code to its bit, adds it to keyBits and to KeyInput, and logs the new mask. A
	 * code with no mapping adds nothing.
	 */
	public static void pressKey(int keyCode) {
		int bit = keyToBit(keyCode);
		keyBits |= bit;
		KeyInput.press(bit);
		pushHistory(keyBits);
	}

	/**
	 * Clears the key's bit from keyBits and KeyInput, then logs the remaining mask.
	 */
	public static void releaseKey(int keyCode) {
		int bit = keyToBit(keyCode);
		keyBits &= ~bit;
		KeyInput.release(bit);
		pushHistory(keyBits);
	}

	private static int keyToBit(int keyCode) {
		// Directions use the low four bits (1 up, 2 down, 4 left, 8 right), so 15 means any
		// direction and 3 means up or down. Select is 0x100000, so 0x110000 pairs it with the left
		// soft key and 0x120000 with the right.
		switch (keyCode) {
		case KEY_NUM0:
			return 0x0010; // 16
		case KEY_NUM1:
			return 0x0020; // 32
		case KEY_POUND:
			return 0x8000; // 32768
		case KEY_STAR:
			return 0x4000; // 16384
		case KEY_NUM2: // or UP
			return 0x0001; // 1
		case KEY_NUM4: // or LEFT
			return 0x0004; // 4
		case KEY_NUM5: // or SELECT
			return 0x100000; // 1048576
		case KEY_NUM6: // or RIGHT
			return 0x0008; // 8
		case KEY_NUM8: // or DOWN
			return 0x0002; // 2
		case KEY_NUM7:
			return 0x0800; // 2048
		case KEY_NUM9:
			return 0x2000; // 8192
		case KEY_NUM3:
			return 0x0080; // 128
		case -6: // KEY_SOFT1 (left soft key)
			return 0x010000; // 65536
		case -7: // KEY_SOFT2 (right soft key)
			return 0x020000; // 131072
		case -1: // Game UP
			return 0x0001; // 1
		case -2: // Game DOWN
			return 0x0002; // 2
		case -3: // Game LEFT
			return 0x0004; // 4
		case -4: // Game RIGHT
			return 0x0008; // 8
		case -5: // Fire or CENTER
			return 0x100000; // 1048576
		default:
			return 0x0000; // unknown
		}
	}

	/**
	 * Labels go in the bottom 40-pixel band: the left label at x 2, the right label in a 350-pixel
	 * box with anchor 24. Passing -1 skips that side.
	 */
	public static void drawSoftKeys(int leftText, int rightText) {
		graphics.setClip(0, 376, 352, 40);
		if (leftText != -1) {
			fontMenu.drawText(graphics, texts[leftText], 2, 416 - fontMenu.getHeight() - 3, 352, fontMenu.getHeight(), 20);
		}
		if (rightText != -1) {
			fontMenu.drawText(graphics, texts[rightText], 0, 416 - fontMenu.getHeight() - 3, 350, fontMenu.getHeight(), 24);
		}

	}

}
