/*
 * Plays frame animations from a horizontal strip image, with the frame size and per-action frame
 * lists read from a text data file. The constructor parses that file once into a frame width, a
 * frame height and one int array per action. paint draws the current frame of the current action,
 * nextFrame advances it cyclically, and setAction switches action and restarts at frame zero.
 * setAction must name an action that the file defined, or paint and nextFrame will index past the
 * action list.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 类说明：帧动画精灵（船上的渔夫、左岸的小龙女）
 * .sprite 文件为文本：第一行为帧宽、帧高，其后每行为一个动作的帧序号（图片横向一排等宽的帧）
 */
final class AnimatedSprite {
    private Image image = null;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Vector actions = new Vector();
    private int action = 0;
    private int frame = 0;

    public AnimatedSprite(String dataFile, String imageFile) {
        this.image = GameUtils.loadImage(imageFile);
        int[] row = new int[32];
        int count = 0;
        int value = -1;
        try {
            InputStream in = getClass().getResourceAsStream(dataFile);
            int c;
            do {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    // A value of -1 means no digits have been read yet, so "12" becomes 1 then 12;
                    // any non-digit, including '\r' or a space, ends the number.
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                    continue;
                }
                if (value >= 0) {
                    row[count++] = value;
                    value = -1;
                }
                // 一行结束：第一行为帧大小，其余为动作
                if ((c == '\n' || c == -1) && count > 0) {
                    if (this.frameWidth == 0) {
                        this.frameWidth = row[0];
                        this.frameHeight = row[1];
                    } else {
                        int[] frames = new int[count];
                        System.arraycopy(row, 0, frames, 0, count);
                        this.actions.addElement(frames);
                    }
                    count = 0;
                }
            } while (c != -1);
            in.close();
        } catch (Exception e) {
            System.out.println(dataFile + " 导入动画异常: " + e);
        }
    }

    // 以底部中心(x, y)绘制当前动作的当前帧
    final void paint(Graphics g, int x, int y) {
        // The frame is anchored at its bottom centre: a 32x48 frame painted at (100, 200) has its
        // top-left corner at (84, 152).
        GameUtils.drawClippedImageH(g, this.image, ((int[]) this.actions.elementAt(this.action))[this.frame],
                this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - this.frameHeight);
    }

    // 下一帧，最后一帧之后回到第一帧
    final void nextFrame() {
        // With three frames, frame 2 becomes 3, which is not below 3, so it wraps to 0.
        this.frame = ++this.frame >= getCurrentFrameCount() ? 0 : this.frame;
    }

    final void setAction(byte action) {
        this.action = action;
        this.frame = 0;
    }

    final int getAction() {
        return this.action;
    }

    final int getFrame() {
        return this.frame;
    }

    final int getFrameCount(int action) {
        return ((int[]) this.actions.elementAt(action)).length;
    }

    final int getCurrentFrameCount() {
        return getFrameCount(this.action);
    }

    final void dispose() {
        this.image = null;
        this.actions = null;
    }
}
