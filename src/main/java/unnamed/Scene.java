package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    public int stateStyle = 0;

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void handleKeyDown(int key);

    public abstract void handleKeyUp(int key);

    public abstract void shiftBy(int amount);

    public abstract void setPosition(int x, int y);

    public abstract void drawAt(int x, int y);

    public abstract void reset();
}
