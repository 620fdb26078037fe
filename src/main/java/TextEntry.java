/*
 * Holds a one-line text of at most maxChars characters edited in place: up and down step the
 * character under the cursor through LETTERS and an empty place, left and right move the cursor.
 * An empty place is '\0'; refresh sets textLength to just past the last non-empty place, and
 * getText shows inner empty places as spaces. paintAt fills the box, draws the text centred on x
 * and underlines the cursor's character.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextEntry extends Component {

    /**
     * 37 characters, no upper case; any other character, '\0' included, has index -1 and steps as
     * the empty place
     */
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789.";

    public char[] chars;

    public int textLength;

    public int textMode;

    private int cursor;

    private GfntFont font;

    private TextStyle style;

    private int[] background;

    public TextEntry(Listener listener, GfntFont font, TextStyle style, int[] background, int maxChars, String text) {
        super(new Sprite(new RectNode(0 - style.width / 2, 0, style.width, font.ascent + font.descent + 2)));
        this.listener = listener;
        this.font = font;
        this.style = style;
        this.background = background;
        chars = new char[maxChars];
        if (text != null) {
            text.getChars(0, text.length(), chars, 0);
            refresh();
        }
    }

    // the text ends after its last character
    public void refresh() {
        textLength = chars.length;
        while (textLength > 0 && chars[textLength - 1] == '\0') {
            textLength--;
        }
    }

    public void moveCursorToEnd() {
        // when full the cursor holds the last place, e.g. capacity 9 with 9 characters gives 8
        cursor = textLength < chars.length ? textLength : chars.length - 1;
    }

    public void reset() {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = '\0';
        }
        textLength = 0;
        cursor = 0;
    }

    public void setBackground(int[] background) {
        this.background = background;
    }

    public String getText() {
        return new String(chars, 0, textLength).replace('\0', ' ');
    }

    // a code that is no key of the device is taken as a game action
    public void handleKey(int key) {
        int action = GameMidlet.canvas.getGameAction(key);
        if (action == 0) {
            action = key;
        }
        switch (action) {
            case Canvas.UP:
                step(1);
                break;
            case Canvas.DOWN:
                step(-1);
                break;
            case Canvas.LEFT:
                if (cursor > 0) {
                    cursor--;
                }
                break;
            case Canvas.RIGHT:
                // the cursor goes at most one place past the text and never past the last slot
                if (cursor < textLength && cursor < chars.length - 1) {
                    cursor++;
                }
                break;
        }
    }

    // step the letter at the cursor through the letters and the empty place
    private void step(int direction) {
        int count = LETTERS.length() + 1;
        // 38 places in the cycle; from '\0', (-1 + 1 + 1 + 38) % 38 = 1 gives 'a'; up from '.',
        // index 36, gives 38 % 38 = 0, the empty place; adding count keeps a down step from going
        // negative
        int index = (LETTERS.indexOf(chars[cursor]) + 1 + direction + count) % count;
        chars[cursor] = index == 0 ? '\0' : LETTERS.charAt(index - 1);
        refresh();
        // clearing the last letter shortens the text, so the cursor is pulled back to its end
        if (cursor > textLength) {
            cursor = textLength;
        }
    }

    public boolean paintAt(int x, int y, Graphics g) {
        int[] box = getBounds();
        int left = box[0] - position[0] + x;
        if (background != null) {
            g.setColor(background[0], background[1], background[2]);
            g.fillRect(left, y, box[2], box[3]);
        }
        String text = getText();
        font.drawString(g, text, x, y + 1, style);
        int start = x - font.stringWidth(text, style) / 2;
        // with letters 4 wide and spacing 1, text "ab" and cursor 1: start is x - 4, from is 5 and
        // width 4, so the underline spans x + 1 to x + 4
        int from = cursor == 0 ? 0 : font.stringWidth(text.substring(0, cursor), style) + font.spacing;
        int width = cursor < textLength ? font.stringWidth(text.substring(cursor, cursor + 1), style) : font.spaceWidth;
        g.setColor(0);
        g.fillRect(start + from, y + box[3] - 1, width, 1);
        return true;
    }

}
