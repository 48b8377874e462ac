package unnamed;

import java.util.Vector;

import abcd.GameCanvas;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameScreen extends Scene {
	// 提示文本行与短信信息
	private Vector tipList = new Vector();
	private int smsStep = 0;
	private String[] smsInfo;
	// 计数器与坐标
	private int frameCounter = 0;
	private int[] columnX = { 20, 28, 40, 52, 64, 74, 87, 99, 120, 131, 145, 170, 192, 213, 220 };

	// 引用与资源
	private GameCanvas canvas = null;
	private MidiPlayer sound = null;
	private Image[] images = null;
	private Image[] overlayImages = null;
	private int state = 0;
	private int menuIndex = 0;
	private Item[] sprites = null;
	private RecordStorage storage = null;
	private HelpScreen helpScreen = null;

	// 动画状态
	private int frameA = 0;
	private int frameB = 0;
	private int frameC = 0;
	private int leftX = 0;
	private int rightX = ScreenSize.screenWidth;
	private boolean hasSave = false;
	private int selectedIndex = 0;
	private int phase = 0;
	private int phaseCounter = 0;
	private int offsetY = 0;
	private int animState = -1;
	private long lastTick = 0;
	private long nowTick = 0;
	private long elapsedTick = 0;
	public int sub = 0; // 0-帮助, 2-关于
	// 帧时间表与状态
	private byte[][] frameTable = { { 3, 4, 5, 6, 7, 8, 7, 6, 5, 4 }, { 1, 2, 3, 4, 5, 6, 5, 4, 3, 2 },
			{ 5, 4, 3, 2, 1, 0, 1, 2, 3, 4 } };
	private int spawnIndex = 0;
	private int blinkA = 0;
	private int blinkB = 0;

	private int subState = 0; // 片头小动画子阶段

	private int swingA = 0;
	private int swingB = 0;
	private int slideX = ScreenSize.screenWidth;
	private int slideStep = 10;
	private byte[][] blinkTable = { { 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2 },
			{ 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2 } };
	private int[] lanePos = { 64, 41, 0, 67, 56, 1, 88, 35, 2, 100, 49, 0, 123, 58, 0 };

	public GameScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	// 分步加载资源与初始化
	public final void load(int step) {
		// Steps 4, 6 and 8 must all run before paint or update. Step 4 loads the images, step 6
		// sets up help, storage and music, and step 8 resets the intro and menu state and
		// allocates the sprite ring.
		switch (step) {
		case 4: {
			this.images = new Image[18];
			for (int i = 0; i < 10; i++) {
				this.images[i] = GameUtils.loadImage("/menu/m_" + i + ".png");
			}
			this.images[10] = GameUtils.loadImage("/game/ui_3.png");
			this.images[11] = GameUtils.loadImage("/game/ui_6.png");
			this.images[12] = GameUtils.loadImage("/menu/m_10.png");
			this.images[13] = GameUtils.loadImage("/menu/m_11.png");
			this.images[14] = GameUtils.loadImage("/menu/m_12.png");
			this.images[15] = GameUtils.loadImage("/menu/m_13.png");
			this.images[16] = GameUtils.loadImage("/menu/m_14.png");
			this.images[17] = GameUtils.loadImage("/menu/m_15.png");
			break;
		}
		case 6: {
			this.helpScreen = new HelpScreen(this);
			this.helpScreen.init(5, 10, ScreenSize.screenWidth - 10, ScreenSize.screenHeight - 50);
			this.storage = new RecordStorage("fkdyhold");
			// Only one player is kept open: any earlier one is stopped and closed before the menu
			// music is created. Playback starts only if music is on.
			if (this.sound != null) {
				this.sound.stop();
				this.sound.close();
				this.sound = null;
			}
			this.sound = new MidiPlayer("/sound/menu.mid", 0, 100);
			if (GameState.musicOn) {
				this.sound.play();
			}
			break;
		}
		case 8: {
			this.sprites = new Item[40];
			this.spawnIndex = 0;
			this.blinkA = 0;
			this.blinkB = 0;
			this.frameA = 0;
			this.frameB = 0;
			this.frameC = 0;
			// -114 matches the 114 px cell width of images[15], so the left half starts just off
			// screen. Phase 3 moves both halves 8 px per update until they meet at x = 5 and x =
			// 110.
			this.leftX = -114;
			this.rightX = ScreenSize.screenWidth;
			this.frameCounter = 0;
			this.lastTick = System.currentTimeMillis();
			this.phase = 0;
			this.phaseCounter = 0;
			this.offsetY = 0;
			this.slideX = ScreenSize.screenWidth;
			this.subState = 1;
			this.animState = -1;
			// After a win, the menu opens on entry 2 (challenge). The flag is cleared so this
			// happens only once.
			if (GameState.victory) {
				this.menuIndex = 2;
				GameState.victory = false;
			} else {
				this.menuIndex = 0;
			}
			// Coming back from a finished game skips the sound prompt and intro and goes straight
			// to the menu.
			if (GameState.gameOver) {
				this.state = 1;
			} else {
				this.state = -1;
			}
			break;
		}
		default:
			break;
		}
	}

	public final void pointerPressed(int x, int y) {
		int top = ScreenSize.screenHeight - 50;

		// 底部左、右、中三处触控区
		if (GameUtils.pointInRect(x, y, x, ScreenSize.screenHeight - 50, 64, ScreenSize.screenHeight)) {
			keyPressed(-6);
		} else if (GameUtils.pointInRect(x, y, ScreenSize.screenWidth - 64, ScreenSize.screenHeight - 50, ScreenSize.screenWidth, ScreenSize.screenHeight)) {
			keyPressed(-7);
		} else if (GameUtils.pointInRect(x, y, ScreenSize.centerX - 32, top, ScreenSize.centerX + 32, ScreenSize.screenHeight)) {
			keyPressed(-5);
		}

	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
		// 公共坐标
		final int menuY = ScreenSize.screenHeight - 13;
		final int moneyY = ScreenSize.screenHeight - 22;
		switch (this.state) {
		case -1:
			// -1 is the int form of 0xFFFFFFFF, which draws white. Anchor 17 is TOP|HCENTER, 33 is
			// BOTTOM|HCENTER.
			g.setColor(-1);
			g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3", ScreenSize.centerX, ScreenSize.centerY, 17);
			this.drawSoftKeys(g, true, true, 8, 9);
			break;
		case 0: {
			g.drawImage(this.images[7], 0, 0, 0);
			this.paintSprites(g);
			// 小动画
			switch (this.phase) {
			case 0:
				if (this.subState == 1) {
					g.drawImage(this.images[14], this.slideX, 80, 0);
					for (int i = 0; i < 5; i++) {
						GameUtils.drawClippedImageH(g, this.images[16], this.lanePos[3 * i + 2], 24, 37,
								this.slideX + this.lanePos[3 * i], 80 + this.lanePos[3 * i + 1] + this.frameA);
					}
				}
				g.drawImage(this.images[8], ScreenSize.centerX, menuY + this.frameTable[2][this.frameC], 33);
				g.drawImage(this.images[5], ScreenSize.centerX, moneyY + this.frameTable[0][this.frameA], 33);
				g.drawImage(this.images[9], ScreenSize.centerX, ScreenSize.screenHeight + this.frameTable[1][this.frameB], 33);
				break;
			case 1:
			case 2:
			case 3:
				g.drawImage(this.images[8], ScreenSize.centerX, menuY + this.frameTable[2][this.frameC], 33);
				g.drawImage(this.images[5], ScreenSize.centerX, moneyY + this.frameTable[0][this.frameA] + this.offsetY, 33);
				g.drawImage(this.images[6], ScreenSize.centerX, moneyY + this.frameTable[0][this.frameA] + this.offsetY, 17);
				g.drawImage(this.images[9], ScreenSize.centerX, ScreenSize.screenHeight + this.frameTable[1][this.frameB], 33);
				if (this.animState == 0) {
					g.drawImage(this.images[0], ScreenSize.centerX, ScreenSize.screenHeight, 33);
				} else if (this.animState == 1) {
					g.drawImage(this.images[1], ScreenSize.centerX, ScreenSize.screenHeight, 33);
				} else if (this.animState == 2) {
					g.drawImage(this.images[2], ScreenSize.centerX, ScreenSize.screenHeight, 33);
				}
				if (this.subState == 3) {
					GameUtils.drawClippedImageH(g, this.images[15], 0, 114, 140, this.leftX, 160);
					GameUtils.drawClippedImageH(g, this.images[15], 1, 114, 140, this.rightX, 160);
				}
				break;
			default:
				break;
			}
			// images[17] is drawn last, so it sits over the intro and the sprites.
			g.drawImage(this.images[17], 0, 0, 0);
			break;
		}
		case 1:
			g.drawImage(this.images[7], 0, 0, 0);
			this.paintSprites(g);
			GameUtils.drawClippedImageH(g, this.images[3], 0, 14, 21, ScreenSize.centerX - 30 - 19 + this.swingA, ScreenSize.screenHeight - 20 - 2);
			GameUtils.drawClippedImageH(g, this.images[3], 1, 14, 21, ScreenSize.centerX + 40 + this.swingB, ScreenSize.screenHeight - 20 - 2);
			GameUtils.drawClippedImage(g, this.images[4], 0, this.menuIndex, 60, 16, ScreenSize.centerX - 27, ScreenSize.screenHeight - 20);
			break;
		case 2:
			g.setColor(-1);
			if (this.hasSave) {
				g.drawString("\u8bfb\u53d6\u4fdd\u5b58\u7684\u8fdb\u5ea6", ScreenSize.centerX, ScreenSize.centerY, 17);
			} else {
				g.drawString("\u6ca1\u6709\u5b58\u6863", ScreenSize.centerX, ScreenSize.centerY, 33);
				g.drawString("\u662f\u5426\u5f00\u542f\u65b0\u6e38\u620f", ScreenSize.centerX, ScreenSize.centerY, 17);
			}
			this.drawSoftKeys(g, true, true, 8, 9);
			break;
		case 3:
			switch (this.sub) {
			case 0:
				GameUtils.drawLines(g, this.helpScreen.lines, this.helpScreen.left, this.helpScreen.top, this.helpScreen.width, this.helpScreen.rowsPerPage, this.helpScreen.page, -1);
				this.drawSoftKeys(g, true, true, 13, 1);
				break;
			case 2:
				g.setColor(-1);
				g.drawString("\u5173   \u4e8e", ScreenSize.centerX, 5, 17);
				this.drawSoftKeys(g, false, true, 0, 1);
				break;
			}
			break;
		case 4:
			g.setColor(-1);
			g.drawString("\u5173   \u4e8e", ScreenSize.centerX, 5, 17);
			this.drawSoftKeys(g, false, true, 0, 1);
			break;
		case 5:
			g.setColor(-1);
			g.drawString("\u662f\u5426\u9000\u51fa", ScreenSize.centerX, ScreenSize.centerY, 17);
			this.drawSoftKeys(g, true, true, 8, 9);
			break;
		case 7:
			g.setColor(-1);
			g.drawString("\u8bbe  \u7f6e", ScreenSize.centerX, 5, 17); // "设  置"
			if (GameState.musicOn) {
				g.drawString("\u97f3\u4e50\uff1a\u5173\u95ed\uff1f", ScreenSize.centerX, ScreenSize.centerY, 17); // "音乐：关闭？"
			} else {
				g.drawString("\u97f3\u4e50\uff1a\u5f00\u542f\uff1f", ScreenSize.centerX, ScreenSize.centerY, 17); // "音乐：开启？"
			}
			this.drawSoftKeys(g, true, true, 4, 1);
			break;
		case 8: // 挑战模式
			if (GameState.challengeState == 0) {
				g.setColor(-1);
				g.drawString("\u5168\u90e8\u901a\u5173\u540e", ScreenSize.centerX, ScreenSize.centerY, 17);
				g.drawString("\u5f00\u542f\u6311\u6218\u6a21\u5f0f", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, 17);
			} else {
				final String[] arr = new String[] { "\u6311\u6218\u65b0\u6e38\u620f", "\u8bfb\u53d6\u6e38\u620f",
						"\u79bb\u5f00\u6311\u6218\u6a21\u5f0f" };
				g.setColor(-1);
				g.drawString("\u6311\u6218\u6a21\u5f0f", ScreenSize.centerX, 10, 17); // 标题
				g.drawString(arr[0], ScreenSize.centerX, ScreenSize.centerY, 17);
				if (GameState.challengeState == 2) {
					g.drawString(arr[1], ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, 17);
				}
				g.drawString(arr[2], ScreenSize.centerX, ScreenSize.centerY + (GameUtils.lineHeight << 1), 17);
				g.setColor(16711680);
				// The selected entry is redrawn in red (0xFF0000), offset by 1 px, on top of the
				// white text.
				g.drawString(arr[this.selectedIndex], ScreenSize.centerX + 1, ScreenSize.centerY + 1 + GameUtils.lineHeight * this.selectedIndex, 17);
			}
			this.drawSoftKeys(g, true, true, 4, 1);
			break;
		case 9:
			g.setColor(0);
			g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
			g.setColor(-1);
			g.drawString("\u5f00\u59cb\u65b0\u6e38\u620f\uff0c\u5c06\u4f1a", ScreenSize.centerX, ScreenSize.centerY - GameUtils.lineHeight, 17);
			g.drawString("\u4e22\u5931\u5df2\u6709\u6e38\u620f\u8bb0\u5f55!", ScreenSize.centerX, ScreenSize.centerY, 17);
			g.drawString("\u662f\u5426\u5f00\u542f\u65b0\u6e38\u620f\uff1f", ScreenSize.centerX, ScreenSize.centerY + GameUtils.lineHeight, 17);
			this.drawSoftKeys(g, true, true, 4, 1);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			this.drawMessageState(g);
			break;
		default:
			break;
		}
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void update() {
		switch (this.state) {
		case 0:
			// 片头动画
			switch (this.phase) {
			case 0:
				// 子阶段1：横幅左移并推进帧
				if (this.subState == 1) {
					// Once the banner is 80 px off the left edge, this part ends. slideX and
					// slideStep are reset so the next time it runs it starts from the right edge
					// at 10 px per frame.
					if (this.slideX <= -80) {
						this.subState = 2;
						this.slideX = ScreenSize.screenWidth;
						this.phase = 0;
						this.slideStep = 10;
						return;
					} else {
						// Step sizes by position: 10 px right of centerX+20, 8 px in (cx, cx+20],
						// 6 px in [cx-20, cx), 8 px in [cx-40, cx-20), then 10 px again. At
						// exactly centerX no branch matches and the previous step is kept.
						if (this.slideX > ScreenSize.centerX && this.slideX <= ScreenSize.centerX + 20) this.slideStep = 8;
						else if (this.slideX < ScreenSize.centerX && this.slideX >= ScreenSize.centerX - 20) this.slideStep = 6;
						else if (this.slideX < ScreenSize.centerX - 20 && this.slideX >= ScreenSize.centerX - 40) this.slideStep = 8;
						else if (this.slideX < ScreenSize.centerX - 40) this.slideStep = 10;
						this.slideX -= this.slideStep;
						this.nowTick = System.currentTimeMillis();
						this.elapsedTick = this.nowTick - this.lastTick;
						// Animation frames advance on wall-clock time, one per 100 ms, not per
						// update call. lastTick is reset each time a frame advances.
						if (this.elapsedTick >= 100) {
							this.lastTick = System.currentTimeMillis();
							this.elapsedTick = 0;
							this.frameA = (++this.frameA > this.frameTable[0].length - 1) ? 0 : this.frameA;
							this.frameB = (++this.frameB > this.frameTable[1].length - 1) ? 0 : this.frameB;
							this.frameC = (++this.frameC > this.frameTable[2].length - 1) ? 0 : this.frameC;
							for (int i = 0; i < 5; i++) {
								// Each lane entry is a triple: x offset, y offset and frame index.
								// The frame index cycles 0, 1, 2 and picks a 24x37 cell of
								// images[16].
								this.lanePos[3 * i + 2] = (++this.lanePos[3 * i + 2] > 2) ? 0 : this.lanePos[3 * i + 2];
							}
						}
					}
					break;
				}
				this.nowTick = System.currentTimeMillis();
				this.elapsedTick = this.nowTick - this.lastTick;
				if (this.elapsedTick >= 100) {
					this.lastTick = System.currentTimeMillis();
					this.elapsedTick = 0;
					this.frameA = ++this.frameA > this.frameTable[0].length - 1 ? 0 : this.frameA;
					this.frameB = ++this.frameB > this.frameTable[1].length - 1 ? 0 : this.frameB;
					this.frameC = ++this.frameC > this.frameTable[2].length - 1 ? 0 : this.frameC;
					this.phaseCounter++;
					// frameTable[0] has 10 entries, so phase 0 holds for 5 ticks, about 500 ms,
					// before the rise starts.
					if (this.phaseCounter >= this.frameTable[0].length / 2) {
						this.phase = 1;
						this.phaseCounter = 0;
					}
				}
				break;
			case 1:
				this.nowTick = System.currentTimeMillis();
				this.elapsedTick = this.nowTick - this.lastTick;
				if (this.elapsedTick >= 100) {
					this.lastTick = System.currentTimeMillis();
					this.elapsedTick = 0;
					this.frameB = ++this.frameB > this.frameTable[1].length - 1 ? 0 : this.frameB;
					this.frameC = ++this.frameC > this.frameTable[2].length - 1 ? 0 : this.frameC;
					this.phaseCounter -= 44;
					this.offsetY = this.phaseCounter;
					if (this.offsetY == -176) this.animState = 0;
					if (this.offsetY <= -220) { this.animState = 1; this.offsetY = -220; }
					// The rise takes six 100 ms ticks at 44 px each: -44, -88, -132, -176 shows
					// overlay 0, -220 shows overlay 1 and is the clamp, and -264 shows overlay 2
					// and ends the rise. offsetY never goes past -220 (5 × 44).
					if (this.phaseCounter <= -264) { this.animState = 2; this.offsetY = -220; this.frameCounter = 0; this.phase = 2; }
				}
				break;
			case 2:
				this.animState = -1;
				this.offsetY = -220;
				this.frameCounter = 0;
				this.subState = 3;
				this.phase = 3;
				break;
			case 3:
				this.leftX += 8;
				this.rightX -= 8;
				if (this.leftX >= 5) this.leftX = 5;
				if (this.rightX <= 110) this.rightX = 110;
				// The intro ends only when both halves have reached their clamps. Then control
				// passes to the main menu.
				if (this.leftX == 5 && this.rightX == 110) { this.frameCounter = 0; this.subState = 4; this.state = 1; }
				break;
			default:
				break;
			}
			break;
		case 1: {
			// 主菜单：摆动与动画帧
			if (this.frameCounter % 10 == 0) { this.swingA = 4; this.swingB = -4; }
			else { this.swingA = 1; this.swingB = -1; }
			this.nowTick = System.currentTimeMillis();
			this.elapsedTick = this.nowTick - this.lastTick;
			if (this.elapsedTick >= 100) {
				this.lastTick = System.currentTimeMillis();
				this.elapsedTick = 0;
				this.frameB = ++this.frameB > this.frameTable[1].length - 1 ? 0 : this.frameB;
				this.frameC = ++this.frameC > this.frameTable[2].length - 1 ? 0 : this.frameC;
				// Blink indices wrap at their own table lengths (19 and 15), so the two blink
				// patterns drift out of phase.
				this.blinkA = ++this.blinkA > this.blinkTable[0].length - 1 ? 0 : this.blinkA;
				this.blinkB = ++this.blinkB > this.blinkTable[1].length - 1 ? 0 : this.blinkB;
			}
			break;
		}
		case 11:
			// 状态11：用 1.txt 中的号码与内容准备短信，计数到 160 后进入下一步
			if (this.smsStep == 0) {
				// smsInfo comes from /1.txt split into tokens: [0] and [1] are used here as text
				// and number, [2] and [3] in state 15.
				String url = "sms://" + this.smsInfo[1];
				String text = this.smsInfo[0];
				try {
					MessageConnection connection = (MessageConnection) Connector.open(url);
					if (connection != null) {
						TextMessage message = (TextMessage) connection.newMessage("text");
						message.setAddress(url);
						message.setPayloadText(text);
					}
				} catch (Exception e) {
					this.smsStep = 0;
					this.state = 13;
					return;
				}
			} else if (this.smsStep == 160) {
				this.smsStep = 0;
				this.state = 14;
				GameUtils.wrapText(this.tipList, GameUtils.splitTokens(GameUtils.readTextFile("2Tip.txt"))[1], ScreenSize.screenWidth - 20, 0);
				return;
			}
			this.smsStep++;
			break;
		case 15: {
			// 状态15：用 1.txt 中的第二组号码与内容准备短信，成功后激活正版
			String url = "sms://" + this.smsInfo[3];
			String text = this.smsInfo[2];
			try {
				MessageConnection connection = (MessageConnection) Connector.open(url);
				if (connection != null) {
					TextMessage message = (TextMessage) connection.newMessage("text");
					message.setAddress(url);
					message.setPayloadText(text);
				}
				this.smsStep++;
			} catch (Exception e) {
				this.smsStep = 0;
				this.state = 13;
				return;
			}
			// 激活正版
			GameState.keyDown[0] = true;
			this.storage.writeBooleans(3, GameState.keyDown);
			this.state = 12;
			System.out.println("\u4fdd\u5b58  \u5df2\u7ecf\u6fc0\u6d3b\u6b63\u7248");
			break;
		}
		default:
			break;
		}
		// Sprites move only in states 0 and 1, the only states whose paint draws them. Both states
		// need sprites, which load step 8 allocates.
		if (this.state == 0 || this.state == 1) {
			this.updateSprites();
		}
		// frameCounter stays in 0..100000 so the % 20 spawn check and the % 10 swing check never
		// overflow.
		if (++this.frameCounter > 100000) {
			this.frameCounter = 0;
		}
	}

	// 绘制气泡项
	private void paintSprites(Graphics g) {
		for (int i = 0; i < this.sprites.length; i++) {
			// Only items in state 1 are drawn. Items marked 0 this frame are skipped even though
			// their slot is still filled.
			if (this.sprites[i] != null && this.sprites[i].state == 1) {
				Item item = this.sprites[i];
				switch (item.state) {
				case 1:
					g.drawImage(item.image, item.x, item.y, 0);
					break;
				default:
					break;
				}
			}
		}
	}

	// 气泡飞扬与回收
	private void updateSprites() {
		// Spawning happens at most once every 20 updates. If the slot at spawnIndex is still
		// occupied, the index does not advance, so spawning pauses until that slot frees.
		if (this.frameCounter % 20 == 0) {
			if (this.sprites[this.spawnIndex] == null) {
				int type = GameUtils.randomBelow(2);
				// 随机位置
				int x = this.columnX[GameUtils.randomBelow(this.columnX.length)];
				int y = ScreenSize.screenHeight - 50;
				int speed = 3 + GameUtils.randomBelow(2); // 3-4
				this.sprites[this.spawnIndex] = new Item(1, type, x, y, speed, 20, this.images[13]);
				this.spawnIndex++;
				if (this.spawnIndex >= this.sprites.length)
					this.spawnIndex = 0;
			}
		}
		for (int i = 0; i < this.sprites.length; i++) {
			if (this.sprites[i] != null) {
				if (this.sprites[i].state == 1) {
					switch (this.sprites[i].state) {
					case 1: {
						Item item = this.sprites[i];
						switch (item.direction) {
						case 0:
							item.x--;
							if (item.x < item.minX) {
								item.direction = 1;
							}
							break;
						case 1:
							item.x++;
							if (item.x > item.maxX) {
								item.direction = 0;
							}
							break;
						default:
							break;
						}
						// 上升
						item.y -= item.speed;
						// 回收
						if (item.y < item.topY) {
							item.state = 0;
						}

					}
						break;
					default:
						break;
					}
				} else if (this.sprites[i].state == 0) {
					this.sprites[i] = null;
				}
			}
		}
	}

	public final void keyPressed(int key) {
		int action = GameUtils.keyToAction(key);
		switch (this.state) {
		case -1:
			// OK turns music on and starts it. RETURN continues without sound and leaves musicOn
			// unchanged.
			if (action == -6) { // OK
				GameState.musicOn = true;
				this.sound.play();
				this.state = 0;
			} else if (action == -7) { // RETURN
				this.state = 0;
			}
			return;
		case 0:
			return;
		case 1: {
			switch (action) {
			case -2:
			case -4:
				// The menu cursor wraps within 0..5, the six cells of images[4].
				this.menuIndex = ++this.menuIndex > 5 ? 0 : this.menuIndex;
				break;
			case -1:
			case -3:
				this.menuIndex = --this.menuIndex < 0 ? 5 : this.menuIndex;
				break;
			case -7: // RETURN
				break;
			case -6:
				break;
			case -5: {
				int[] arr = this.storage.readInts(2);
				switch (this.menuIndex) {
				case 0: // 开始新游戏
					this.state = 9;
					break;
				case 1: { // 读取游戏
					// Record 2 index 9 == 1 means a save exists. Record 4 index 9, when nonzero,
					// restores the challenge state (1 or 2).
					if (arr[9] == 1) {
						this.hasSave = true;
						arr = this.storage.readInts(4);
						if (arr[9] != 0) {
							GameState.challengeState = arr[9];
						}
					}
					this.state = 2;
					break;
				}
				case 2: // 挑战模式
					arr = this.storage.readInts(4);
					if (arr[9] != 0) {
						GameState.challengeState = arr[9];
					}
					this.selectedIndex = 0;
					this.state = 8;
					break;
				case 3: // 设置
					this.state = 7;
					break;
				case 4: // 帮助
					this.sub = 0;
					this.state = 3;
					break;
				case 5: // 退出
					this.state = 5;
					break;
				case 6: // 退出
					this.state = 5;
					break;
				}
			}
				break;
			default:
				break;
			}
			break;
		}
		case 2:
			switch (action) {
			case -5:
			case -6:
				GameState.challengeMode = false;
				if (this.hasSave) {
					GameState.loadSave = true;
					this.canvas.switchScreen(4);
				} else {
					resetSettings();
					canvas.switchScreen(5);
				}
				break;
			case -7: // RETURN
				this.state = 1;
				break;
			default:
				break;
			}
			return;
		case 3:
			switch (this.sub) {
			case 0:
				this.helpScreen.onKey(action);
				switch (action) {
				case -7: { // RETURN
					this.sub = 0;
					this.state = 1;
					break;
				}
				default:
					break;
				}
				break;
			case 1:
				break;
			case 2:
				switch (action) {
				case -7: // RETURN
					this.state = 1;
					break;
				default:
					break;
				}
				break;
			}
			return;
		case 4: {
			switch (action) {
			case -7: // RETURN
			case -6:
			case -5:
				this.state = 1;
				break;
			default:
				break;
			}
			break;
		}
		case 5:
			if (action == -6) {
				this.canvas.stopLoop();
			} else if (action == -7) {
				this.state = 1;
			}
			return;
		case 6:
			return;
		case 7:
			switch (action) {
			// Toggles both the flag and the player, so the state shown in paint always matches the
			// sound.
			case -6: // OK?
				if (GameState.musicOn) {
					GameState.musicOn = false;
					this.sound.stop();
				} else {
					GameState.musicOn = true;
					this.sound.play();
				}
				break;
			case -7: // RETURN
				this.state = 1;
				break;
			default:
				break;
			}
			return;
		case 8:
			switch (action) {
			case -6:
			case -5: {
				if (GameState.challengeState == 0) {
					this.state = 1;
				} else if (GameState.challengeState == 1) {
					switch (selectedIndex) {
					case 0:
						GameState.challengeMode = true;
						this.state = 9;
						break;
					case 1:
						break;
					case 2:
						this.selectedIndex = 0;
						this.state = 1;
						break;
					}
				} else if (GameState.challengeState == 2) {
					switch (selectedIndex) {
					case 0:
						GameState.challengeMode = true;
						this.state = 9;
						break;
					case 1:
						GameState.challengeMode = true;
						GameState.loadChallenge = true;
						this.canvas.switchScreen(4);
						break;
					case 2:
						this.selectedIndex = 0;
						this.state = 1;
						break;
					}
				}
				break;
			}
			case -7: // RETURN
				this.state = 1;
				break;
			case -4:
				break;
			case -3:
				break;
			case -2:
				this.selectedIndex = ++this.selectedIndex > 2 ? 0 : this.selectedIndex;
				// With challengeState 1, entry 1 (load) is not drawn, so the cursor jumps over it
				// in both directions.
				if (GameState.challengeState == 1 && this.selectedIndex == 1) {
					this.selectedIndex = 2;
				}
				break;
			case -1:
				this.selectedIndex = --this.selectedIndex < 0 ? 2 : this.selectedIndex;
				if (GameState.challengeState == 1 && this.selectedIndex == 1) {
					this.selectedIndex = 0;
				}
				break;
			default:
				break;
			}
			return;
		case 9:
			switch (action) {
			case -6: {
				// Record 3 holds the booleans; if keyDown[0] is false, a new game is diverted into
				// the state 10 tip and SMS flow.
				GameState.keyDown = this.storage.readBooleans(3, 2);
				if (!GameState.keyDown[0]) {
					this.state = 10;
					GameUtils.wrapText(this.tipList, GameUtils.splitTokens(GameUtils.readTextFile("2Tip.txt"))[0], ScreenSize.screenWidth - 20, 0);
					return;
				}
				if (GameState.challengeMode) {
					GameState.challengeLevel = 1;
					this.canvas.switchScreen(4);
				} else {
					resetSettings();
					this.canvas.switchScreen(5);
				}
			}
				break;
			case -7: // RETURN
				GameState.challengeMode = false;
				this.state = 1;
				break;
			default:
				break;
			}
			return;
		case 10:
			switch (action) {
			case -6: { // 下一步
				this.state = 11;
				String string = GameUtils.readResourceText("/1.txt");
				String[] stringArray = GameUtils.splitTokens(string);
				this.smsInfo = stringArray;
				this.tipList.removeAllElements();
				return;
			}
			case -7: { // RETURN
				// Returning out of activation stores the current progress into record 2 with the
				// save flag set before leaving the screen.
				GameScene.saveData[0] = GameState.level;
				GameScene.saveData[1] = FishingScene.boatIndex;
				GameScene.saveData[2] = GameScene.coins;
				GameScene.saveData[3] = GameState.mines;
				GameScene.saveData[4] = GameScene.mode;
				// Index 9 set to 1 marks record 2 as holding a save. The load menu entry tests
				// this same index.
				GameScene.saveData[9] = 1;
				this.storage.writeInts(2, GameScene.saveData);
				GameState.gameOver = true;
				this.canvas.switchScreen(3);
				this.tipList.removeAllElements();
				break;
			}
			default:
				break;
			}
			return;
		case 11:
			return;
		case 12:
			switch (action) {
			case -6:
				this.state = 1;
				return;
			default:
				break;
			}
			return;
		case 13:
			switch (action) {
			// Retrying returns to state 11 with smsStep already reset to 0, so the message is
			// prepared again.
			case -6: // 是
				this.state = 11;
				return;
			case -7: // 否
				this.state = 1;
				break;
			default:
				break;
			}
			return;
		case 14:
			switch (action) {
			case -6: { // 下一步
				this.state = 15;
				return;
			}
			case -7: { // RETURN
				GameScene.saveData[0] = GameState.level;
				GameScene.saveData[1] = FishingScene.boatIndex;
				GameScene.saveData[2] = GameScene.coins;
				GameScene.saveData[3] = GameState.mines;
				GameScene.saveData[4] = GameScene.mode;
				GameScene.saveData[9] = 1;
				this.storage.writeInts(2, GameScene.saveData);
				GameState.gameOver = true;
				this.canvas.switchScreen(3);
				this.tipList.removeAllElements();
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public final void keyReleased(int keyCode) {

	}

	/**
	 * Releases images, music and sprites, and drops the canvas reference. After this the screen
	 * cannot switch screens or exit; only the constructor sets canvas.
	 */
	public final void reset() {
		if (this.images != null) {
			for (int i = 0; i < this.images.length; i++) {
				if (this.images[i] != null) {
					this.images[i] = null;
				}
			}
			this.images = null;
		}
		if (this.sound != null) {
			this.sound.stop();
			this.sound.close();
			this.sound = null;
		}
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; i++) {
				if (this.sprites[i] != null) {
					this.sprites[i].image = null;
					this.sprites[i] = null;
				}
			}
			this.sprites = null;
		}
		System.gc();
		this.canvas = null;
	}

	/**
	 * Leaves only the first level unlocked and sets the current level back to 1 before a normal
	 * new game.
	 */
	private static void resetSettings() {
		for (int i = 0; i < GameState.levelUnlocked.length; i++) {
			if (i == 0) {
				GameState.levelUnlocked[0] = true;
			} else {
				GameState.levelUnlocked[i] = false;
			}
		}
		GameState.level = 1;
	}

	// 底部左右软键（从 images[10] 取 28x15 小图）
	private void drawSoftKeys(Graphics graphics, boolean showLeft, boolean showRight, int leftIndex, int rightIndex) {
		// 左侧软键
		if (showLeft) {
			graphics.drawImage(this.images[11], 0, ScreenSize.screenHeight, 36);
			GameUtils.drawClippedImage(graphics, this.images[10], 0, leftIndex, 28, 15, 10, ScreenSize.screenHeight - 15 - 3);
		}
		// 右侧软键
		graphics.drawImage(this.images[11], ScreenSize.screenWidth, ScreenSize.screenHeight, 40);
		GameUtils.drawClippedImage(graphics, this.images[10], 0, rightIndex, 28, 15, ScreenSize.screenWidth - 28 - 10, ScreenSize.screenHeight - 15 - 3);
	}

	/**
	 * Draws states 10 to 15 of the activation flow: 10 and 14 show tips, 11 and 15 show progress,
	 * 12 shows success and 13 shows failure.
	 */
	private void drawMessageState(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
		int y = ScreenSize.centerY;
		final int stateVal = this.state;
		switch (stateVal) {
		case 10:
		case 14: {
			graphics.setColor(-1);
			GameUtils.drawLines(graphics, tipList, 10, 100, ScreenSize.screenWidth - 20, 20, 0, 16777215);
			graphics.drawString("\u4e0b\u4e00\u6b65", 0, ScreenSize.screenHeight, 36); // "下一步"
			graphics.drawString("\u8fd4\u56de", ScreenSize.screenWidth, ScreenSize.screenHeight, 40); // "返回"
			break;
		}
		case 11:
		case 15: {
			graphics.setColor(-1);
			graphics.drawString("\u901a\u8baf\u4e2d...", ScreenSize.centerX, y, 17); // "通讯中..."
			break;
		}
		case 12: {
			graphics.setColor(-1);
			graphics.drawString("\u6b63\u7248\u6e38\u620f\u5df2\u7ecf\u6fc0\u6d3b", ScreenSize.centerX, y, 17); // 正版已激活
			graphics.drawString("\u4eab\u53d7\u9493\u9c7c\u5e26\u6765\u7684\u4e50\u8da3\u5427", ScreenSize.centerX, y + GameUtils.lineHeight, 17); // 享受游戏
			graphics.drawString("\u786e\u5b9a", 0, ScreenSize.screenHeight, 36); // "确定"
			break;
		}
		case 13: {
			graphics.setColor(-1);
			graphics.drawString("\u6fc0\u6d3b\u5931\u8d25", ScreenSize.centerX, y, 17); // 激活失败
			graphics.drawString("\u662f\u5426\u91cd\u65b0\u6fc0\u6d3b", ScreenSize.centerX, y + GameUtils.lineHeight, 17);
			graphics.drawString("\u662f", 0, ScreenSize.screenHeight, 36); // "是"
			graphics.drawString("\u5426", ScreenSize.screenWidth, ScreenSize.screenHeight, 40); // "否"
			break;
		}
		default:
			break;
		}
	}

}
