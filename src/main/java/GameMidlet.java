/*
 * Full-screen canvas base that publishes itself, the MIDlet, the screen size and one sound manager
 * through static fields, so other code reaches them without a reference. The first time the canvas
 * is shown, it starts one thread that waits to be notified and then repaints the current panel,
 * unless paused. Key presses are kept as a bitmask of game actions. Static helpers load or
 * colour-key images, pick an image size for the screen, combine {x, y, w, h} rectangles, raise
 * integer powers and zero-pad numbers.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends Canvas implements Runnable {

    public static MIDlet midlet;

    public static GameMidlet instance;

    public static GameMidlet canvas;

    public static GameMidlet screen;

    public static SoundManager sound;

    public static int width;

    public static int height;

    public static int[] clipBounds;

    public static boolean paused;

    public static boolean active;

    public static int animationClock;

    public static int[] defaultColor;

    public static int[] skyColor;

    public byte frameCounter;

    private Panel shownPanel;

    private int keys;

    private Thread thread;

    // a width or height of -1 takes the whole screen
    public GameMidlet(MIDlet aMidlet, int aWidth, int aHeight) {
        setFullScreenMode(true);
        midlet = aMidlet;
        instance = this;
        canvas = this;
        screen = this;
        // Any negative size falls back to the canvas size, read after full-screen mode is set so
        // it reflects the whole display.
        width = aWidth < 0 ? getWidth() : aWidth;
        height = aHeight < 0 ? getHeight() : aHeight;
        clipBounds = makeBounds(0, 0, width, height);
        sound = new SoundManager();
    }

    public final void show() {
        // The display is switched only while the canvas is not already visible.
        if (!active) {
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    public void showPanel(Panel panel) {
        shownPanel = panel;
        repaint();
    }

    protected void showNotify() {
        active = true;
        // The loop thread is made once; hideNotify only clears active, so later showNotify calls
        // keep using the same thread.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    protected void hideNotify() {
        active = false;
    }

    // the frame loop: a NotifyTask wakes it for each frame
    public void run() {
        while (true) {
            synchronized (this) {
                try {
                    // Blocks until another thread calls notify on this canvas; an interrupt just
                    // ends the wait early and a frame runs anyway.
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (!paused) {
                // A byte, so it wraps from 127 to -128.
                frameCounter++;
                repaint();
                // Waiting for paint to finish keeps each wake-up to one drawn frame before the
                // loop waits again.
                serviceRepaints();
            }
        }
    }

    protected void paint(Graphics g) {
        if (shownPanel != null) {
            shownPanel.paint(g, 0, 0);
        }
    }

    protected void keyPressed(int keyCode) {
        // Each game action owns one bit, e.g. action 1 sets bit 1 (value 2); keys that map to no
        // action return 0 and set bit 0.
        keys |= 1 << getGameAction(keyCode);
    }

    protected void keyReleased(int keyCode) {
        // Clears only that action's bit, so other held keys stay down.
        keys &= ~(1 << getGameAction(keyCode));
    }

    public final boolean isKeyDown(int action) {
        return (keys & (1 << action)) != 0;
    }

    public final void resetKeys() {
        keys = 0;
    }

    public static Image createImage(String name) throws IOException {
        // Names are resolved from the root of the application's resources.
        return Image.createImage("/" + name);
    }

    public static Image createImage(int w, int h, int color) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        return image;
    }

    // the pixels of the given colour become transparent
    public static Image makeTransparent(Image image, int[] color) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        // The {r, g, b} array is packed as 0xRRGGBB, e.g. {255, 0, 255} gives 0xFF00FF.
        int key = (color[0] << 16) | (color[1] << 8) | color[2];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off before comparing, and matching pixels become 0, fully
            // transparent.
            if ((pixels[i] & 0xFFFFFF) == key) {
                pixels[i] = 0;
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    // which of the given number of image sizes suits the screen's width
    public static int imageId(int variants) {
        // One size step per 64 pixels of width, clamped to the last variant, e.g. width 176 gives
        // 2, which becomes 1 when there are only 2 variants.
        int id = width / 64;
        return id < variants ? id : variants - 1;
    }

    public static int[] makeBounds(int x, int y, int w, int h) {
        return new int[] {x, y, w, h};
    }

    public static int[] unionBounds(int[] a, int[] b) {
        int left = Math.min(a[0], b[0]);
        int top = Math.min(a[1], b[1]);
        // Right and bottom are exclusive edges, x + w and y + h, so the result covers both
        // rectangles.
        int right = Math.max(a[0] + a[2], b[0] + b[2]);
        int bottom = Math.max(a[1] + a[3], b[1] + b[3]);
        return makeBounds(left, top, right - left, bottom - top);
    }

    /**
     * Repeated multiplication gives base to the power exponent, e.g. limit(10, 3) = 1000; an
     * exponent of 0 or less gives 1, and int overflow wraps.
     */
    public static int limit(int base, int exponent) {
        int result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    public static String padNumber(int value, int digits) {
        StringBuffer text = new StringBuffer(String.valueOf(value));
        // Zeros go on the left until the length is reached, e.g. padNumber(7, 3) gives "007"; a
        // value already long enough is returned as is.
        while (text.length() < digits) {
            text.insert(0, '0');
        }
        return text.toString();
    }

}
