/*
 * Splits fixed help text into pages and steps through them when a key is pressed. init must run
 * first: it wraps each help line to the width into lines, works out rows per page from the height
 * and the shared line height, and counts the pages. onKey then moves page forward. After the last
 * page, or when there is only one page, it changes the parent's sub from 0 to 2.
 */
package unnamed;

import java.util.Vector;

public final class HelpScreen {
    private GameScreen game = null;
    public Vector lines = null;
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int rowsPerPage = 0;
    public int pageCount = 1;
    public int page = 0;
    public final String[] helpLines = {"游戏操作", "渔船左右移动：", "4，6键/左右键。",
            "控制鱼钩：",
            "5，8键/确定键或向下键。", "使用水雷：*键。", "              ",
            "游戏技巧", "1、不同等级的渔船可以钓到不同种类的鱼，渔船的装载能力也不同，可以用金币购买渔船。",
            "2、在游戏中的商店可以购买水怪作为帮手。",
            "3、当渔船装满鱼时，渔船靠近岸边可以自动卸载。"};

    public HelpScreen(GameScreen parent) {
        this.game = parent;
    }

    public final void init(int left, int top, int width, int height) {
        this.lines = null;
        System.gc();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.lines = new Vector();
        // This is integer division, so any leftover height is unused; for example height 100 with
        // line height 18 gives 5 rows.
        this.rowsPerPage = this.height / GameUtils.lineHeight;
        int i = 0;
        for (i = 0; i < this.helpLines.length; i++) {
            GameUtils.wrapText(this.lines, this.helpLines[i], this.width, 0);
        }
                this.pageCount = GameUtils.pageCount(this.lines.size(), this.rowsPerPage);
    }

    public final void onKey(int keyCode) {
        // Only key code -6 is handled; every other key is ignored.
        if (keyCode == -6) {
            if (this.pageCount > 1) {
                this.page++;
                if (this.page >= this.pageCount) {
                    // The page goes back to 0 before sub changes, so the next view of the help
                    // starts on the first page.
                    this.page = 0;
                    if (this.game != null && this.game.sub == 0) {
                        this.game.sub = 2;
                    }
                }
            } else if (this.game != null
                    && this.game.sub == 0) {
                this.game.sub = 2;
            }
        }
    }
}
