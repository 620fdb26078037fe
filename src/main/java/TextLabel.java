/*
 * Lays out a string in a bitmap font and style. layoutText measures the width and height, places
 * the box by horizontal alignment, line anchor and block alignment, and grows it by any padding.
 * paint draws an optional background and then the text, offset by that padding.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends RectNode {
    private String text;
    private GfntFont font;
    private TextStyle style;
    private int[] padding;

    public TextLabel(GfntFont font_, TextStyle style_, String text_, int[] padding_) {
        super();
        text = text_;
        style = style_;
        // Builds a separate font object for this label from the given font's fields. Its lines
        // field is what layoutText reads after splitLines.
        font = new GfntFont(font_.image, font_.ascent, font_.descent, font_.charset, font_.glyphData, font_.glyphOffsets, font_.glyphWidths, font_.spacing, font_.spaceWidth, font_.glyphFlags, font_.hasUpperCase, font_.hasLowerCase, font_.tint);
        padding = padding_;

        // Null text is shown as the word null. The case flags then force the whole text into the
        // one letter case the font has.
        if(text == null) text = "null";
        // convert the text to the only letter case the font provides
        if (!font.hasUpperCase) {
            text = text.toLowerCase();
        } else if (!font.hasLowerCase) {
            text = text.toUpperCase();
        }
        layoutText();
    }

    private void layoutText() {
        int ascent = font.ascent;
        int descent = font.descent;
        bounds[2] = font.stringWidth(text, style);
        font.splitLines(text, style);
        // Multi-line height applies only with a finite wrap width. Ascent 6, descent 2,
        // lineSpacing 1 and three lines give 8 + 2 × 9 = 26; any other case gives one line height
        // of 8.
        bounds[3] = (style.width != Integer.MAX_VALUE && font.lines.size() > 1)
                ? (ascent + descent) + Math.max(0, font.lines.size() -1) * (style.lineSpacing + ascent + descent) : ascent + descent;

        // Align 0 starts the box at x, 1 ends it at x, and 2 centres it on x.
        switch (style.getHorizontalAlign()) {
            case 0:
                bounds[0] = 0;
                break;

            case 1:
                bounds[0] = 0 - bounds[2];
                break;

            case 2:
                bounds[0] = 0 - bounds[2] / 2;
                break;
        }

        // Line anchors 0, 16, 32 and 48 put the box top at minus the ascent, minus the full line
        // height, zero, and minus half the line height.
        switch (style.getLineAnchor()) {
            case 0:
                bounds[1] = 0 - ascent;
                break;

            case 16:
                bounds[1] = 0 - (ascent + descent);
                break;

            case 32:
                bounds[1] = 0;
                break;
            case 48:
                bounds[1] = 0 - (ascent + descent) / 2;
                break;

        }

        // Block align 4 lifts the box by its whole height and 8 lifts it by half, so multi-line
        // text sits above or around y.
        switch(style.getBlockAlign()) {
            case 4:
                bounds[1] -= bounds[3];
                break;

            case 8:
                bounds[1] -= bounds[3] / 2;
                break;
        }

        // Padding is ordered left, top, right, bottom, so width 40 with padding {2, 1, 2, 1} moves
        // the left edge by 2 and widens the box to 44. This is the only place hasBounds turns on,
        // so the background paints only with padding and a colour.
        if(padding != null && color != null) {
            bounds[0] -= padding[0];
            bounds[2] += padding[2] + padding[0];
            bounds[1] -= padding[1];
            bounds[3] += padding[3] + padding[1];

            hasBounds = true;
        }
    }

    public final void setText(String text_) {
        text = text_;

        if (!font.hasUpperCase) {
            text = text.toLowerCase();
        } else if (!font.hasLowerCase) {
            text = text.toUpperCase();
        }
        layoutText();
    }

    public final boolean paint(Graphics g, int x, int y) {
        if(padding != null) {
            // The background paints only when filled is set. Left-aligned text starts after the
            // left padding and right-aligned text ends before the right padding; centred text
            // needs no shift.
            if(filled)
                super.paint(g, x, y);

            switch(style.getHorizontalAlign()) {
                case 0:
                    font.drawString(g, text, x + padding[0], y, style);
                    break;

                case 1:
                    font.drawString(g, text, x - padding[2], y, style);
                    break;

                case 2:
                    font.drawString(g, text, x, y, style);
                    break;
            }
        } else {
            // Without padding, the text is drawn at the anchor with no background.
            font.drawString(g, text, x, y, style);
        }
        return true;
    }

    public final int[] getBounds() {
        return bounds;
    }
}
