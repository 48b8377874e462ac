/*
 * Runs one fishing level as a frame-driven state machine whose `state` field picks what update(),
 * paint() and keyPressed() do: a start countdown, play, a pause menu, the between-level boat shop,
 * pass and fail screens, an in-game shop panel and an activation flow. load(step) handles numbered
 * steps 2 to 9 that read saved progress from the record store and build images, fish slots, timers
 * and music before play begins. During play, update() spawns fish into a fixed slot array, moves
 * each through per-fish state codes, and tests the hook and the helper's hit boxes against them to
 * score points. One-second timers in the same pass drive the level clock, rising bonuses and the
 * shell. Progress is written back as int arrays to record 2 (normal play) or record 4 (challenge),
 * with boolean flags in records 1, 3 and 5. releaseGameObjects() and reset() drop the loaded
 * images and objects once the level is left.
 */
package unnamed;

import abcd.GameCanvas;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameScene extends Scene {
	// ---------- 数码字参数 ----------
	private int digitWidth  = 9;
	private int digitHeight = 11;
	/** 第 3、7 关漂浮物的起始横坐标 */
	private int[] spawnXs = {15, 18, 25, 35, 60, 80, 100, 115, 123, 145, 162, 180, 192, 200, 210, 220};
	/** 开局倒计时 */
	private int countdown = 4;
	/**
	 * Canvas used to switch screens; reset() sets it to null, so no screen switch can happen
	 * afterwards.
	 */
	GameCanvas app = null;
	/**
	 * Record store opened in load step 2: record 1 holds level unlock flags, 2 normal progress, 3
	 * the keyDown flags, 4 challenge progress, 5 per-level reward flags.
	 */
	RecordStorage store = null;
	FishingScene player = null;
	/**
	 * Twenty fish slots created in initLanes; null marks a free slot, a new fish fills the first
	 * free one every 40 frames, and update() nulls a slot as soon as its fish reaches state 0.
	 */
	Fish[] monsters = null;
	/**
	 * Four Countdown timers, one per kind 0..3; each alternates between waiting for its duration
	 * (count 0) and a short rising animation (count 1).
	 */
	private Countdown[] slots = null;
	private ShopScreen shopScreen = null;
	private MidiPlayer music = null;
	/**
	 * Forty-slot ring of falling obstacles, allocated only for levels 3 and 7 by loadBackground,
	 * so every use is guarded by the same level test.
	 */
	private Sprite[] obstacles = null;
	/**
	 * Screen state: -1 start countdown, 0 play, 1 pause menu, 2 boat shop between levels, 3
	 * passed, 4 failed, 5 in-game shop panel, 6 activation prompt, 7 communicating, 8 activated, 9
	 * activation failed.
	 */
	int state = 0;
	/**
	 * Incremented at the end of every update() and wrapped to 0 past 100000; modulo tests on it
	 * pace spawning (every 40 frames), obstacle drops (20), ground scroll (5) and sprite animation
	 * (3 or 4).
	 */
	int frameTick = 0;
	/**
	 * Ten ints stored in record 2: index 0 level, 1 boat, 2 coins, 3 mines, 4 mode; every save
	 * writes 1 into index 9.
	 */
	public static int[] saveData;
	/**
	 * Counts message connections opened without an exception in state 7; reset to 0 when one
	 * fails.
	 */
	private int smsCount = 0;
	/**
	 * Frame counter shared by states 3, 4 and 7; the pass and fail screens show ui_8 for 60 frames
	 * before their text, and state 7 moves on after 30.
	 */
	private int stateTimer = 0;
	private int obstacleIndex = 0;
	/**
	 * Pause menu row; Up and Down keep it between 1 and 4 with wraparound, and arrows are drawn at
	 * y 73 + row*28, so row 1 sits at 101.
	 */
	private int menuCursor = 1;
	/**
	 * Pause-menu popup: 0 none, 1 offer, 2 communicating, 3 bought and saved, 10 already bought,
	 * 11 not available here.
	 */
	private int popupType = 0;
	private int popupTimer = 0;
	private boolean confirmQuit = false;
	/**
	 * Seconds left on the level clock; load step 2 sets 90, resetGame copies it into totalSec, and
	 * each second it becomes totalSec - elapsedSec.
	 */
	private int timeLeft = 0;
	private int elapsedSec = 0;
	private int totalSec = 0;
	/**
	 * Millisecond stamps for the one-second steps of the countdown and the play clock; lastMillis
	 * is reset whenever a second is consumed.
	 */
	private long lastMillis = 0L;
	private long nowMillis = 0L;
	private long deltaMillis = 0L;
	private Image bgImage = null;
	private Image bgFar = null;
	private Image bgMid = null;
	private Image bgNear = null;
	/**
	 * Countdown artwork: index 0 is shown while countdown is 4, index 1 is a 25x36 digit strip;
	 * both are freed as soon as play starts.
	 */
	private Image[] rowImages = null;
	/**
	 * Sixteen HUD images loaded in step 5, except index 8, which paint() loads on first use in the
	 * pass and fail states.
	 */
	Image[] uiImages = null;
	private Image[] bubbleImages = null;
	private Image[] shellImages = null;
	private Image[] progressImages = null;
	private Image helperImage = null;
	Image dizzyImage = null;
	private Image passImage = null;
	private Image menuImage = null;
	private Image arrowImage = null;
	private Image rainImage = null;
	/**
	 * When set, drawWorld jitters the background layers by 2 pixels in alternating directions each
	 * frame.
	 */
	boolean shaking = false;
	/**
	 * Nonzero enables the helper: it patrols, is drawn, catches fish and collects bonuses; buying
	 * the helper or the gift sets it to 1.
	 */
	public static int mode;
	/**
	 * Helper position in screen pixels; it patrols x between 10 and 140 and y between 150 and 270.
	 */
	int helperX = 100;
	int helperY = 200;
	private int helperWidth = 90;
	private int helperHeight = 50;
	/**
	 * Helper facing: 0 moves left and uses the first hit box, 1 moves right and uses the second.
	 */
	private int helperFacing = 0;
	/**
	 * Vertical patrol direction: 0 rises toward y 150, 1 sinks toward y 270.
	 */
	private int bobPhase = 0;
	private int animFrame = 0;
	private int moveStep = 1;
	/**
	 * Per facing {dx, dy, w, h} relative to the helper; at (100, 200) facing 0 the box spans
	 * 105..130 by 216..246.
	 */
	private int[][] helperHitBoxes = {{5, 16, 25, 30}, {60, 16, 25, 30}};
	/**
	 * Every 5 frames groundPhase toggles 0/1 to bob the layers and groundScroll grows by 2,
	 * wrapping past 45 back to 0.
	 */
	private int groundPhase = 0;
	private int groundScroll = 0;
	/**
	 * Horizontal world offset added to world-anchored x values when drawing and testing;
	 * scrollLimit is background width minus screen width.
	 */
	int scrollX = 0;
	int scrollLimit = 0;
	private int pendingKills = 0;
	private int pendingScore = 0;
	/** 普通生成时可选的鱼种数量 */
	private int spawnKinds = 9;
	/**
	 * Fish hooked since the last hooked fish reached the surface; each one past the second adds a
	 * combo bonus and at 4 further fish are ignored.
	 */
	int hitCount = 0;
	/**
	 * Rain animation frame 0..2, stepped every 100 ms on rain levels and used to shift each drop
	 * 35 pixels down.
	 */
	private int rainFrame = 0;
	private long rainLastMillis = 0L;
	private long rainNowMillis = 0L;
	private long rainDeltaMillis = 0L;
	/**
	 * Top-left points where the rain image is drawn, in screen coordinates, so rain does not
	 * scroll with the world.
	 */
	private int[][] rainSpots = {{3, 35}, {46, 19}, {93, 0}, {114, 20}, {164, 6}, {222, 19}};

	/**
	 * A point 60 pixels past the right edge, fixed when the class initializes from
	 * ScreenSize.screenWidth.
	 */
	static final int offscreenRightX;

	/**
	 * True when the level's 100-coin reward was already granted earlier, which hides the reward
	 * line on the pass screen.
	 */
	private boolean alreadyRewarded = false;

	public static int score;
	public static int coins;

	/**
	 * Point that caught fish and collected bonuses fly to; the target and score digits are also
	 * drawn from here.
	 */
	int scoreX = 40;
	int scoreY = 9;
	/**
	 * Flying bonus position and per-frame velocity, set when a rising bonus is collected so it
	 * reaches the coin row in about 10 frames.
	 */
	private int bonusX = 0;
	private int bonusY = 0;
	private int bonusVx = 0;
	private int bonusVy = 0;
	/** 0 无，1 上浮，2 飞向金币栏，3 错过 */
	private int bonusState = 0;
	/**
	 * Seconds spent idle; at 10 a new bonus starts rising from the bottom at a random x.
	 */
	private int bonusCooldown = 0;
	private int bonusSpawnX = 0;
	private int bonusSpawnY = 0;
	/**
	 * Bonus kind 0..2; collecting it gives (kind+1)*5 coins, so 5, 10 or 15.
	 */
	private int bonusKind = 0;
	private int bonusFrame = 0;
	private int bonusIcon = 0;
	/**
	 * Two timed risers of six ints: [0] active, [1] delay in seconds, [2] seconds counted or -1
	 * when done, [3] world x, [4] y, [5] animation frame.
	 */
	private int[][] bonusSlots = null;
	/**
	 * One timed riser laid out like a bonusSlots row; reaching the boat puts the player in state
	 * 5.
	 */
	private int[] flyer = null;
	/**
	 * Set when the pass screen is confirmed; the shop's continue key then advances the level.
	 */
	boolean levelPassed = false;
	/**
	 * Five stars of {frame, dx, dy} drawn around a flying score; animateBonus cycles each frame
	 * 0..2.
	 */
	private int[][] starOffsets = {{0, 5, 3}, {2, 20, 8}, {0, -8, 3}, {1, 8, 15}, {2, -18, 20}};
	/**
	 * Shell state: -1 none, 0 closed, 1 open with pearl and catchable, 2 drawn open, 3 pearl on
	 * the hook; odd levels start at 0.
	 */
	int shellState = -1;
	private int shellTimer = 0;
	private int pearlFrame = 0;
	/**
	 * Shell position in world coordinates, drawn and hit-tested at x + scrollX.
	 */
	private int shellX = 150;
	private int shellY = 240;
	/**
	 * Nonzero while the settings overlay covers the pause menu.
	 */
	private int menuOpen = 0;
	/**
	 * Counts spawns; when it reaches 7 the next spawn is drawn from spawnTable and the counter
	 * restarts, so after the first seven spawns every seventh one is special.
	 */
	private int spawnCounter = 0;
	/**
	 * Per level (index level-1), the fish types a special spawn picks from.
	 */
	private byte[][] spawnTable = {{9, 10}, {11, 12}, {9, 10}, {9, 11, 12}, {9, 10, 11}, {9, 11, 12}, {9, 10, 11, 12},
			{9, 10, 11, 12}};
	/**
	 * True while a catch sequence is under way; it switches hit tests to the helper only and is
	 * cleared when a tow ends.
	 */
	public boolean dropping = false;
	public boolean enemyHit = false;
	/**
	 * Set by a towed fish leaving the screen; update() then ends the tow and clears both flags.
	 */
	public boolean endFlag = false;
	/**
	 * Bottom ticker texts; messageIndex picks one, and only index 0 is chosen in play.
	 */
	String[] messages = {"渔船级别不够，请升级渔船。",
			"渔船满了，请在左岸边靠岸，自动卸载渔船"};
	/**
	 * Ticker scroll: nonzero above 1 means visible; the text is drawn at screenWidth - messageX.
	 */
	public int messageX = 0;
	public int messageIndex = 0;
	public int messageWidth = 0;
	/**
	 * Slot of the fish tied to the current special catch or tow, cleared through setMonsterState.
	 */
	public int hitMonsterIndex = 0;
	public int handFrame = 0;
	/**
	 * When true, the helper speeds up on the key opposite its direction of travel.
	 */
	public boolean fastMove = false;
	public boolean moveKeyDown = false;
	/**
	 * Boat prices indexed by shop mode minus 3: boat 0 free, boat 1 400, boat 2 800.
	 */
	final int[] boatPrices = {0, 400, 800};
	/**
	 * Normal-mode target per level, indexed by level-1; challenge levels instead need baseTarget +
	 * level*50, so challenge level 3 needs 350.
	 */
	private int[] targetScores = {200, 250, 300, 350, 400, 450, 500, 550};
	private int baseTarget = 200;
	/**
	 * Frame width and height per fish type 0..12, copied into the first two entries of each
	 * spriteData row.
	 */
	final byte[][] spriteRects = {
		{36, 37},
		{41, 32},
		{39, 32},
		{43, 31},
		{61, 27},
		{35, 39},
		{44, 30},
		{43, 35},
		{49, 36},
		{61, 26},
		{50, 41},
		{40, 36},
		{69, 48}
	};
	/** 每种鱼：宽、高、朝左碰撞框、朝右碰撞框、分值 */
	final byte[][] spriteData = {
		{
			spriteRects[0][0], spriteRects[0][1],
			2, 4, (byte) (spriteRects[0][0] - 4), (byte) (spriteRects[0][1] - 8),
			2, 4, (byte) (spriteRects[0][0] - 4), (byte) (spriteRects[0][1] - 8),
			12},
		{
			spriteRects[1][0], spriteRects[1][1],
			2, 4, (byte) (spriteRects[1][0] - 4), (byte) (spriteRects[1][1] - 8),
			2, 4, (byte) (spriteRects[1][0] - 4), (byte) (spriteRects[1][1] - 8),
			13},
		{
			spriteRects[2][0], spriteRects[2][1],
			2, 4, (byte) (spriteRects[2][0] - 4), (byte) (spriteRects[2][1] - 8),
			2, 4, (byte) (spriteRects[2][0] - 4), (byte) (spriteRects[2][1] - 8),
			14},
		{
			spriteRects[3][0], spriteRects[3][1],
			2, 4, (byte) (spriteRects[3][0] - 4), (byte) (spriteRects[3][1] - 8),
			2, 4, (byte) (spriteRects[3][0] - 4), (byte) (spriteRects[3][1] - 8),
			15},
		{
			spriteRects[4][0], spriteRects[4][1],
			2, 4, (byte) (spriteRects[4][0] - 4), (byte) (spriteRects[4][1] - 8),
			2, 4, (byte) (spriteRects[4][0] - 4), (byte) (spriteRects[4][1] - 8),
			16},
		{
			spriteRects[5][0], spriteRects[5][1],
			2, 4, (byte) (spriteRects[5][0] - 4), (byte) (spriteRects[5][1] - 8),
			2, 4, (byte) (spriteRects[5][0] - 4), (byte) (spriteRects[5][1] - 8),
			17},
		{
			spriteRects[6][0], spriteRects[6][1],
			2, 4, (byte) (spriteRects[6][0] - 4), (byte) (spriteRects[6][1] - 8),
			2, 4, (byte) (spriteRects[6][0] - 4), (byte) (spriteRects[6][1] - 8),
			18},
		{
			spriteRects[7][0], spriteRects[7][1],
			2, 4, (byte) (spriteRects[7][0] - 4), (byte) (spriteRects[7][1] - 8),
			2, 4, (byte) (spriteRects[7][0] - 4), (byte) (spriteRects[7][1] - 8),
			19},
		{
			spriteRects[8][0], spriteRects[8][1],
			2, 4, (byte) (spriteRects[8][0] - 4), (byte) (spriteRects[8][1] - 8),
			2, 4, (byte) (spriteRects[8][0] - 4), (byte) (spriteRects[8][1] - 8),
			20},
		{
			spriteRects[9][0], spriteRects[9][1],
			2, 4, (byte) (spriteRects[9][0] - 4), (byte) (spriteRects[9][1] - 8),
			2, 4, (byte) (spriteRects[9][0] - 4), (byte) (spriteRects[9][1] - 8),
			30},
		{
			spriteRects[10][0], spriteRects[10][1],
			2, 4, (byte) (spriteRects[10][0] - 4), (byte) (spriteRects[10][1] - 8),
			2, 4, (byte) (spriteRects[10][0] - 4), (byte) (spriteRects[10][1] - 8),
			0
		},
		{
			spriteRects[11][0], spriteRects[11][1],
			2, 4, (byte) (spriteRects[11][0] - 4), (byte) (spriteRects[11][1] - 8),
			2, 4, (byte) (spriteRects[11][0] - 4), (byte) (spriteRects[11][1] - 8),
			25
		},
		{
			spriteRects[12][0], spriteRects[12][1],
			4, 10, 30, 28,
			35, 10, 30, 28, 0
		}
	};

	static {
		// Progress starts at level 1 with everything else zero until a save is read.
		int[] data = new int[10];
		data[0] = 1;
		saveData = data;
		mode = 0;
		// Depends on ScreenSize.screenWidth already being set when this class initializes.
		offscreenRightX = ScreenSize.screenWidth + 60;
		score = 0;
		coins = 0;
	}

	/**
	 * Keeps the canvas so the scene can switch screens later.
	 */
	public GameScene(GameCanvas gameCanvas) {
		this.app = gameCanvas;
	}

	/** 分步加载 */
	@Override
	public final void load(int step) {
		// Steps must run in rising order: step 7 reads bgImage from step 3 and bubbleImages from
		// step 5, and step 8 ends by entering the countdown state.
		switch (step) {
			// Opens the store, makes the player, reads two flags from record 3: keyDown[0] gates
			// progress past a passed level and keyDown[1] marks the gift as bought.
			case 2: {
				this.store = new RecordStorage("fkdyhold");
				this.player = new FishingScene(this, 0, 4);
				this.alreadyRewarded = false;
				GameState.keyDown = store.readBooleans(3, 2);
				this.timeLeft = 90;
				score = 0;
				GameState.hasSaved = false;
				// Challenge mode always uses boat 2 and reads record 4 ([3] level, [6] coins, [7]
				// mines, [9] challenge state); only challenge level 1 starts fresh with 3 mines.
				if (GameState.challengeMode) {
					FishingScene.boatIndex = 2;
					player.loadBoatImage();
					if (GameState.loadChallenge) {
						int[] data = store.readInts(4);
						GameState.challengeLevel = data[3];
						mode = 1;
						coins = data[6];
						GameState.mines = data[7];
						GameState.challengeState = data[9];
						GameState.loadChallenge = false;
						// Leaving the switch here skips the later loadBoatImage, which already ran
						// above for boat 2.
						break;
					}
					if (GameState.challengeLevel == 1) {
						mode = 1;
						coins = 0;
						GameState.mines = 3;
						break;
					}
					int[] data = store.readInts(4);
					GameState.challengeLevel = data[3];
					mode = 1;
					coins = data[6];
					GameState.mines = data[7];
					GameState.challengeState = data[9];
					break;
				}
				// With keyDown[0] set, a requested load restores record 2, while a fresh level 1
				// wipes progress, the gift flag and reward flags and rewrites saveData as
				// {1,0,...}.
				if (GameState.keyDown[0]) {
					if (GameState.loadSave) {
						saveData = store.readInts(2);
						GameState.level = saveData[0];
						FishingScene.boatIndex = saveData[1];
						coins = saveData[2];
						GameState.mines = saveData[3];
						mode = saveData[4];
						GameState.loadSave = false;
					} else if (GameState.level == 1) {
						FishingScene.boatIndex = 0;
						mode = 0;
						coins = 0;
						GameState.mines = 3;
						GameState.keyDown[1] = false;
						// Clears reward flags first so replaying levels grants the 100-coin reward
						// again.
						saveCleared();
						for (int i = 0; i < saveData.length; i++) {
							if (i == 0) {
								saveData[0] = 1;
							} else {
								saveData[i] = 0;
							}
						}
						store.writeInts(2, saveData);
						store.writeBooleans(3, GameState.keyDown);
					}
				} else if (GameState.loadSave) {
					saveData = store.readInts(2);
					GameState.level = saveData[0];
					FishingScene.boatIndex = saveData[1];
					coins = saveData[2];
					GameState.mines = saveData[3];
					mode = saveData[4];
					GameState.loadSave = false;
					GameState.hasSaved = true;
				} else if (GameState.level == 1) {
					saveCleared();
					FishingScene.boatIndex = 2;
					mode = 1;
					coins = 0;
					GameState.mines = 3;
					GameState.hasSaved = true;
				}
				// Loads the boat image only after the boat index has been settled.
				player.loadBoatImage();
				return;
			}
			case 3:
				// Challenge levels 1..8 reuse the normal backgrounds through loadBackground;
				// higher ones use the bg4 set.
				if (GameState.challengeMode) {
					if (GameState.challengeLevel < 9) {
						loadBackground(GameState.challengeLevel);
						break;
					}
					bgImage = GameUtils.loadImage("/game/map/bg4.png");
					GameUtils.loadImage("/game/map/bg4_1.png");
					GameUtils.loadImage("/game/map/bg4_2.png");
					bgMid = GameUtils.loadImage("/game/map/bg4_3.png");
					bgNear = GameUtils.loadImage("/game/map/bg4_5.png");
					bgFar = GameUtils.loadImage("/game/map/bg4_4.png");
					break;
				}
				loadBackground(GameState.level);
				return;
			case 4:
				return;
			// Loads HUD images 0..15 except 8, which is loaded on demand by the pass and fail
			// screens.
			case 5:
				helperImage = GameUtils.loadImage("/game/driver.png");
				dizzyImage = GameUtils.loadImage("/game/xuanyun.png");
				uiImages = new Image[16];
				for (int i = 0; i < uiImages.length; i++) {
					if (i != 8) {
						uiImages[i] = GameUtils.loadImage("/game/ui_" + i + ".png");
					}
				}
				bubbleImages = new Image[2];
				for (int i = 0; i < bubbleImages.length; i++) {
					bubbleImages[i] = GameUtils.loadImage("/game/paopao_" + i + ".png");
				}
				return;
			case 6:
				loadPlayerImages();
				return;
			case 7:
				initLanes();
				return;
			case 8:
				resetGame();
				return;
			// Rain loads for challenge level 4 and levels 8 and above, or normal levels 4 and 8,
			// matching the tests in update() and drawWorld.
			case 9:
				if (GameState.challengeMode) {
					if (GameState.challengeLevel != 4 && GameState.challengeLevel < 8) {
						break;
					}
					rainImage = GameUtils.loadImage("/game/map/rain.png");
					rainFrame = 0;
					rainNowMillis = 0L;
					rainDeltaMillis = 0L;
					rainLastMillis = System.currentTimeMillis();
					return;
				}
				if (GameState.level != 4 && GameState.level != 8) {
					break;
				}
				rainImage = GameUtils.loadImage("/game/map/rain.png");
				rainFrame = 0;
				rainNowMillis = 0L;
				rainDeltaMillis = 0L;
				rainLastMillis = System.currentTimeMillis();
				break;
			default:
				break;
		}
	}

	/**
	 * Resets per-level play state and builds the fish and timer slots; needs bgImage for
	 * scrollLimit and bubbleImages for the slot icons.
	 */
	private void initLanes() {
		this.spawnCounter = 0;
		// Ordinary spawns pick from the first spawnKinds types: 6 for levels 1..3, 8 for 4..6, 9
		// afterwards.
		this.spawnKinds = GameState.level <= 3 ? 6 : GameState.level >= 4 && GameState.level <= 6 ? 8 : 9;
		this.scrollX = 0;
		this.scrollLimit = bgImage.getWidth() - ScreenSize.screenWidth;
		this.enemyHit = false;
		this.endFlag = false;
		this.dropping = false;
		this.handFrame = 0;
		this.messageX = 0;
		this.messageIndex = 0;
		this.fastMove = false;
		monsters = new Fish[20];
		slots = new Countdown[4];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new Countdown(this, i);
			// Kinds 0 and 2 draw a frame from the animated 47x42 strip; kinds 1 and 3 draw the
			// single image whole.
			if (i == 0 || i == 2) {
				slots[i].icon = bubbleImages[1];
			} else if (i == 1 || i == 3) {
				slots[i].icon = bubbleImages[0];
			}
		}
	}

	/**
	 * Resets catch, bonus, helper and clock state, restarts the music and enters the countdown;
	 * runs as load step 8 after the lanes exist.
	 */
	private void resetGame() {
		this.shopScreen = new ShopScreen(this);
		this.levelPassed = false;
		this.hitCount = 0;
		this.bonusState = 0;
		this.bonusCooldown = 0;
		this.bonusSpawnX = 0;
		this.bonusSpawnY = 0;
		this.bonusKind = 0;
		this.bonusFrame = 0;
		this.bonusSlots = new int[2][6];
		for (int i = 0; i < bonusSlots.length; i++) {
			for (int j = 0; j < bonusSlots[i].length; j++) {
				this.bonusSlots[i][j] = 0;
			}
		}

		// Riser 0 appears after 10..25 seconds and riser 1 after 35..50, each at a random x from
		// 80 to 200 and starting at the screen bottom.
		this.bonusSlots[0][1] = GameUtils.randomRange(10, 25);
		this.bonusSlots[0][3] = GameUtils.randomRange(80, 200);
		this.bonusSlots[0][4] = ScreenSize.screenHeight;

		this.bonusSlots[1][1] = GameUtils.randomRange(35, 50);
		this.bonusSlots[1][3] = GameUtils.randomRange(80, 200);
		this.bonusSlots[1][4] = ScreenSize.screenHeight;

		this.flyer = new int[6];
		for (int i = 0; i < flyer.length; i++) {
			this.flyer[i] = 0;
		}
		// The flyer appears after 10..50 seconds, using the same row layout as bonusSlots.
		this.flyer[1] = GameUtils.randomRange(10, 50);
		this.flyer[3] = GameUtils.randomRange(80, 200);
		this.flyer[4] = ScreenSize.screenHeight;

		this.helperX = 100;
		this.helperY = 200;
		this.helperFacing = 0;
		this.bobPhase = 0;
		this.animFrame = 0;
		// The level clock counts down from the timeLeft set in load step 2.
		this.totalSec = this.timeLeft;
		this.elapsedSec = 0;
		this.lastMillis = System.currentTimeMillis();
		this.nowMillis = 0L;
		this.deltaMillis = 0L;
		this.shellTimer = 0;
		this.pearlFrame = 0;
		// Closes any earlier player before making a new one so two players never run at once.
		if (this.music != null) {
			this.music.stop();
			this.music.close();
			this.music = null;
		}
		this.music = new MidiPlayer("/sound/game.mid", 0, 100);
		if (GameState.musicOn) {
			this.music.play();
		}

		this.countdown = 4;
		this.rowImages = new Image[2];
		for (int i = 0; i < this.rowImages.length; i++) {
			this.rowImages[i] = GameUtils.loadImage("/game/r_" + i + ".png");
		}
		// State -1 shows the countdown; update() moves to play after the countdown reaches 0.
		this.state = -1;
	}

	/**
	 * Levels 5..8 reuse the backgrounds of levels 1..4; bgMid, bgFar and bgNear are the tiled and
	 * overlay layers drawWorld uses.
	 */
	private void loadBackground(int level) {
		if (level <= 4) {
			bgImage = GameUtils.loadImage("/game/map/bg" + level + ".png");
		} else {
			bgImage = GameUtils.loadImage("/game/map/bg" + (level - 4) + ".png");
		}
		switch (level) {
			case 1:
			case 5:
				GameUtils.loadImage("/game/map/bg1_1.png");
				bgMid = GameUtils.loadImage("/game/map/bg1_3.png");
				bgFar = GameUtils.loadImage("/game/map/bg1_4.png");
				bgNear = GameUtils.loadImage("/game/map/bg1_5.png");
				break;
			case 2:
			case 6:
				GameUtils.loadImage("/game/map/bg2_1.png");
				GameUtils.loadImage("/game/map/bg2_2.png");
				bgMid = GameUtils.loadImage("/game/map/bg2_3.png");
				bgFar = GameUtils.loadImage("/game/map/bg2_4.png");
				bgNear = GameUtils.loadImage("/game/map/bg2_5.png");
				break;
			case 3:
			case 7:
				// Only levels 3 and 7 need the falling-obstacle ring.
				obstacles = new Sprite[40];
				obstacleIndex = 0;
				GameUtils.loadImage("/game/map/bg3_1.png");
				GameUtils.loadImage("/game/map/bg3_2.png");
				bgMid = GameUtils.loadImage("/game/map/bg3_3.png");
				bgFar = GameUtils.loadImage("/game/map/bg3_4.png");
				bgNear = GameUtils.loadImage("/game/map/bg3_5.png");
				break;
			default:
				GameUtils.loadImage("/game/map/bg4_1.png");
				GameUtils.loadImage("/game/map/bg4_2.png");
				bgMid = GameUtils.loadImage("/game/map/bg4_3.png");
				bgFar = GameUtils.loadImage("/game/map/bg4_4.png");
				bgNear = GameUtils.loadImage("/game/map/bg4_5.png");
				break;
		}
	}

	/**
	 * Odd levels get the shell, so its images load only then; every level loads the four riser and
	 * bar images and the arrow strip.
	 */
	private void loadPlayerImages() {
		this.shellState = -1;
		if (GameState.level % 2 == 1) {
			shellState = 0;
		}
		if (shellState == 0) {
			shellImages = new Image[2];
			shellImages[0] = GameUtils.loadImage("/game/beiKe_0.png");
			shellImages[1] = GameUtils.loadImage("/game/beiKe_1.png");
		}
		progressImages = new Image[4];

		for (int i = 0; i < progressImages.length; i++) {
			progressImages[i] = GameUtils.loadImage("/game/pro_" + i + ".png");
		}
		arrowImage = GameUtils.loadImage("/game/s_1.png");
	}

	/**
	 * Clears every per-level reward flag and writes them to record 5.
	 */
	private void saveCleared() {
		for (int i = 0; i < GameState.levelDone.length; i++) {
			GameState.levelDone[i] = false;
		}
		store.writeBooleans(5, GameState.levelDone);
	}

	public final void paint(Graphics g) {
		// Each case draws one screen state; most first call drawWorld so overlays sit on top of
		// the frozen play field.
		switch (state) {
			case -1:
				drawWorld(g);
				// Countdown 4 shows the ready image; 3, 2 and 1 draw frame countdown-1 of the
				// digit strip, so countdown 2 draws frame 1.
				if (this.countdown == 4) {
					g.drawImage(rowImages[0], ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				} else {
					if (this.countdown <= 3 && this.countdown > 0) {
						GameUtils.drawClippedImageH(g, this.rowImages[1], this.countdown - 1, 25, 36, ScreenSize.centerX - 13, ScreenSize.centerY);
					}
				}
				break;
			case 0:
				drawWorld(g);
				break;
			case 1:
				drawWorld(g);
				// The menu image is loaded on the first frame after entering the menu, so that
				// frame draws only the play field.
				if (menuImage == null) {
					menuImage = GameUtils.loadImage("/game/gameMenu.png");
				} else {
					g.drawImage(menuImage, ScreenSize.centerX, 55, Graphics.TOP | Graphics.HCENTER);
					GameUtils.drawClippedImageH(g, arrowImage, 0, 36, 32, ScreenSize.centerX - 55 - 36, 73 + menuCursor * 28);
					GameUtils.drawClippedImageH(g, arrowImage, 1, 36, 32, ScreenSize.centerX + 55 + 2, 73 + menuCursor * 28);
					if (menuOpen > 0) {
						// Settings overlay covers the menu image; the music line offers the
						// opposite of the current setting.
						int menuLeft = ScreenSize.centerX - (menuImage.getWidth() >> 1);
						g.setColor(0x000000);
						g.fillRect(menuLeft, 55, menuImage.getWidth(), menuImage.getHeight());
						g.setColor(0xFFFFFF);
						g.drawString("设置", ScreenSize.centerX, 57, Graphics.TOP | Graphics.HCENTER);
						if (GameState.musicOn) {
							g.drawString("音乐：关闭？", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
						} else {
							g.drawString("音乐：开启？", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
						}
						drawSoftKeys(g, true, true, 4, 1);
					} else if (popupType > 0) {
						switch (popupType) {
							case 1:
								g.setColor(0x000000);
								g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
								g.setColor(0xFFFFFF);
								g.drawString("直接升级到顶级渔船", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
								g.drawString("赠送水怪钟馗帮助捕鱼", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
								drawSoftKeys(g, true, true, 12, 1);
								break;
							case 2:
								g.setColor(0x000000);
								g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight);
								g.setColor(0xFFFFFF);
								g.drawString("通讯中...", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
								break;
							case 3:
								g.setColor(0x000000);
								g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
								g.setColor(0xFFFFFF);
								g.drawString("购买成功已经保存", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
								g.drawString("尽情享受游戏快乐", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
								drawSoftKeys(g, true, true, 4, 1);
								break;
							case 10:
								g.setColor(0x000000);
								g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
								g.setColor(0xFFFFFF);
								g.drawString("超值礼包已经购买", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
								g.drawString("请尽情游戏", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
								drawSoftKeys(g, true, true, 4, 1);
								break;
							case 11:
								g.setColor(0x000000);
								g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
								g.setColor(0xFFFFFF);
								g.drawString("当前为教学关", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
								g.drawString("不能购买礼包", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
								drawSoftKeys(g, true, true, 4, 1);
								break;
							default:
								break;
						}
					} else {
						drawSoftKeys(g, true, true, 4, 1);
					}
				}
				if (confirmQuit) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight);
					g.setColor(0xFFFFFF);
					g.drawString("是否返回主菜单?", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					drawSoftKeys(g, true, true, 8, 9);
				}
				break;
			// Boat shop between levels: shop.mode 3..5 selects the boat card and shop.state
			// selects the animation and message.
			case 2: {
				ShopScreen shop = shopScreen;
				int panelX = ScreenSize.centerX - (shop.images[2].getWidth() >> 1);
				g.drawImage(shop.images[0], 0, 0, 0);
				switch (shop.state) {
					case 0:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						if (shop.images[shop.mode] != null) {
							g.drawImage(shop.images[shop.mode], ScreenSize.centerX, 75, Graphics.TOP | Graphics.HCENTER);
						}
						if (shop.lines != null) {
							g.setClip(shop.layoutX, shop.layoutY, shop.wrapWidth, shop.textHeight);
							for (int i = 0; i < shop.lines.size(); i++) {
								GameUtils.drawColoredText(g, (String) shop.lines.elementAt(i), shop.layoutX,
										shop.layoutY + shop.textHeight + shop.scrollOffset + i * GameUtils.lineHeight, 0xFF0000, 0);
							}
							g.setClip(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
						}
						// True exactly when the shown boat is already owned, i.e. boatIndex >=
						// mode-3; owned boats show tag frame 0, others tag frame 1 with the price.
						if (FishingScene.boatIndex >= 0 && shop.mode == 3
								|| FishingScene.boatIndex > 0 && (shop.mode == 3 || shop.mode == 4)
								|| FishingScene.boatIndex == 2) {
							GameUtils.drawClippedImageH(g, shop.images[7], 0, 36, 11, shop.layoutX + 2, shop.layoutY + shop.textHeight + 2);
							g.drawImage(shop.images[shop.mode - 3 + 8], shop.layoutX + 2, shop.layoutY + shop.textHeight + 15, 0);
							break;
						}
						GameUtils.drawClippedImageH(g, shop.images[7], 1, 36, 11, shop.layoutX + 2, shop.layoutY + shop.textHeight + 2);
						// Shows the price of the shown boat; mode 4 gives boatPrices[1], 400.
						GameUtils.drawNumber(g, shop.owner.uiImages[14], shop.layoutX + 2 + 36, shop.layoutY + shop.textHeight + 2, 9, 11, 3,
								shop.owner.boatPrices[shop.mode - 3], 1, false);
						g.drawImage(shop.images[shop.mode - 3 + 8], shop.layoutX + 2, shop.layoutY + shop.textHeight + 15, 0);
						if (shop.images[6] != null) {
							g.drawImage(shop.images[6], panelX + shop.images[2].getWidth() - 10, 40 + shop.images[2].getHeight(),
									Graphics.BOTTOM | Graphics.RIGHT);
						}
						break;
					// States 1 and 2 slide the current card (mode) and the next card (phase) using
					// offset tables stepped by frame and step.
					case 1:
						if (shop.images[shop.mode] != null) {
							g.drawImage(shop.images[shop.mode], ScreenSize.centerX + shop.offsets[0][shop.frame], 75,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (shop.images[shop.phase] != null) {
							g.drawImage(shop.images[shop.phase], ScreenSize.centerX + shop.offsets[1][shop.step], 75,
									Graphics.TOP | Graphics.HCENTER);
						}
						break;
					case 2:
						if (shop.images[shop.phase] != null) {
							g.drawImage(shop.images[shop.phase], ScreenSize.centerX + shop.offsets[2][shop.frame], 75,
									Graphics.TOP | Graphics.HCENTER);
						}
						if (shop.images[shop.mode] != null) {
							g.drawImage(shop.images[shop.mode], ScreenSize.centerX + shop.offsets[3][shop.step], 75,
									Graphics.TOP | Graphics.HCENTER);
						}
						break;
					default:
						break;
				}
				if (shop.state == 0) {
					shop.owner.drawSoftKeys(g, true, true, 12, 7);
				} else if (shop.state == 3) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
					g.setColor(0xFFFFFF);
					g.drawString("购买成功", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("保存中...", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
				} else if (shop.state == 4) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
					g.setColor(0xFFFFFF);
					g.drawString("购买成功", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("已经保存", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
					shop.owner.drawSoftKeys(g, true, true, 4, 1);
				} else if (shop.state == 5) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight);
					g.setColor(0xFFFFFF);
					g.drawString("已经拥有", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				} else if (shop.state == 6) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight * 3);
					g.setColor(0xFFFFFF);
					g.drawString("金币不足", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					shop.owner.drawSoftKeys(g, true, true, 8, 9);
				} else if (shop.state == 7) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight);
					g.setColor(0xFFFFFF);
					g.drawString("通讯中...", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				} else if (shop.state == 8) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
					g.setColor(0xFFFFFF);
					g.drawString("1500金币购买成功", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("已经保存", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
					shop.owner.drawSoftKeys(g, true, true, 4, 1);
				} else if (shop.state == 9) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight << 1);
					g.setColor(0xFFFFFF);
					g.drawString("购买失败", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
					g.drawString("重新购买", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
					shop.owner.drawSoftKeys(g, true, true, 8, 9);
				} else if (shop.state == 10) {
					g.setColor(0x000000);
					g.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth, GameUtils.lineHeight);
					g.setColor(0xFFFFFF);
					g.drawString("先升级为<皮划艇>", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				}
				// Side arrows sway by swayX and swayY beside the panel.
				GameUtils.drawClippedImageH(g, shop.images[1], 0, 36, 32, panelX - 36 + shop.swayX, 90);
				GameUtils.drawClippedImageH(g, shop.images[1], 1, 36, 32, panelX + shop.images[2].getWidth() + shop.swayY, 90);
				drawCoins(g, -15, 15);
				break;
			}
			case 3:
				drawWorld(g);
				// The result image loads on first use; that frame shows only the play field.
				if (uiImages[8] == null) {
					uiImages[8] = GameUtils.loadImage("/game/ui_8.png");
				} else {
					// stateTimer counts paint calls here; update() grants the level reward when it
					// sees 59.
					stateTimer++;
					if (stateTimer < 60) {
						g.drawImage(uiImages[8], ScreenSize.centerX, ScreenSize.centerY, Graphics.VCENTER | Graphics.HCENTER);
					} else {
						g.drawImage(passImage, ScreenSize.centerX, ScreenSize.centerY, Graphics.VCENTER | Graphics.HCENTER);
						if (GameState.challengeMode) {
							g.setColor(-1);
							g.drawString("过    关", ScreenSize.centerX, ScreenSize.centerY - (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
							// Challenge target is recomputed the same way as in update() when the
							// level is judged.
							g.drawString("目标分数：" + (baseTarget + GameState.challengeLevel * 50), ScreenSize.centerX, ScreenSize.centerY - GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
							g.drawString("本关得分：" + score, ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
							if (GameState.challengeLevel == GameState.maxChallengeLevel) {
								g.setColor(0xFF0000);
								g.drawString("恭喜!天下无敌！", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
								g.drawString("挑战模式通关", ScreenSize.centerX, ScreenSize.centerY + (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
							}
						} else {
							if (GameState.level == GameState.maxLevel) {
								g.setColor(0xFF0000);
								g.drawString("恭喜你游戏通关", ScreenSize.centerX, ScreenSize.centerY - (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
							} else {
								g.setColor(-1);
								g.drawString("过    关", ScreenSize.centerX, ScreenSize.centerY - (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
							}
							g.setColor(-1);
							g.drawString("目标分数：" + targetScores[GameState.level - 1], ScreenSize.centerX, ScreenSize.centerY - GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
							g.drawString("本关得分：" + score, ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
							// The 100-coin line appears only when update() granted the reward this
							// time.
							if (!alreadyRewarded) {
								g.drawString("过关奖励：100金币", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
							}
							if (GameState.level == GameState.maxLevel) {
								g.setColor(0xFF0000);
								g.drawString("已经开启挑战模式", ScreenSize.centerX, ScreenSize.centerY + (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
							}
						}
						g.setColor(-1);
						g.drawString("按左软键继续", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight * 3, Graphics.TOP | Graphics.HCENTER);
						// Only the left soft key label is shown, as that is the only key the pass
						// screen reacts to.
						drawSoftKeys(g, true, false, 7, 5);
					}
				}
				break;
			case 4:
				drawWorld(g);
				if (uiImages[8] == null) {
					uiImages[8] = GameUtils.loadImage("/game/ui_8.png");
				} else {
					stateTimer++;
					if (stateTimer < 60) {
						g.drawImage(uiImages[8], ScreenSize.centerX, ScreenSize.centerY, Graphics.VCENTER | Graphics.HCENTER);
					} else {
						// The fail screen loads its panel image on first use, one frame after the
						// ui_8 delay ends.
						if (passImage == null) {
							passImage = GameUtils.loadImage("/game/passBlack.png");
						} else {
							g.drawImage(passImage, ScreenSize.centerX, ScreenSize.centerY, Graphics.VCENTER | Graphics.HCENTER);
						}
						g.setColor(-1);
						g.drawString("失    败", ScreenSize.centerX, ScreenSize.centerY - (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
						g.drawString("按左软键继续", ScreenSize.centerX, ScreenSize.centerY + (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
						drawSoftKeys(g, true, false, 7, 5);
					}
				}
				break;
			case 5:
				drawWorld(g);
				shopScreen.drawPanel(g);
				break;
			case 6:
				g.setColor(0x000000);
				g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
				g.setColor(-1);
				g.drawString("激活正版游戏", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("享受钓鱼带来的乐趣", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
				g.drawString("短信收费4元", ScreenSize.centerX, ScreenSize.centerY + (GameUtils.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, true, true, 12, 1);
				break;
			case 7:
				g.setColor(0x000000);
				g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
				g.setColor(-1);
				g.drawString("通讯中...", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				break;
			case 8:
				g.setColor(0x000000);
				g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
				g.setColor(-1);
				g.drawString("正版游戏已经激活", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("享受钓鱼带来的乐趣吧", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, true, false, 7, 1);
				break;
			case 9:
				g.setColor(0x000000);
				g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
				g.setColor(-1);
				g.drawString("激活失败", ScreenSize.centerX, ScreenSize.centerY, Graphics.TOP | Graphics.HCENTER);
				g.drawString("是否重新激活", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, Graphics.TOP | Graphics.HCENTER);
				drawSoftKeys(g, true, true, 8, 9);
				break;
			default:
				break;
		}
	}

	/**
	 * Advances the current state by one frame; states without work still increment frameTick at
	 * the end.
	 */
	public final void update() {
		switch (state) {
			case -1:
				// Consumes one countdown unit per full second, so countdown 4 reaches 0 and starts
				// play after about four seconds.
				nowMillis = System.currentTimeMillis();
				deltaMillis = nowMillis - lastMillis;
				if (deltaMillis >= 1000L) {
					countdown--;
					lastMillis = System.currentTimeMillis();
					deltaMillis = 0L;
					// Restarting lastMillis here keeps the countdown time from counting toward the
					// first second of play.
					if (countdown <= 0) {
						state = 0;
						nowMillis = 0L;
						deltaMillis = 0L;
						lastMillis = System.currentTimeMillis();
						freeRowImages();
					}
				}
				break;
			case 0: {
				// Moves the player first so the hit tests below use this frame's line end and sway
				// offsets.
				player.update();
				// Count 0 waits until duration ms have passed since startTime; count 1 grows step
				// by 5 per frame and restarts the wait once step passes 60, i.e. after 13 frames.
				for (int i = 0; i < slots.length; i++) {
					Countdown slot = slots[i];
					switch (slot.count) {
						case 0:
							slot.lastUpdateTime = System.currentTimeMillis();
							slot.elapsed = slot.lastUpdateTime - slot.startTime;
							if (slot.elapsed >= slot.duration) {
								slot.count = 1;
							}
							break;
						case 1:
							slot.step += 5;
							// Animated kinds move to the next of four frames every 15 step units.
							if ((slot.kind == 0 || slot.kind == 2) && slot.step % 15 == 0) {
								slot.index = ++slot.index > 3 ? 0 : slot.index;
							}
							if (slot.step > 60) {
								slot.step = 0;
								slot.count = 0;
								slot.startTime = System.currentTimeMillis();
							}
							break;
						default:
							break;
					}
				}
				// 生成新鱼的那一帧不移动鱼
				spawnAndMove: {
					// Every 40 frames the first free slot gets a new fish; if all 20 slots are
					// full, movement goes ahead as usual.
					if (frameTick % 40 == 0) {
						for (int i = 0; i < monsters.length; i++) {
							if (monsters[i] == null) {
								// Special spawns draw a random type from this level's spawnTable
								// row; the row index relies on level being 1..8.
								if (spawnCounter >= 7) {
									byte newType = spawnTable[GameState.level - 1][GameUtils.randomBelow(spawnTable[GameState.level - 1].length)];
									monsters[i] = new Fish(this, newType, 1,
										GameUtils.randomRange(2, 4), GameUtils.randomRange(150, 260), GameUtils.randomBelow(2) - 2);
									spawnCounter = 0;
								} else {
									monsters[i] = new Fish(this, GameUtils.randomBelow(spawnKinds), 1,
										GameUtils.randomRange(2, 4), GameUtils.randomRange(150, 260), GameUtils.randomBelow(2) - 2);
								}
								spawnCounter++;
								break spawnAndMove;
							}
						}
					}
					// Per-fish state codes: 1 swim, 2 reel up, 3 blink, 4 stunned, 7 and 8
					// sidestep, 9, 10 and 11 special catches, 15 to 17 fly to score, 20 towing.
					for (int i = 0; i < monsters.length; i++) {
						if (monsters[i] == null) {
							continue;
						}
						Fish f = monsters[i];
						switch (f.state) {
							case 1:
								f.update();
								break;
							case 2:
								// Reeled fish rise 8 pixels a frame until they reach targetY.
								f.y -= 8;
								if (f.y <= f.targetY) {
									// Type 10 is not scored; it starts the state-10 blink at the
									// boat and puts the player in state 7.
									if (f.type == 10) {
										f.game.dropping = true;
										f.game.player.state = 7;
										f.state = 10;
										f.game.hitCount = 0;
										break;
									}
									// Starts the score flight from the line end; dividing the gaps
									// by 10 makes the trip take about 10 frames, so x 140 with
									// scoreX 40 gives moveDx 10.
									f.hitX = f.game.player.lineEndX;
									f.hitY = f.game.player.lineEndY;
									if (f.x < f.game.scoreX) {
										f.moveDx = (f.game.scoreX - f.x) / 10;
									} else if (f.x > f.game.scoreX) {
										f.moveDx = (f.x - f.game.scoreX) / 10;
									}
									f.moveDy = (f.game.player.lineEndY - f.game.scoreY) / 10;
									f.state = 15;
									f.game.handFrame = 10;
									f.game.hitCount = 0;
								}
								break;
							case 3:
								// Blinking keeps the fish swimming, toggles visibility each frame
								// and returns to state 1 once value reaches 7.
								f.update();
								f.value++;
								if (f.value % 2 == 0) {
									f.visible = true;
								} else {
									f.visible = false;
								}
								if (f.value > 6) {
									f.visible = false;
									f.value = 0;
									f.state = 1;
								}
								break;
							case 4:
								// A stunned fish in view scores through state 16 on the player's
								// first celebrate frame; otherwise it waits 60 frames, cycling the
								// dizzy frame 0..3.
								if (f.game.player.celebrateFrame == 1 && f.game.player.celebrating && Fish.isInView(f.x)) {
									f.hitX = f.x;
									f.hitY = f.y;
									if (f.x < f.game.scoreX) {
										f.moveDx = (f.game.scoreX - f.x) / 10;
									} else if (f.x > f.game.scoreX) {
										f.moveDx = (f.x - f.game.scoreX) / 10;
									}
									f.moveDy = (f.y - f.game.scoreY) / 10;
									f.state = 16;
									f.phase = 0;
									break;
								}
								f.phase++;
								f.hitCount = ++f.hitCount > 3 ? 0 : f.hitCount;
								if (f.phase >= 60) {
									// Stunned fish store x minus scrollX, so adding it back
									// restores swimming coordinates.
									f.x += f.game.scrollX;
									f.phase = 0;
									f.state = 1;
								}
								break;
							case 7:
								// Sidesteps by the width of type 11 (state 7) or type 9 (state 8)
								// plus 15 pixels, away from the facing, then swims again.
								if (f.direction == -1) {
									f.x -= f.game.spriteData[11][0] + 15;
								} else if (f.direction == -2) {
									f.x += f.game.spriteData[11][0] + 15;
								}
								f.state = 1;
								break;
							case 8:
								if (f.direction == -1) {
									f.x -= f.game.spriteData[9][0] + 15;
								} else if (f.direction == -2) {
									f.x += f.game.spriteData[9][0] + 15;
								}
								f.state = 1;
								break;
							case 9:
								// Each counter toggles between 0 and 1 every frame; drawWorld uses
								// them as animation frames.
								f.wait = ++f.wait > 1 ? 0 : 1;
								f.ticks = ++f.ticks > 1 ? 0 : 1;
								f.lastTick = ++f.lastTick > 1 ? 0 : 1;
								break;
							case 10:
								f.value++;
								// Visible on every fourth frame only.
								if (f.value % 4 == 0) {
									f.visible = true;
									break;
								}
								f.visible = false;
								break;
							case 11:
								f.ticks++;
								break;
							case 15:
								// Moves hitX toward scoreX and clamps it there, so the step size
								// cannot overshoot.
								if (f.hitX < f.game.scoreX) {
									f.hitX += f.moveDx;
									if (f.hitX >= f.game.scoreX) {
										f.hitX = f.game.scoreX;
									}
								} else if (f.hitX > f.game.scoreX) {
									f.hitX -= f.moveDx;
									if (f.hitX <= f.game.scoreX) {
										f.hitX = f.game.scoreX;
									}
								}
								f.hitY -= f.moveDy;
								f.game.animateBonus();
								// On arrival the fish's points are added unless
								// player.advanceCatch() returns true; the slot is freed and the
								// player finishes the catch.
								if (f.hitY <= f.game.scoreY) {
									f.hitY = f.game.scoreY;
									if (!f.game.player.advanceCatch()) {
										score += f.game.spriteData[f.type][10];
									}
									f.state = 0;
									f.game.player.finishCatch();
								}
								break;
							case 16:
								// Helper and stun catches fly the same way but always score and do
								// not touch the player's catch state.
								if (f.hitX < f.game.scoreX) {
									f.hitX += f.moveDx;
									if (f.hitX >= f.game.scoreX) {
										f.hitX = f.game.scoreX;
									}
								} else if (f.hitX > f.game.scoreX) {
									f.hitX -= f.moveDx;
									if (f.hitX <= f.game.scoreX) {
										f.hitX = f.game.scoreX;
									}
								}
								f.hitY -= f.moveDy;
								f.game.animateBonus();
								if (f.hitY <= f.game.scoreY) {
									f.hitY = f.game.scoreY;
									score += f.game.spriteData[f.type][10];
									f.state = 0;
								}
								break;
							case 17:
								// Starts a helper catch's flight from the helper's position, with
								// moveDy from the helper's height to scoreY.
								f.hitX = f.game.helperX;
								f.hitY = f.game.helperY;
								if (f.x < f.game.scoreX) {
									f.moveDx = (f.game.scoreX - f.x) / 10;
								} else if (f.x > f.game.scoreX) {
									f.moveDx = (f.x - f.game.scoreX) / 10;
								}
								f.moveDy = (f.game.helperY - f.game.scoreY) / 10;
								f.state = 16;
								break;
							case 20:
								// A towing fish moves 16 pixels a frame, scrolls the player along
								// and keeps the line end on itself; leaving the screen (x at -98
								// or past the right edge) sets endFlag.
								if (f.direction == -1) {
									f.x -= 16;
									f.game.player.scrollLeft(16);
									f.game.player.lineEndX = f.x + 20;
									f.game.player.lineEndY = f.y + 35;
									if (f.x <= -98) {
										f.game.endFlag = true;
									}
									break;
								}
								if (f.direction == -2) {
									f.x += 16;
									f.game.player.scrollRight(16);
									f.game.player.lineEndX = f.x + 88;
									f.game.player.lineEndY = f.y + 35;
									if (f.x > ScreenSize.screenWidth) {
										f.game.endFlag = true;
									}
								}
								break;
							default:
								break;
						}
						// Freeing the slot in the same pass lets the next spawn reuse it.
						if (monsters[i].state == 0) {
							monsters[i] = null;
						}
					}
				}
				// During a catch only the helper can grab fish; swimming or stunned fish touching
				// its box start a helper flight.
				if (dropping) {
					if (mode != 0) {
						int px1 = helperX + helperHitBoxes[helperFacing][0];
						int py1 = helperY + helperHitBoxes[helperFacing][1];
						int px2 = px1 + helperHitBoxes[helperFacing][2];
						int py2 = py1 + helperHitBoxes[helperFacing][3];
						for (int i = 0; i < monsters.length; i++) {
							if (monsters[i] == null || !(monsters[i].state == 1 || monsters[i].state == 4)) {
								continue;
							}
							int fx1 = 0, fy1 = 0, fx2 = 0, fy2 = 0;
							if (monsters[i].direction == -1) {
								// Stunned fish hold x relative to scroll, so scrollX is added back
								// for the test.
								fx1 = monsters[i].x + spriteData[monsters[i].type][2] + (monsters[i].state == 4 ? scrollX : 0);
								fy1 = monsters[i].y + spriteData[monsters[i].type][3];
								fx2 = fx1 + spriteData[monsters[i].type][4];
								fy2 = fy1 + spriteData[monsters[i].type][5];
							} else if (monsters[i].direction == -2) {
								fx1 = monsters[i].x + spriteData[monsters[i].type][6] + (monsters[i].state == 4 ? scrollX : 0);
								fy1 = monsters[i].y + spriteData[monsters[i].type][7];
								fx2 = fx1 + spriteData[monsters[i].type][8];
								fy2 = fy1 + spriteData[monsters[i].type][9];
							}
							if (GameUtils.rectsIntersect(px1, py1, px2, py2, fx1, fy1, fx2, fy2)) {
								monsters[i].state = 17;
							}
						}
					}
				} else if (player.hookStage != 0) {
					// Hook box is the line end offset by the player's sway offsets {dx, dy, w, h}.
					int hx1 = player.lineEndX + player.swayOffsets[0];
					int hy1 = player.lineEndY + player.swayOffsets[1];
					int hx2 = hx1 + player.swayOffsets[2];
					int hy2 = hy1 + player.swayOffsets[3];
					// The open shell's pearl is a 12x12 box at shell + (10, 18); hooking it puts
					// the pearl on the line and blocks fish hits below.
					if (shellState == 1 && player.state == 1) {
						int x0 = shellX + scrollX + 10;
						int y0 = shellY + 10 + 8;
						if (GameUtils.rectsIntersect(hx1, hy1, hx2, hy2, x0, y0, x0 + 12, y0 + 12)) {
							dropping = true;
							player.hookStage = 3;
							shellState = 3;
						}
					}

					int px1 = 0, py1 = 0, px2 = 0, py2 = 0;
					if (mode > 0) {
						px1 = helperX + helperHitBoxes[helperFacing][0];
						py1 = helperY + helperHitBoxes[helperFacing][1];
						px2 = px1 + helperHitBoxes[helperFacing][2];
						py2 = py1 + helperHitBoxes[helperFacing][3];
					}
					for (int i = 0; i < monsters.length; i++) {
						if (monsters[i] == null || !(monsters[i].state == 1 || monsters[i].state == 4)) {
							continue;
						}
						int fx1 = 0, fy1 = 0, fx2 = 0, fy2 = 0;
						if (monsters[i].state == 1) {
							if (monsters[i].direction == -1) {
								fx1 = monsters[i].x + spriteData[monsters[i].type][2];
								fy1 = monsters[i].y + spriteData[monsters[i].type][3];
								fx2 = fx1 + spriteData[monsters[i].type][4];
								fy2 = fy1 + spriteData[monsters[i].type][5];
							} else if (monsters[i].direction == -2) {
								fx1 = monsters[i].x + spriteData[monsters[i].type][6];
								fy1 = monsters[i].y + spriteData[monsters[i].type][7];
								fx2 = fx1 + spriteData[monsters[i].type][8];
								fy2 = fy1 + spriteData[monsters[i].type][9];
							}
						} else if (monsters[i].state == 4) {
							if (monsters[i].direction == -1) {
								fx1 = monsters[i].x + spriteData[monsters[i].type][2] + scrollX;
								fy1 = monsters[i].y + spriteData[monsters[i].type][3];
								fx2 = fx1 + spriteData[monsters[i].type][4];
								fy2 = fy1 + spriteData[monsters[i].type][5];
							} else if (monsters[i].direction == -2) {
								fx1 = monsters[i].x + spriteData[monsters[i].type][6] + scrollX;
								fy1 = monsters[i].y + spriteData[monsters[i].type][7];
								fx2 = fx1 + spriteData[monsters[i].type][8];
								fy2 = fy1 + spriteData[monsters[i].type][9];
							}
						}
						// The helper's boat gate: boat 0 catches types 0..3, boat 1 types 0..5 and
						// 11, boat 2 types 0..9 and 11; types 10 and 12 never go to the helper.
						if (mode > 0) {
							// 当前渔船能否捕到这种鱼
							boolean passb = false;
							int type = monsters[i].type;
							if (FishingScene.boatIndex == 0) {
								passb = type < 4;
							} else if (FishingScene.boatIndex == 1) {
								passb = type < 6 || type == 11;
							} else if (FishingScene.boatIndex == 2) {
								passb = type <= 9 || type == 11;
							}
							if (passb && GameUtils.rectsIntersect(px1, py1, px2, py2, fx1, fy1, fx2, fy2)) {
								monsters[i].state = 17;
								continue;
							}
						}
						if (shellState != 3 && GameUtils.rectsIntersect(hx1, hy1, hx2, hy2, fx1, fy1, fx2, fy2)) {
							// Type 12 tows the boat: the player's swing is adjusted, and the fish
							// enters state 20 until it leaves the screen.
							if (monsters[i].type == 12) {
								hitMonsterIndex = i;
								player.hookSwing += player.anchorX;
								player.swayRange += player.anchorY;
								player.state = 3;
								player.heroSprite.setAction((byte) 3);
								monsters[i].state = 20;
								dropping = true;
							} else {
								// 渔船级别不够时钓不起这种鱼
								boolean passb = false;
								int type = monsters[i].type;
								if (FishingScene.boatIndex == 0) {
									passb = type > 3 && type != 9 && type != 10;
								} else if (FishingScene.boatIndex == 1) {
									passb = type > 5 && type != 9 && type != 10 && type != 11;
								}
								if (passb) {
									// A too-big type 11 still starts its own sequence; other
									// too-big fish blink and the boat-level ticker starts
									// scrolling.
									if (monsters[i].type == 11) {
										dropping = true;
										player.caught = false;
										player.idleFrames = 0;
										hitMonsterIndex = i;
										monsters[i].ticks = 0;
										setMonsterState(i, 11);
										player.state = 8;
									} else {
										monsters[i].state = 3;
										messageX = 10;
										messageIndex = 0;
										messageWidth = GameUtils.stringWidth(messages[messageIndex]);
									}
								} else {
									player.caught = true;
									// Type 9 stuns the player and shakes the screen instead of
									// being reeled in.
									if (monsters[i].type == 9) {
										dropping = true;
										player.caught = false;
										player.idleFrames = 0;
										player.heroSprite.setAction((byte) 5);
										setMonsterState(i, 9);
										hitMonsterIndex = i;
										shaking = true;
										player.state = 6;
									} else {
										// Type 10 is reeled up without counting toward the combo.
										if (monsters[i].type == 10) {
											player.caught = false;
											hitMonsterIndex = i;
										} else {
											// Combo rule: the third hooked fish adds 20, the
											// fourth 30, and any more are skipped until the count
											// resets.
											if (hitCount >= 4) {
												continue;
											}
											hitCount++;
											if (hitCount > 2) {
												score += (hitCount - 1) * 10;
											}
											if (monsters[i].state == 4) {
												monsters[i].phase = 0;
											}
										}
										// Hooked fish snap to the line's y, reel up in state 2,
										// and the hook stage moves to 3.
										monsters[i].frame = 0;
										monsters[i].y = player.lineEndY;
										monsters[i].state = 2;
										player.hookStage = 3;
									}
								}
							}
						}
					}
				}
				// Ends a tow once the fish left the screen: clears that fish, resets the hook,
				// shakes the screen and puts the player in state 2.
				if (endFlag && dropping) {
					setMonsterState(hitMonsterIndex, 0);
					player.heroSprite.setAction((byte) 4);
					player.resetHookPosition();
					shaking = true;
					player.state = 2;
					endFlag = false;
					dropping = false;
				}
				// 底部提示文字滚动
				if (messageX > 1) {
					// Scrolls 5 pixels a frame; with a 200-pixel text on a 240-pixel screen it
					// resets once messageX passes 440.
					messageX += 5;
					if (ScreenSize.screenWidth - messageX < -messageWidth) {
						messageX = 0;
					}
				}
				// Everything in this block runs once per elapsed second.
				nowMillis = System.currentTimeMillis();
				deltaMillis = nowMillis - lastMillis;
				if (deltaMillis >= 1000L) {
					// Closed for 15 seconds, then open with a pearl until the count reaches 20,
					// then closed again; a hooked pearl (state 3) stops the cycle.
					if (shellState == 0 || shellState == 1) {
						shellTimer++;
						if (shellTimer >= 15) {
							shellState = 1;
							if (shellTimer >= 20) {
								shellState = 0;
								shellTimer = 0;
							}
						}
					}
					if (bonusState == 0) {
						bonusCooldown++;
						if (bonusCooldown >= 10) {
							bonusCooldown = 0;
							bonusSpawnX = GameUtils.randomRange(80, 200);
							bonusSpawnY = ScreenSize.screenHeight;
							bonusKind = GameUtils.randomBelow(3);
							bonusState = 1;
						}
					}
					// Each riser counts seconds until its delay, then turns active once; -1 stops
					// it for the rest of the level.
					for (int i = 0; i < bonusSlots.length; i++) {
						if (bonusSlots[i][2] >= 0) {
							bonusSlots[i][2]++;
							if (bonusSlots[i][2] >= bonusSlots[i][1]) {
								bonusSlots[i][2] = -1;
								bonusSlots[i][0] = 1;
							}
						}
					}
					if (flyer[2] >= 0) {
						flyer[2]++;
						if (flyer[2] >= flyer[1]) {
							flyer[2] = -1;
							flyer[0] = 1;
						}
					}
					elapsedSec++;
					timeLeft = totalSec - elapsedSec;
					deltaMillis = 0L;
					lastMillis = System.currentTimeMillis();
					// Time runs out the second after the clock shows 0; with 90 seconds the level
					// is judged after 91, and the clock is clamped back to 0.
					if (timeLeft < 0) {
						lastMillis = 0L;
						nowMillis = 0L;
						deltaMillis = 0L;
						timeLeft = 0;
						if (GameState.challengeMode) {
							// Challenge levels pass at 200 + level*50 points; normal levels use
							// targetScores.
							if (score >= baseTarget + GameState.challengeLevel * 50) {
								passImage = GameUtils.loadImage("/game/passBlack.png");
								player.heroSprite.setAction((byte) 0);
								player.state = 1;
								player.hookStage = 0;
								stateTimer = 0;
								messageX = 0;
								state = 3;
							} else {
								stateTimer = 0;
								state = 4;
							}
						} else if (score >= targetScores[GameState.level - 1]) {
							// Reads the reward flags so the pass state can grant the reward only
							// once per level.
							GameState.levelDone = store.readBooleans(5, 8);
							passImage = GameUtils.loadImage("/game/passBlack.png");
							player.heroSprite.setAction((byte) 0);
							player.state = 1;
							player.hookStage = 0;
							stateTimer = 0;
							setMonsterState(hitMonsterIndex, 0);
							state = 3;
						} else {
							stateTimer = 0;
							state = 4;
						}
					}
				}
				// Steps the rain frame every 100 ms on the same levels that load the rain image.
				if (GameState.challengeMode) {
					if (GameState.challengeLevel == 4 || GameState.challengeLevel >= 8) {
						rainNowMillis = System.currentTimeMillis();
						rainDeltaMillis = rainNowMillis - rainLastMillis;
						if (rainDeltaMillis >= 100L) {
							rainFrame = ++rainFrame > 2 ? 0 : rainFrame;
							rainLastMillis = System.currentTimeMillis();
						}
					}
				} else {
					if (GameState.level == 4 || GameState.level == 8) {
						rainNowMillis = System.currentTimeMillis();
						rainDeltaMillis = rainNowMillis - rainLastMillis;
						if (rainDeltaMillis >= 100L) {
							rainFrame = ++rainFrame > 2 ? 0 : rainFrame;
							rainLastMillis = System.currentTimeMillis();
						}
					}
				}
				switch (bonusState) {
					case 1:
						bonusSpawnY -= 2;
						if (frameTick % 3 == 0) {
							bonusFrame = ++bonusFrame > 1 ? 0 : 1;
							bonusIcon = ++bonusIcon > 3 ? 0 : bonusIcon;
						}
						// Once a rising bonus passes 35 pixels above the boat it is collected if
						// its screen x lies within the boat's width, centered on boatX, and missed
						// otherwise.
						if (bonusSpawnY < player.boatY - 35) {
							int boatLeft = player.boatX - (player.boatImage.getWidth() >> 1);
							int boatRight = boatLeft + player.boatImage.getWidth();
							if (bonusSpawnX + scrollX >= boatLeft && bonusSpawnX + scrollX <= boatRight) {
								bonusState = 2;
								bonusX = bonusSpawnX + scrollX;
								bonusY = player.boatY - 35;
								// Aims at the coin counter at screenWidth - 68 in about 10 frames;
								// from y 200 with scoreY 9, bonusVy is 19.
								bonusVx = (ScreenSize.screenWidth - 68 - bonusX) / 10;
								bonusVy = (bonusY - scoreY) / 10;
							} else {
								bonusState = 3;
							}
						}
						break;
					case 2:
						bonusX += bonusVx;
						bonusY -= bonusVy;
						if (bonusY <= scoreY) {
							coins += (bonusKind + 1) * 5;
							bonusState = 0;
						}
						break;
					// A missed bonus is cleared on the next frame, so its idle cooldown starts
					// over.
					case 3:
						bonusState = 0;
						break;
					default:
						break;
				}
				boolean scrolledBg = false;
				if (frameTick % 5 == 0) {
					// Ground layers and the helper's frame advance only on the fifth frames.
					groundPhase = ++groundPhase > 1 ? 0 : 1;
					groundScroll += 2;
					groundScroll = groundScroll > 45 ? 0 : groundScroll;
					scrolledBg = true;
				}
				if (mode != 0) {
					if (scrolledBg) {
						animFrame = ++animFrame > 2 ? 0 : animFrame;
					}
					// fastMove 时左右按键反向
					if (helperFacing == 0) {
						if (helperX > 10) {
							if (fastMove) {
								if (player.rightPressed) {
									helperX -= 5;
								} else {
									helperX -= moveStep;
								}
							} else {
								if (player.leftPressed) {
									helperX -= 5;
								} else {
									helperX -= moveStep;
								}
							}
						} else {
							helperFacing = 1;
						}
					} else if (helperFacing == 1) {
						if (helperX < 140) {
							if (fastMove) {
								if (player.leftPressed) {
									helperX += 5;
								} else {
									helperX += moveStep;
								}
							} else {
								if (player.rightPressed) {
									helperX += 5;
								} else {
									helperX += moveStep;
								}
							}
						} else {
							helperFacing = 0;
						}
					}
					if (bobPhase == 0) {
						if (helperY > 150) {
							helperY -= moveStep;
						} else {
							bobPhase = 1;
						}
					} else if (bobPhase == 1) {
						if (helperY < 270) {
							helperY += moveStep;
						} else {
							bobPhase = 0;
						}
					}

					// The helper also collects a rising bonus it touches, using a 30x30 box at the
					// bonus.
					int hx1 = helperX + helperHitBoxes[helperFacing][0];
					int hy1 = helperY + helperHitBoxes[helperFacing][1];
					int hx2 = hx1 + helperHitBoxes[helperFacing][2];
					int hy2 = hy1 + helperHitBoxes[helperFacing][3];
					if (bonusState == 1 && GameUtils.rectsIntersect(hx1, hy1, hx2, hy2,
						bonusSpawnX + scrollX, bonusSpawnY, bonusSpawnX + scrollX + 30, bonusSpawnY + 30)) {
						bonusX = bonusSpawnX + scrollX;
						bonusY = bonusSpawnY - 35;
						bonusVx = (ScreenSize.screenWidth - 68 - bonusX) / 10;
						bonusVy = (bonusY - scoreY) / 10;
						bonusState = 2;
					}
				}
				for (int i = 0; i < bonusSlots.length; i++) {
					if (bonusSlots[i][0] == 1) {
						if (frameTick % 3 == 0) {
							bonusSlots[i][5] = ++bonusSlots[i][5] > 3 ? 0 : bonusSlots[i][5];
						}
						bonusSlots[i][4] -= 2;
						// A riser reaching the boat stuns every swimming fish in view if the
						// player is idle (state 1) and the riser is over the boat; either way the
						// riser ends.
						if (bonusSlots[i][4] < player.boatY - 35) {
							int boatLeft = player.boatX - (player.boatImage.getWidth() >> 1);
							int boatRight = boatLeft + player.boatImage.getWidth();
							if (player.state == 1 && bonusSlots[i][3] + scrollX >= boatLeft && bonusSlots[i][3] + scrollX <= boatRight) {
								for (int j = 0; j < monsters.length; j++) {
									if (monsters[j] != null && monsters[j].state == 1 && Fish.isInView(monsters[j].x)) {
										setMonsterState(j, 4);
										// Stunned fish store x without scroll, undone when they
										// leave state 4.
										monsters[j].x = monsters[j].x - scrollX;
									}
								}
							}
							bonusSlots[i][0] = 0;
							bonusSlots[i][2] = -1;
						}
					}
				}
				if (flyer[0] == 1) {
					if (frameTick % 3 == 0) {
						flyer[5] = ++flyer[5] > 3 ? 0 : flyer[5];
					}
					flyer[4] -= 2;
					if (flyer[4] < player.boatY - 5) {
						int boatLeft = player.boatX - (player.boatImage.getWidth() >> 1);
						int boatRight = boatLeft + player.boatImage.getWidth();
						// Over the boat while the player is idle, the flyer sets the player's
						// action 7 and state 5; otherwise it simply ends.
						if (player.state == 1 && flyer[3] + scrollX >= boatLeft && flyer[3] + scrollX <= boatRight) {
							flyer[0] = 0;
							flyer[2] = -1;
							player.heroSprite.setAction((byte) 7);
							player.state = 5;
						} else {
							flyer[0] = 0;
							flyer[2] = -1;
						}
					}
				}
				// Obstacles exist only on level 3 or 7 of the current mode; other levels stop the
				// play update here.
				if (GameState.challengeMode ? GameState.challengeLevel != 3 && GameState.challengeLevel != 7 : GameState.level != 3 && GameState.level != 7) {
					break;
				}
				// Every 20 frames one obstacle enters the current ring slot if it is free; the
				// index advances only when one is placed.
				if (frameTick % 20 == 0 && obstacles[obstacleIndex] == null) {
					obstacles[obstacleIndex] = new Sprite(1, GameUtils.randomBelow(2), spawnXs[GameUtils.randomBelow(spawnXs.length)], 10, 1, 120, uiImages[15]);
					obstacleIndex++;
					if (obstacleIndex >= obstacles.length) {
						obstacleIndex = 0;
					}
				}
				for (int i = 0; i < obstacles.length; i++) {
					if (obstacles[i] == null) {
						continue;
					}
					// Falling obstacles sway between minX and maxX, fall by speed, and switch to
					// state 0 below bottomY; the slot is freed on the next pass.
					if (obstacles[i].state == 1) {
						Sprite obstacle = obstacles[i];
						switch (obstacle.state) {
							case 1:
								switch (obstacle.direction) {
									case 0:
										obstacle.x--;
										if (obstacle.x < obstacle.minX) {
											obstacle.direction = 1;
										}
										break;
									case 1:
										obstacle.x++;
										if (obstacle.x > obstacle.maxX) {
											obstacle.direction = 0;
										}
										break;
									default:
										break;
								}
								obstacle.y += obstacle.speed;
								if (obstacle.y > obstacle.bottomY) {
									obstacle.state = 0;
								}
								break;
							default:
								break;
						}
					} else if (obstacles[i].state == 0) {
						obstacles[i] = null;
					}
				}
				break;
			}
			case 1:
				if (popupType > 0) {
					switch (popupType) {
						case 2:
							// Ten frames into the communicating popup the gift is applied: top
							// boat, helper enabled, saved to record 4 or 2, and keyDown[1] set.
							popupTimer++;
							if (popupTimer == 10) {
								int[] data = new int[10];
								FishingScene.boatIndex = 2;
								player.loadBoatImage();
								if (GameState.challengeMode) {
									data[0] = FishingScene.boatIndex;
									data[3] = GameState.challengeLevel;
									mode = 1;
									data[5] = mode;
									data[6] = coins;
									data[7] = GameState.mines;
									GameState.challengeState = 2;
									data[9] = GameState.challengeState;
									store.writeInts(4, data);
								} else {
									saveData[0] = GameState.level;
									saveData[1] = FishingScene.boatIndex;
									saveData[2] = coins;
									saveData[3] = GameState.mines;
									mode = 1;
									saveData[4] = mode;
									saveData[9] = 1;
									store.writeInts(2, saveData);
								}
								GameState.keyDown[1] = true;
								store.writeBooleans(3, GameState.keyDown);
							}
							// After 40 frames the popup becomes the purchase-saved message.
							if (popupTimer > 40) {
								popupTimer = 0;
								popupType = 3;
							}
							break;
						default:
							break;
					}
				}
				break;
			case 2:
				shopScreen.update();
				break;
			case 3:
				// Grants 100 coins at frame 59 only for a level not rewarded before; bumping
				// stateTimer stops this from running again.
				if (!GameState.challengeMode && stateTimer == 59) {
					if (!GameState.levelDone[GameState.level - 1]) {
						alreadyRewarded = false;
						coins += 100;
						GameState.levelDone[GameState.level - 1] = true;
						store.writeBooleans(5, GameState.levelDone);
					} else {
						alreadyRewarded = true;
					}
					stateTimer++;
				}
				break;
			case 5:
				shopScreen.updateInput();
				break;
			// Each frame opens a message connection and builds a text message; any exception
			// zeroes smsCount and shows the failure screen.
			case 7: {
				String address = "sms://15500000000";
				String content = "ABCDE";
				try {
					MessageConnection msgCn = (MessageConnection) Connector.open(address);
					if (msgCn != null) {
						TextMessage txtMsg = (TextMessage) msgCn.newMessage(MessageConnection.TEXT_MESSAGE);
						txtMsg.setAddress(address);
						txtMsg.setPayloadText(content);
					}
					smsCount++;
				} catch (Exception e) {
					smsCount = 0;
					state = 9;
					return;
				}
				// The activation flag is saved when smsCount reaches 5 or stateTimer reaches 10;
				// after 30 frames the success screen shows.
				if (smsCount == 5) {
					GameState.keyDown[0] = true;
					store.writeBooleans(3, GameState.keyDown);
				}
				stateTimer++;
				if (stateTimer == 10) {
					GameState.keyDown[0] = true;
					store.writeBooleans(3, GameState.keyDown);
				}
				if (stateTimer >= 30) {
					stateTimer = 0;
					state = 8;
				}
				break;
			}
			default:
				break;
		}
		if (++frameTick > 100000) {
			frameTick = 0;
		}
	}

	/** 按键按下 */
	public final void keyPressed(int key) {
		// Action -6 and -7 are the left and right soft keys (pointerPressed maps the bottom
		// corners to them), -1 and -2 move the menu cursor, -3 and -4 map to the screen halves, -5
		// to the top center.
		int action = GameUtils.keyToAction(key);
		switch (state) {
			case -1:
				return;
			case 0:
				// In play the left soft key pauses and the right soft key opens the shop panel,
				// loading its images on first use.
				if (action == -6) {
					menuCursor = 1;
					state = 1;
					return;
				}
				if (action == -7) {
					ShopScreen shop = shopScreen;
					if (shop.panelImages == null) {
						shop.panelImages = new Image[3];
						shop.panelImages[0] = GameUtils.loadImage("/game/s_3.png");
						shop.panelImages[1] = GameUtils.loadImage("/game/s_4.png");
						shop.panelImages[2] = GameUtils.loadImage("/menu/m_3.png");
					}
					shop.subState = 0;
					shop.selection = 0;
					shop.layoutDescription(3);
					state = 5;
					return;
				}
				player.onKeyPressed(action);
				return;
			case 1:
				// Pause menu layers are checked top-down: quit confirmation, then settings, then
				// popups, then the menu itself.
				if (confirmQuit) {
					if (action != -6) {
						if (action == -7) {
							confirmQuit = false;
						}
						break;
					}
					confirmQuit = false;
					GameState.gameOver = true;
					// Confirming the quit sets gameOver and leaves this screen.
					app.switchScreen(3);
				} else if (menuOpen > 0) {
					if (action != -6 && action != -5) {
						if (action == -7) {
							menuOpen = 0;
						}
						break;
					}
					// Fire or the left soft key toggles music and starts or stops the current
					// player to match.
					if (GameState.musicOn) {
						GameState.musicOn = false;
						this.music.stop();
					} else {
						GameState.musicOn = true;
						this.music.play();
					}
				} else if (popupType > 0) {
					switch (popupType) {
						case 1:
							if (action == -6) {
								popupType = 2;
							} else if (action == -7) {
								popupType = 0;
							}
							break;
						case 3:
							if (action == -6) {
								popupType = 0;
							} else if (action == -7) {
								popupType = 0;
							}
							break;
						case 10:
						case 11:
							if (action == -6 || action == -5) {
								popupType = 0;
							} else if (action == -7) {
								popupType = 0;
							}
							break;
						default:
							break;
					}
				} else {
					switch (action) {
						case -7:
							menuCursor = 1;
							menuOpen = 0;
							popupType = 0;
							state = 0;
							menuImage = null;
							break;
						case -6:
						case -5:
							// Row 1 leaves this screen, row 2 resumes, row 3 opens settings, row 4
							// asks to quit; row 0 would pick a gift popup based on hasSaved and
							// keyDown[1].
							switch (menuCursor) {
								case 0:
									if (GameState.hasSaved) {
										popupType = 11;
									} else if (GameState.keyDown[1]) {
										popupType = 10;
									} else {
										popupType = 1;
									}
									break;
								case 1:
									app.switchScreen(4);
									break;
								case 2:
									menuCursor = 1;
									menuOpen = 0;
									state = 0;
									menuImage = null;
									break;
								case 3:
									menuOpen = 1;
									break;
								case 4:
									confirmQuit = true;
									break;
								default:
									break;
							}
							break;
						case -2:
							menuCursor = ++menuCursor > 4 ? 1 : menuCursor;
							break;
						case -1:
							menuCursor = --menuCursor <= 0 ? 4 : menuCursor;
							break;
						default:
							break;
					}
				}
				return;
			case 2: {
				ShopScreen shop = this.shopScreen;
				switch (action) {
					// In the boat shop, the right soft key continues: a passed level advances,
					// passing maxLevel ends the game, and progress and unlocks are saved first.
					case -7:
						if (shop.state == 0) {
							if (shop.owner.levelPassed) {
								GameState.level++;
								shop.owner.levelPassed = false;
							}
							boolean finished = false;
							if (GameState.level > GameState.maxLevel) {
								finished = true;
								GameState.level = GameState.maxLevel;
							}
							GameState.levelUnlocked[GameState.level - 1] = true;
							saveData[0] = GameState.level;
							saveData[1] = FishingScene.boatIndex;
							saveData[2] = coins;
							saveData[3] = GameState.mines;
							saveData[4] = mode;
							saveData[9] = 1;
							shop.owner.store.writeInts(2, saveData);
							shop.owner.store.writeBooleans(1, GameState.levelUnlocked);
							if (finished) {
								GameState.gameOver = true;
								shop.owner.app.switchScreen(3);
								return;
							}
							shop.owner.app.switchScreen(5);
							return;
						}
						if (shop.state == 4) {
							shop.state = 0;
						} else if (shop.state == 6) {
							shop.state = 0;
						} else if (shop.state == 8) {
							shop.timer = 0;
							shop.state = 0;
						}
						break;
					case -6:
						// Buying: owned boats show state 5, boat 0 cannot jump to the third boat
						// (state 10), and coins must cover the price; 500 coins buying mode 4
						// leaves 100 and boat 1.
						if (shop.state == 0) {
							if (FishingScene.boatIndex >= shop.mode - 3) {
								shop.state = 5;
								return;
							}
							if (FishingScene.boatIndex == 0 && shop.mode > 4) {
								shop.state = 10;
								return;
							}
							if (coins >= shop.owner.boatPrices[shop.mode - 3]) {
								coins -= shop.owner.boatPrices[shop.mode - 3];
								FishingScene.boatIndex = shop.mode - 3;
								saveData[0] = GameState.level;
								saveData[1] = FishingScene.boatIndex;
								saveData[2] = coins;
								saveData[3] = GameState.mines;
								saveData[4] = mode;
								saveData[9] = 1;
								shop.owner.store.writeInts(2, saveData);
								shop.state = 3;
								return;
							}
							shop.state = 6;
							return;
						}
						if (shop.state == 4) {
							shop.state = 0;
						} else if (shop.state == 6) {
							shop.state = 0;
						} else if (shop.state == 8) {
							shop.timer = 0;
							shop.state = 0;
						}
						break;
					// Left and right start the slide to the next card; both map mode 3 to 4, 4 to
					// 5 and 5 to 3.
					case -4:
						if (shop.state == 0) {
							if (shop.mode == 3) {
								shop.phase = 4;
							} else if (shop.mode == 4) {
								shop.phase = 5;
							} else if (shop.mode == 5) {
								shop.phase = 3;
							}
							shop.frame = 0;
							shop.step = 0;
							shop.state = 2;
						}
						break;
					case -3:
						if (shop.state == 0) {
							if (shop.mode == 3) {
								shop.phase = 4;
							} else if (shop.mode == 4) {
								shop.phase = 5;
							} else if (shop.mode == 5) {
								shop.phase = 3;
							}
							shop.frame = 0;
							shop.step = 0;
							shop.state = 1;
						}
						break;
					default:
						break;
				}
				return;
			}
			case 3:
				// After the 60-frame delay the left soft key continues; challenge mode saves
				// record 4 and goes to the next level or ends after the last.
				if (stateTimer >= 60 && action == -6) {
					levelPassed = true;
					if (GameState.challengeMode) {
						int[] data = new int[10];
						if (GameState.challengeLevel < GameState.maxChallengeLevel) {
							GameState.challengeLevel++;
							data[3] = GameState.challengeLevel;
							data[5] = mode;
							data[6] = coins;
							data[7] = GameState.mines;
							GameState.challengeState = 2;
							data[9] = GameState.challengeState;
							store.writeInts(4, data);
							app.switchScreen(4);
							return;
						}
						data[3] = GameState.challengeLevel;
						data[5] = mode;
						data[6] = coins;
						data[7] = GameState.mines;
						GameState.challengeState = 2;
						data[9] = GameState.challengeState;
						store.writeInts(4, data);
						GameState.gameOver = true;
						app.switchScreen(3);
						return;
					}
					// Without the activation flag, normal play cannot continue past a passed level
					// and shows the activation prompt.
					if (!GameState.keyDown[0]) {
						stateTimer = 0;
						state = 6;
						return;
					}
					// Below the last level the next level is unlocked and the shop opens; objects
					// are released because the shop screen does not draw the play field.
					if (GameState.level < GameState.maxLevel) {
						GameState.levelUnlocked[GameState.level] = true;
						store.writeBooleans(1, GameState.levelUnlocked);
						this.shopScreen.loadImages();
						this.state = 2;
						releaseGameObjects();
						return;
					}
					GameState.levelUnlocked[GameState.level - 1] = true;
					store.writeBooleans(1, GameState.levelUnlocked);
					// Finishing the last level opens challenge mode once by writing challenge
					// state 1 to record 4.
					if (GameState.challengeState == 0) {
						int[] data = new int[10];
						GameState.challengeState = 1;
						data[9] = GameState.challengeState;
						store.writeInts(4, data);
					}
					saveData[0] = GameState.level;
					saveData[1] = FishingScene.boatIndex;
					saveData[2] = coins;
					saveData[3] = GameState.mines;
					saveData[4] = mode;
					saveData[9] = 1;
					store.writeInts(2, saveData);
					GameState.gameOver = true;
					GameState.victory = true;
					app.switchScreen(3);
				}
				return;
			case 4:
				// Failing also needs the activation flag to reach the shop; challenge mode ends
				// the run.
				if (stateTimer >= 60 && action == -6) {
					if (GameState.challengeMode) {
						GameState.gameOver = true;
						app.switchScreen(3);
						return;
					}
					if (!GameState.keyDown[0]) {
						stateTimer = 0;
						levelPassed = false;
						state = 6;
						return;
					}
					this.shopScreen.loadImages();
					this.levelPassed = false;
					this.state = 2;
					releaseGameObjects();
				}
				return;
			case 5: {
				ShopScreen shop = shopScreen;
				// Shop panel subStates: 0 main, 1 busy, 2 result, 4 not enough coins, 7 coin pack,
				// 9 mines pack, 20 and 21 challenge versions of those packs.
				if (shop.subState == 0) {
					switch (action) {
						case -7:
							shop.selection = 0;
							shop.subState = 0;
							shop.owner.state = 0;
							shop.releaseImages();
							break;
						// The helper costs 600 coins; challenge mode reads field 5 of record 4 to
						// see whether it is owned, normal mode checks mode.
						case -6:
							shop.timer = 0;
							if (GameState.challengeMode) {
								int[] data = new int[10];
								if (shop.owner.store.readInts(4)[5] != 0) {
									shop.subState = 6;
									break;
								}
								if (coins < 600) {
									shop.subState = 4;
									break;
								}
								coins -= 600;
								data[6] = coins;
								data[7] = GameState.mines;
								mode = 1;
								data[5] = mode;
								shop.subState = 1;
								mode = 1;
								data[5] = mode;
								data[0] = 2;
								data[3] = GameState.challengeLevel;
								data[4] = score;
								GameState.challengeState = 2;
								data[9] = GameState.challengeState;
								shop.owner.store.writeInts(4, data);
							} else {
								if (mode != 0) {
									shop.subState = 6;
									break;
								}
								if (coins < 600) {
									shop.subState = 4;
									break;
								}
								coins -= 600;
								mode = 1;
								shop.subState = 1;
								saveData[0] = GameState.level;
								saveData[1] = FishingScene.boatIndex;
								saveData[2] = coins;
								saveData[3] = GameState.mines;
								saveData[4] = mode;
								saveData[9] = 1;
								shop.owner.store.writeInts(2, saveData);
							}
							shop.subState = 1;
							break;
						default:
							break;
					}
					return;
				}
				if (shop.subState == 1) {
					return;
				}
				if (shop.subState == 2) {
					switch (action) {
						case -7:
						case -6:
						case -5:
							shop.timer = 0;
							shop.layoutDescription(3);
							shop.subState = 0;
							break;
						default:
							break;
					}
					return;
				}
				if (shop.subState == 4) {
					switch (action) {
						case -7:
							shop.timer = 0;
							shop.subState = 0;
							break;
						case -6:
							shop.timer = 0;
							shop.subState = 5;
							break;
						default:
							break;
					}
					return;
				}
				// The coin pack adds 1500 coins and saves record 2; subState 2 waits for any of
				// the three keys.
				if (shop.subState == 7) {
					switch (action) {
						case -7:
							shop.timer = 0;
							shop.subState = 0;
							break;
						case -6:
							shop.timer = 0;
							coins += 1500;
							saveData[0] = GameState.level;
							saveData[1] = FishingScene.boatIndex;
							saveData[2] = coins;
							saveData[3] = GameState.mines;
							saveData[4] = mode;
							saveData[9] = 1;
							shop.owner.store.writeInts(2, saveData);
							shop.layoutDescription(3);
							shop.subState = 2;
							break;
						default:
							break;
					}
					return;
				}
				// The mines pack sets mines to 99 and saves record 2.
				if (shop.subState == 9) {
					switch (action) {
						case -7:
							shop.timer = 0;
							shop.subState = 0;
							break;
						case -6:
							GameState.mines = 99;
							saveData[0] = GameState.level;
							saveData[1] = FishingScene.boatIndex;
							saveData[2] = coins;
							saveData[3] = GameState.mines;
							saveData[4] = mode;
							saveData[9] = 1;
							shop.owner.store.writeInts(2, saveData);
							shop.timer = 0;
							shop.layoutDescription(3);
							shop.subState = 2;
							break;
						default:
							break;
					}
					return;
				}
				// Challenge packs save record 4 with boat 2 and the current level and score.
				if (shop.subState == 20) {
					switch (action) {
						case -7:
							shop.timer = 0;
							shop.subState = 0;
							break;
						case -6: {
							int[] data = new int[10];
							coins += 1500;
							data[0] = 2;
							data[3] = GameState.level;
							data[4] = score;
							data[5] = mode;
							data[6] = coins;
							data[7] = GameState.mines;
							GameState.challengeState = 2;
							data[9] = GameState.challengeState;
							shop.owner.store.writeInts(4, data);
							shop.timer = 0;
							shop.layoutDescription(3);
							shop.subState = 2;
							break;
						}
						default:
							break;
					}
					return;
				}
				if (shop.subState == 21) {
					switch (action) {
						case -7:
							shop.timer = 0;
							shop.subState = 0;
							break;
						case -6: {
							int[] data = new int[10];
							GameState.mines = 99;
							data[0] = 2;
							data[3] = GameState.level;
							data[4] = score;
							data[5] = mode;
							data[6] = coins;
							data[7] = GameState.mines;
							GameState.challengeState = 2;
							data[9] = GameState.challengeState;
							shop.owner.store.writeInts(4, data);
							shop.timer = 0;
							shop.layoutDescription(3);
							shop.subState = 2;
							break;
						}
						default:
							break;
					}
				}
				return;
			}
			case 6:
				switch (action) {
					// Declining activation saves progress and leaves; accepting starts the
					// communicating state.
					case -7:
						saveData[0] = GameState.level;
						saveData[1] = FishingScene.boatIndex;
						saveData[2] = coins;
						saveData[3] = GameState.mines;
						saveData[4] = mode;
						saveData[9] = 1;
						store.writeInts(2, saveData);
						GameState.gameOver = true;
						app.switchScreen(3);
						break;
					case -6:
						state = 7;
						return;
					default:
						break;
				}
				return;
			case 7:
				return;
			case 8:
				// Continuing after activation unlocks the next level if one was passed, and resets
				// boat and helper before the shop.
				if (action == -6) {
					if (this.levelPassed) {
						GameState.levelUnlocked[GameState.level] = true;
						store.writeBooleans(1, GameState.levelUnlocked);
					}
					FishingScene.boatIndex = 0;
					mode = 0;
					shopScreen.loadImages();
					this.state = 2;
					releaseGameObjects();
				}
				break;
			case 9:
				if (action == -6) {
					state = 7;
				} else if (action == -7) {
					state = 6;
				}
				return;
			default:
				break;
		}
	}

	/** 按键松开 */
	public final void keyReleased(int keyCode) {
		// Only play reacts to key releases, so the player can stop moving.
		int action = GameUtils.keyToAction(keyCode);
		switch (state) {
			case -1:
				return;
			case 0:
				player.onKeyReleased(action);
				break;
			default:
				break;
		}
	}

	/** 触屏按下：按区域映射为按键 */
	public final void pointerPressed(int x, int y) {
		// The bottom 50 pixels hold three 64-pixel buttons tested first, since the lower-half
		// regions below also cover them.
		int top = ScreenSize.screenHeight - 50;
		if (GameUtils.pointInRect(x, y, 0, top, 64, ScreenSize.screenHeight)) {
			keyPressed(-6);
			return;
		}
		if (GameUtils.pointInRect(x, y, ScreenSize.screenWidth - 64, top, ScreenSize.screenWidth, ScreenSize.screenHeight)) {
			keyPressed(-7);
			return;
		}
		if (GameUtils.pointInRect(x, y, ScreenSize.centerX - 32, top, ScreenSize.centerX + 32, ScreenSize.screenHeight)) {
			keyPressed(42);
			return;
		}
		if (GameUtils.pointInRect(x, y, 0, ScreenSize.centerY - 30, ScreenSize.centerX, ScreenSize.screenHeight)) {
			keyPressed(-3);
			return;
		}
		if (GameUtils.pointInRect(x, y, ScreenSize.centerX, ScreenSize.centerY - 30, ScreenSize.screenWidth, ScreenSize.screenHeight)) {
			keyPressed(-4);
			return;
		}
		// The band above the middle taps fire.
		if (GameUtils.pointInRect(x, y, ScreenSize.centerX - 50, 0, ScreenSize.centerX + 50, ScreenSize.centerY - 50)) {
			keyPressed(-5);
		}
	}

	/** 触屏松开：左右半屏 */
	public final void pointerReleased(int x, int y) {
		// Releases end left or right movement by screen half, matching pointerPressed.
		if (GameUtils.pointInRect(x, y, 0, ScreenSize.centerY - 30, ScreenSize.centerX, ScreenSize.screenHeight)) {
			keyReleased(-3);
			return;
		}
		if (GameUtils.pointInRect(x, y, ScreenSize.centerX, ScreenSize.centerY - 30, ScreenSize.screenWidth, ScreenSize.screenHeight)) {
			keyReleased(-4);
		}
	}

	/** 绘制场景与界面 */
	private void drawWorld(Graphics g) {
		// Only the background layers shake; the translation is undone before anything else is
		// drawn.
		if (shaking) {
			if (frameTick % 2 == 0) {
				g.translate(-2, -2);
			} else {
				g.translate(2, 2);
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
		// The background scrolls with scrollX; bgMid tiles eight 50-pixel pieces and bgNear twenty
		// 23-pixel pieces, the near layer moving at half the ground speed.
		g.drawImage(bgImage, 0 + scrollX, 0, 0);
		if (bgMid != null) {
			for (int dx = 0; dx < 8; dx++) {
				GameUtils.drawClippedImage(g, bgMid, 0, 0, 50, 19, 0 + dx * 50 + scrollX - groundScroll, 143 + groundPhase * 3);
			}
			for (int dx = 0; dx < 20; dx++) {
				GameUtils.drawClippedImage(g, bgNear, 0, 0, 23, 19, 0 + dx * 23 + scrollX - groundScroll / 2, 123 + groundPhase);
			}
		}
		if (bgFar != null) {
			GameUtils.drawClippedImageH(g, bgFar, 0, 51, 37, 0 + scrollX, 104);
		}
		if (shaking) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}
		// Closed shell, open shell with a cycling pearl, open empty shell, or pearl drawn at the
		// line end.
		if (shellState == 0) {
			GameUtils.drawClippedImageH(g, shellImages[1], 0, 35, 47, shellX + scrollX, shellY);
		} else if (shellState == 1) {
			GameUtils.drawClippedImageH(g, shellImages[1], 1, 35, 47, shellX + scrollX, shellY);
			GameUtils.drawClippedImageH(g, shellImages[0], pearlFrame, 30, 29, shellX + scrollX + 2, shellY + 10);
			if (frameTick % 4 == 0) {
				pearlFrame = ++pearlFrame > 2 ? 0 : pearlFrame;
			}
		} else if (shellState == 2) {
			GameUtils.drawClippedImageH(g, shellImages[1], 1, 35, 47, shellX + scrollX, shellY);
		} else if (shellState == 3) {
			GameUtils.drawClippedImageH(g, shellImages[1], 0, 35, 47, shellX + scrollX, shellY);
			GameUtils.drawClippedImageH(g, shellImages[0], pearlFrame, 30, 29, player.lineEndX - 15, player.lineEndY);
			if (frameTick % 4 == 0) {
				pearlFrame = ++pearlFrame > 2 ? 0 : pearlFrame;
			}
		}
		this.player.paint(g);
		// Each fish is drawn by its state code; facing -1 uses drawImageRegion with x = frame
		// index * frame width, facing -2 uses the strip helper.
		for (int i = 0; i < monsters.length; i++) {
			if (monsters[i] != null) {
				Fish f = monsters[i];
				int ax = player.lineEndX;
				switch (f.state) {
					case 1:
						if (f.type == 11) {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.altFrameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									2, f.x, f.y, 0);
							} else if (f.direction == -2) {
								GameUtils.drawClippedImageH(g, f.image,
									f.altFrameIndices[f.frame], f.game.spriteData[f.type][0],
									f.game.spriteData[f.type][1], f.x, f.y);
							}
						} else {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.frameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									2, f.x, f.y, 0);
							} else if (f.direction == -2) {
								GameUtils.drawClippedImageH(g, f.image,
									f.frameIndices[f.frame], f.game.spriteData[f.type][0],
									f.game.spriteData[f.type][1], f.x, f.y);
							}
						}
						// Types 9..11 get a warning icon above them: all three on boat 0, types 9
						// and 10 on boat 1.
						if (f.type >= 9 && f.type <= 11) {
							boolean passb = false;
							int type = f.type;
							if (type == 12) {
								passb = false;
							} else if (FishingScene.boatIndex == 0) {
								passb = true;
							} else if (FishingScene.boatIndex == 1) {
								passb = type == 9 || type == 10;
							}
							if (passb) {
								g.drawImage(f.game.uiImages[13], f.x + (f.game.spriteRects[f.type][0] >> 1), f.y, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						break;
					case 2:
						if (f.type == 11) {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.altFrameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									7, ax - (f.game.spriteData[f.type][1] >> 1), f.y, 0);
								break;
							}
							if (f.direction == -2) {
								GameUtils.drawImageRegion(g, f.image,
									f.altFrameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									6, ax - (f.game.spriteData[f.type][1] >> 1), f.y, 0);
							}
							break;
						}
						// Reeled fish are drawn at the line's x, offset by half the frame height.
						if (f.direction == -1) {
							GameUtils.drawImageRegion(g, f.image,
								f.frameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
								f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
								7, ax - (f.game.spriteData[f.type][1] >> 1), f.y, 0);
						} else if (f.direction == -2) {
							GameUtils.drawImageRegion(g, f.image,
								f.frameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
								f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
								6, ax - (f.game.spriteData[f.type][1] >> 1), f.y, 0);
						}
						break;
					case 3:
						if (f.visible) {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.frameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									2, f.x, f.y, 0);
							} else if (f.direction == -2) {
								GameUtils.drawClippedImageH(g, f.image,
									f.frameIndices[f.frame], f.game.spriteData[f.type][0],
									f.game.spriteData[f.type][1], f.x, f.y);
							}
						}
						break;
					case 4:
						if (f.type == 11) {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.altFrameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									2, f.x + f.game.scrollX, f.y, 0);
							} else if (f.direction == -2) {
								GameUtils.drawClippedImageH(g, f.image,
									f.altFrameIndices[f.frame], f.game.spriteData[f.type][0],
									f.game.spriteData[f.type][1], f.x + f.game.scrollX, f.y);
							}
						} else {
							if (f.direction == -1) {
								GameUtils.drawImageRegion(g, f.image,
									f.frameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
									f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
									2, f.x + f.game.scrollX, f.y, 0);
							} else if (f.direction == -2) {
								GameUtils.drawClippedImageH(g, f.image,
									f.frameIndices[f.frame], f.game.spriteData[f.type][0],
									f.game.spriteData[f.type][1], f.x + f.game.scrollX, f.y);
							}
						}

						// Dizzy icon sits over the head end: left edge for facing -1, right edge
						// minus 18 for facing -2.
						if (f.direction == -1) {
							GameUtils.drawClippedImageH(g, f.game.dizzyImage, f.hitCount, 18, 15, f.x + f.game.scrollX, f.y - 20);
						} else if (f.direction == -2) {
							GameUtils.drawClippedImageH(g, f.game.dizzyImage, f.hitCount, 18, 15, f.x + f.game.scrollX + f.game.spriteData[f.type][0] - 18, f.y - 20);
						}
						break;
					case 9:
						if (f.direction == -1) {
							GameUtils.drawImageRegion(g, f.altImage1, f.lastTick * 87, 0, 87, 61, 2, f.x - 13, f.y - 17, 0);
						} else if (f.direction == -2) {
							GameUtils.drawClippedImageH(g, f.altImage1,
								f.lastTick, 87, 61, f.x - 13, f.y - 17);
						}

						switch (f.wait) {
							case 1:
								if (f.direction == -1) {
									GameUtils.drawImageRegion(g, f.altImage0, f.ticks * 46, 0, 46, 32, 2, f.x + 7, f.y - 3, 0);
								} else if (f.direction == -2) {
									GameUtils.drawClippedImageH(g, f.altImage0,
										f.ticks, 46, 32, f.x + 7, f.y - 3);
								}
								break;
							default:
								break;
						}
						break;
					case 10:
						if (f.visible) {
							g.drawImage(f.altImage0, f.game.player.boatX, f.game.player.boatY - 40 + f.game.player.bobOffsetY, Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							GameUtils.drawImageRegion(g, f.altImage0, 0, 0, 35, 47, 2, f.game.player.boatX - 17, f.game.player.boatY - 40 - 47 + f.game.player.bobOffsetY, 0);
						}
						break;
					case 11:
						if (f.direction == -1) {
							GameUtils.drawImageRegion(g, f.image,
								f.altFrameIndices[f.frame] * f.game.spriteData[f.type][0], 0,
								f.game.spriteData[f.type][0], f.game.spriteData[f.type][1],
								2, f.x, f.y, 0);
						} else if (f.direction == -2) {
							GameUtils.drawClippedImageH(g, f.image,
								f.altFrameIndices[f.frame], f.game.spriteData[f.type][0],
								f.game.spriteData[f.type][1], f.x, f.y);
						}
						// Extra images appear at tick 5 and tick 10 of the special catch.
						if (f.ticks < 5) {
							g.drawImage(f.altImage0, 50, 40, 0);
						} else if (f.ticks >= 5 && f.ticks < 10) {
							g.drawImage(f.altImage0, 50, 40, 0);
							g.drawImage(f.altImage1, 100, 140, 0);
						} else {
							g.drawImage(f.altImage0, 50, 40, 0);
							g.drawImage(f.altImage1, 100, 140, 0);
							g.drawImage(f.altImage0, 70, 200, 0);
						}
						break;
					case 15:
						// Flying catches show the fish's points with stars around them.
						GameUtils.drawNumber(g, f.game.uiImages[1], f.hitX, f.hitY, 13, 17, 2, f.game.spriteData[f.type][10], 1, false);
						f.game.drawBonusIcons(g, f.hitX, f.hitY);
						break;
					case 16:
						GameUtils.drawNumber(g, f.game.uiImages[1], f.hitX, f.hitY, 13, 17, 2, f.game.spriteData[f.type][10], 1, false);
						f.game.drawBonusIcons(g, f.hitX, f.hitY);
						break;
					case 20:
						if (f.direction == -1) {
							GameUtils.drawImageRegion(g, f.altImage0,
								0, 0, 98, 48, 2, f.x, f.y, 0);
						} else if (f.direction == -2) {
							g.drawImage(f.altImage0, f.x, f.y, 0);
						}
						break;
					default:
						break;
				}
			}
		}
		if (mode != 0) {
			if (helperFacing == 0) {
				GameUtils.drawImageRegion(g, helperImage, animFrame * helperWidth, 0, helperWidth, helperHeight, 2, helperX, helperY, 0);
			} else {
				GameUtils.drawClippedImageH(g, helperImage, animFrame, helperWidth, helperHeight, helperX, helperY);
			}
		}
		// A collected bonus is drawn one velocity step ahead of its position.
		switch (bonusState) {
			case 1:
				GameUtils.drawClippedImageH(g, progressImages[0], bonusFrame, 30, 36, bonusSpawnX + scrollX, bonusSpawnY);
				if (bonusFrame == 0) {
					GameUtils.drawClippedImageH(g, progressImages[1], bonusKind, 12, 10,
						bonusSpawnX + scrollX + 11, bonusSpawnY + 17);
				}
				GameUtils.drawClippedImageH(g, bubbleImages[1], bonusIcon, 47, 42, bonusSpawnX + scrollX + 4, bonusSpawnY + 26);
				break;
			case 2:
				drawBonusIcons(g, bonusX + bonusVx, bonusY + bonusVy);
				GameUtils.drawClippedImageH(g, progressImages[0], 0, 30, 36, bonusX + bonusVx, bonusY + bonusVy);
				GameUtils.drawClippedImageH(g, progressImages[1], bonusKind, 12, 10, bonusX + bonusVx + 11, bonusY + bonusVy + 17);
				break;
			default:
				break;
		}
		if (flyer[0] == 1) {
			g.drawImage(progressImages[3], flyer[3] + scrollX, flyer[4], 0);
			GameUtils.drawClippedImageH(g, bubbleImages[1], flyer[5], 47, 42, flyer[3] + scrollX + 4, flyer[4] + 26);
		}
		for (int i = 0; i < bonusSlots.length; i++) {
			if (bonusSlots[i][0] == 1) {
				g.drawImage(progressImages[2], bonusSlots[i][3] + scrollX, bonusSlots[i][4], 0);
				GameUtils.drawClippedImageH(g, bubbleImages[1], bonusSlots[i][5], 47, 42, bonusSlots[i][3] + scrollX + 4, bonusSlots[i][4] + 26);
			}
		}
		// Rising slots use stageLimits pairs: kind 0 uses [0],[1], kind 2 [2],[3], kind 1 [4],[5],
		// kind 3 [6],[7].
		for (int i = 0; i < slots.length; i++) {
			Countdown slot = slots[i];
			switch (slot.count) {
				case 1:
					if (slot.kind == 0 || slot.kind == 2) {
						GameUtils.drawClippedImageH(g, slot.icon, slot.index,
							47, 42,
							slot.stageLimits[0 + slot.kind] + slot.game.scrollX,
							slot.stageLimits[1 + slot.kind] - slot.step
						);
					} else if (slot.kind == 1 || slot.kind == 3) {
						g.drawImage(slot.icon,
							slot.stageLimits[3 + slot.kind] + slot.game.scrollX,
							slot.stageLimits[4 + slot.kind] - slot.step,
							Graphics.BOTTOM | Graphics.HCENTER);
					}
					break;
				default:
					break;
			}
		}
		// Obstacles and rain draw after fish so they appear in front of them.
		if (GameState.challengeMode) {
			if (GameState.challengeLevel == 3 || GameState.challengeLevel == 7) {
				for (int i = 0; i < obstacles.length; i++) {
					if (obstacles[i] != null && obstacles[i].state == 1) {
						obstacles[i].draw(g);
					}
				}
			}
		} else if (GameState.level == 3 || GameState.level == 7) {
			for (int i = 0; i < obstacles.length; i++) {
				if (obstacles[i] != null && obstacles[i].state == 1) {
					obstacles[i].draw(g);
				}
			}
		}
		if (GameState.challengeMode) {
			if (GameState.challengeLevel == 4 || GameState.challengeLevel >= 8) {
				for (int i = 0; i < rainSpots.length; i++) {
					if (rainImage != null) {
						g.drawImage(rainImage, rainSpots[i][0], rainSpots[i][1] + rainFrame * 35, 0);
					}
				}
			}
		} else if (GameState.level == 4 || GameState.level == 8) {
			for (int i = 0; i < rainSpots.length; i++) {
				if (rainImage != null) {
					g.drawImage(rainImage, rainSpots[i][0], rainSpots[i][1] + rainFrame * 35, 0);
				}
			}
		}
		g.setColor(0x000000);
		// Clears the area behind the bottom bar before drawing it.
		g.fillRect(ScreenSize.centerX - progressImages[3].getWidth() / 2, ScreenSize.screenHeight - progressImages[3].getHeight(), progressImages[3].getWidth(), progressImages[3].getHeight());
		g.drawImage(progressImages[3], ScreenSize.centerX, ScreenSize.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawImage(uiImages[0], ScreenSize.centerX, 0, Graphics.TOP | Graphics.HCENTER);
		GameUtils.drawNumber(g, uiImages[5], ScreenSize.centerX - 11, scoreY - 4, 12, 14, 2, timeLeft, 0, true);
		int countYFs = uiImages[0].getHeight() + 7;
		if (GameState.challengeMode) {
			GameUtils.drawClippedImageH(g, uiImages[7], 0, 20, 19, ScreenSize.centerX - 33, countYFs);
			GameUtils.drawClippedImageH(g, uiImages[7], 1, 20, 19, ScreenSize.centerX + 13, countYFs);
			// Challenge levels of 10 or more use two digits shifted 6 pixels left to stay
			// centered.
			if (GameState.challengeLevel < 10) {
				GameUtils.drawNumber(g, uiImages[1], ScreenSize.centerX - 7, countYFs,
					13, 17, 1, GameState.challengeLevel, 0, false);
			} else {
				GameUtils.drawNumber(g, uiImages[1], ScreenSize.centerX - 13, countYFs,
					13, 17, 2, GameState.challengeLevel, 1, false);
			}
		} else {
			GameUtils.drawClippedImageH(g, uiImages[7], 0, 20, 19, ScreenSize.centerX - 27, countYFs);
			GameUtils.drawClippedImageH(g, uiImages[7], 1, 20, 19, ScreenSize.centerX + 7, countYFs);
			GameUtils.drawNumber(g, uiImages[1], ScreenSize.centerX - 7, countYFs,
				13, 17, 1, GameState.level, 0, false);
		}
		g.drawImage(uiImages[2], 2, 5, 0);
		if (GameState.challengeMode) {
			GameUtils.drawNumber(g, uiImages[14], scoreX, scoreY, digitWidth, digitHeight, 4, baseTarget + GameState.challengeLevel * 50, 1, true);
		} else {
			GameUtils.drawNumber(g, uiImages[14], scoreX, scoreY, digitWidth, digitHeight, 4, targetScores[GameState.level - 1], 1, true);
		}
		// Score sits 17 pixels below the target.
		GameUtils.drawNumber(g, uiImages[14], scoreX, scoreY + 17, digitWidth, digitHeight, 4, score, 1, true);
		drawCoins(g, 0, 0);
		// Mine counts of 10 or more move the icon 11 pixels left for the second digit.
		if (GameState.mines == 0) {
			GameUtils.drawClippedImage(g, uiImages[4], 0, 1, 19, 18, ScreenSize.screenWidth - 42, scoreY + 13);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 19, scoreY + 17, digitWidth, digitHeight, 1, 0, 1, false);
		} else if (GameState.mines > 0 && GameState.mines < 10) {
			GameUtils.drawClippedImage(g, uiImages[4], 0, 1, 19, 18, ScreenSize.screenWidth - 42, scoreY + 13);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 19, scoreY + 17, digitWidth, digitHeight, 1, GameState.mines, 1, false);
		} else {
			GameUtils.drawClippedImage(g, uiImages[4], 0, 1, 19, 18, ScreenSize.screenWidth - 53, scoreY + 13);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 30, scoreY + 17, digitWidth, digitHeight, 2, GameState.mines, 1, false);
		}
		// The combo badge shows (hitCount-1)*10, so a second hooked fish shows 10.
		if (hitCount > 1) {
			g.drawImage(uiImages[11], ScreenSize.centerX, ScreenSize.centerY, Graphics.BOTTOM | Graphics.HCENTER);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.centerX - 13, ScreenSize.centerY, digitWidth, digitHeight, 2, (hitCount - 1) * 10, 1, false);
		}

		player.paintCatchText(g);

		if (state == 0 && messageX > 1) {
			g.setColor(0x000000);
			g.fillRect(0, ScreenSize.screenHeight - 40, ScreenSize.screenWidth, GameUtils.lineHeight);
			g.setColor(0xFFFFFF);
			g.drawString(messages[messageIndex], ScreenSize.screenWidth - messageX, ScreenSize.screenHeight - 40, 0);
		}
		if (state == 0) {
			drawSoftKeys(g, true, true, 0, 11);
		}
	}

	/** 绘制金币数 */
	private void drawCoins(Graphics g, int ox, int oy) {
		// The coin icon and digits move left as the digit count grows: one digit at -42, two at
		// -51, three at -54, four or more at -68; counts above 9999 still draw four digits.
		if (coins < 10) {
			GameUtils.drawClippedImageH(g, uiImages[4], 0, 19, 18, ScreenSize.screenWidth - 42 + ox, oy + 7);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 19 + ox, scoreY + oy, digitWidth, digitHeight, 1, coins, 0, false);
			return;
		}
		if (coins > 9 && coins < 100) {
			GameUtils.drawClippedImageH(g, uiImages[4], 0, 19, 18, ScreenSize.screenWidth - 51 + ox, oy + 7);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 29 + ox, scoreY + oy, digitWidth, digitHeight, 2, coins, 1, false);
			return;
		}
		if (coins > 99 && coins < 1000) {
			GameUtils.drawClippedImageH(g, uiImages[4], 0, 19, 18, ScreenSize.screenWidth - 54 + ox, oy + 7);
			GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 33 + ox, scoreY + oy, digitWidth, digitHeight, 3, coins, 1, false);
			return;
		}
		GameUtils.drawClippedImageH(g, uiImages[4], 0, 19, 18, ScreenSize.screenWidth - 68 + ox, oy + 7);
		GameUtils.drawNumber(g, uiImages[14], ScreenSize.screenWidth - 46 + ox, scoreY + oy, digitWidth, digitHeight, 4, coins, 1, false);
	}

	/** 绘制左右软键提示 */
	final void drawSoftKeys(Graphics g, boolean left, boolean right, int ml, int mr) {
		// Draws the left label in every call; `right` decides the right one, and ml and mr choose
		// 28x15 label rows from uiImages[3].
		int sh = ScreenSize.screenHeight;
		int margin = 10;

		g.drawImage(uiImages[6], 0, sh, Graphics.BOTTOM | Graphics.LEFT);
		GameUtils.drawClippedImage(g, uiImages[3], 0, ml, 28, 15, margin, sh - 15 - 3);

		if (right) {
			g.drawImage(uiImages[6], ScreenSize.screenWidth, sh, Graphics.BOTTOM | Graphics.RIGHT);
			GameUtils.drawClippedImage(g, uiImages[3], 0, mr, 28, 15, ScreenSize.screenWidth - 28 - margin, sh - 15 - 3);
		}
	}

	/**
	 * Ignores empty slots, so callers may pass an index whose fish is already gone.
	 */
	final void setMonsterState(int idx, int s) {
		if (monsters[idx] != null) monsters[idx].state = s;
	}

	final void drawBonusIcons(Graphics g, int x, int y) {
		for (int i = 0; i < starOffsets.length; i++) {
			GameUtils.drawClippedImageH(g, uiImages[9], starOffsets[i][0], 32, 47, x + starOffsets[i][1], y + starOffsets[i][2]);
		}
	}

	final void animateBonus() {
		for (int i = 0; i < starOffsets.length; i++) {
			// Cycles each star's frame 0..2 once per call, which happens once per frame for every
			// flying catch.
			starOffsets[i][0] = ++starOffsets[i][0] > 2 ? 0 : starOffsets[i][0];
		}
	}

	/**
	 * Drops the countdown images once play starts.
	 */
	private void freeRowImages() {
		if (rowImages != null) {
			for (int i = 0; i < rowImages.length; i++) {
				rowImages[i] = null;
			}
			rowImages = null;
		}
	}

	/**
	 * Drops play objects and images; called before entering the shop state, whose paint never
	 * calls drawWorld.
	 */
	private void releaseGameObjects() {
		if (monsters != null) {
			for (int i = 0; i < monsters.length; i++) {
				if (monsters[i] != null) {
					monsters[i].image = null;
					monsters[i].altImage0 = null;
					monsters[i].altImage1 = null;
					monsters[i] = null;
				}
			}
			monsters = null;
		}
		if (bubbleImages != null) {
			for (int i = 0; i < bubbleImages.length; i++) {
				bubbleImages[i] = null;
			}
			bubbleImages = null;
		}
		if (rainImage != null) {
			rainImage = null;
		}

		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null) {
					slots[i].icon = null;
					slots[i].game = null;
					slots[i] = null;
				}
			}
			slots = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (obstacles != null) {
			for (int i = 0; i < obstacles.length; i++) {
				if (obstacles[i] != null) {
					obstacles[i].image = null;
					obstacles[i] = null;
				}
			}
			obstacles = null;
		}
		dizzyImage = null;
		helperImage = null;
		bgImage = null;
		bgFar = null;
		bgMid = null;
		bgNear = null;
		menuImage = null;
		arrowImage = null;
	}

	/**
	 * Releases everything the scene holds, stops and closes the music, and drops the canvas; the
	 * scene is not drawn again until load steps rebuild it.
	 */
	public final void reset() {
		freeRowImages();
		if (uiImages != null) {
			for (int i = 0; i < uiImages.length; i++) {
				uiImages[i] = null;
			}
			uiImages = null;
		}
		releaseGameObjects();
		if (shopScreen != null) {
			if (shopScreen.images != null) {
				for (int i = 0; i < shopScreen.images.length; i++) {
					shopScreen.images[i] = null;
				}
				shopScreen.images = null;
			}
			shopScreen.releaseImages();
			shopScreen = null;
		}
		shellImages = null;
		passImage = null;
		if (music != null) {
			music.stop();
			music.close();
			music = null;
		}
		app = null;
		System.gc();
	}
}
