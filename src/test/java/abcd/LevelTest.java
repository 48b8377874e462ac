/*
 * Runs fishing levels in the emulated MIDlet. Each scenario writes a save into record 2, continues
 * it from the menu, then mixes key presses with reflective writes to the scene's counters and
 * fields so that each event happens when the test wants it. `play` and `playing` bring a level to
 * its running state with the timed events held off. `hook` predicts from the sprite boxes when a
 * swimming fish will meet the sinking hook and fires then; `landFish` and `timeOut` build on it.
 * Every test begins through `toMenu`, which restarts the MIDlet, so `game` and `player` belong to
 * one test only.
 */
package abcd;

import static abcd.Phone.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** A fishing level, its panels and shops, played with keys in the running MIDlet. */
public class LevelTest {
    /**
     * The GameScene shown once `playing` has waited for it; a level that is restarted or continued
     * needs `playing` again to refresh it.
     */
    private Object game;
    private Object player;

    @After
    public void end() throws Exception {
        // The paid flag is static in the emulator's SMS connection, so an activation test that
        // sets it would otherwise leave later tests paying successfully.
        org.microemu.cldc.sms.Connection.paid = false;
        stop();
    }

    /** Continues a save (record 2) from the start screen's 读取游戏 and waits out the countdown. */
    private void play(int level, int boat, int coins, int mines, int helper) throws Exception {
        toMenu();
        // The save must be written after `toMenu`, because the restarted MIDlet has a fresh record
        // store. The tests read the fields back by the same order: index 0 level, 1 boat, 2 coins,
        // 4 helper.
        writeInts(2, level, boat, coins, mines, helper, 0, 0, 0, 0, 1);
        // Menu item 1 opens loading, and the left soft key continues the save just written.
        choose(1);
        press(LEFT_SOFT);
        playing();
    }

    private void playing() throws Exception {
        // the loading screen hands on only once every loading step has run
        waitForScreen("GameScene");
        game = screen();
        player = get(game, "player");
        // nothing else runs in the countdown: keep the timed events (the blast that the flyer brings on, the bonus
        // bubble, the shell, special fish) out of the level until a test brings one on
        ((int[]) get(game, "flyer"))[2] = -1;
        // Tests bring an event on by setting its counter near its trigger (shellTimer 14,
        // bonusCooldown 9, spawnCounter 7); -100000 keeps each one far from it for the whole test.
        for (String timer : new String[] {"bonusCooldown", "shellTimer", "spawnCounter"}) {
            set(game, timer, -100000);
        }
        set(game, "countdown", 1);
        waitFor("the level to start", () -> state() == 0);
    }

    private int score() throws Exception {
        // Score and coins are static on the scene class, so they are read by class name through
        // the MIDlet's class loader and not from `game`.
        return (Integer) stat("unnamed.GameScene", "score");
    }

    private int coins() throws Exception {
        return (Integer) stat("unnamed.GameScene", "coins");
    }

    private Object[] fish() throws Exception {
        // The array has null slots, which every caller skips.
        return (Object[]) get(game, "monsters");
    }

    /**
     * Drops the hook when a fish of one of the types, as it swims, will meet it; returns the fish of those types that
     * the hook takes. Special fish (types 9 and up) are brought on while they are wanted, and kept away otherwise.
     */
    private Object hook(int... types) throws Exception {
        // One byte row per fish type: bytes 2 to 5 give the box (x offset, y offset, width,
        // height) for direction -1, bytes 6 to 9 for the other direction, and byte 10 the value
        // that `landFish` returns.
        byte[][] data = (byte[][]) get(game, "spriteData");
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            set(game, "spawnCounter", types[0] >= 9 ? 7 : -100000);
            // The hook can only be dropped while the player is fishing (state 1) with the hook up
            // (stage 0).
            if (getInt(player, "state") != 1 || getInt(player, "hookStage") != 0) {
                Thread.sleep(10);
                continue;
            }
            for (Object f : fish()) {
                if (f == null || getInt(f, "state") != 1 || !oneOf(getInt(f, "type"), types)) {
                    continue;
                }
                byte[] d = data[getInt(f, "type")];
                int o = getInt(f, "direction") == -1 ? 2 : 6;
                int hookX = getInt(player, "lineEndX");
                // The number of frames the hook takes to sink to the fish's vertical centre,
                // counted at 8 pixels a frame and truncated; for example, y 150, offset 4 and
                // height 20 give a centre of 164, and with lineEndY 70 that is (164 - 14 - 70) / 8
                // = 10.
                int frames = (getInt(f, "y") + d[o + 1] + d[o + 3] / 2 - 14 - getInt(player, "lineEndY")) / 8;
                int step = getInt(f, "speed") * (getInt(f, "direction") == -1 ? -1 : 1);
                // The fish's predicted left edge after those frames; with x 100, speed 2 and
                // direction -1 it is 100 - 20 + d[o].
                int left = getInt(f, "x") + step * frames + d[o];
                // The hook must sit more than 6 px inside both edges, which allows for timing
                // error; with left 80 and width 30 that means hookX from 87 to 103.
                if (left + 6 < hookX && left + d[o + 2] - 6 > hookX) {
                    press(FIRE);
                    // the hook may take another fish, or miss: then another try
                    waitFor("the hook", () -> taken(types) != null || getInt(player, "hookStage") != 1);
                    Object caught = taken(types);
                    if (caught != null) {
                        return caught;
                    }
                    // After a miss, the loop leaves the fish scan and waits for the hook to come
                    // up again.
                    break;
                }
            }
            Thread.sleep(5);
        }
        fail("no fish of types " + java.util.Arrays.toString(types) + " was hooked");
        // `fail` throws, so this return is never reached; Java still requires it.
        return null;
    }

    /** The fish of one of the types that the hook holds (reeled in, shocking, dragging), or null. */
    private Object taken(int... types) throws Exception {
        // The first match in array order wins.
        for (Object f : fish()) {
            if (f != null && oneOf(getInt(f, "type"), types) && oneOf(getInt(f, "state"), 2, 9, 20)) {
                return f;
            }
        }
        return null;
    }

    private static boolean oneOf(int type, int... types) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Hooks a fish the raft can land and waits until it has landed; returns its value. */
    private int landFish() throws Exception {
        // Types 0 to 3 are the fish the raft can land; special types would end the catch in other
        // ways.
        Object f = hook(0, 1, 2, 3);
        waitFor("the fish to land", () -> getInt(f, "state") == 0);
        return ((byte[][]) get(game, "spriteData"))[getInt(f, "type")][10];
    }

    private void timeOut() throws Exception {
        set(game, "elapsedSec", getInt(game, "totalSec"));
        // State 3 is a pass and state 4 a failure, as the tests assert.
        waitFor("the level end", () -> state() == 3 || state() == 4);
        // Tests press keys on the end panel right after this returns, so the panel's timer must
        // reach 61 first.
        waitFor("the level end panel", () -> getInt(game, "stateTimer") >= 61);
    }

    @Test
    public void boatMovesHookLandsAFishForItsValueAndTimeOutEndsTheLevel() throws Exception {
        play(1, 0, 0, 3, 0);
        int before = score();
        int value = landFish();
        // The check uses `>=` because other points may be added in the meantime.
        assertTrue("score " + score() + " from " + before + " by " + value, score() >= before + value);
        int x = getInt(player, "boatX");
        down(LEFT);
        waitFor("the boat to move", () -> getInt(player, "boatX") < x);
        up(LEFT);
        timeOut();
        assertEquals("失败 below the target", 4, state());
    }

    @Test
    public void fullRaftScoresNothingThenUnloadsAtTheLeftShore() throws Exception {
        play(1, 0, 0, 3, 0);
        set(player, "catchCounter", 10);
        int before = score();
        landFish();
        assertEquals("the catch that overfills scores nothing", before, score());
        assertEquals("渔船满了", 1, get(game, "messageIndex"));
        assertTrue(getInt(game, "messageX") > 0);
        // While the raft is full, FIRE does not drop the hook.
        press(FIRE);
        assertEquals("the hook stays up", 0, get(player, "hookStage"));
        down(LEFT);
        // State 4 is the boat docked at the left shore, where the catch is unloaded.
        waitFor("docking at the left shore", () -> getInt(player, "state") == 4);
        up(LEFT);
        Object girl = get(player, "girlSprite");
        assertTrue("the girl unloads", (Integer) call(girl, "getAction") > 0);
        // Once unloading ends, the player is back in state 1 and the catch counter is cleared.
        waitFor("the boat to be empty", () -> getInt(player, "state") == 1);
        assertEquals(0, get(player, "catchCounter"));
        assertEquals(0, call(girl, "getAction"));
        landFish();
        assertTrue("fishing goes on", score() > before);
    }

    @Test
    public void mineBringsTheFishInAndABonusBubbleAddsCoins() throws Exception {
        play(1, 0, 0, 3, 0);
        Object[] target = new Object[1];
        waitFor("a fish on screen", () -> {
            for (Object f : fish()) {
                // The chosen fish is a normal one (type below 9) between x 60 and 160; the last
                // such fish in the array wins.
                if (f != null && getInt(f, "state") == 1 && getInt(f, "type") < 9 && getInt(f, "x") > 60 && getInt(f, "x") < 160) {
                    target[0] = f;
                }
            }
            return target[0] != null;
        });
        Object f = target[0];
        int before = score();
        // STAR lays a mine, and the count drops from the 3 given in the save to 2.
        press(STAR);
        assertEquals(2, stat("unnamed.GameState", "mines"));
        waitFor("the mine to go off", () -> getInt(f, "state") != 1);
        // State 16 is the fish struck by the mine, which is then carried in and scored like a
        // landed fish.
        assertEquals(16, getInt(f, "state"));
        waitFor("the fish in", () -> getInt(f, "state") == 0);
        assertTrue(score() >= before + ((byte[][]) get(game, "spriteData"))[getInt(f, "type")][10]);
        waitFor("fishing again", () -> getInt(player, "state") == 1);

        int coins = coins();
        set(game, "bonusCooldown", 9);
        waitFor("a bonus bubble", () -> getInt(game, "bonusState") == 1);
        int kind = getInt(game, "bonusKind");
        while (getInt(game, "bonusState") == 1) {
            // The boat is steered to within 6 px of the bubble; with spawn 50 and scroll 20 the
            // target is 80, so boatX 70 holds RIGHT and boatX 78 holds nothing.
            int target2 = getInt(game, "bonusSpawnX") + getInt(game, "scrollX") + 10;
            int boat = getInt(player, "boatX");
            steer(boat < target2 - 6 ? RIGHT : boat > target2 + 6 ? LEFT : 0);
            Thread.sleep(10);
        }
        steer(0);
        waitFor("the bubble to reach the coins", () -> getInt(game, "bonusState") == 0);
        // A bubble of kind k adds (k + 1) * 5 coins; for example, kind 2 adds 15.
        assertEquals(coins + (kind + 1) * 5, coins());
    }

    /**
     * The key that `steer` currently holds down, or 0 for none.
     */
    private int held = 0;

    /**
     * Key events are sent only on a change, so a held key is not pressed again every 10 ms; the
     * old key is released before the new one goes down.
     */
    private void steer(int key) throws Exception {
        if (held != key) {
            if (held != 0) {
                up(held);
            }
            if (key != 0) {
                down(key);
            }
            held = key;
        }
    }

    @Test
    public void specialCatchesEndAndTheHookCatchesAgain() throws Exception {
        play(1, 0, 0, 3, 0);
        // the shell opens after 15 s: its pearl gives 30 coins and leaves it empty
        set(game, "shellTimer", 14);
        waitFor("the shell to open", () -> getInt(game, "shellState") == 1);
        int coins = coins();
        // A shell that closes again (state 0) is re-armed, and FIRE is pressed only while fishing
        // with the hook up.
        waitFor("the pearl on the hook", () -> {
            if (getInt(game, "shellState") == 0) {
                set(game, "shellTimer", 14);
            } else if (getInt(game, "shellState") == 1 && getInt(player, "hookStage") == 0 && getInt(player, "state") == 1) {
                press(FIRE);
            }
            return getInt(game, "shellState") == 3;
        });
        waitFor("the pearl in", () -> getInt(game, "shellState") == 2);
        assertEquals(coins + 30, coins());
        // After the pearl, the hook must not stay stuck dropping; `landFish` then shows that
        // fishing goes on.
        assertFalse((Boolean) get(game, "dropping"));
        landFish();

        // the electric fish
        hook(9);
        // State 6 is the shock that the electric fish gives.
        assertEquals(6, getInt(player, "state"));
        waitFor("the shock to end", () -> getInt(player, "state") == 1);
        assertFalse((Boolean) get(game, "dropping"));
        landFish();
    }

    @Test
    public void bigFishDragsTheBoatThenTheHookCatchesAgain() throws Exception {
        // Level 2 is used because type 12 is wanted here.
        play(2, 0, 0, 3, 0);
        hook(12);
        assertEquals("dragged", 3, getInt(player, "state"));
        waitFor("pulled back", () -> getInt(player, "state") == 2);
        waitFor("fishing again", () -> getInt(player, "state") == 1);
        assertFalse((Boolean) get(game, "dropping"));
        landFish();
    }

    @Test
    public void inGameMenuOnTheTrial() throws Exception {
        // Boat 2 with helper 1 is the same setup that loading with no save gives for the trial.
        play(1, 2, 0, 3, 1);
        press(LEFT_SOFT);
        assertEquals(1, state());
        press(UP);
        assertEquals("up from 重新开始 to 退出", 4, get(game, "menuCursor"));
        // Two steps down from 4 pass the wrap back to the top, and FIRE there resumes play.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("继续游戏", 0, state());
        press(LEFT_SOFT);
        // Back in the menu, this path opens the settings, where each left soft key switches the
        // music.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(true, stat("unnamed.GameState", "musicOn"));
        press(LEFT_SOFT);
        assertEquals(false, stat("unnamed.GameState", "musicOn"));
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        assertEquals("是否返回主菜单?", true, get(game, "confirmQuit"));
        // Confirming the quit leaves the level for the start screen's menu.
        press(LEFT_SOFT);
        waitForScreen("GameScreen");
        waitFor("the menu", () -> state() == 1);
    }

    @Test
    public void helperPanelBuysTheSeaGodOrSaysTooFewCoins() throws Exception {
        play(1, 0, 100, 3, 0);
        // The right soft key opens the helper panel, state 5.
        press(RIGHT_SOFT);
        assertEquals(5, state());
        Object shop = get(game, "shopScreen");
        press(LEFT_SOFT);
        assertEquals("金币不足", 4, get(shop, "subState"));
        assertEquals(0, stat("unnamed.GameScene", "mode"));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertEquals(0, state());

        // `play` restarts the MIDlet, so the second purchase starts from a new save with 650
        // coins.
        play(1, 0, 650, 3, 0);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals(1, stat("unnamed.GameScene", "mode"));
        // 650 minus the 50 left means the sea god costs 600; the purchase is saved at once, with
        // coins at index 2 and the helper at index 4.
        assertEquals(50, coins());
        int[] save = readInts(2);
        assertEquals(50, save[2]);
        assertEquals(1, save[4]);
        Object panel = get(game, "shopScreen");
        waitFor("购买成功", () -> getInt(panel, "subState") == 2);
    }

    @Test
    public void afterAPassTheBoatShopSellsWhatItShouldAndContinueOpensTheNextMap() throws Exception {
        play(1, 0, 350, 3, 0);
        // A score of 200 passes level 1, where the first test's single fish failed.
        setStat("unnamed.GameScene", "score", 200);
        timeOut();
        assertEquals("过关", 3, state());
        // With paid set, the activation SMS succeeds, so the pass can go on to the shop.
        org.microemu.cldc.sms.Connection.paid = true;
        press(LEFT_SOFT);
        assertEquals(6, state());
        press(LEFT_SOFT);
        waitFor("正版游戏已经激活", () -> state() == 8);
        assertTrue(((boolean[]) stat("unnamed.GameState", "keyDown"))[0]);
        press(LEFT_SOFT);
        assertEquals("the boat shop", 2, state());
        // The 350 coins from the save plus a 100-coin pass reward.
        assertEquals("过关奖励", 450, coins());
        Object shop = get(game, "shopScreen");

        press(LEFT_SOFT);
        assertEquals("已经拥有", 5, get(shop, "state"));
        waitFor("browsing", () -> getInt(shop, "state") == 0);
        next(shop);
        next(shop);
        press(LEFT_SOFT);
        assertEquals("先升级为<皮划艇>", 10, get(shop, "state"));
        waitFor("browsing", () -> getInt(shop, "state") == 0);
        next(shop);
        next(shop);
        assertEquals(4, get(shop, "mode"));
        press(LEFT_SOFT);
        // The kayak costs 400 (450 - 50), and the new boat is saved at index 1.
        assertEquals(1, stat("unnamed.FishingScene", "boatIndex"));
        assertEquals(50, coins());
        assertEquals(1, readInts(2)[1]);
        waitFor("已经保存", () -> getInt(shop, "state") == 4);
        press(LEFT_SOFT);
        next(shop);
        press(LEFT_SOFT);
        assertEquals("金币不足", 6, get(shop, "state"));
        press(RIGHT_SOFT);
        // Leaving the shop opens the next map, and the save moves on to level 2.
        press(RIGHT_SOFT);
        waitForScreen("StoryScreen");
        assertEquals(2, stat("unnamed.GameState", "level"));
        assertEquals("the level map", -1, get(screen(), "storyState"));
        assertEquals(2, readInts(2)[0]);
    }

    private void next(Object shop) throws Exception {
        int mode = getInt(shop, "mode");
        press(RIGHT);
        // RIGHT alone is not enough: the test waits until the shop is browsing again with a
        // different mode before the next key.
        waitFor("the next boat", () -> getInt(shop, "state") == 0 && getInt(shop, "mode") != mode);
    }

    @Test
    public void trialEndAsksForActivationAndNeverReachesTheShop() throws Exception {
        toMenu();
        // With no save, loading starts the trial story; two FIRE presses skip to the level.
        choose(1);
        press(LEFT_SOFT);
        waitForScreen("StoryScreen");
        press(FIRE);
        press(FIRE);
        playing();
        setStat("unnamed.GameScene", "score", 200);
        timeOut();
        press(LEFT_SOFT);
        assertEquals("激活正版游戏", 6, state());
        press(LEFT_SOFT);
        // Paid is false, so activation fails (state 9), and again on a retry.
        waitFor("激活失败", () -> state() == 9);
        press(LEFT_SOFT);
        waitFor("激活失败 again", () -> state() == 9);
        press(RIGHT_SOFT);
        assertEquals(6, state());
        press(RIGHT_SOFT);
        waitForScreen("GameScreen");
        assertFalse(((boolean[]) stat("unnamed.GameState", "keyDown"))[0]);
        // A refused activation keeps the save at level 1 and does not open the shop.
        assertEquals("saved at level 1", 1, readInts(2)[0]);
        assertEquals(1, stat("unnamed.GameState", "level"));
    }

    @Test
    public void passingAChallengeLevelRaisesTheChallengeLevelAndSavesIt() throws Exception {
        toMenu();
        writeInts(2, 1, 0, 0, 3, 0, 0, 0, 0, 0, 1);
        // Record 4 is the challenge save; index 3 holds the challenge level (2 here).
        writeInts(4, 0, 0, 0, 2, 0, 0, 0, 3, 0, 2);
        choose(2);
        press(DOWN);
        press(LEFT_SOFT);
        playing();
        setStat("unnamed.GameScene", "score", 300);
        timeOut();
        assertEquals(3, state());
        press(LEFT_SOFT);
        assertEquals(3, stat("unnamed.GameState", "challengeLevel"));
        int[] save = readInts(4);
        assertEquals(3, save[3]);
        // Index 9 stays 2 while index 3 is raised.
        assertEquals(2, save[9]);
        // The next challenge level builds a new GameScene, so the wait is for a different
        // instance.
        waitFor("the next challenge level", () -> screen() != game && screenName().equals("GameScene"));
        playing();
        waitFor("the leaves of challenge level 3", () -> ((Object[]) get(game, "obstacles"))[0] != null);

        // 退出, 离开挑战模式, 读取游戏: the normal level runs on with the challenge level left over
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        press(LEFT_SOFT);
        waitForScreen("GameScreen");
        waitFor("the menu", () -> state() == 1);
        choose(2);
        press(UP);
        press(FIRE);
        choose(1);
        press(LEFT_SOFT);
        playing();
        assertEquals(1, stat("unnamed.GameState", "level"));
        // Forty frames passing shows that level 1 runs and has not stopped on challenge state left
        // over.
        int tick = getInt(game, "frameTick");
        waitFor("level 1 to run on", () -> getInt(game, "frameTick") > tick + 40);
    }
}
