/*
 * A positioned, animated scene node that a parent panel drives once per frame through tick, update
 * and render. Its position is added to the parent's origin when painting, and its Sprite supplies
 * both the image and the box that getBounds and the edge setters use. tick runs the countdowns,
 * listener callbacks, anchor updates, sprite frame advance and edge handling in that order. Any
 * step that ends the node calls kill, which detaches it and returns false so the caller can drop
 * it. Bit 64 marks a live node and bit 1 a painted one; once detach clears bit 64, tick, update
 * and render do nothing but return false.
 */
import javax.microedition.lcdui.Graphics;

public class Component {

    public Sprite animation;

    /**
     * Sort key for the parent panel's child list; starting at the largest int puts a node added
     * with addChild after every sibling already there.
     */
    public int zOrder;

    /**
     * Bit set read with hasFlag; the initial value includes bits 1 and 64, so a new node is both
     * live and painted.
     */
    public int flagBits;

    public int[] spare;

    public Object userData;

    public Listener listener;

    /**
     * Updated on each tick while bit 65536 is set, and invalidated when replaced through
     * setXAnchor or released by detach.
     */
    public Control xAnchor;

    public Control yAnchor;

    /**
     * Result of layoutAnchors: x, y, width and height covering the anchor span plus this node's
     * own padding around its position.
     */
    private int[] anchorBounds;

    private int[] savedPosition;

    /**
     * Slots used: 0 and 1 horizontal and vertical edge modes, 2 blink counter, 3 blink period, 5
     * last tick value, 6 timeout id.
     */
    public byte[] state;

    /**
     * Slot 0 counts down to kill, slot 1 counts down to the listener's onTimeout, slot 2 holds the
     * id from setId.
     */
    public short[] timers;

    /**
     * Left, top, right and bottom coordinates that the edge modes compare the position against, so
     * slots 2 and 3 are edges, not sizes; it must be allocated before state[0] or state[1] selects
     * mode 7, 9 or 19.
     */
    public int[] limits;

    /**
     * Node origin in parent coordinates; the reference is final, only its two slots change.
     */
    public final int[] position;

    /**
     * Position at the start of the current tick; edge wrapping shifts it by the same span as the
     * position, so the movement made during the tick is kept.
     */
    private int[] lastPosition;

    /**
     * Returned by getBounds and overwritten on every call, so a caller keeping a result must copy
     * it.
     */
    private int[] outerBounds;

    /**
     * Same reuse rule as outerBounds, for getRootBounds.
     */
    private int[] scratchBounds;

    /**
     * Sibling links owned by the containing panel's list.
     */
    public Component next;

    public Component prev;

    public void setAnimation(Sprite sprite) {
        animation = sprite;
    }

    public Component() {
        this(0, 0, Sprite.NONE);
    }

    public Component(Sprite sprite) {
        this(0, 0, sprite);
    }

    public Component(int x, int y) {
        this(x, y, Sprite.NONE);
    }

    /**
     * The sprite's bounds are refreshed at once so getBounds and the edge setters work before the
     * first paint; a null sprite throws NullPointerException here.
     */
    public Component(int x, int y, Sprite sprite) {
        state = new byte[7];
        timers = new short[3];
        anchorBounds = new int[]{0, 0, 0, 0};
        position = new int[]{0, 0};
        lastPosition = new int[]{0, 0};
        zOrder = 0x7FFFFFFF;
        flagBits = 0x431541;
        savedPosition = new int[2];
        outerBounds = new int[]{0, 0, 0, 0};
        scratchBounds = new int[4];
        position[0] = x;
        position[1] = y;
        lastPosition[0] = x;
        lastPosition[1] = y;
        animation = sprite;
        xAnchor = null;
        yAnchor = null;
        animation.updateBounds();
    }

    public final void setFlag(int flag, boolean enabled) {
        if (enabled) {
            flagBits |= flag;
        } else {
            flagBits &= ~flag;
        }
    }

    /**
     * Only a positive result counts, so asking for bit 31 alone returns false.
     */
    public final boolean hasFlag(int flag) {
        if ((flagBits & flag) > 0) {
            return true;
        }
        return false;
    }

    /**
     * A false return from the sprite's paint ends the node through kill.
     */
    public boolean paintAt(int x, int y, Graphics g) {
        boolean ok = animation.paint(g, x, y);
        if (!ok) {
            return kill();
        }
        return true;
    }

    /**
     * Returns false without painting once the node is no longer live; a painting failure detaches
     * it before returning false, so the parent can unlink it.
     */
    public final boolean render(int parentX,
                                int parentY,
                                Graphics g) {
        boolean alive = true;
        if ((flagBits & 64) == 0) {
            return false;
        }
        // blinking: toggle visibility every state[3] frames
        if (state[3] > 0) {
            // With a period of 4, the visible bit flips on the 4th, 8th and 12th render, giving
            // four frames shown, then four hidden.
            state[2] = (byte) (state[2] + 1);
            if (state[2] % state[3] == 0) {
                if ((flagBits & 1) > 0) {
                    flagBits &= ~1;
                } else {
                    flagBits |= 1;
                }
            }
        }
        if ((flagBits & 1) > 0) {
            alive = paintAt(position[0] +
                                    parentX,
                            position[1] +
                                    parentY,
                            g);
        }
        if (!alive) {
            detach(this.listener);
        }
        return alive;
    }

    public boolean canUpdate() {
        return true;
    }

    /**
     * Gate the panel calls each frame; subclasses put their work in updateSelf.
     */
    boolean update(byte ticks) {
        if ((flagBits & 64) == 0) {
            return false;
        }
        updateSelf();
        return true;
    }

    public boolean updateSelf() {
        return true;
    }

    /**
     * state[5] records the tick value even when the node is no longer live; getRootBounds is
     * called so that scratchBounds follows the current position.
     */
    boolean tick(byte ticks) {
        state[5] = ticks;
        if ((flagBits & 64) == 0) {
            return false;
        }
        getRootBounds();
        lastPosition[0] = position[0];
        lastPosition[1] = position[1];
        // A countdown of 1 ends the node on this tick, and 0 means no countdown.
        if (timers[0] > 0) {
            timers[0] -= 1;
            if (timers[0] <= 0) {
                return kill();
            }
        }
        // Runs only while a listener is set, and fires once, because after reaching 0 the slot is
        // no longer positive.
        if ((listener != null) && (timers[1] > 0)) {
            timers[1] -= 1;
            if (timers[1] <= 0) {
                listener.onTimeout(this, this.state[6]);
            }
        }
        if ((xAnchor != null) && ((flagBits & 65536) > 0)) {
            xAnchor.update();
        }
        if ((yAnchor != null) && ((flagBits & 131072) > 0)) {
            yAnchor.update();
        }
        if (listener != null) {
            listener.onUpdate(this);
        }
        // A subclass can end the node on any tick by returning false from canUpdate.
        if (!canUpdate()) {
            return kill();
        }
        if (!animation.singleFrame) {
            Sprite seq = animation;
            boolean alive;
            // advance the animation at most once per tick value
            advance:
            {
                // When either condition fails, the sprite's enabled flag alone decides whether it
                // is still running.
                if ((GameMidlet.animationClock == 0) &&
                        (seq.lastUpdate != ticks)) {
                    seq.lastUpdate = ticks;
                    // frameTime counts eligible ticks up to speed, so with speed 3 the frame moves
                    // on every third one.
                    if (++seq.frameTime >= seq.speed) {
                        seq.frameTime = 0;
                        // A non-negative lastIndex caps the frame range below the frame count.
                        int upper = seq.frames.length - 1;
                        if (seq.lastIndex >= 0) {
                            upper = seq.lastIndex;
                        }
                        switch (seq.mode) {
                            // Looping: with four frames and no cap the index runs 0, 1, 2, 3, 0;
                            // each wrap bumps loopCount, and a loopLimit of 65535 never stops it.
                            case 0:
                                seq.frameIndex++;
                                if (seq.frameIndex > upper) {
                                    seq.frameIndex = 0;
                                    if (++seq.loopCount >= seq.loopLimit &&
                                            seq.loopLimit != 65535) {
                                        // Stopping sets frameIndex to 65535 and disables the
                                        // sprite, then leaves the block with alive false.
                                        seq.frameIndex = 65535;
                                        seq.enabled = false;
                                        alive = false;
                                        break advance;
                                    }
                                }
                                break;
                            // Back and forth: direction 3 climbs and 4 descends. With four frames
                            // it plays 0, 1, 2, 3, 2, 1, 0, 1, and a loop is counted at each turn
                            // at the bottom.
                            case 1:
                                switch (seq.bounceDirection) {
                                    case 3:
                                        if (seq.frameIndex >= upper) {
                                            seq.frameIndex =
                                                    seq.frames.length - 2 > 0 ?
                                                    seq.frames.length - 2 : 0;
                                            seq.bounceDirection = 4;
                                        } else {
                                            seq.frameIndex++;
                                        }
                                        break;
                                    case 4:
                                        if (seq.frameIndex <= 0) {
                                            seq.frameIndex = upper + 1 >= 2 ? 1 : 0;
                                            seq.bounceDirection = 3;
                                            if (++seq.loopCount >= seq.loopLimit &&
                                                    seq.loopLimit != 65535) {
                                                seq.frameIndex = 65535;
                                                seq.enabled = false;
                                                alive = false;
                                                break advance;
                                            }
                                        } else {
                                            seq.frameIndex--;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Steps through the sequence table, whose entries are frame indexes; a
                            // loop is counted each time the step wraps to 0.
                            case 2:
                                seq.sequenceStep++;
                                if (seq.sequenceStep >= seq.sequence.length) {
                                    seq.sequenceStep = 0;
                                    if (++seq.loopCount >= seq.loopLimit &&
                                            seq.loopLimit != 65535) {
                                        seq.frameIndex = 65535;
                                        seq.enabled = false;
                                        alive = false;
                                        break advance;
                                    }
                                }
                                seq.frameIndex = seq.sequence[seq.sequenceStep];
                                break;
                            default:
                                break;
                        }
                    }
                    // Reached whether or not a frame changed, so the sprite counts as running.
                    alive = true;
                } else {
                    alive = seq.enabled;
                }
            }

            // A finished sprite hands over to its parentSprite, rewound to its first frame, step
            // and loop; without one the node ends.
            if (!alive) {
                Sprite fallback;
                if ((fallback = animation.parentSprite) == null) {
                    return kill();
                }
                fallback.frameIndex = 0;
                fallback.sequenceStep = 0;
                fallback.loopCount = 0;
                setAnimation(fallback);
            }
        }
        // Horizontal edge mode: 7 wraps by the limit span, 9 clamps to the edge, 19 ends the node
        // once it is outside. With limits 0 to 100, x = 105 wraps to 5 under mode 7 and clamps to
        // 100 under mode 9.
        switch (state[0]) {
            case 7:
                if (position[0] < limits[0]) {
                    position[0] = (position[0] +
                            (limits[2] - limits[0]));
                    lastPosition[0] += limits[2] - limits[0];
                } else if (position[0] > limits[2]) {
                    position[0] = (position[0] -
                            (limits[2] - limits[0]));
                    lastPosition[0] -= limits[2] - limits[0];
                }
                break;
            case 9:
                if (position[0] < limits[0]) {
                    position[0] = (limits[0]);
                } else if (position[0] > limits[2]) {
                    position[0] = (limits[2]);
                }
                break;
            case 19:
                if (position[0] < limits[0] || position[0] > limits[2]) {
                    return kill();
                }
                break;
            default:
                break;
        }
        // The same three modes on the vertical axis, using limits 1 and 3.
        switch (state[1]) {
            case 7:
                if (position[1] < limits[1]) {
                    position[1] = (position[1] +
                            (limits[3] - limits[1]));
                    lastPosition[1] += limits[3] - limits[1];
                } else if (position[1] > limits[3]) {
                    position[1] = (position[1] -
                            (limits[3] - limits[1]));
                    lastPosition[1] -= limits[3] - limits[1];
                }
                break;
            case 9:
                if (position[1] < limits[1]) {
                    position[1] = (limits[1]);
                } else if (position[1] > limits[3]) {
                    position[1] = (limits[3]);
                }
                break;
            case 19:
                if (position[1] < limits[1] || position[1] > limits[3]) {
                    return kill();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns false in every case, so a step can end with return kill().
     */
    final boolean kill() {
        detach(this.listener);
        return false;
    }

    /**
     * An anchor whose isValid is false is rejected with NullPointerException; the old anchor is
     * invalidated before the new one is stored and updated.
     */
    public final void setXAnchor(Control anchor) {
        if ((anchor != null) && (!anchor.isValid())) {
            throw new NullPointerException();
        }
        if (this.xAnchor != null) {
            this.xAnchor.invalidate();
        }
        this.xAnchor = anchor;
        if (this.xAnchor != null) {
            this.xAnchor.update();
        }
    }

    public final void setYAnchor(Control anchor) {
        if ((anchor != null) && (!anchor.isValid())) {
            throw new NullPointerException();
        }
        if (this.yAnchor != null) {
            this.yAnchor.invalidate();
        }
        this.yAnchor = anchor;
        if (this.yAnchor != null) {
            this.yAnchor.update();
        }
    }

    /**
     * Moves the node so the left edge of its bounds lands on x: if the bounds start 8 left of the
     * position, setLeft(20) puts the position at 28.
     */
    public final void setLeft(int x) {
        int delta = getBounds()[0] - this.position[0];
        this.position[0] = (x - delta);
    }

    /**
     * Aligns the right edge instead: bounds starting at position - 8 with width 16 give delta 8,
     * so setRight(50) sets the position to 42.
     */
    public final void setRight(int x) {
        int delta = (getBounds()[0] +
                getBounds()[2]) - this.position[0];
        this.position[0] = (x - delta);
    }

    public final void setTop(int y) {
        int delta = getBounds()[1] - this.position[1];
        this.position[1] = (y - delta);
    }

    public final void setBottom(int y) {
        int delta = (getBounds()[1] +
                getBounds()[3]) - this.position[1];
        this.position[1] = (y - delta);
    }

    /**
     * The array is allocated once and then overwritten in place.
     */
    public final void setLimits(int leftX,
                                int topY,
                                int widthLimit,
                                int heightLimit) {
        if (limits == null) {
            limits = new int[4];
        }
        limits[0] = leftX;
        limits[1] = topY;
        limits[2] = widthLimit;
        limits[3] = heightLimit;
    }

    /**
     * With an x anchor, property 1 serves as the left edge and property 0 as the right, and the
     * node's padding is added outside that span. Without an anchor on an axis, the node's own
     * bounds are used for that axis instead; the position is stored in savedPosition at the end.
     */
    public final void layoutAnchors() {
        int left = this.position[0];
        int right = this.position[0];
        if (this.xAnchor != null) {
            left = this.xAnchor.getProperty(1);
            right = this.xAnchor.getProperty(0);
        }
        int top = this.position[1];
        int bottom = this.position[1];
        if (this.yAnchor != null) {
            top = this.yAnchor.getProperty(1);
            bottom = this.yAnchor.getProperty(0);
        }
        // Padding is the distance from the position to each edge of the current bounds.
        int paddingLeft = this.position[0] - getBounds()[0];
        int paddingTop = this.position[1] - getBounds()[1];
        int paddingRight =
                (getRight()) -
                        this.position[0];
        int paddingBottom =
                (getBottom()) -
                        this.position[1];
        this.anchorBounds[0] = (left - paddingLeft);
        this.anchorBounds[1] = (top - paddingTop);
        this.anchorBounds[2] = ((right + paddingRight) -
                this.anchorBounds[0]);
        this.anchorBounds[3] = ((bottom + paddingBottom) -
                this.anchorBounds[1]);
        if (this.xAnchor == null) {
            this.anchorBounds[0] = (getBounds()[0]);
            this.anchorBounds[2] = (getBounds()[2]);
        }
        if (this.yAnchor == null) {
            this.anchorBounds[1] = (getBounds()[1]);
            this.anchorBounds[3] = (getBounds()[3]);
        }
        this.savedPosition[0] = this.position[0];
        this.savedPosition[1] = this.position[1];
    }

    /**
     * The listener field is cleared before l.onDetach runs, so the notified listener is already
     * unhooked. Anchors are invalidated and released, and bit 64 is cleared, which stops later
     * tick, update and render calls.
     */
    void detach(Listener l) {
        this.listener = null;
        if (this.xAnchor != null) {
            this.xAnchor.invalidate();
            this.xAnchor = null;
        }
        if (this.yAnchor != null) {
            this.yAnchor.invalidate();
            this.yAnchor = null;
        }
        flagBits &= ~64;
        if (l != null) {
            l.onDetach(this);
        }
    }

    /**
     * Sprite bounds are relative to the position, which is added here; when the sprite reports
     * none, getRootBounds is used instead.
     */
    public int[] getBounds() {
        int[] bounds = animation.getBounds();
        if (bounds == null) {
            return getRootBounds();
        }
        this.outerBounds[0] = (bounds[0] +
                position[0]);
        this.outerBounds[1] = (bounds[1] +
                position[1]);
        this.outerBounds[2] = bounds[2];
        this.outerBounds[3] = bounds[3];
        return this.outerBounds;
    }

    public final int getRight() {
        return getBounds()[0] + getBounds()[2];
    }

    public final int getTop() {
        return getBounds()[1];
    }

    public final int getBottom() {
        return (getBounds()[1] + getBounds()[3]);
    }

    public final void setVerticalMode(byte mode) {
        if (limits == null) {
            limits = new int[4];
        }
        state[1] = mode;
    }

    /**
     * Reads the sprite's bounds field directly, without getBounds' null fallback.
     */
    public int[] getRootBounds() {
        int[] bounds = animation.bounds;
        scratchBounds[0] = (bounds[0] + position[0]);
        scratchBounds[1] = (bounds[1] + position[1]);
        scratchBounds[2] = (bounds[2]);
        scratchBounds[3] = (bounds[3]);
        return this.scratchBounds;
    }

    /**
     * Shows the node, cancels blinking and sets bit 0x1000; stopAnimating reverses all three.
     */
    public final void startAnimating() {
        flagBits |= 1;
        state[3] = 0;
        flagBits |= 0x1000;
    }

    /**
     * Period 0 turns blinking off, and the counter restarts so the first flip comes after a full
     * period; the byte cast truncates values above 127.
     */
    public final void setBlinkPeriod(int period) {
        state[2] = 0;
        state[3] = (byte) period;
        flagBits |= 1;
    }

    public final void stopAnimating() {
        flagBits &= ~1;
        state[3] = 0;
        flagBits &= ~0x1000;
    }

    /**
     * Detaches first, then sets bit 0x400 on the now-dead node.
     */
    public void destroy() {
        detach(this.listener);
        flagBits |= 0x400;
    }

    public final void setId(short id) {
        timers[2] = id;
    }

    public void onKeyPressed(int key) {
    }

    public void onKeyReleased(int key) {
    }

    /**
     * Zero becomes 1, so the node ends on the next tick.
     */
    public final void setCountdown(short ticks) {
        if (ticks == 0) {
            timers[0] = 1;
        } else {
            timers[0] = (ticks);
        }
    }

    /**
     * The id is passed back to the listener's onTimeout when the count runs out.
     */
    public final void setTimeout(int ticks, byte id) {
        timers[1] = (short) ticks;
        state[6] = id;
    }

}
