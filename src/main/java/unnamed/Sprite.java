package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {
    int x;

    int y;
    int width;
    int visible;
    int state = 1;
    int lifetime;
    Image image = null;
    int offsetX = 10;
    int offsetY = 10;

    public Sprite(int index, int x, int y, int width, int visible, int speed, Image image) {
        this.width = x;
        this.x = y;
        this.y = 10;                            //起始Y坐标
        this.visible = 1;
        this.lifetime = 120;
        this.image = image;
        this.offsetX = y - this.offsetX;
        this.offsetY = y + this.offsetY;
    }

    final void draw(Graphics g) {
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
