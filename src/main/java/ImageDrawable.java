/*
 * Draws a whole image, or one cell of a sprite sheet, centred on its anchor point. Both paint and
 * translate choose their path by whether a cell rectangle was given.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDrawable extends RectNode {
    public static boolean useClip = false;
    private boolean debug = false;
    private boolean clipped;
    private int[] anchor;
    private int centerX;
    private int centerY;
    private int panX;
    private int panY;
    private Image image;

    public ImageDrawable(Image frame) {
        this(0, 0, frame);
    }

    private ImageDrawable(int x, int y, Image frame) {
        this(0, 0, frame, null, null);
    }

    public ImageDrawable(int x, int y, Image image_, int[] rect, int[] anchor_) {
        super(x, y, image_.getWidth(), image_.getHeight());
        image = image_;
        if (rect != null) {
            clipped = true;
            setBounds(rect[0], rect[1], rect[2], rect[3]);
            // This offset positions the sheet so the cell lands on the box. Cell (13, 0, 13, 13)
            // at x 0 gives centerX = 0 - 13 - 6 = -19, so sheet column 13 is drawn at -6, matching
            // bounds[0].
            centerX = x - rect[0] - (rect[2] / 2);
            centerY = y - rect[1] - (rect[3] / 2);
            if (anchor_ != null) {
                anchor = anchor_;
            }
        } else {
            clipped = false;
        }

        // Centres the box on (x, y). In clipped mode the box is the cell size, so a 13-wide cell
        // at x 0 gives -6.
        bounds[0] = x - bounds[2] / 2;
        bounds[1] = y - bounds[3] / 2;
    }

    public final boolean paint(Graphics g, int anchorX, int anchorY) {
        if (!clipped) {
            g.drawImage(image, bounds[0] + anchorX, bounds[1] + anchorY, Graphics.TOP | Graphics.LEFT);
        } else if(anchor == null) {
            // draw only the sheet region by clipping, then restore the clip
            int x = g.getClipX();
            int y = g.getClipY();
            int w = g.getClipWidth();
            int h = g.getClipHeight();
            int cx = anchorX + bounds[0] + panX;
            int cy = anchorY + bounds[1] + panY;
            g.clipRect(cx, cy, bounds[2], bounds[3]);
            g.drawImage(image, anchorX + centerX + panX, anchorY + centerY + panY, Graphics.TOP | Graphics.LEFT);
            // Restores the caller's clip so later drawing is not confined to this cell.
            g.setClip(x, y, w, h);
        } else {
            g.drawImage(image, anchor[0] + anchorX, anchor[1] + anchorY, Graphics.TOP | Graphics.LEFT);
        }
        return true;
    }

    public final void translate(int x, int y) {
        if (clipped) {
            // Clipped cells move through pan offsets instead. Paint adds these to both the clip
            // box and the sheet position, so bounds stays at the centred cell rectangle.
            panX += x;
            panY += y;
            return;
        }
        bounds[0] += x;
        bounds[1] += y;
    }

    public final int[] getBounds() {
        return super.getBounds();
    }
}
