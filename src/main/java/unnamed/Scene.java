/*
 * Abstract screen contract: subclasses supply painting, update, stepwise loading, key and pointer
 * input and reset, and loadStep can track loading progress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    public int loadStep = 0;

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void load(int step);

    public abstract void keyPressed(int key);

    public abstract void keyReleased(int key);

    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    public abstract void reset();
}
