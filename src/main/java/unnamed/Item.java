/*
 * Holds one moving object's position, direction, speed, state, image and top Y.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Item {

    int direction;
    int speed;
    int state = 1;
    int topY;
    Image image = null;
    int x;
    int y;
    int minX = 10;
    int maxX = 10;

    public Item(int index, int direction, int x, int y, int speed, int topY, Image image) {
        this.direction = direction;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.topY = topY;
        this.image = image;
        // minX and maxX start as the offset 10, so x = 50 gives a band from 40 to 60; index is not
        // stored.
        this.minX = x - this.minX;
        this.maxX = x + this.maxX;
    }
}
