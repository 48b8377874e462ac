/*
 * Shows two full-screen logos one after the other, then hands over to another screen. load must
 * run before paint, since it loads both images and resets the counters. Each update adds one to
 * frame. paint shows an orange background with the first logo for frames 0 to 39 and a white
 * background with the second logo for frames 40 to 79. From frame 80 on, update asks the canvas to
 * switch to screen 3. The key and pointer callbacks do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import abcd.GameCanvas;

public final class SplashScreen extends Scene {
    private GameCanvas canvas = null;
    private int frame = 0;
    private Image[] logos = null;
    private int logoIndex = 0;

    public SplashScreen(GameCanvas c) {
        this.canvas = c;
    }


    public final void load(int step) {
        //初始化闪屏效果
        this.logos = new Image[2];
        this.logos[0] = GameUtils.loadImage("/logo/logo0.png");
        this.logos[1] = GameUtils.loadImage("/logo/logo1.png");
        this.logoIndex = 0;
        this.frame = 0;
    }


    public final void paint(Graphics g) {
        //显示脸面和显示公司logo
        if (this.frame < 40) {
            g.setColor(0xFF9000);  //橙色代码
            g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
            // Anchor 3 is HCENTER plus VCENTER, so the logo is centred on the screen centre.
            g.drawImage(this.logos[0], ScreenSize.centerX, ScreenSize.centerY, 3);
        } else if (this.frame >= 40 && this.frame < 80) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
            g.drawImage(this.logos[1], ScreenSize.centerX, ScreenSize.centerY, 3);
        }

    }


    public final void keyPressed(int keyCode) {
    }

    public final void update() {
        this.frame++;
        // The splash lasts 80 updates in all, 40 for each logo.
        if (this.frame >= 80) {
            this.canvas.switchScreen(3);
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void reset() {
        //清除所有对象
        int i;
        if (this.logos != null) {
            // Clearing each entry lets the images be garbage collected before the gc call.
            for (i = 0; i < this.logos.length; i++) {
                if (this.logos[i] != null) {
                    this.logos[i] = null;
                }
            }
            this.logos = null;
        }
        System.gc();
        // After reset the canvas is null, so any later update would throw a NullPointerException.
        this.canvas = null;
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }
}
