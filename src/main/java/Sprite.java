/*
 * Holds an animation as an array of Drawable frames plus the index of the frame to paint, and
 * keeps two boxes. cachedBounds is the union of every frame's bounds, recomputed through reset on
 * each frame-list change together with the singleFrame flag. bounds is an explicit box that is
 * filled from that union only while its width and height are zero. Frames come from one drawable,
 * a whole image, or cells cut from a sheet. copySprite builds a second sprite over the same frame
 * objects.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    private boolean debug = false;
    static Sprite NONE;
    int[] bounds = new int[4];
    private static Drawable defaultFrame;
    public int frameIndex = 0;
    int lastIndex = -1;
    int sequenceStep = 0;
    int[] sequence;
    public boolean singleFrame = false;
    transient int loopCount = 0;
    public int speed = 1;
    public int mode = 0;
    transient int loopLimit = 65535;
    transient int bounceDirection = 3;
    transient int frameTime = 0;
    private transient boolean visible = true;
    Sprite parentSprite = null;
    public Drawable[] frames = new Drawable[0];
    transient int lastUpdate;
    boolean enabled = true;
    int[] cachedBounds;

    static {
        // defaultFrame must exist before NONE is built, because the no-argument constructor adds
        // it as a frame and computeBounds then reads its bounds.
        defaultFrame = new RectNode();
        NONE = new Sprite();
    }

    public Sprite() {
        this(defaultFrame);
    }

    public Sprite(Image image) {
        this(new ImageDrawable(image));
    }

    public Sprite(Image sheet, int x, int y, int width, int height, int frameCount) {
        this(sheet, x, y, width, height, frameCount, HORIZONTAL, 127);
    }

    public Sprite(Image sheet, int x, int y, int width, int height, int frameCount, int direction, int framesPerLine) {
        int startX = x;
        int startY = y;
        for (int i = 0; i < frameCount; i++) {
            // A framesPerLine of 127 disables wrapping. Otherwise, every framesPerLine frames the
            // cursor returns to the start column or row and moves on by one cell. For example,
            // horizontal, 3 per line, with 10-pixel cells from (0, 0) gives (0,0), (10,0), (20,0),
            // (0,10), (10,10).
            if (framesPerLine != 127 && i > 0 && i % framesPerLine == 0) {
                switch (direction) {
                    case Sprite.HORIZONTAL:
                        x = startX;
                        y += height;
                        break;

                    case Sprite.VERTICAL:
                        y = startY;
                        x += width;
                        break;
                }
            }

            // Each cell becomes its own ImageDrawable over the shared sheet. With frameCount 0
            // nothing is added, so cachedBounds stays null and getBounds returns null.
            int[] rect = GameMidlet.makeBounds(x, y, width, height);
            Drawable frame = new ImageDrawable(0, 0, sheet, rect, null);
            addFrame(frame);
            switch (direction) {
                case Sprite.HORIZONTAL:
                    x += width;
                    break;

                case Sprite.VERTICAL:
                    y += height;
                    break;
            }
        }
    }

    public Sprite(Drawable frame) {
        addFrame(frame);
        computeBounds();
        updateBounds();
    }

    public Sprite(boolean empty) {
        computeBounds();
    }

    public final boolean paint(Graphics g, int atX, int atY) {
        // Index 65535 makes paint return false. A hidden sprite, or an index past the last frame,
        // draws nothing but returns true.
        if (frameIndex == 65535) {
            return false;
        }

        if (!visible || frameIndex >= frames.length) {
            return true;
        }

        return frames[frameIndex].paint(g, atX, atY);
    }

    public final void setFrame(int index) {
        // An out-of-range index is ignored, but the frame timer is reset either way.
        if (index >= 0 && index <= frames.length - 1) {
            frameIndex = index;
        }
        frameTime = 0;
    }

    public final void addFrame(Drawable aFrame) {
        // Each call copies the whole array to grow it by one, then recomputes the union and
        // singleFrame.
        Drawable[] newFrames = new Drawable[frames.length + 1];
        System.arraycopy(frames, 0, newFrames, 0, frames.length);
        newFrames[frames.length] = aFrame;
        frames = newFrames;
        reset();
    }

    private final void reset() {
        computeBounds();
        updateBounds();
        if (frames.length == 1) {
            singleFrame = true;
            return;
        }
        singleFrame = false;
    }

    public final void setFrames(Drawable[] theFrames) {
        frameIndex = 0;
        frames = theFrames;
        reset();
    }

    public final void setBounds(int[] newBounds) {
        System.arraycopy(newBounds, 0, bounds, 0, 4);
    }

    public final void updateBounds() {
        // The box is filled only while width and height are both zero, so bounds given through
        // setBounds survive later frame changes.
        if (bounds[2] == 0 && bounds[3] == 0) {
            int[] b = getBounds();
            System.arraycopy(b, 0, bounds, 0, 4);
        }
    }

    public final int[] getBounds() {
        if(cachedBounds == null)
            return null;
        return cachedBounds;
    }

    public final void refreshBounds() {
        computeBounds();
    }

    // union of the bounds of all frames
    private final void computeBounds() {
        if(cachedBounds == null)
            cachedBounds = new int[4];

        if (frames.length == 0) {
            cachedBounds[0] = 0;
            cachedBounds[1] = 0;
            cachedBounds[2] = 0;
            cachedBounds[3] = 0;
            return;
        }

        Drawable frame = frames[0];
        int[] result;
        // If the first frame reports no bounds, the previous union is kept. Later frames are read
        // without such a check.
        if ((result = frame.getBounds()) == null) return;
        cachedBounds[0] = result[0];
        cachedBounds[1] = result[1];
        cachedBounds[2] = result[2];
        cachedBounds[3] = result[3];

        for (int i = 1; i < frames.length; ++i) {
            frame = frames[i];
            result = frame.getBounds();
            // Extending left or up grows the size by the same amount, so the right and bottom
            // edges stay put. For example, (0,0,10,10) joined with (-5,2,10,10) gives
            // (-5,0,15,12).
            if (result[0] < cachedBounds[0]) {
                cachedBounds[2] += cachedBounds[0] - result[0];
                cachedBounds[0] = result[0];
            }
            if (result[1] < cachedBounds[1]) {
                cachedBounds[3] += cachedBounds[1] - result[1];
                cachedBounds[1] = result[1];
            }

            if (result[0] + result[2] - cachedBounds[0] > cachedBounds[2])
                cachedBounds[2] = result[0] + result[2] - cachedBounds[0];

            if (result[1] + result[3] - cachedBounds[1] > cachedBounds[3])
                cachedBounds[3] = result[1] + result[3] - cachedBounds[1];
        }
    }

    public final void clear() {
        // The shared NONE sprite is never emptied.
        if (this == NONE) return;

        for (int i = 0; i < frames.length; ++i) {
            frames[i] = null;
        }
        // Afterwards the sprite has no frames, a zero union and singleFrame set to false.
        frames = new Drawable[0];
        computeBounds();
        reset();
    }

    public final Sprite copySprite() {
        Sprite clone = new Sprite();
        Drawable[] copy = new Drawable[frames.length];
        // Only the array is copied, so both sprites hold the same Drawable objects and translating
        // a frame in one moves it in the other.
        System.arraycopy(frames, 0, copy, 0, frames.length);
        clone.setFrames(copy);
        clone.speed = speed;
        clone.mode = mode;
        clone.loopLimit = loopLimit;
        clone.loopCount = 0;
        if (clone.frameIndex > clone.frames.length - 1 || clone.frameIndex < 0) {
            clone.bounceDirection = 3;
            clone.frameIndex = 0;
        }
        if (clone.frames.length == 1) {
            clone.singleFrame = false;
        }
        clone.parentSprite = parentSprite;
        // Copies the source index when it is valid. An out-of-range index such as 65535 leaves the
        // clone at 0.
        clone.setFrame(frameIndex);
        clone.setBounds(bounds);
        if (sequence != null) {
            // A sequence switches the clone to mode 2, starting at the sequence's first frame with
            // step -1. The sequence array itself is shared.
            clone.sequence = sequence;
            clone.sequenceStep = -1;
            clone.mode = 2;
            clone.frameIndex = sequence[0];
        }
        // Assigned last, so it overrides both the flag set by setFrames and the one-frame
        // adjustment above.
        clone.singleFrame = singleFrame;

        return clone;
    }

    private static final int HORIZONTAL = 15;
    private static final int VERTICAL = 16;
}
