/*
 * Runs an intro screen in two states: 0 scrolls the story text upward, and -1 shows a map with a
 * bobbing float at the current level's spot and blinking fish. A loading screen prepares it
 * through load steps 3 (text and starting state), 5 (music) and 8 (images); after that, update
 * animates and paint draws the current state. Soft keys and bottom-corner touches move from story
 * to map or leave through switchScreen, and reset frees the resources.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import abcd.GameCanvas;

public final class StoryScreen extends Scene {
	// 帧数
	private int frame = 0;
	// 文字
	private Vector lines = null;
	// 边距
	private int paddingX = 10;

	private int lineStartY = 140;

	/**
	 * The shift doubles paddingX, so a 240-pixel screen gives 220.
	 */
	private int lineWidth = ScreenSize.screenWidth - (paddingX << 1);

	private int textAreaHeight = ScreenSize.screenHeight - lineStartY - 30;

	private GameCanvas canvas = null;
	private MidiPlayer midiPlayer = null;

	private Image[] image = null; 
	private Image[] image2 = null; 
 
	// 状态索引
	private int storyState = 0;
	// 鱼漂位置
	private int diaoyuYP=0;
	// 总文字高度
	private int totalHeight = 0;
	// 文字Y坐标
	private int textY = 0;

	// 鲈鱼   每关一组，后两项为绘制坐标
	private int[][] luyu = { { 77, 209, 135, 213 },{ 128, 196, 93, 194 },{ 52, 197, 108, 167 },
			{ 46, 167, 78, 138 },{ 136, 117, 146, 136 },{ 23, 112, 194, 136 }, { 69, 80, 66, 87 },{ 35, 55, 119, 100} };
	// 热带鱼   x,y,帧数间隔,帧索引
	private int[][] redai={{24,107,100,0},{56, 242, 80, -1},{123,286,110,0},{ 151, 48, 60, -1},{ 209,209,70,1},{ 203, 91, 120, 0}};

	private String storyText =  "乔治大叔，非常热爱钓鱼，在这个夏天他来到了钓鱼圣地：本盖鲁阿岛（Benguerra）。这是一个在巴扎鲁托群岛上，距莫桑比克海岸约15英里得岛屿。本盖鲁阿岛方圆20英里，岛上有许多棕榈树，绿色棕榈树与蓝色海水之间是白色的沙滩。但是，乔治大叔在这里钓鱼时遇到了凶猛的鲨鱼、食人鱼、电鱼等困难不过在危险时海神出现了……最后怎么样了？还是让我们开始旅程与乔治大叔一起体会着钓鱼的惊险和乐趣。";
	 

	public StoryScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	// 分步加载
	public final void load(int step) {
		switch (step) {
		case 2:
			break;
		case 3:
			// The wrapped height drives the scroll loop; level 1 opens on the story, while any
			// other level goes straight to the map state.
			this.frame = 0;
			this.lines = null;
			System.gc();
			this.lines = new Vector();
			GameUtils.wrapText(this.lines, storyText, this.lineWidth, 0);
			this.totalHeight = this.lines.size() * GameUtils.lineHeight;
			this.textY = 0;
		    if(GameState.level ==1){
		    	this.storyState=0;	
		    }else{
		    	this.storyState=-1;	
		    	
		    }
		    return;	
		case 4:
			break;
		case 5:
			 // Any earlier player is closed first so that only one is held.
			 if (midiPlayer != null) {

				 midiPlayer.stop();
				 midiPlayer.close();
				 midiPlayer = null;
			 }if(GameState.musicOn==true){

				 midiPlayer = new MidiPlayer("/sound/menu.mid",0, 100);
				 midiPlayer.play();
			 }
		    break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			 // Slots: 0 centred on the map, 1 the float, 2 the 9-pixel fish frames, 3 top-centred
			 // in story state, 4 the 15-pixel label rows, 5 the bar behind both labels.
			 this.image = new Image[6];//本界面的图片
			 this.image[0]=GameUtils.loadImage("/menu/back.png");
			 this.image[1]=GameUtils.loadImage("/menu/map/111.png");
			 this.image[2]=GameUtils.loadImage("/menu/map/112.png");
			 this.image[3]=GameUtils.loadImage("/menu/menu3.png");
			 this.image[4]=GameUtils.loadImage("/game/ui_3.png");
			 this.image[5]=GameUtils.loadImage("/game/ui_6.png");
			 break;
		}

	}

	public final void reset() {
		// LoadingScreen calls this at step 1 to drop images, text and music before the next screen
		// loads.
		if (image != null) {
			for (int i = 0; i < image.length; i++) {
				if (image[i] != null) {
					image[i] = null;
				}
			}

			image = null;
		}
		if (lines != null) 
			lines = null;
		 
		if (midiPlayer != null) {
			 midiPlayer.stop();
			 midiPlayer.close();
			 midiPlayer = null;
		 }
		System.gc();

		canvas = null;

	}

	public final void pointerPressed(int x, int y) {
		// 按下左下
		if (GameUtils.pointInRect(x, y, x,(ScreenSize.screenHeight - 50),64, ScreenSize.screenHeight)) {

			keyPressed(-6);
		}// 按下右下
		else if (GameUtils.pointInRect(x, y, ScreenSize.screenWidth - 64,(ScreenSize.screenHeight - 50), ScreenSize.screenWidth, ScreenSize.screenHeight)) {

			keyPressed(-7);
		}

	}

	public final void paint(Graphics g) {
		// 清屏
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);

		switch (this.storyState) {
		case -1:
			g.drawImage(image[0], ScreenSize.centerX, ScreenSize.centerY, 3);
				// Fish appear only after 50 frames; a fish with frame index -1 is drawn beyond its
				// 9-pixel clip and stays hidden.
				if(this.frame>50)
					 for (int i = 0; i < redai.length; i++) {
						 GameUtils.drawClippedImageH(g, image[2], redai[i][3], 9, 9, redai[i][0],redai[i][1]);
					 }
				 
				// Columns 2 and 3 of the level's luyu row place the float, lowered by diaoyuYP.
				g.drawImage(image[1], luyu[GameState.level-1][2], luyu[GameState.level-1][3]+this.diaoyuYP, 0);		 
		         this.drawBottomBar(g, true, true, 2, 1);
		   break;
		case 0:
			g.drawImage(image[3], ScreenSize.centerX, 10, 17);
	    
			// 画文字
			if (this.lines != null) {
	            g.setColor(0xffffff);
				g.setClip(paddingX, this.lineStartY, this.lineWidth, this.textAreaHeight);
				for (int i = 0; i < this.lines.size(); i++) {

					g.drawString((String) this.lines.elementAt(i), paddingX,
							(ScreenSize.screenHeight) + this.textY
									+ i * GameUtils.lineHeight, 0);
				}

				g.setClip(0, 0, ScreenSize.screenWidth,
						ScreenSize.screenHeight);
			}
			this.drawBottomBar(g, true, true, 6, 1);
	
			break;

		}

	}
 
	public final void pointerReleased(int x, int y) {
	}

	public final void update() { 
			 switch (this.storyState) {
			case 0:// 滚动故事文字
			  this.textY -= 2;
			  // With 20 lines of 14 pixels and a 150-pixel window, textY resets at -480, after 240
			  // updates.
			  if (this.textY <= -this.totalHeight - this.textAreaHeight - 50)
			  this.textY = 0;
			  break;
			  case -1:
				  if (this.frame%5==0) {
					  this.diaoyuYP=2;
				  } else {
					  this.diaoyuYP=0;
				  }
				  for (int i = 0; i < redai.length; i++) {
					   // Each fish uses its own period from column 2: positions 3 to 5 show frame
					   // 0, positions 6 to 8 show frame 1, and the rest are hidden; period 100 at
					   // frame 205 gives 5, so frame 0.
					   if (this.frame%redai[i][2]>=3&&this.frame%redai[i][2]<=5) {
						   redai[i][3]=0;
					  } else if (this.frame%redai[i][2]>=6&&this.frame%redai[i][2]<=8) {
						  redai[i][3]=1;
					  }else {
						  redai[i][3]=-1;
					  }
				  }
			break;	
			} 
			if (++this.frame > 100000)
				this.frame = 0; 
	 
	}

	public final void keyReleased(int keyCode) {

	}

	// 按下按键
	public final void keyPressed(int keyCode) {
		// In either state, right soft sets gameOver and switches to screen 3.
		int act = GameUtils.keyToAction(keyCode);
		switch (this.storyState) {
		case 0:
			switch (act) { 
			case -6:
			case -5:
				this.storyState = -1;
				break;	
			case -7:
				GameState.gameOver = true;
				this.canvas.switchScreen(3);	
				break;	
			}	
			break;
		case -1:
			switch (act) { 
			case -6://左软
			case -5://确定
	          this.canvas.switchScreen(4);
			  break;	
			case -4://右
				break;	
			case -3://左
				break;	
			case -2://下
				break;	
			case -1://上
				break;	
			case -7://右软
				GameState.gameOver = true;
				this.canvas.switchScreen(3);
				break;	 
			} 
        break;	
		}

	}

	/**
	 * Draws the bar at both bottom corners, with 28 by 15 labels from image 4: row index on the
	 * left and always row 1 on the right.
	 */
	private void drawBottomBar(Graphics g, 
			boolean left, boolean right, int index, int index2) {
		g.drawImage(this.image[5], 0, ScreenSize.screenHeight,
				Graphics.LEFT | Graphics.BOTTOM);
		GameUtils.drawClippedImage(g, this.image[4], 0, index, 28, 15, 10,
				ScreenSize.screenHeight - 15 - 3);
		g.drawImage(this.image[5], ScreenSize.screenWidth, ScreenSize.screenHeight,
				Graphics.RIGHT | Graphics.BOTTOM);
		GameUtils.drawClippedImage(g, this.image[4], 0, 1, 28, 15,
				ScreenSize.screenWidth - 28 - 10,
				ScreenSize.screenHeight - 15 - 3);
		
	}
}
