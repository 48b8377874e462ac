/*
 * Holds one moving image's position, direction, speed, state and bottom Y, and draws that image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {
    int x;

    int y;
    int direction;
    int speed;
    int state = 1;
    int bottomY;
    Image image = null;
    int minX = 10;
    int maxX = 10;

    public Sprite(int index, int direction, int x, int y, int speed, int bottomY, Image image) {
        this.direction = direction;
        this.x = x;
        this.y = y;                             //起始Y坐标
        this.speed = speed;
        this.bottomY = bottomY;
        this.image = image;
        // With the starting offset of 10, x = 50 gives minX 40 and maxX 60; index is not stored.
        this.minX = x - this.minX;
        this.maxX = x + this.maxX;
    }

    final void draw(Graphics g) {
        // Only state 1 draws anything; anchor 0 puts x and y at the image's top-left corner, and
        // state 0 or any other value draws nothing.
        switch (this.state) {
            case 0:
                return;
            case 1:
                g.drawImage(this.image, this.x, this.y, 0);
                return;
            default:
                return;
        }
    }
}
