/*
 * Keeps the game's shared settings and progress as static fields that screens read and write
 * directly; StoryScreen, for one, reads level and musicOn and sets gameOver.
 */
package unnamed;

public final class GameState {
	//按键状态
	public static boolean[] keyDown = new boolean[2];
									  
	// 挑战模式
	public static boolean challengeMode = false;
	
	// 关卡
	public static int level = 1;

	/**
	 * Equals the eight entries of levelUnlocked and levelDone; StoryScreen indexes per-level rows
	 * with level - 1, so level must stay between 1 and this value.
	 */
	public static int maxLevel = 8;


	// 读取存档
	public static boolean loadSave = false;
 
	// 水雷
	public static int mines = 3;

	// 关卡解锁
	public static boolean[] levelUnlocked = {true, false, false, false, false,
			false, false, false};

	// 通关
	public static boolean[] levelDone = {false, false, false, false, false,
			false, false, false};

	// 游戏结束
	public static boolean gameOver = false;

	// 胜利
	public static boolean victory = false;

	public static boolean hasSaved = false;

	// 挑战模式：0 未开启，1 已开启，2 有存档
	public static int challengeState = 0;
	
	// 挑战模式关卡
	public static int challengeLevel = 1;

	// 挑战模式最高关卡
	public static int maxChallengeLevel = 99;

	// 读取挑战存档
	public static boolean loadChallenge = false;

	// 音乐开关
	public static boolean musicOn = false;
}
