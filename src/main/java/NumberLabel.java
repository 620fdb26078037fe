/*
 * Draws a non-negative integer as a row of digits, painting one sprite per digit with the digit as
 * its frame index. setValue stores the number and drops the cached box, getBounds rebuilds that
 * box from digit width, digit count and alignment, and paintAt walks the digits from the highest
 * power of ten down. An optional suffix sprite is drawn after the digits, with its frame chosen
 * from the last digit. The sprite is marked singleFrame, so tick never advances it and only
 * paintAt sets its frames.
 */
import javax.microedition.lcdui.Graphics;

public final class NumberLabel extends Component {

    /**
     * Bound on the value; paintAt starts dividing at capacity / 10 and steps down by tens.
     */
    private int capacity;

    private int value;

    /**
     * Sprite width plus spacing, the horizontal step between digits.
     */
    private int digitWidth;

    private int spacing;

    /**
     * Cached box, null when stale; getBounds rebuilds the width only while it is null.
     */
    public int[] bounds;

    /**
     * 0 left-aligned, 1 with its right edge on the position, 2 centred on the position.
     */
    public int alignment = 0;

    private Sprite suffixAnimation;

    private Component suffixNode;

    public int trimMode = 0;

    /**
     * 2 wraps values by modulo; any other value clamps to capacity - 1.
     */
    private int wrapMode = 2;

    private int digitCount;

    /**
     * Refreshes the digit width and box size from the new sprite, then reapplies spacing, which
     * clears the cached box again.
     */
    public final void setAnimation(Sprite sprite) {
        super.setAnimation(sprite);
        sprite.updateBounds();
        digitWidth = sprite
                .getBounds()[2];
        getBounds();
        bounds[2] = (digitWidth * digitCount);
        bounds[3] = sprite
                .getBounds()[3];
        setSpacing(spacing);
    }

    /**
     * With capacity 1000, 1234 becomes 234 when wrapping and 999 when clamping; negatives end up 0
     * either way.
     */
    public final void setValue(int value) {
        if (wrapMode == 2) {
            this.value = (value % capacity);
        } else {
            this.value = value;
            if (this.value >= capacity) {
                this.value = (capacity - 1);
            }
        }
        if (this.value < 0) {
            this.value = (0);
        }
        bounds = null;
    }

    /**
     * With a suffix sprite, a node is built for it and the box, recreated by getBounds, is widened
     * by the suffix width.
     */
    public final void setSpacing(int offset) {
        bounds = null;
        spacing = offset;
        digitWidth = (animation
                .getBounds()[2]);
        digitWidth = (digitWidth + offset);
        if (suffixAnimation != null) {
            suffixNode = new Component(this.suffixAnimation);
            suffixNode.setTop(getBounds()[1]);
            bounds[2] = (digitWidth * digitCount +
                    suffixAnimation.getBounds()[2]);
        }
    }

    /**
     * bounds is rebuilt here at full digitCount width, because the setSpacing call inside
     * setAnimation left it null.
     */
    private NumberLabel(int flags,
                        int zOrder,
                        int digitCount,
                        Sprite sprite) {
        super(0, 0);
        setAnimation(sprite);
        animation.singleFrame = true;
        this.capacity = GameMidlet.limit(10, digitCount);
        this.digitCount = digitCount;
        value = (0);
        animation.updateBounds();
        digitWidth = (animation
                .getBounds()[2]);
        if (bounds == null) {
            bounds = new int[4];
        }
        bounds[2] = (digitWidth * digitCount);
        bounds[3] = (animation.getBounds()[3]);

        // Clears bit 1024, so a parent Panel's tick and update skip this label.
        setFlag(1024, false);
    }

    public NumberLabel(int capacity,
                       Sprite sprite) {
        this(0, 0, capacity, sprite);
    }

    /**
     * A cached box only has its x and y moved; its width stays until something sets bounds to
     * null.
     */
    public final int[] getBounds() {
        if (bounds != null) {
            switch (alignment) {
                case 1:
                    bounds[0] = (position[0] - bounds[2]);
                    break;
                case 2:
                    bounds[0] = (position[0] -
                            bounds[2] / 2);
                    break;
                default:
                    bounds[0] = (position[0] +
                            animation.getBounds()[0]);
                    break;
            }
            bounds[1] = (position[1] +
                    animation.getBounds()[1]);
            return bounds;
        }
        bounds = new int[4];
        bounds[0] = (position[0] + animation.getBounds()[0]);
        bounds[1] = (position[1] + animation.getBounds()[1]);
        int chars = this.digitCount;
        // Trimming counts the value's own digits: 42 gives 2, and 0 gives 1.
        if (trimMode == 1) {
            chars = 1;
            int val = this.value;
            while (val >= 10) {
                val = val / 10;
                chars++;
            }
        }
        // The last spacing is dropped: a 6-pixel sprite with spacing 2 gives a step of 8, and
        // three digits measure 22.
        bounds[2] = (digitWidth * chars) - spacing;

        bounds[3] = (animation
                .getBounds()[3]);
        if (alignment == 2) {
            bounds[0] = (position[0] -
                    bounds[2] / 2);
        } else if (alignment == 1) {
            bounds[0] = (position[0] - bounds[2]);
        }
        return bounds;
    }

    public final boolean paintAt(int x, int y, Graphics g) {
        int currentX = x;
        // With capacity 1000 and value 42, divisors 100, 10 and 1 produce the digits 0, 4 and 2.
        int divisor = capacity / 10;
        int remaining = this.value;
        int digitValue = 0;
        Sprite frame = this.animation;
        if (alignment == 2) {
            currentX -= (getBounds()[2] /
                    2);
            if (suffixAnimation == null) {
                currentX += this.animation
                        .getBounds()[2] / 2;
            }
        } else if (alignment == 1) {
            currentX -= getBounds()[2];
            if (suffixAnimation == null) {
                currentX += this.animation
                        .getBounds()[2] / 2;
            }
        }
        while (divisor > 0) {
            digitValue = remaining / divisor;
            remaining -= digitValue * divisor;
            // with trimming on, leading zero digits are not drawn
            if ((trimMode == 0) || (divisor == 1) ||
                    (this.value >= (divisor * 10)) || (digitValue > 0)) {
                // The value 105 keeps its inner zero because 105 is at least 10 × 10, while the
                // value 5 draws only its last digit.
                frame.setFrame(digitValue);
                frame.paint(g, currentX, y);
                currentX += digitWidth;
            }
            divisor = divisor / 10;
        }
        // digitValue now holds the last digit: 1, 2 and 3 pick frames 0, 1 and 2, and every other
        // digit picks frame 3. The suffix is centred vertically on the digit height.
        if (suffixAnimation != null) {
            suffixNode.setTop(getBounds()[1]);
            switch (digitValue) {
                case 1:
                    suffixAnimation.setFrame(0);
                    break;
                case 2:
                    suffixAnimation.setFrame(1);
                    break;
                case 3:
                    suffixAnimation.setFrame(2);
                    break;
                default:
                    suffixAnimation.setFrame(3);
                    break;
            }
            suffixAnimation.paint(g, currentX,
                                  y - (frame.getBounds()[3] - suffixAnimation.getBounds()[3]) /
                                                 2);
        }
        return true;
    }

}
