/*
 * Lifecycle entry point: the constructor builds the canvas, which starts on the splash scene,
 * startApp shows the canvas and starts its loop thread, and destroyApp stops the loop.
 */
package abcd;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 类说明：主程序类
 */
public class GameMIDLet extends MIDlet {
	/** 显示对象 */
	private Display display = null;
	/** 画布对象 */
	private GameCanvas canvas = null;

	/**
	 * 方法说明：构造方法
	 */
	public GameMIDLet() {
		canvas = new GameCanvas(this);
		display = Display.getDisplay(this);
	}

	/**
	 * 方法说明：启动程序
	 */
	public void startApp() {
		// 设置当前绘图组件
		display.setCurrent(canvas);
		// 启动游戏线程
		canvas.startThread();
	}

	/**
	 * 方法说明：暂停程序（目前不做处理，保留上下文）
	 */
	public void pauseApp() {
		// 此处不做处理，保留上下文
	}

	/**
	 * 方法说明：退出程序
	 * 
	 * @param unconditional
	 */
	public void destroyApp(boolean unconditional) {
		// 结束游戏线程
		canvas.stopLoop();
		this.notifyDestroyed();
	}
}
