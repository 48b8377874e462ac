/*
 * Holds a timer's start time, a duration picked by kind and counters for a GameScene. The
 * constructor alone sets them: 2000 ms for kind 0, 4000 for kinds 1 and 2, 6000 for kind 3 and 0
 * for any other kind, with step fixed at 5.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Countdown {
    long startTime = 0L;
    long lastUpdateTime = 0L;
    long elapsed = 0L;
    int duration = 0;
    GameScene game = null;
    Image icon = null;
    int kind = 0;
    int count = 0;
    int step = 0;
    int index = 0;
    int[] stageLimits = new int[]{20, 180, 186, 200, 100, ScreenSize.screenHeight - 20, 320, ScreenSize.screenHeight};

    public Countdown(GameScene game, int kind) {
        this.game = game;
        this.kind = kind;
        this.startTime = System.currentTimeMillis();
        switch (this.kind) {
            case 0:
                this.duration = 2000;
                break;
            case 1:
            case 2:
                this.duration = 4000;
                break;
            case 3:
                this.duration = 6000;
        }

        this.step = 5;
        this.index = 0;
        this.count = 0;
    }
}
