/*
 * Shop panel owned by a GameScene: draws the panel images, scrolls wrapped item descriptions
 * upward inside a clip box and overlays prompts chosen by subState. update steps an animation and
 * timer state machine held in state, and updateInput steps timed prompts held in subState. Both
 * call updateSway and layoutDescription, which resets the scroll position. The coin purchase paths
 * add 1500 coins and save the game data through owner.store.writeInts. drawPanel reads
 * panelImages, while loadImages fills the separate images array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 类说明：商店画面类
 */
public final class ShopScreen {
	/**偏移量数组（以参考点相对位置进行定位的坐标数组）*/
	int[][] offsets = {
			{-40, 0, 60, 120, 180, 260, 220, 245, 235, 240},
			{-200, -240, -180, -120, -60, 20, -20, 5, -5, 0},
			{200, 240, 180, 120, 60, -20, 20, -5, 5, 0},
			{40, 0, -60, -120, -180, -260, -220, -245, -235, -240},
	};

	/**模式（画面选择标志）*/
	int mode = 3;
	/**加载阶段标志*/
	int phase = 3;
	/**当前状态*/
	int state = 0;
	/**帧数*/
	int frame = 0;
	/**步数*/
	int step = 0;
	/**计时器*/
	int timer = 0;
	/**子状态*/
	int subState = 0;
	/**选择项索引*/
	int selection = 0;
	/**动画偏移量（水平）*/
	int swayX = 0;
	/**动画偏移量（垂直）*/
	int swayY = 0;
	/**说明文字容器*/
	Vector lines = null;
	/**行缩放*/
	private int lineScale = 2;
	/**布局X坐标（说明坐标原点x坐标）*/
	int layoutX = 39;
	/**布局Y坐标（说明坐标原点Y坐标）*/
	int layoutY = 178;
	/**宽度*/
	int wrapWidth = 160 + (lineScale - 1) * 2;
	/**文字高度*/
	int textHeight = 74;
	/**文字剪切区域左边X坐标*/
	private int clipX = layoutX + 14;
	/**文字剪切区域顶部Y坐标*/
	private int clipY = layoutY + 26;
	/**文字剪切区域宽度*/
	private int clipWidth = 90;
	/**文字剪切区域高度*/
	private int clipHeight = 48;
	/**文字范围*/
	private int textExtent = 0;
	/**滚动偏移量（说明文字）*/
	int scrollOffset = 0;
	/**面板图像数组*/
	Image[] panelImages = null;
	/**商店图像数组*/
	Image[] images = null;
	/**商品说明文字*/
	private String[] descriptions = {
			"<小木筏：>虽然体积比较小，但是划动灵活方便。",
			"<皮划艇：>结实耐用，性价比高，但是装载量有限。",
			"<汽艇：>豪华，大气，能给人带来好远，但是价格不菲哦。",
			"<海神：>海洋之神，因为拥有高强的法力，可以帮助乔治捕鱼，他能捕鱼的种类跟乔治搭乘的渔船钓到鱼的种类相同。还等什么，快来让他成为你的好帮手吧。",
			"<金币：>获得1500金币，金币可以用来购买渔船，水怪钟馗。",
			"<水雷：>获得99个水雷，使用后可以直接捕捉当前屏幕所有的鱼。",};

	/** 所属游戏场景 */
	public GameScene owner = null;

	/**
	 * 方法说明：商店画面构造函数
	 *
	 * @param owner
	 */
	public ShopScreen(GameScene owner) {
		// owner supplies frameTick for the sway animation, drawSoftKeys and the store used to
		// save, so it must not be null.
		this.owner = owner;
	}

	/**
	 * 方法说明：加载画面图像信息
	 */
	final void loadImages() {
		// 初始化
		if (images == null) {
			// 设置图像缓存大小
			images = new Image[11];
			// 加载面板图像
			for (int i = 0; i < 3; i++) {
				// Images load only once: slots 0-2 hold s_0 to s_2, slots 3-5 the boats, slot 6
				// the lock and slots 7-10 s_5 to s_8. Later calls only reset the state.
				images[i] = GameUtils.loadImage("/game/s_" + i + ".png");
			}
			// 加载渔船
			for (int i = 0; i < 3; i++) {
				images[i + 3] = GameUtils.loadImage("/game/boat" + i + ".png");
			}
			// 加载锁
			images[6] = GameUtils.loadImage("/game/lock.png");
			// 加载其余图像
			for (int i = 0; i < 4; i++) {
				images[i + 7] = GameUtils.loadImage("/game/s_" + (5 + i)
						+ ".png");
			}
		}

		// mode cycles from 3 to 5, and mode-3 selects descriptions 0 to 2, the three boats, so
		// this reset shows the first boat.
		this.mode = 3;
		this.phase = 3;
		this.state = 0;
		layoutDescription(this.mode - 3);
	}

	/**
	 * 方法说明：绘制面板
	 *
	 * @param graphics 绘图对象
	 */
	final void drawPanel(Graphics graphics) {
		// 绘制商店背景
		graphics.drawImage(panelImages[0], 32, 61, 0);
		// This loop runs exactly once.
		for (int i = 0; i < 1; i++) {
			// 裁剪图像
			GameUtils.drawClippedImage(graphics, panelImages[1], 0, 0, 62, 33,
					67, 83);
		}
		// 绘制第一帧图像
		GameUtils.drawClippedImageH(graphics, panelImages[2], 0, 14, 21,
				38 + swayX + 13, 89);
		// 绘制第二帧图像
		GameUtils.drawClippedImageH(graphics, panelImages[2], 1, 14, 21,
				118 + swayY + 13, 89);
		// 绘制说明文字
		if (lines != null) {

			// Line i is drawn at clipY+clipHeight+scrollOffset+i*lineHeight, so at scrollOffset 0
			// the text starts just below the clip box and rises into view as the offset goes
			// negative.
			graphics.setColor(0xff00ff);
			// 设置剪切区域
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			// 循环显示说明
			for (int i = 0; i < lines.size(); i++) {
				GameUtils
						.drawColoredText(
								graphics,
								(String) lines.elementAt(i),
								clipX,
								clipY + clipHeight + scrollOffset + i
										* GameUtils.lineHeight, 0xff0000, -1);
			}
			// 还原剪切区域
			graphics.setClip(0, 0, ScreenSize.screenWidth,
					ScreenSize.screenHeight);
		}
		// 根据不同子状态值来显示不同的文字和背景
		switch (subState) {
		// 普通状态
		case 0: {
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 12, 1);
		}
			break;
		// 保存状态
		case 1: {
			// The overlays are black bands starting at centerY and one lineHeight tall per text
			// line, with the text in white (-1).
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight);
			graphics.setColor(-1);
			graphics.drawString("保存中...", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
		}
			break;
		// 保存成功状态
		case 2: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 2);
			graphics.setColor(-1);
			graphics.drawString("购买成功", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("已经保存", ScreenSize.centerX, ScreenSize.centerY
					+ GameUtils.lineHeight, Graphics.HCENTER
					| Graphics.TOP);
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 4, 1);
		}
			break;
		// 通讯中状态
		case 5: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight);
			graphics.setColor(-1);
			graphics.drawString("通讯中...", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
		}
			break;
		// 已拥有状态
		case 6: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 2);
			graphics.setColor(-1);
			graphics.drawString("已经拥有", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("不能重复购买", ScreenSize.centerX,
					ScreenSize.centerY + GameUtils.lineHeight, Graphics.HCENTER
							| Graphics.TOP);
		}
			break;
		// 金币不足提示状态
		case 4: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 3);
			graphics.setColor(-1);
			graphics.drawString("金币不足",
					ScreenSize.centerX, ScreenSize.centerY, Graphics.HCENTER
							| Graphics.TOP);
			graphics.drawString("是否短信购买金币",
					ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight,
					Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("1500金币=2元", ScreenSize.centerX,
					ScreenSize.centerY + GameUtils.lineHeight * 2, Graphics.HCENTER
							| Graphics.TOP);
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 8, 9);
		}
			break;
		// 短信购买金币提示状态
		case 7:
		// subStates 7 and 20 show the same coin SMS prompt.
		case 20: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 2);
			graphics.setColor(-1);
			graphics.drawString("是否短信购买金币", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("1500金币=2元", ScreenSize.centerX,
					ScreenSize.centerY + GameUtils.lineHeight, Graphics.HCENTER
							| Graphics.TOP);
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 8, 9);
		}
			break;
		// 短信购买水雷提示状态
		case 9: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 2);
			graphics.setColor(-1);
			graphics.drawString("是否短信水雷", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("99个水雷=2元", ScreenSize.centerX,
					ScreenSize.centerY + GameUtils.lineHeight, Graphics.HCENTER
							| Graphics.TOP);
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 8, 9);
		}
			break;
		// 短信购买水雷提示状态
		case 21: {
			graphics.setColor(0);
			graphics.fillRect(0, ScreenSize.centerY, ScreenSize.screenWidth,
					GameUtils.lineHeight * 2);
			graphics.setColor(-1);
			graphics.drawString("是否短信水雷", ScreenSize.centerX,
					ScreenSize.centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("99个水雷=2元", ScreenSize.centerX,
					ScreenSize.centerY + GameUtils.lineHeight, Graphics.HCENTER
							| Graphics.TOP);
			// 绘制软键
			owner.drawSoftKeys(graphics, true, true, 8, 9);
		}
			break;
		// subStates without a case, such as 3 or 8, draw no overlay.
		default:
			break;
		}
	}

	/**
	 * 方法说明：画面动画信息更新
	 */
	final void update() {
		// In idle state 0 the text moves up 2 px per tick and restarts once scrollOffset is below
		// -(textExtent+clipHeight). For example, 5 lines at lineHeight 14 give 70+28=98, so it
		// resets at -100 after 50 ticks.
		updateSway();

		// 相应到当前状态
		switch (this.state) {
		// 闲置状态
		case 0:
			// 向上滚动文字
			scrollOffset -= 2;
			// 内容滚动完继续下次滚动
			if (scrollOffset < -textExtent - clipHeight) {
				scrollOffset = 0;
				return;
			}
			break;
		// 滑动动画状态
		case 1:
		// States 1 and 2 slide until step reaches the last index of offsets row state-1 (index 9
		// of 10). mode then advances 3→4→5→3, the next boat's text is laid out and the state
		// returns to idle.
		case 2: {
			// 帧更新
			frame++;
			step++;
			// 运动结束？
			if (step >= offsets[this.state - 1].length - 1) {
				// 结束设置
				frame = offsets[this.state - 1].length - 1;
				step = offsets[this.state - 1].length - 1;
				// 加一
				this.mode++;
				// 大于5时回到3
				this.mode = this.mode > 5 ? 3 : this.mode;
				// 字符串布局
				this.layoutDescription(this.mode - 3);
				// 完场转为闲置
				this.state = 0;
			}
		}
			break;
		// Waits 31 ticks (timer >30) and then moves to state 4, which has no case here, so update
		// does nothing more until state is set elsewhere.
		case 3: {
			// 计时器累加
			this.timer++;
			// 达到最大值
			if (this.timer > 30) {
				// 计时为清零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(this.mode - 3);
				// 转入下一状态
				this.state = 4;
			}
		}
			break;
		// Returns to idle after 41 ticks.
		case 5: {
			// 计时器累加
			this.timer++;
			// 达到最大值
			if (this.timer > 40) {
				// 计时为清零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(this.mode - 3);
				// 状态转为闲置
				this.state = 0;
			}
		}
			break;
		// 金币状态
		case 7: {
			// 计时器累加
			this.timer++;
			// 达到最大值
			if (this.timer > 40) {
				// 计时为清零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(this.mode - 3);
				// 金币增加
				GameScene.coins += 1500;
				// 保存数据
				GameScene.saveData[0] = GameState.level;
				// Save layout for record 2: slots 0-4 hold level, boat index, coins, mines and
				// mode, and slot 9 is 1. The coins are added once, because state moves on to 8 in
				// the same step.
				GameScene.saveData[1] = FishingScene.boatIndex;
				GameScene.saveData[2] = GameScene.coins;
				GameScene.saveData[3] = GameState.mines;
				GameScene.saveData[4] = GameScene.mode;
				GameScene.saveData[9] = 1;
				owner.store.writeInts(2, GameScene.saveData);
				// 转入下一状态
				this.state = 8;
			}
		}
			break;
		// Returns to idle after 31 ticks.
		case 10: {
			// 计时器累加
			this.timer++;
			// 达到最大值
			if (this.timer > 30) {
				// 计时为清零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(this.mode - 3);
				// 状态转为闲置
				this.state = 0;
			}
		}
			break;
		}
	}

	/**
	 * 方法说明：商场画面更新（按键）
	 */
	final void updateInput() {
		// 相应到当前子状态
		switch (this.subState) {
		// 正常状态
		case 0: {
			updateSway();
			// 向上滚动文字
			scrollOffset -= 2;
			// 内容滚动完继续下次滚动
			if (scrollOffset < -textExtent - clipHeight) {
				scrollOffset = 0;
				return;
			}
		}
			break;
		// 保存中状态
		case 1: {
			// 计时器累加
			this.timer++;
			// 是否完成一段时间
			if (this.timer > 30) {
				// 计时器置零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(3);
				// 状态转为保存成功
				this.subState = 2;
			}
		}
			break;
		// 通讯中状态
		case 5: {
			// 计时器累加
			this.timer++;
			// 根据游戏状态选择保存方式
			if (GameState.challengeMode) {
				// Checking timer == 10 rather than >= makes the 1500 coins and the save happen
				// once while timer keeps climbing to 31. Challenge mode writes a separate 10-int
				// record 4 whose slots 1, 2 and 8 stay 0.
				if (this.timer == 10) {
					int[] data = new int[10];
					// 数据操作
					GameScene.coins += 1500;
					// 保存数据
					data[0] = 2;
					data[3] = GameState.level;
					data[4] = GameScene.score;
					data[5] = GameScene.mode;
					data[6] = GameScene.coins;
					data[7] = GameState.mines;
					GameState.challengeState = 2;
					data[9] = GameState.challengeState;
					owner.store.writeInts(4, data);
				}
			} else {
				// Outside challenge mode this saves record 2 with the same layout that update uses
				// in state 7.
				if (this.timer == 10) {
					// 数据操作
					GameScene.coins += 1500;
					// 保存数据
					GameScene.saveData[0] = GameState.level;
					GameScene.saveData[1] = FishingScene.boatIndex;
					GameScene.saveData[2] = GameScene.coins;
					GameScene.saveData[3] = GameState.mines;
					GameScene.saveData[4] = GameScene.mode;
					GameScene.saveData[9] = 1;
					owner.store.writeInts(2, GameScene.saveData);
				}
			}

			// After 31 ticks the success prompt appears. layoutDescription(3) uses index 3, so it
			// wraps at clipWidth.
			if (this.timer > 30) {
				// 计时器置零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(3);
				// 状态转为保存成功
				this.subState = 2;
			}
		}
			break;
		// subState 9 has no timer and stays until it is changed elsewhere.
		case 9:
			break;
		// 已拥有状态
		case 6: {
			// 计时器累加
			this.timer++;
			// 是否完成
			if (this.timer > 30) {
				// 计时器置零
				this.timer = 0;
				// 字符串布局
				this.layoutDescription(3);
				// 状态转为正常
				this.subState = 0;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 方法说明：更新偏移量(渔船水平/垂直浮动）
	 */
	private void updateSway() {
		// On one tick in ten the left frame shifts +2 and the right -2, and on the other nine the
		// signs reverse, which makes the pair jitter in opposite directions.
		if (owner.frameTick % 10 == 0) {
			swayX = 2;
			swayY = -2;
			return;
		}

		swayX = -2;
		swayY = 2;
	}

	/**
	 * 方法说明：布置说明
	 *
	 * @param index 所选说明项目索引值
	 */
	final void layoutDescription(int index) {
		// 清除内容
		lines = null;
		// 清垃圾
		System.gc();
		// 重新创建内容
		this.lines = new Vector();
		// 重置行数
		this.lineScale = 2;

		// 小于渔船个数
		if (index < 3) {
			// Boat texts (index 0-2) wrap at wrapWidth, 160+(2-1)*2 = 162, and the other entries
			// at clipWidth 90. With lineScale fixed at 2, the clip box then shows two lines.
			GameUtils.wrapText(lines, descriptions[index], this.wrapWidth, 0);
			lines.size();
		} else {
			GameUtils.wrapText(lines, descriptions[index], this.clipWidth, 0);
			lines.size();
		}

		// 布置说明文字
		this.textHeight = GameUtils.lineHeight * this.lineScale;
		// 文字剪切高度
		this.clipHeight = GameUtils.lineHeight * this.lineScale;
		// 文字范围
		this.textExtent = this.lines.size() * GameUtils.lineHeight;
		// 起始滚动显示
		this.scrollOffset = 0;
	}

	/**
	 * 方法说明：释放背景图像
	 */
	final void releaseImages() {
		// 卸载图像
		if (panelImages != null) {
			// Only panelImages is cleared here, and the cached images array is kept.
			for (int i = 0; i < (panelImages.length); i++) {
				panelImages[i] = null;
			}

			// 删除帧图像
			panelImages = null;
		}
	}
}
