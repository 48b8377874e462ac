/*
 * Runs the game loop on its own thread for a full-screen canvas, draws every frame into an
 * offscreen image and passes key and pointer events to whichever scene is current. switchScreen
 * keeps the old scene in previousScreen, makes the loading scene current and puts the target scene
 * in the shared static nextScreen before calling load(0) on the loading scene. Each loop pass
 * repaints and waits for the paint to finish before calling update on the current scene. The loop
 * ends when stopLoop clears running, and the MIDlet is then destroyed.
 */
package abcd;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScene;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.LoadingScreen;
import unnamed.Scene;
import unnamed.ScreenSize;
import unnamed.SplashScreen;
import unnamed.StoryScreen;

/**
 * 类说明：画布类
 */
public final class GameCanvas extends Canvas implements Runnable {
	/** 程序对象 */
	private GameMIDLet midlet = null;
	/** 线程对象 */
	private Thread thread = null;
	/** 后缓冲区的绘图对象 */
	private Graphics backBuffer = null;
	/** 默认显示场景 */
	private Scene defaultScreen = null;
	/** 当前显示场景 */
	public static Scene currentScreen = null;
	/** 下一个显示场景 */
	public static Scene nextScreen = null;
	/** 上一个场景 */
	public static Scene previousScreen = null;
	/** 后缓冲区位图对象 */
	private Image backImage = null;
	/** 运行标志 */
	private boolean running = false;
	/** 暂停标志 */
	private boolean paused = false;
	/** 游戏结束标识 */
	private boolean gameOver = false;
	/** 帧间隔时间(毫秒) */
	private int frameDelay = 50;

	/**
	 * 方法说明：画布构造方法
	 * @param midlet 程序主类对象
	 */
	public GameCanvas(GameMIDLet midlet) {
		super();
		// 设置全屏模式
		this.setFullScreenMode(true);
		// 保存midlet对象
		this.midlet = midlet;
		// 创建后缓冲对象
		this.backImage = Image.createImage(ScreenSize.screenWidth,
				ScreenSize.screenHeight);
		// Scenes draw only into backImage through this Graphics, and paint copies the finished
		// image to the screen in one drawImage call.
		this.backBuffer = this.backImage.getGraphics();
		// 设置默认屏幕
		this.defaultScreen = new LoadingScreen(this);
		// 开始游戏时显示起始画面
		this.switchScreen(1);
	}

	/**
	 * 方法说明：开启线程
	 */
	final void startThread() {
		// 从暂停恢复时线程仍在运行，不再开启第二个
		if (this.thread != null) {
			// A second call, for example when startApp runs again after a pause, returns here
			// because the loop thread already exists.
			return;
		}
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * 方法说明：切换显示屏幕
	 * @param state 切换到的屏幕状态
	 */
	public final void switchScreen(int state) {
		// 设置上个显示画面
		previousScreen = currentScreen;
		// 将当前显示画面设置为默认画面（切换的缓冲屏幕）
		currentScreen = defaultScreen;
		// 准备下一个画面
		switch (state) {
		// 显示splash画面
		case 1:
			// Codes without a case, such as 2 or 6, fall to default and make the loading scene
			// both current and next.
			nextScreen = new SplashScreen(this);
			break;
		// 显示起始画面
		case 3:
			nextScreen = new GameScreen(this);
			break;
		// 显示游戏画面
		case 4:
		case 7:
			nextScreen = new GameScene(this);
			break;
		// 显示背景故事画面
		case 5:
			nextScreen = new StoryScreen(this);
			break;
		// 其他状态使用默认画面
		default:
			nextScreen = defaultScreen;
			break;
		}

		// 通知默认画面开始切换
		defaultScreen.load(0);
	}

	/**
	 * 方法说明：线程主循环体，
	 */
	public final void run() {
		// 上一帧开始时间
		long startTime = 0;
		// startTime begins at 0, so the first pass finds elapsed far above frameDelay and does not
		// sleep.
		running = true;
		while (running) {
			long elapsed;
			// Sleeps for the rest of the 50 ms frame: a pass that started 20 ms ago sleeps 30 ms,
			// and a pass that ran longer than 50 ms does not sleep at all.
			if ((elapsed = (System.currentTimeMillis() - startTime)) < this.frameDelay) {
				if (Runtime.getRuntime().freeMemory() < 500) {
					System.gc();
				}
				try {
					Thread.sleep(this.frameDelay - elapsed);
				} catch (Exception e) {
				}
			}
			// 记录本帧开始时间
			startTime = System.currentTimeMillis();
			if (!paused) {
				// 刷新显示
				this.repaint(0, 0, ScreenSize.screenWidth,
						ScreenSize.screenHeight);
				// serviceRepaints blocks until paint has run, so each frame is drawn before update
				// changes the scene state.
				this.serviceRepaints();
				// 调用目前场景的更新方法
				currentScreen.update();
			}
		}
		// Reached only after stopLoop has set running to false.
		midlet.notifyDestroyed();
	}

	/**
	 * 方法说明：结束线程
	 */
	public final void stopLoop() {
		this.running = false;
	}

	/**
	 * 方法说明：显示显示状态，解除暂停
	 */
	public final void showNotify() {
		this.paused = false;
	}

	/**
	 * 方法说明：隐藏显示状态，暂停游戏
	 */
	public final void hideNotify() {
		// While paused the loop keeps its timing but skips both repainting and update.
		this.paused = true;
	}

	/**
	 * 方法说明：绘图
	 * @param graphics 绘图对象
	 */
	public final void paint(Graphics graphics) {
		// 默认字体
		this.backBuffer.setFont(GameUtils.smallFont);
		// 屏幕绘图
		currentScreen.paint(this.backBuffer);
		// 显示后缓冲的图像
		graphics.drawImage(this.backImage, 0, 0, 0);
	}

	/**
	 * 方法说明：按键事件处理
	 * @param keyCode 按键代码
	 */
	public final void keyPressed(int keyCode) {
		currentScreen.keyPressed(keyCode);
	}

	/**
	 * 方法说明：按键弹起事件处理
	 * @param keyCode 按键代码
	 */
	public final void keyReleased(int keyCode) {
		currentScreen.keyReleased(keyCode);
	}

	/**
	 * 方法说明：触摸按下Pointer事件处理
	 * @param x 触摸点横坐标
	 * @param y 触摸点纵坐标
	 */
	public final void pointerPressed(int x, int y) {
		System.out.println("___触摸1____");
		System.out.println("___触摸2____" + currentScreen);
		currentScreen.pointerPressed(x, y);
	}

	/**
	 * 方法说明：触摸抬起事件处理
	 * @param x 触摸点横坐标
	 * @param y 触摸点纵坐标
	 */
	public final void pointerReleased(int x, int y) {
		currentScreen.pointerReleased(x, y);
	}
}
