package unnamed;

import javax.microedition.lcdui.Image;

final class Item {

    int width;
    int height;
    int state = 1;
    int timer;
    Image image = null;
    int x;
    int y;
    int offsetX = 10;
    int offsetY = 10;

    public Item(int index, int x, int y, int width, int height, int direction, Image image) {
        this.width = x;
        this.x = y;
        this.y = width;
        this.height = height;
        this.timer = 20;
        this.image = image;
        this.offsetX = y - this.offsetX;
        this.offsetY = y + this.offsetY;
    }
}
