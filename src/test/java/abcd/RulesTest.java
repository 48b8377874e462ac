/*
 * Checks the helper rules that the screens use by calling the MIDlet's own GameUtils and
 * RecordStorage methods by reflection, matched by name and argument count. One MIDlet is started
 * for the whole class and stopped after it, so the classes come from its class loader and all
 * tests share its record store. Records 6 and 7 read as empty at first only because no other test
 * here writes them.
 */
package abcd;

import static abcd.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the screens rest on, called in the running MIDlet's own classes. */
public class RulesTest {

    @BeforeClass
    public static void phone() throws Exception {
        // The MIDlet must be running before any call, because `type` resolves classes through its
        // class loader.
        start();
    }

    @AfterClass
    public static void end() throws Exception {
        stop();
    }

    private static int action(int key) throws Exception {
        return (Integer) call("unnamed.GameUtils", "keyToAction", key);
    }

    private static boolean intersect(int... box) throws Exception {
        // The ints are copied into an `Object[]` of 8, because an `int[]` passed to `call` would
        // count as one argument and match no method; each box is given by its corners x1, y1, x2,
        // y2.
        Object[] args = new Object[8];
        for (int i = 0; i < 8; i++) {
            args[i] = box[i];
        }
        return (Boolean) call("unnamed.GameUtils", "rectsIntersect", args);
    }

    @Test
    public void numberKeysMoveLikeTheArrowsAndUnknownKeysDoNothing() throws Exception {
        // The number keys 2, 8, 4, 6 and 5 map to the UP, DOWN, LEFT, RIGHT and FIRE codes; the
        // soft keys and `*` pass through unchanged.
        assertEquals(-1, action('2'));
        assertEquals(-2, action('8'));
        assertEquals(-3, action('4'));
        assertEquals(-4, action('6'));
        assertEquals(-5, action('5'));
        assertEquals(-6, action(-6));
        assertEquals(-7, action(-7));
        assertEquals(42, action('*'));
        assertEquals(0, action('A'));
    }

    @Test
    public void boxesGivenByCornersIntersectWhenTheyOverlapOrTouch() throws Exception {
        assertTrue(intersect(0, 0, 10, 10, 5, 5, 15, 15));
        // Edges that share x = 10 count as intersecting, while a 1 px gap (x 11) does not.
        assertTrue("touching edges", intersect(0, 0, 10, 10, 10, 0, 20, 10));
        assertTrue("one inside the other", intersect(0, 0, 30, 30, 10, 10, 12, 12));
        assertFalse("apart across", intersect(0, 0, 10, 10, 11, 0, 20, 10));
        assertFalse("apart down", intersect(0, 0, 10, 10, 0, 11, 10, 20));
        // Arguments are the point, then the corners; the corner (64, 320) itself is inside, while
        // x 65 is out.
        assertTrue((Boolean) call("unnamed.GameUtils", "pointInRect", 64, 320, 0, 270, 64, 320));
        assertFalse((Boolean) call("unnamed.GameUtils", "pointInRect", 65, 300, 0, 270, 64, 320));
    }

    @Test
    public void pagesCountAtLeastOneAndRoundUp() throws Exception {
        // Zero lines still give one page, and a part page rounds up: 21 lines at 10 a page give 3.
        assertEquals(1, call("unnamed.GameUtils", "pageCount", 0, 10));
        assertEquals(2, call("unnamed.GameUtils", "pageCount", 20, 10));
        assertEquals(3, call("unnamed.GameUtils", "pageCount", 21, 10));
    }

    @Test
    public void textSplitsOnBarsSpacesAndLineBreaksWithoutEmptyFields() throws Exception {
        // The bar, the space and CRLF all separate tokens, and "||" yields no empty token.
        String[] tokens = (String[]) call("unnamed.GameUtils", "splitTokens", "甲|乙 丙\r\n丁||戊");
        assertArrayEquals(new String[] {"甲", "乙", "丙", "丁", "戊"}, java.util.Arrays.copyOf(tokens, 5));
        // The array is longer than the tokens found, and the unused slots are null.
        assertNull(tokens[6]);
    }

    @Test
    public void aTextFileLongerThanOneBufferReadsWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        // Each piece adds 3 characters, so the text grows to 1002 characters, or 2338 bytes in
        // UTF-8.
        while (text.length() < 1000) {
            text.append("钓鱼|");
        }
        // The file is placed beside the 2Tip.txt resource so that it is found by name the same
        // way, and it is deleted even if the check fails.
        File file = new File(new File(RulesTest.class.getResource("/2Tip.txt").toURI()).getParentFile(), "long.txt");
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        try {
            assertEquals(text.toString(), call("unnamed.GameUtils", "readTextFile", "long.txt"));
        } finally {
            file.delete();
        }
    }

    @Test
    public void aRegionIsTakenFromItsSourceRowAndPlacedByItsAnchor() throws Exception {
        // The source image is 3 x 2, with a red top row and a blue bottom row.
        Image source = Image.createImage(3, 2);
        Graphics g = source.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 3, 1);
        g.setColor(0x0000ff);
        g.fillRect(0, 1, 3, 1);
        Image target = Image.createImage(8, 1);
        int[] row = new int[8];
        // Source row 1 (blue), anchored top-left at (0, 0), fills pixels 0 to 2.
        call("unnamed.GameUtils", "drawImageRegion", target.getGraphics(), source, 0, 1, 3, 1, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Source row 0 (red), anchored top-right at x 7, fills pixels 4 to 6, so pixel 5 is red.
        call("unnamed.GameUtils", "drawImageRegion", target.getGraphics(), source, 0, 0, 3, 1, 0, 7, 0, Graphics.TOP | Graphics.RIGHT);
        target.getRGB(row, 0, 8, 0, 0, 8, 1);
        assertEquals("the second row", 0x0000ff, row[0] & 0xffffff);
        assertEquals("ends at the anchor point", 0xff0000, row[5] & 0xffffff);
    }

    @Test
    public void wrappedLinesFitTheWidthAndKeepEveryCharacter() throws Exception {
        String text = "乔治大叔，非常热爱钓鱼，在这个夏天他来到了钓鱼圣地：本盖鲁阿岛（Benguerra）。";
        Vector<?> lines = new Vector<Object>();
        call("unnamed.GameUtils", "wrapText", lines, text, 80, 0);
        StringBuilder all = new StringBuilder();
        for (Object line : lines) {
            // Each line must measure less than the 80 px wrap width.
            assertTrue(line + " fits", (Integer) call("unnamed.GameUtils", "stringWidth", line) < 80);
            all.append(line);
        }
        assertTrue(lines.size() > 1);
        // Joined back together, the lines must rebuild the text exactly, with nothing dropped or
        // added.
        assertEquals(text, all.toString());
    }

    @Test
    public void recordsKeepIntsAndFlagsAndAnEmptyRecordReadsAsZeros() throws Exception {
        Object store = storage();
        // A record never written reads as ten zero ints, and as false flags.
        assertArrayEquals(new int[10], (int[]) call(store, "readInts", 6));
        assertArrayEquals(new boolean[2], (boolean[]) call(store, "readBooleans", 7, 2));
        // The values -1 and 1500 check that values outside one byte survive.
        int[] data = {8, 2, 1500, 99, 1, 0, 0, 0, -1, 1};
        assertTrue((Boolean) call(store, "writeInts", 6, data));
        // Reading through a new RecordStorage shows that the data comes from the store itself.
        assertArrayEquals(data, (int[]) call(storage(), "readInts", 6));
        boolean[] flags = {true, false, true};
        assertTrue((Boolean) call(store, "writeBooleans", 7, flags));
        // Three flags are written and read back with a count of 3.
        assertArrayEquals(flags, (boolean[]) call(storage(), "readBooleans", 7, 3));
    }
}
