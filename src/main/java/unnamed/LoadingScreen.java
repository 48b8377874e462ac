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

    public final void drawAt(int ex, int ey) {
    }

    public final void update() { // 循环10次
        ++this.stateStyle;
        if (this.stateStyle == 1) {
            if (GameCanvas.previousScreen != null) {
                GameCanvas.previousScreen.reset();
                GameCanvas.previousScreen = null;
            }
        } else if (this.stateStyle >= 10) {
            GameCanvas.currentScreen = GameCanvas.nextScreen;
            GameCanvas.nextScreen = null;
        } else if (this.stateStyle > 1 && this.stateStyle < 10) {
            if (GameCanvas.nextScreen != null) {
                GameCanvas.nextScreen.handleKeyDown(this.stateStyle);
            }
        }
    }

    public final void shiftBy(int offset) {
    }

    public final void handleKeyDown(int key) {
        switch (key) {
        default: {
            this.stateStyle = 0;
            this.tipIndex = GameUtils.randomRange(0, 1);
        }
    }
}

    public final void handleKeyUp(int keyCode) {
    }

    public final void setPosition(int x, int y) {
    }

    public final void paint(Graphics g) {
        g.setColor(0x00000000);
        g.fillRect(0, 0, ScreenSize.screenWidth, ScreenSize.screenHeight);
        g.drawImage(loadingImage, ScreenSize.centerX, ScreenSize.screenHeight - 30, 33);
        g.setColor(0x00ffffff);
        g.drawString(this.tips[this.tipIndex], ScreenSize.centerX, ScreenSize.screenHeight - 2, 33);
        g.setColor(0x00000000);
        g.fillRect(this.stateStyle * ScreenSize.screenWidth / 10, 0, ScreenSize.screenWidth, ScreenSize.screenHeight - 28);
    }
}
