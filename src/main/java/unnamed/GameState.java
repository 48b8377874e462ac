package unnamed;

public final class GameState {
	//按键状态
	public static boolean[] keyDown = new boolean[2];
									  
	// 暂停
	public static boolean paused = false;
	
	// 关卡
	public static int level = 1;

	public static int maxLevel = 8;


	// 调试模式
	public static boolean debug = false;
 
	// 生命
	public static int lives = 3;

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

	public static int score = 0;
	
	// 游戏速度
	public static int speed = 1;

	// 关卡限时
	public static int timeLimit = 99;

	// 声音开关
	public static boolean soundOn = false;

	// 震动开关
	public static boolean vibrationOn = false;
}
