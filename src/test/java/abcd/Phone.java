package abcd;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs abcd.GameMIDLet in MicroEmulator's headless host, in MicroEmulator's own
 * MIDlet class loader, reads and sets the game's fields by reflection and presses keys as the device does.
 */
final class Phone {
    /**
     * The key codes the MicroEmulator device sends. STAR is 42, the code of '*'.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42;

    /**
     * The running game MIDlet, or null before start() and after stop().
     */
    private static Object midlet = null;

    private Phone() {
    }

    /** Starts the MIDlet afresh (new class loader, new in-memory record store). */
    static void start() throws Exception {
        stop();
        // Runs the MIDlet on a resizable 240×320 device.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "abcd.GameMIDLet"});
        waitFor("the game MIDlet to start", () -> isGameMIDlet(MIDletBridge.getCurrentMIDlet()));
        // Kept for its class loader, which type() uses.
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** Ends the game loop of the running MIDlet, as its own 退出 does. */
    static void stop() throws Exception {
        // If a test has already ended the MIDlet, for example with 退出, nothing is stopped.
        if (midlet != null && isGameMIDlet(MIDletBridge.getCurrentMIDlet())) {
            Object canvas = get(midlet, "canvas");
            canvas.getClass().getMethod("stopLoop").invoke(canvas);
            waitFor("the MIDlet to end", () -> !isGameMIDlet(MIDletBridge.getCurrentMIDlet()));
        }
        midlet = null;
    }

    static boolean isGameMIDlet(Object m) {
        return m != null && m.getClass().getName().equals("abcd.GameMIDLet");
    }

    /** Starts the MIDlet and answers the sound prompt (music off) to reach the main menu. */
    static void toMenu() throws Exception {
        start();
        waitForScreen("GameScreen");
        waitFor("the sound prompt", () -> state() == -1);
        press(RIGHT_SOFT);
        waitFor("the main menu", () -> state() == 1);
    }

    /** From the main menu: the item at index, then fire. */
    static void choose(int index) throws Exception {
        // index must be one the menu has: DOWN is pressed until the cursor reaches it.
        while (((Integer) get(screen(), "menuIndex")) != index) {
            press(DOWN);
        }
        press(FIRE);
    }

    static Class<?> type(String name) throws Exception {
        // The MIDlet's own loader must be used. Classes loaded by the test's loader would be other
        // copies with other static fields.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    static Object screen() throws Exception {
        return stat("abcd.GameCanvas", "currentScreen");
    }

    static String screenName() throws Exception {
        Object s = screen();
        return s == null ? "" : s.getClass().getSimpleName();
    }

    static void waitForScreen(String name) throws Exception {
        waitFor("screen " + name, () -> screenName().equals(name));
    }

    /** The state field of the current screen. */
    static int state() throws Exception {
        return (Integer) get(screen(), "state");
    }

    static Object stat(String cls, String name) throws Exception {
        return field(type(cls), name).get(null);
    }

    static void setStat(String cls, String name, Object value) throws Exception {
        field(type(cls), name).set(null, value);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static int getInt(Object target, String name) throws Exception {
        return (Integer) get(target, name);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // Superclasses are searched as well, so fields declared in a base screen class are found.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls a static or instance method of the game by name and argument count. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // A String target names a class and the method is called as static; any other target is
        // called as an instance method. The first method with that name and argument count is
        // used.
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target instanceof String ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A record of the game's record store, read through its own RecordStorage. */
    static int[] readInts(int record) throws Exception {
        return (int[]) call(storage(), "readInts", record);
    }

    static void writeInts(int record, int... data) throws Exception {
        call(storage(), "writeInts", record, data);
    }

    static Object storage() throws Exception {
        // A new RecordStorage over the same store is made on each call, so reads show what was
        // written.
        return type("unnamed.RecordStorage").getConstructor(String.class).newInstance("fkdyhold");
    }

    static void press(int key) throws Exception {
        down(key);
        up(key);
    }

    static void down(int key) throws Exception {
        display().keyPressed(key);
        handled();
    }

    static void up(int key) throws Exception {
        display().keyReleased(key);
        handled();
    }

    static void touch(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        handled();
    }

    /** Waits until the host's event queue has handed on what was put in it before. */
    private static void handled() throws Exception {
        // callSerially runs after the events already queued, so once it returns the game has seen
        // the key.
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            fail("the key was not handled");
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 30000, condition);
    }

    /**
     * Polls every 10 ms. An exception thrown by the condition ends the wait.
     */
    static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
