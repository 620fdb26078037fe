/*
 * A container node that keeps child components in a doubly linked list sorted by zOrder, passes
 * tick and update down to them and paints them relative to its own origin. paint is the per-frame
 * entry: it ticks the whole tree with the screen's frame counter and then paints. Painting can
 * clip to clipRect intersected with the enclosing clip held in GameMidlet.clipBounds, restoring
 * that clip afterwards, and can fill a background colour. The panel's box is either fixed at
 * construction or the union of its children's boxes, recomputed on insertion.
 */
import javax.microedition.lcdui.Graphics;

public class Panel extends Component implements Drawable {

    /**
     * Red, green and blue values passed to setColor.
     */
    public int[] background = null;

    /**
     * Fixed box from the four-int constructor; when null, the box follows the children.
     */
    private int[] originalBounds;

    /**
     * Union of the child boxes, in this panel's coordinates.
     */
    private int[] childBounds;

    private byte frameTicks;

    private int parentX;

    private int parentY;

    static final int[] EMPTY_BOUNDS = {0, 0, 0, 0};

    /**
     * Returned by getBounds, which refreshes its x and y from originalBounds or childBounds plus
     * the position on every call.
     */
    private int[] cachedBounds = null;

    private int[] tmpClip = new int[4];

    private boolean visible;

    /**
     * Clip in panel coordinates, offset by the paint origin on each frame.
     */
    public int[] clipRect = null;

    /**
     * One-shot clip, used in place of clipRect for the next paint only, then cleared.
     */
    public int[] pendingClip;

    public Component firstChild;

    public static boolean dirty;

    private boolean locked = false;

    public static int version = 1;

    boolean changed;

    /**
     * paintAt counts this down while not paused, but never from its initial value; at 0, painting
     * is skipped unless visible is set and GameMidlet.active is true.
     */
    public int idleTicks = 804001;

    /**
     * Sprite.NONE is one instance shared by every node built without a sprite, so a private Sprite
     * is installed before bounds are written; the listener is set aside during the swap and
     * restored.
     */
    private void applyBounds(int[] bounds) {
        if (this.animation == Sprite.NONE) {
            Listener listener = this.listener;
            this.listener = null;
            setAnimation(new Sprite());
            this.listener = listener;
        }
        this.animation.setBounds(bounds);
        Sprite sprite = this.animation;
        sprite.cachedBounds[0] = bounds[0];
        sprite.cachedBounds[1] = bounds[1];
        sprite.cachedBounds[2] = bounds[2];
        sprite.cachedBounds[3] = bounds[3];
    }

    /**
     * Starts with Sprite.NONE and no cached box, so getBounds returns EMPTY_BOUNDS until
     * recalcBounds runs.
     */
    public Panel() {
        GameMidlet.screen.show();
    }

    public Panel(int x, int y, int w, int h) {
        super(Sprite.NONE);
        originalBounds = new int[]{x, y, w, h};
        this.cachedBounds = new int[]{x, y, w, h};
        this.clipRect = new int[]{x, y, w, h};
        applyBounds(new int[]{x, y, w, h});
        GameMidlet.screen.show();
    }

    public final int[] getRootBounds() {
        if (this.animation == Sprite.NONE) {
            return getBounds();
        }
        return super.getRootBounds();
    }

    public final int[] getBounds() {
        offsetBounds(this.position[0], this.position[1]);
        if (cachedBounds != null) {
            return cachedBounds;
        }
        return EMPTY_BOUNDS;
    }

    /**
     * Equal z values go after the existing ones, since only a strictly larger zOrder stops the
     * scan: inserting z 3 into 1, 3, 3 lands after the second 3. Bit 2048 marks membership and is
     * cleared again by removeChild.
     */
    public final void insertChild(Component node, int z) {
        node.zOrder = z;
        if (firstChild != null) {
            // children are kept sorted by ascending z order
            for (Component cursor = firstChild; ; ) {
                if (cursor.zOrder > z) {
                    node.next = cursor;
                    node.prev = cursor.prev;
                    if (node.prev != null) {
                        node.prev.next = node;
                    }
                    cursor.prev = node;
                    if (firstChild == cursor) {
                        firstChild = node;
                    }
                    break;
                } else if (cursor.next == null) {
                    cursor.next = node;
                    node.prev = cursor;
                    node.next = null;
                    break;
                } else {
                    cursor = cursor.next;
                }
            }
        } else {
            firstChild = node;
            node.next = null;
            node.prev = null;
        }
        // Only a panel without fixed bounds grows to cover the new child.
        if (originalBounds == null) {
            recalcBounds();
        }
        node.setFlag(2048, true);
    }

    public final void addChild(Component c) {
        insertChild(c, c.zOrder);
    }

    /**
     * Each child is detached and unlinked; next is saved first because removeChild clears the
     * links.
     */
    final void detach(Listener l) {
        super.detach(l);
        for (Component c = firstChild; c != null; ) {
            Component next = c.next;
            c.detach(c.listener);
            removeChild(c);
            c = next;
        }
    }

    public final void removeChild(Component c) {
        if (c.prev != null) {
            c.prev.next = c.next;
        }
        if (c.next != null) {
            c.next.prev = c.prev;
        }
        if (firstChild == c) {
            firstChild = c.next;
        }
        c.next = null;
        c.prev = null;
        c.setFlag(2048, false);
    }

    public void setBackground(int[] background) {
        this.background = background;
    }

    /**
     * A child is updated only when it has both bits 256 and 1024; the results are ignored.
     */
    public final boolean update(byte ticks) {
        for (Component c = firstChild; c != null; c = c.next) {
            if ((c.hasFlag(256)) && (c.hasFlag(1024))) {
                c.update(ticks);
            }
        }
        return super.update(ticks);
    }

    /**
     * A child that dies during its tick is unlinked later, when its render returns false in
     * paintAt.
     */
    public final boolean tick(byte ticks) {
        for (Component c = firstChild; c != null; c = c.next) {
            if (c.hasFlag(1024)) {
                c.tick(ticks);
            }
        }
        return super.tick(ticks);
    }

    /**
     * Unlinks every child without detaching it or clearing bit 2048.
     */
    public void clear() {
        Component c = firstChild;
        while (c != null) {
            Component prev = c;
            c = c.next;
            prev.prev = null;
            prev.next = null;
        }
        firstChild = null;
    }

    public boolean paintAt(int x, int y, Graphics g) {
        Component c;
        if (!GameMidlet.paused) {
            if (idleTicks == 0) {
                if (!visible) {
                    return true;
                }
                if (!GameMidlet.active) {
                    return true;
                }
            }
            if (idleTicks != 804001 && idleTicks > 0) {
                idleTicks--;
            }
        }
        // parentX and parentY cancel out the position, so the background rectangle built from
        // getBounds lands at the paint origin.
        parentX = x - position[0];
        parentY = y - position[1];
        int[] previousClip = GameMidlet.clipBounds;
        if (clipRect != null) {
            int[] clip;
            if (pendingClip == null) {
                tmpClip[0] = clipRect[0] + x;
                tmpClip[1] = clipRect[1] + y;
                tmpClip[2] = clipRect[2];
                tmpClip[3] = clipRect[3];
                clip = tmpClip;
            } else {
                // pendingClip is copied, so the offset is not applied to it.
                clip = new int[4];
                System.arraycopy(pendingClip, 0, clip, 0, 4);
                clip[0] += x;
                clip[1] += y;
            }
            // intersect the panel clip with the current screen clip
            int[] screen = GameMidlet.clipBounds;
            // For example, clip (10, 10, 100, 50) against screen (0, 0, 80, 200) gives left 10,
            // top 10, width 70 and height 50; a negative result becomes 0.
            int clipLeft = (clip[0] > screen[0]) ? clip[0] : screen[0];
            int clipTop = (clip[1] > screen[1]) ? clip[1] : screen[1];
            int clipRight =
                    (clip[0] + clip[2] < screen[0] + screen[2]) ? (clip[0] +
                            clip[2]) - clipLeft : (screen[0] + screen[2]) -
                    clipLeft;
            int clipBottom =
                    (clip[1] + clip[3] < screen[1] + screen[3]) ? (clip[1] +
                            clip[3]) - clipTop : (screen[1] + screen[3]) -
                    clipTop;
            clip[0] = (clipLeft > 0) ? clipLeft : 0;
            clip[1] = (clipTop > 0) ? clipTop : 0;
            clip[2] = (clipRight > 0) ? clipRight : 0;
            clip[3] = (clipBottom > 0) ? clipBottom : 0;
            // Children see this intersection as their enclosing clip.
            GameMidlet.clipBounds = clip;
            g.setClip(clip[0], clip[1], clip[2], clip[3]);
            pendingClip = null;
            if (background != null) {
                g.setColor(background[0], background[1], background[2]);
                g.fillRect(clip[0], clip[1], clip[2], clip[3]);
            }
        }
        // Without a clip, the background fills the panel's own box instead.
        if ((background != null) && (cachedBounds != null) &&
            (clipRect == null)) {
            int[] bg = getBounds();
            g.setColor(background[0], background[1], background[2]);
            g.fillRect(bg[0] + parentX, bg[1] + parentY, bg[2], bg[3]);
        }
        if (this.animation != Sprite.NONE) {
            super.paintAt(x, y, g);
        }
        // Children paint at this panel's origin, so their positions are panel-relative; next is
        // read first because a failed child is unlinked.
        for (c = firstChild; c != null; ) {
            Component next = c.next;
            if (!c.render(x, y, g)) {
                c.kill();
                removeChild(c);
            }
            c = next;
        }
        // Restores the enclosing clip for later siblings.
        if (clipRect != null) {
            GameMidlet.clipBounds = previousClip;
            g.setClip(previousClip[0], previousClip[1], previousClip[2],
                      previousClip[3]);
        }
        return true;
    }

    /**
     * The first child's box is copied because getBounds returns a shared array; with no children
     * this returns early and leaves cachedBounds as it was.
     */
    public final void recalcBounds() {
        if (childBounds == null) {
            childBounds = new int[4];
            cachedBounds = new int[4];
        }
        Component c;
        if ((c = firstChild) == null) {
            return;
        }
        System.arraycopy(c.getBounds(), 0, childBounds, 0, 4);
        for (c = c.next; c != null; c = c.next) {
            childBounds = GameMidlet.unionBounds(childBounds, c.getBounds());
        }
        System.arraycopy(childBounds, 0, cachedBounds, 0, 4);
        // A fresh sprite box is built from the union, and offsetBounds then adds the panel
        // position to the cached copy.
        applyBounds(GameMidlet.makeBounds(childBounds[0], childBounds[1],
                childBounds[2], childBounds[3]));
        offsetBounds(position[0], position[1]);
    }

    public final void setClipRect(int x, int y, int w, int h) {
        clipRect = new int[4];
        clipRect[0] = x;
        clipRect[1] = y;
        clipRect[2] = w;
        clipRect[3] = h;
    }

    private void offsetBounds(int x,
                              int y) {
        if (this.originalBounds != null) {
            cachedBounds[0] = this.originalBounds[0] + x;
            cachedBounds[1] = this.originalBounds[1] + y;
        } else {
            if (childBounds != null) {
                cachedBounds[0] = childBounds[0] + x;
                cachedBounds[1] = childBounds[1] + y;
            }
        }
    }

    /**
     * Recurses into nested panels before clearing each child's sprite.
     */
    public final void flush() {
        for (Component c = firstChild; c != null; c = c.next) {
            if (c instanceof Panel) {
                ((Panel) c).flush();
            }
            c.animation.clear();
        }
    }

    /**
     * frameTicks counts calls; the tree is ticked, then painted at the origin shifted by this
     * panel's position.
     */
    public final boolean paint(Graphics g,
                               int x,
                               int y) {
        frameTicks++;
        tick(GameMidlet.screen.frameCounter);
        return paintAt(x + this.position[0], y + this.position[1], g);
    }

}
