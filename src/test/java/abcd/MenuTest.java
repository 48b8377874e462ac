/*
 * Checks the start screen and each menu item by pressing keys in a freshly started MIDlet, reading
 * the current screen's `state` and static game fields to see where each press leads. Every test
 * restarts the MIDlet through `start` or `toMenu`, and `end` stops it and clears the static paid
 * flag afterwards. The first test also counts the threads whose stack is inside `GameCanvas.run`,
 * which shows that a pause and resume keeps a single game loop and that destroying the MIDlet ends
 * it.
 */
package abcd;

import static abcd.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The start screen and what its menu opens, played with keys in the running MIDlet. */
public class MenuTest {

    @After
    public void end() throws Exception {
        // Activation tests set this static flag, which would otherwise carry into the next test.
        org.microemu.cldc.sms.Connection.paid = false;
        stop();
    }

    @Test
    public void startShowsSplashLoadingSoundPromptIntroAndMenu() throws Exception {
        start();
        waitForScreen("SplashScreen");
        waitForScreen("LoadingScreen");
        waitForScreen("GameScreen");
        waitFor("the sound prompt", () -> state() == -1);
        // Answering yes to the sound prompt turns the music on.
        press(LEFT_SOFT);
        assertEquals(true, stat("unnamed.GameState", "musicOn"));
        assertEquals("the intro plays first", 0, state());
        waitFor("the main menu", () -> state() == 1);
        press(DOWN);
        assertEquals(1, get(screen(), "menuIndex"));
        // Two steps up from index 1 pass 0 and wrap to 5, so the menu has six items.
        press(UP);
        press(UP);
        assertEquals("the cursor wraps", 5, get(screen(), "menuIndex"));

        // Waits until exactly one loop runs, so the count after the resume compares against a
        // known start.
        waitFor("one game loop", () -> gameLoops() == 1);
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // The pause and start that a host sends when the app is resumed.
        access.pauseApp();
        access.startApp();
        Thread loop = (Thread) get(get(MIDletBridge.getCurrentMIDlet(), "canvas"), "thread");
        // The count is taken only once the canvas's thread is back in its loop.
        waitFor("the loop to run", () -> inGameLoop(loop));
        assertEquals("a resume starts no second loop", 1, gameLoops());
        access.destroyApp(true);
        waitFor("the loop to end with the MIDlet", () -> gameLoops() == 0);
    }

    private static boolean inGameLoop(Thread thread) {
        // A thread that has finished gives an empty trace and counts as outside the loop.
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("abcd.GameCanvas") && frame.getMethodName().equals("run")) {
                return true;
            }
        }
        return false;
    }

    private static int gameLoops() {
        int loops = 0;
        // Counts across every live thread, so a second loop started by the resume would show up as
        // 2.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            loops += inGameLoop(thread) ? 1 : 0;
        }
        return loops;
    }

    @Test
    public void settingsSwitchMusicOnAndOff() throws Exception {
        toMenu();
        // `toMenu` answers the sound prompt with no, so the music starts off.
        assertEquals(false, stat("unnamed.GameState", "musicOn"));
        choose(3);
        assertEquals(7, state());
        press(LEFT_SOFT);
        assertEquals(true, stat("unnamed.GameState", "musicOn"));
        press(LEFT_SOFT);
        assertEquals(false, stat("unnamed.GameState", "musicOn"));
        press(RIGHT_SOFT);
        assertEquals(1, state());
    }

    @Test
    public void helpPagesThenAboutThenBack() throws Exception {
        toMenu();
        choose(4);
        assertEquals(3, state());
        Object help = get(screen(), "helpScreen");
        int pages = getInt(help, "pageCount");
        int lines = ((Vector<?>) get(help, "lines")).size();
        // The page count must match `GameUtils.pageCount` for the text's line count and rows per
        // page.
        assertEquals(call("unnamed.GameUtils", "pageCount", lines, get(help, "rowsPerPage")), pages);
        for (int i = 1; i < pages; i++) {
            // Each left soft key turns one page while the help screen stays on its first sub-view
            // (0).
            press(LEFT_SOFT);
            assertEquals(i, get(help, "page"));
            assertEquals(0, get(screen(), "sub"));
        }
        press(LEFT_SOFT);
        assertEquals("关于 after the last page", 2, get(screen(), "sub"));
        press(RIGHT_SOFT);
        assertEquals(1, state());
    }

    @Test
    public void exitAsksThenEndsTheMIDlet() throws Exception {
        toMenu();
        // Item 5 asks for confirmation (state 5); the right soft key cancels, and FIRE on the item
        // still selected asks again.
        choose(5);
        assertEquals(5, state());
        press(RIGHT_SOFT);
        assertEquals(1, state());
        press(FIRE);
        assertEquals(5, state());
        press(LEFT_SOFT);
        waitFor("the MIDlet to end", () -> !isGameMIDlet(MIDletBridge.getCurrentMIDlet()));
    }

    @Test
    public void newGameNeedsTheActivationSmsThenStartsTheStory() throws Exception {
        toMenu();
        choose(0);
        // A new game first asks for activation (state 9) and shows its tip (state 10).
        assertEquals(9, state());
        press(LEFT_SOFT);
        assertEquals(10, state());
        String tip = String.valueOf(((Vector<?>) get(screen(), "tipList")).firstElement());
        assertTrue(tip, tip.startsWith("开始新游戏"));
        press(LEFT_SOFT);
        // Paid is false, so sending the SMS fails (state 13), and again on a retry.
        waitFor("激活失败", () -> state() == 13);
        press(LEFT_SOFT);
        waitFor("激活失败 again", () -> state() == 13);
        press(RIGHT_SOFT);
        assertEquals(1, state());
        assertFalse(((boolean[]) stat("unnamed.GameState", "keyDown"))[0]);
        // The activation flag in record 3 is read through a new RecordStorage and is still false.
        assertFalse(((boolean[]) call(storage(), "readBooleans", 3, 2))[0]);

        org.microemu.cldc.sms.Connection.paid = true;
        choose(0);
        press(LEFT_SOFT);
        press(LEFT_SOFT);
        // This wait is shorter than the default 30 s.
        waitFor("the second tip", 20000, () -> state() == 14);
        press(LEFT_SOFT);
        waitFor("正版游戏已经激活", () -> state() == 12);
        // A successful activation writes the flag to record 3, and a new game then goes straight
        // to the story.
        assertTrue(((boolean[]) call(storage(), "readBooleans", 3, 2))[0]);
        press(LEFT_SOFT);
        assertEquals(1, state());
        choose(0);
        press(LEFT_SOFT);
        waitForScreen("StoryScreen");
    }

    @Test
    public void loadGameWithoutSaveStartsTheTrialAndWithSaveContinuesIt() throws Exception {
        toMenu();
        choose(1);
        assertEquals(2, state());
        assertEquals("没有存档", false, get(screen(), "hasSave"));
        press(LEFT_SOFT);
        waitForScreen("StoryScreen");
        press(FIRE);
        press(FIRE);
        waitForScreen("GameScene");
        // With no save, loading runs the trial: level 1 with boat 2 and the helper already bought.
        assertEquals("the trial", true, stat("unnamed.GameState", "hasSaved"));
        assertEquals(1, stat("unnamed.GameState", "level"));
        assertEquals("the motor boat", 2, stat("unnamed.FishingScene", "boatIndex"));
        assertEquals("the helper", 1, stat("unnamed.GameScene", "mode"));

        toMenu();
        // The fields are read back as level 3, boat 1, 250 coins, 5 mines and no helper.
        writeInts(2, 3, 1, 250, 5, 0, 0, 0, 0, 0, 1);
        choose(1);
        assertEquals(true, get(screen(), "hasSave"));
        press(LEFT_SOFT);
        waitForScreen("GameScene");
        assertEquals(3, stat("unnamed.GameState", "level"));
        assertEquals(1, stat("unnamed.FishingScene", "boatIndex"));
        assertEquals(250, stat("unnamed.GameScene", "coins"));
        assertEquals(5, stat("unnamed.GameState", "mines"));
        assertEquals(0, stat("unnamed.GameScene", "mode"));
        assertEquals("the save does not touch the music", false, stat("unnamed.GameState", "musicOn"));
    }

    @Test
    public void challengeModeIsLockedUntilOpenedThenNewLoadAndLeaveAnswer() throws Exception {
        toMenu();
        choose(2);
        assertEquals(8, state());
        assertEquals("全部通关后开启", 0, stat("unnamed.GameState", "challengeState"));
        press(LEFT_SOFT);
        assertEquals(1, state());

        // Written while the menu is shown; choosing the item again reads it, with the challenge
        // level at index 3, coins at 6 and mines at 7.
        writeInts(4, 0, 0, 0, 2, 0, 0, 120, 4, 0, 2);
        press(FIRE);
        assertEquals(2, stat("unnamed.GameState", "challengeState"));
        press(LEFT_SOFT);
        assertEquals("挑战新游戏 asks first", 9, state());
        press(RIGHT_SOFT);
        assertEquals(1, state());
        press(FIRE);
        // Up from the first item wraps to index 2, the item that leaves challenge mode.
        press(UP);
        assertEquals(2, get(screen(), "selectedIndex"));
        press(LEFT_SOFT);
        assertEquals("离开挑战模式", 1, state());
        press(FIRE);
        // Index 1 continues the challenge save.
        press(DOWN);
        press(LEFT_SOFT);
        waitForScreen("GameScene");
        assertEquals(true, stat("unnamed.GameState", "challengeMode"));
        assertEquals(2, stat("unnamed.GameState", "challengeLevel"));
        assertEquals(120, stat("unnamed.GameScene", "coins"));
        assertEquals(4, stat("unnamed.GameState", "mines"));
    }

    @Test
    public void storyScrollsShowsTheMapStartsTheLevelOrReturns() throws Exception {
        toMenu();
        choose(1);
        press(LEFT_SOFT);
        waitForScreen("StoryScreen");
        waitFor("the text to scroll", () -> getInt(screen(), "textY") < -10);
        // FIRE cuts the scrolling story short and shows the level map (story state -1).
        press(FIRE);
        assertEquals("the level map", -1, get(screen(), "storyState"));
        press(RIGHT_SOFT);
        waitForScreen("GameScreen");
        // The sound prompt is shown only on the first start, so the menu comes straight back.
        waitFor("the menu, without the sound prompt", () -> state() == 1);
        choose(1);
        press(LEFT_SOFT);
        waitForScreen("StoryScreen");
        press(FIRE);
        press(FIRE);
        waitForScreen("GameScene");
    }

    @Test
    public void touchOnTheLeftSoftKeyZoneActsAsTheLeftSoftKey() throws Exception {
        start();
        waitForScreen("GameScreen");
        waitFor("the sound prompt", () -> state() == -1);
        // The point lies near the bottom-left corner of the 240 x 320 screen, where the left soft
        // key is drawn.
        touch(10, 300);
        assertEquals(true, stat("unnamed.GameState", "musicOn"));
        assertEquals(0, state());
    }
}
