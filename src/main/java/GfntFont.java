/*
 * Bitmap font that is either built from ready arrays or parsed from a text resource into one
 * single-row strip image with the glyphs side by side. Characters below 128 map to glyph indices
 * through a lookup table; any other character is treated as a blank spaceWidth wide. splitLines
 * word-wraps into the shared lines vector, which stringWidth and drawString then measure or draw,
 * so each call replaces the lines left by the previous one. drawString places the block using the
 * style's anchor and alignment bits.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GfntFont {

    public Image image;

    public int ascent;

    public int descent;

    public String charset;

    // glyph index + 1 for each character code below 128
    public byte[] glyphData;

    /**
     * The x position in the strip image where each glyph's columns start.
     */
    public int[] glyphOffsets;

    public int[] glyphWidths;

    /**
     * Extra pixels after every glyph or blank; lineWidth drops the one after the last character.
     */
    public int spacing;

    public int spaceWidth;

    // 1 for an upper-case letter, 2 for a lower-case one
    public int[] glyphFlags;

    public boolean hasUpperCase;

    public boolean hasLowerCase;

    /**
     * An 0xRRGGBB colour for ink pixels, given in hex in the file.
     */
    public int tint;

    /**
     * Reused output of splitLines.
     */
    public Vector lines = new Vector();

    public GfntFont(Image image, int ascent, int descent, String charset, byte[] glyphData, int[] glyphOffsets, int[] glyphWidths, int spacing, int spaceWidth, int[] glyphFlags, boolean hasUpperCase, boolean hasLowerCase, int tint) {
        this.image = image;
        this.ascent = ascent;
        this.descent = descent;
        this.charset = charset;
        this.glyphData = glyphData;
        this.glyphOffsets = glyphOffsets;
        this.glyphWidths = glyphWidths;
        this.spacing = spacing;
        this.spaceWidth = spaceWidth;
        this.glyphFlags = glyphFlags;
        this.hasUpperCase = hasUpperCase;
        this.hasLowerCase = hasLowerCase;
        this.tint = tint;
    }

    // a .gfnt file is text: "key value" lines, then a "glyph c" line for
    // each character followed by ascent + descent rows of '#' (ink) and '.'
    public GfntFont(String name) throws IOException {
        // A missing resource becomes an IOException carrying the name.
        InputStream in = RectNode.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            // Dropping carriage returns lets files with CRLF endings be split on '\n' alone.
            if (b != '\r') {
                out.write(b);
            }
        }
        in.close();
        String file = out.toString();
        Vector rows = new Vector();
        StringBuffer chars = new StringBuffer();
        int width = 0;
        for (int start = 0, end; start < file.length(); start = end + 1) {
            end = file.indexOf('\n', start);
            if (end < 0) {
                end = file.length();
            }
            String line = file.substring(start, end);
            int space = line.indexOf(' ');
            // With no space, space is -1, so both key and value are the whole line.
            String key = space < 0 ? line : line.substring(0, space);
            String value = line.substring(space + 1);
            if (key.equals("glyph")) {
                // Only the first character after "glyph " is taken.
                chars.append(value.charAt(0));
            } else if (key.equals("ascent")) {
                ascent = Integer.parseInt(value);
            } else if (key.equals("descent")) {
                descent = Integer.parseInt(value);
            } else if (key.equals("spacing")) {
                spacing = Integer.parseInt(value);
            } else if (key.equals("space")) {
                spaceWidth = Integer.parseInt(value);
            } else if (key.equals("tint")) {
                tint = Integer.parseInt(value, 16);
            } else if (line.length() > 0 && chars.length() > 0 &&
                    (line.charAt(0) == '#' || line.charAt(0) == '.')) {
                // Only the first row of each glyph adds to the strip width, e.g. with ascent 7 and
                // descent 2, rows 0, 9 and 18 start glyphs; ascent and descent must be read before
                // any rows for this count to hold.
                if (rows.size() % (ascent + descent) == 0) {
                    width += line.length();
                }
                rows.addElement(line);
            }
        }
        charset = chars.toString();
        int height = ascent + descent;
        int count = charset.length();
        // Entries stay 0 for characters with no glyph, which glyphIndex turns into -1.
        glyphData = new byte[128];
        glyphOffsets = new int[count];
        glyphWidths = new int[count];
        glyphFlags = new int[count];
        int[] pixels = new int[width * height];
        for (int i = 0, x = 0; i < count; i++) {
            char c = charset.charAt(i);
            if (c < 128) {
                glyphData[c] = (byte) (i + 1);
            }
            if (Character.isUpperCase(c)) {
                glyphFlags[i] = 1;
                hasUpperCase = true;
            } else if (Character.isLowerCase(c)) {
                glyphFlags[i] = 2;
                hasLowerCase = true;
            }
            glyphOffsets[i] = x;
            for (int y = 0; y < height; y++) {
                String row = (String) rows.elementAt(i * height + y);
                // The glyph's width is the length of its rows, taken from the last row read.
                glyphWidths[i] = row.length();
                for (int k = 0; k < row.length(); k++) {
                    if (row.charAt(k) == '#') {
                        // Ink is opaque tint colour; every other pixel stays 0, transparent.
                        pixels[y * width + x + k] = 0xFF000000 | tint;
                    }
                }
            }
            // The next glyph starts right after this one, so offsets run 0, w0, w0 + w1 and so on.
            x += glyphWidths[i];
        }
        image = Image.createRGBImage(pixels, width, height, true);
    }

    private int glyphIndex(char c) {
        // A stored 1 means glyph 0, e.g. if 'A' was the first glyph listed, 'A' maps to index 0.
        return c < 128 ? glyphData[c] - 1 : -1;
    }

    private int lineWidth(String line) {
        int w = 0;
        for (int i = 0; i < line.length(); i++) {
            int g = glyphIndex(line.charAt(i));
            // For example "ab" with widths 5 and 4 and spacing 1 sums (5 + 1) + (4 + 1) = 11, and
            // the trailing spacing is removed below to give 10.
            w += (g < 0 ? spaceWidth : glyphWidths[g]) + spacing;
        }
        // An empty line measures 0.
        return w > 0 ? w - spacing : 0;
    }

    public int stringWidth(String text, TextStyle style) {
        splitLines(text, style);
        int widest = 0;
        for (int i = 0; i < lines.size(); i++) {
            int w = lineWidth((String) lines.elementAt(i));
            if (w > widest) {
                widest = w;
            }
        }
        return widest;
    }

    // break the text into lines at newlines and, between words, at the style's width
    public void splitLines(String text, TextStyle style) {
        lines.removeAllElements();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            // Each newline-separated paragraph is wrapped on its own, and an empty paragraph still
            // yields one empty line.
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            String line = "";
            int from = 0;
            // Using <= lets the text after the last space be taken as the final word; two spaces
            // in a row give an empty word.
            while (from <= paragraph.length()) {
                int to = paragraph.indexOf(' ', from);
                if (to < 0) {
                    to = paragraph.length();
                }
                String word = paragraph.substring(from, to);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A word is never split: a word that would overflow starts a new line, and a word
                // wider than the style's width still goes onto a line by itself.
                if (line.length() > 0 && lineWidth(joined) > style.width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                from = to + 1;
            }
            lines.addElement(line);
            if (end < 0) {
                return;
            }
            start = end + 1;
        }
    }

    public void drawString(Graphics g, String text, int x, int y, TextStyle style) {
        splitLines(text, style);
        int height = ascent + descent;
        // Height of the whole block, e.g. 3 lines of height 9 with spacing 2 give 3 * 11 - 2 = 31.
        int total = lines.size() * (height + style.lineSpacing) - style.lineSpacing;
        // The given y is the first line's baseline for 0, its bottom for 16, its middle for 48; 32
        // leaves y as the top.
        switch (style.getLineAnchor()) {
            case 0:
                y -= ascent;
                break;
            case 16:
                y -= height;
                break;
            case 48:
                y -= height / 2;
                break;
        }
        // 4 makes the block's bottom sit at y and 8 centres it vertically; 0 and 12 keep the
        // block's top at y.
        switch (style.getBlockAlign()) {
            case 4:
                y -= total;
                break;
            case 8:
                y -= total / 2;
                break;
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lx = x;
            // 1 puts the line's right edge at x and 2 centres it on x; 0 and 3 put its left edge
            // at x.
            switch (style.getHorizontalAlign()) {
                case 1:
                    lx -= lineWidth(line);
                    break;
                case 2:
                    lx -= lineWidth(line) / 2;
                    break;
            }
            for (int k = 0; k < line.length(); k++) {
                int glyph = glyphIndex(line.charAt(k));
                if (glyph < 0) {
                    lx += spaceWidth + spacing;
                } else {
                    // The glyph's column range of the strip is copied at full font height.
                    g.drawRegion(image, glyphOffsets[glyph], 0, glyphWidths[glyph], height, 0, lx, y, Graphics.TOP | Graphics.LEFT);
                    lx += glyphWidths[glyph] + spacing;
                }
            }
            // Lines advance by the font height plus the style's extra gap.
            y += height + style.lineSpacing;
        }
    }

}
