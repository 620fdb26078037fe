/*
 * Tests text layout and entry with the font the running game loads, which Phone.start makes ready
 * since run loads the font before showing the menu. Bounds are read as x, y, width and height.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {

    private static GfntFont font;

    @BeforeClass
    public static void loadFont() throws Exception {
        font = Phone.start().getFont();
    }

    // "ab" is a (4) + spacing (1) + b (4) wide and ascent + descent (8) high; upper case becomes
    // lower; flags 32, 33 and 2 are top-left, top-right and baseline-centred
    @Test
    public void labelMeasuresAndAlignsInTheFontsCase() {
        assertTrue(font.hasLowerCase);
        assertFalse(font.hasUpperCase);
        assertArrayEquals(new int[] {0, 0, 9, 8}, new TextLabel(font, new TextStyle(-1, 1, 32, 100), "AB", null).getBounds());
        assertArrayEquals(new int[] {-9, 0, 9, 8}, new TextLabel(font, new TextStyle(-1, 1, 33, 100), "ab", null).getBounds());
        // -4 is -9 / 2 in integer division, centring the 9-wide text on 0
        assertArrayEquals(new int[] {-4, -6, 9, 8}, new TextLabel(font, new TextStyle(-1, 1, 2, 100), "ab", null).getBounds());
    }

    // three lines, 8 + 2 * (1 + 8) high; "ab ab" is 9 + 1 + 3 (space) + 1 + 9 wide
    @Test
    public void labelSplitsAtWidthAndNewline() {
        // width 12 breaks "ab ab" at the space, giving three lines of at most 9
        assertArrayEquals(new int[] {0, 0, 9, 26}, new TextLabel(font, new TextStyle(-1, 1, 32, 12), "ab ab\nab", null).getBounds());
        // a width of exactly 23 still fits "ab ab" on one line
        assertArrayEquals(new int[] {0, 0, 23, 8}, new TextLabel(font, new TextStyle(-1, 1, 32, 23), "ab ab", null).getBounds());
    }

    // 'i' is one column: ink in row 0, none in row 1
    @Test
    public void labelDrawsGlyphsWhereItsAlignmentSays() {
        Image image = Image.createImage(20, 10);
        // top-right at x 10 puts the one column of 'i' at x 9, so x 10 stays white
        new TextLabel(font, new TextStyle(-1, 1, 33, 100), "i", null).paint(image.getGraphics(), 10, 0);
        int[] pixels = new int[20 * 10];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 10);
        assertEquals(0, pixels[9] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[20 + 9] & 0xFFFFFF);
        assertEquals(0xFFFFFF, pixels[10] & 0xFFFFFF);
    }

    @Test
    public void textEntryStartsWithTheTextItIsGiven() {
        // capacity 9 for a 2-letter text: the 7 unused places stay empty and getText ends after
        // "ab"
        TextEntry entry = new TextEntry(null, font, new TextStyle(-1, 1, 34, 60), null, 9, "ab");
        assertEquals("ab", entry.getText());
    }
}
