/*
 * Models a fish that crosses the screen, animates, and on the player's celebration records a path
 * toward the scene's score position. The constructor loads its images and places it just off the
 * right or left edge according to direction. Each call to update moves it, advances its frame and
 * may switch its state: 0 once it leaves the screen, or 16 when caught, with hitX/hitY and
 * moveDx/moveDy holding the start point and step. While the scene's fastMove is set, the player's
 * arrow flags replace its own speed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Fish {
    GameScene game = null;
    int value = 0;
    Image image = null;
    Image altImage0 = null;
    Image altImage1 = null;
    int type = 0;
    /**
     * 1 while swimming, 0 once off screen, 16 after the celebration hit.
     */
    int state = 0;
    /**
     * -1 swims leftward from the right edge and -2 rightward from the left; any other value leaves
     * it unmoving at x 0.
     */
    int direction = 0;
    int x = 0;
    int y = 0;
    private int speed = 0;
    int frame = 0;
    int hitX = 0;
    int hitY = 0;
    int moveDx = 0;
    int moveDy = 0;
    int wait = 0;
    int ticks = 0;
    int lastTick = 0;
    boolean visible = false;
    int phase = 0;
    int hitCount = 0;
    int targetY = 85;
    int[] frameIndices = new int[]{0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 2, 1, 0, 3, 4, 3, 5, 6};
    int[] altFrameIndices = new int[]{0, 1, 2, 2, 2, 2, 2, 2, 2};

    public Fish(GameScene game, int type, int initialX, int speed, int y, int direction) {
        this.game = game;
        this.type = type;
        this.state = 1;
        this.speed = speed;
        this.y = y;
        this.direction = direction;
        // Every type has a base image; types 9 and 11 also load two alternates, and types 10 and
        // 12 load one.
        this.image = GameUtils.loadImage("/game/npc/fish" + type + ".png");
        switch (type) {
            case 9:
                this.altImage0 = GameUtils.loadImage("/game/npc/fish9_0.png");
                this.altImage1 = GameUtils.loadImage("/game/npc/fish9_1.png");
                break;
            case 10:
                this.altImage0 = GameUtils.loadImage("/game/npc/fish10_0.png");
                break;
            case 11:
                this.altImage0 = GameUtils.loadImage("/game/npc/fish11_0.png");
                this.altImage1 = GameUtils.loadImage("/game/npc/fish11_1.png");
                break;
            case 12:
                this.altImage0 = GameUtils.loadImage("/game/npc/fish12_0.png");
        }

        if (this.direction == -1) {
            this.x = GameScene.offscreenRightX;
        } else if (this.direction == -2) {
            this.x = -60;
        }

        this.visible = false;
    }

    final void update() {
        if (this.direction == -1) {
            // While the scene scrolls the fish's own speed is ignored: holding right moves a
            // leftward fish 5 px per tick, holding left only 1 px.
            if (this.game.fastMove) {
                if (this.game.player.rightPressed) {
                    this.x -= 5;
                } else if (this.game.player.leftPressed) {
                    --this.x;
                }
            } else {
                this.x -= this.speed;
            }

            // Past -60 it is fully off the left edge and marked for removal with state 0.
            if (this.x < -60) {
                this.state = 0;
            }
        } else if (this.direction == -2) {
            if (this.game.fastMove) {
                if (this.game.player.leftPressed) {
                    this.x += 5;
                } else if (this.game.player.rightPressed) {
                    ++this.x;
                }
            } else {
                this.x += this.speed;
            }

            if (this.x > GameScene.offscreenRightX) {
                this.state = 0;
            }
        }

        // Frames advance every fourth tick: type 10 cycles 0–17 over frameIndices, type 11 cycles
        // 0–8 over altFrameIndices, and other types cycle 0–7.
        if (this.game.frameTick % 4 == 0) {
            if (this.type == 10) {
                ++this.frame;
                this.frame = this.frame > this.frameIndices.length - 1 ? 0 : this.frame;
            } else if (this.type == 11) {
                ++this.frame;
                this.frame = this.frame > this.altFrameIndices.length - 1 ? 0 : this.frame;
            } else {
                ++this.frame;
                this.frame = this.frame > 7 ? 0 : this.frame;
            }
        }

        // Fires on the player's first celebration frame, and only for fish between x 3 and
        // screenWidth - 5.
        if (this.game.player.celebrateFrame == 1 && this.game.player.celebrating && isInView(this.x)) {
            this.hitX = this.x;
            this.hitY = this.y;
            if (this.x < this.game.scoreX) {
                // The horizontal distance to the score divided by 10, positive on either side; for
                // example x 150 and scoreX 50 give 10. An x equal to scoreX keeps the old value.
                this.moveDx = (this.game.scoreX - this.x) / 10;
            } else if (this.x > this.game.scoreX) {
                this.moveDx = (this.x - this.game.scoreX) / 10;
            }

            // Keeps its sign: y 200 and scoreY 20 give 18.
            this.moveDy = (this.y - this.game.scoreY) / 10;
            this.state = 16;
        }

    }

    /**
     * Exclusive at both ends, so a 240 px screen accepts x from 3 to 235.
     */
    static boolean isInView(int px) {
        return px > 2 && px < ScreenSize.screenWidth - 4;
    }
}
