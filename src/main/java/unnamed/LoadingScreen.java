/*
 * Acts as a transition screen driven one update per frame: step 1 resets and drops the previous
 * screen, steps 2 to 9 are forwarded to nextScreen.load, and step 10 makes nextScreen current.
 * load restarts the inherited loadStep counter and picks one of two tips. paint draws the image
 * and the tip under a black band that recedes to the right as the steps advance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import abcd.GameCanvas;

public final class LoadingScreen extends Scene {
    private int tipIndex = 0;
    private String[] tips = {"*键可以使用水雷",
                             "渔船满仓靠岸自动卸载"};
    private static Image loadingImage;

    static {
        LoadingScreen.loadingImage = GameUtils.loadImage("/load.png");
    }

    public LoadingScreen(GameCanvas canvas) {
    }

    public final void reset() {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void update() { // 循环10次
        ++this.loadStep;
        if (this.loadStep == 1) {
            if (GameCanvas.previousScreen != null) {
                GameCanvas.previousScreen.reset();
                GameCanvas.previousScreen = null;
            }
        } else if (this.loadStep >= 10) {
            GameCanvas.currentScreen = GameCanvas.nextScreen;
            GameCanvas.nextScreen = null;
        } else if (this.loadStep > 1 && this.loadStep < 10) {
            if (GameCanvas.nextScreen != null) {
                // This range covers StoryScreen.load's cases 2 through 8.
                GameCanvas.nextScreen.load(this.loadStep);
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void load(int step) {
        switch (step) {
        default: {
            this.loadStep = 0;
            this.tipIndex = GameUtils.randomRange(0, 1);
        }
    }
}

    public final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        g.drawImage(loadingImage, ScreenSize.centerX, ScreenSize.screenHeight - 30, 33);
        g.setColor(0x00ffffff);
        g.drawString(this.tips[this.tipIndex], ScreenSize.centerX, ScreenSize.screenHeight - 2, 33);
        g.setColor(0x00000000);
        // The cover starts at loadStep tenths of the width, e.g. step 5 on a 240-pixel screen
        // hides x 120 onward, leaving the bottom 28 pixels uncovered.
        g.fillRect(this.loadStep * ScreenSize.screenWidth / 10, 0, ScreenSize.screenWidth, ScreenSize.screenHeight - 28);
    }
}
