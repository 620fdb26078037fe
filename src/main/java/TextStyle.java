/**
 * Holds the wrap width, the extra gap between lines and packed alignment bits; each getter masks
 * its two bits in place without shifting, so block align yields 0, 4, 8 or 12.
 */
public final class TextStyle {

    public int width;

    public int lineSpacing;

    private int flags;

    // flags: bits 0-1 horizontal align, 2-3 block align, 4-5 line anchor
    public TextStyle(int color, int lineSpacing, int flags, int width) {
        this.lineSpacing = lineSpacing;
        this.flags = flags;
        this.width = width;
    }

    public int getHorizontalAlign() {
        return flags & 3;
    }

    public int getBlockAlign() {
        return flags & 12;
    }

    public int getLineAnchor() {
        return flags & 48;
    }

}
