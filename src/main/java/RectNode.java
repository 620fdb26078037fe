/*
 * A rectangle drawable whose bounds hold x, y, width and height relative to the anchor passed to
 * paint. It is drawn filled or outlined in an RGB triple.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class RectNode implements Drawable {
    int[] bounds;
    protected int[] color;
    public boolean filled;
    boolean hasBounds;

    public RectNode(int x, int y, int width, int height) {
        this.color = GameMidlet.defaultColor;
        this.filled = true;
        bounds = GameMidlet.makeBounds(x, y, width, height);
        hasBounds = true;
    }

    public RectNode() {
        this(0, 0, 0, 0);
        // This is set after the delegated call, so a default node paints nothing until setBounds
        // supplies a real box.
        hasBounds = false;
    }

    public boolean paint(Graphics g, int anchorX, int anchorY) {
        // Without bounds or colour nothing is drawn, yet paint still returns true, the same result
        // as after drawing.
        if (hasBounds && color != null) {
            g.setColor(color[0], color[1], color[2]);
            if (filled) {
                g.fillRect(bounds[0] + anchorX, bounds[1] + anchorY, bounds[2], bounds[3]);
            } else {
                g.drawRect(bounds[0] + anchorX, bounds[1] + anchorY, bounds[2], bounds[3]);
            }
            return true;
        }
        return true;
    }

    public final void setBounds(int x, int y, int width, int height) {
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = width;
        bounds[3] = height;
        hasBounds = true;
    }

    public int[] getBounds() {
        if (bounds != null) {
            return bounds;
        }
        return Panel.EMPTY_BOUNDS;
    }

    public final void setColor(int[] aColor) {
        color = aColor;
    }

    public final void setFilled(boolean aBool) {
        filled = aBool;
    }

    public void translate(int x, int y) {
        if (bounds != null) {
            bounds[0] += x;
            bounds[1] += y;
        }
    }

    public static InputStream getResourceAsStream(String fileName) {
        // Resolves resource names through the class of the running midlet instance.
        return GameMidlet.instance.getClass().getResourceAsStream(fileName);
    }
}
