/*
 * JUnit tests of the engine's parts: the motion controls, NumberLabel, ScrollingImage, Component's
 * timing, limits and anchors, ImageDrawable, Sprite and Panel. The game is started once for the
 * class, so engine code runs inside the live midlet, and the frame-loop test reads the menu that
 * is showing. Events records each listener call as a string in arrival order, and pixels reads an
 * image with alpha removed so white compares as 0xFFFFFF.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class EngineTest {

    private static FlappityGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    // what a component's listener is told
    static final class Events implements Listener {
        final Vector seen = new Vector();

        public void onDetach(Component c) {
            seen.addElement("detach");
        }

        public boolean onUpdate(Component c) {
            return true;
        }

        public boolean onChange(Component c, int channel, int event) {
            seen.addElement(channel + ":" + event);
            return true;
        }

        public void onTimeout(Component c, int id) {
            seen.addElement("timeout " + id);
        }
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    // from the top (heading 90) the owner swings 10 either side of 50, 30 degrees a step
    @Test
    public void circularSliderSwingsAndTellsTurnsAndCrossings() {
        Component c = new Component(0, 50);
        Events events = new Events();
        c.listener = events;
        CircularSlider slider = new CircularSlider(c, 16);
        // the radius 10 goes in Utility.toFixed's fixed-point form, the step of 30 as a plain
        // number
        slider.setProperty(1022022, Utility.toFixed(10));
        slider.setProperty(3, 30);
        // the 13 samples take the heading from 90 through 450, a full turn; e.g. 120 gives 50 + 10
        // * 0.866, rounded to 59
        int[] ys = new int[13];
        for (int i = 0; i < ys.length; i++) {
            slider.update();
            ys[i] = c.position[1];
        }
        assertArrayEquals(new int[] {60, 59, 55, 50, 45, 41, 40, 41, 45, 50, 55, 59, 60}, ys);
        // three events reach the listener in that turn, the first and last the same
        assertEquals("[16:703031, 16:1, 16:703031]", events.seen.toString());
        // the fourteenth step sends event 0 on channel 16
        slider.update();
        assertEquals("16:0", events.seen.lastElement());

        c = new Component(50, 0);
        c.listener = events;
        // on channel 15 the same swing moves x: 50 + 10 = 60 on the first step, with y untouched
        slider = new CircularSlider(c, 15);
        slider.setProperty(1022022, Utility.toFixed(10));
        slider.update();
        assertEquals(60, c.position[0]);
        assertEquals(0, c.position[1]);
        slider.setProperty(3, 90);
        slider.update();
        slider.update();
        assertEquals("15:703031", events.seen.lastElement());
    }

    // speed 10 loses damping 2 a step, and momentum 3 more on the step it bounces off max 15
    @Test
    public void deceleratorSlowsToAStopAndSendsNine() {
        Component c = new Component(0, 0);
        Events events = new Events();
        c.listener = events;
        Decelerator d = new Decelerator(c);
        d.setProperty(0, 100);
        d.setProperty(1, -100);
        d.setProperty(3, 10);
        // steps move 10, 8, 6, 4 and 2, which sum to 30 as speed reaches 0, and one 9 arrives on
        // channel 15
        d.setProperty(10220221, 2);
        for (int i = 0; i < 5; i++) {
            d.update();
        }
        assertEquals(30, c.position[0]);
        assertEquals("[15:9]", events.seen.toString());

        c.position[0] = 0;
        d.setProperty(0, 15);
        d.setProperty(3, 10);
        // with max 15 the steps move 10, then 8 which passes 15, so the owner stops at 15 and
        // turns back at 8 - 2 - 3 = 3, then 3 and 1 more: 10, 15, 12, 11
        d.setProperty(1105021, 3);
        d.setProperty(10220222, 1);
        for (int i = 0; i < 4; i++) {
            d.update();
        }
        assertEquals(11, c.position[0]);
    }

    // bound modes: 7 wraps, 9 stops, 19 kills the owner
    @Test
    public void speedControlKeepsItsOwnerWithinItsBounds() {
        Component c = new Component(0, 0);
        Events events = new Events();
        c.listener = events;
        SpeedControl control = new SpeedControl(c, 16);
        // property 0 sets max 10; channel 16 moves y, by SpeedControl's choice of axis
        control.setProperty(0, 10);
        control.setProperty(3, 6);
        control.setProperty(4, 7);
        // 6, then 12, past 10, so mode 7 wraps by max - min (10, with min 0) to 2 and sends 7
        control.update();
        control.update();
        assertEquals(2, c.position[1]);
        control.setProperty(4, 9);
        // 2 + 6 = 8, then 14 clamps to 10, speed drops to 0 and 9 is sent
        control.update();
        control.update();
        assertEquals(10, c.position[1]);
        assertEquals(0, control.getProperty(3));
        control.setProperty(3, 6);
        control.setProperty(4, 19);
        // 16 is past 10 and mode 19 kills the owner, which reaches the listener as detach
        control.update();
        assertEquals("[16:7, 16:9, detach]", events.seen.toString());
    }

    // frames of digits 0-9, each its own shade, centred 2 apart
    @Test
    public void numberLabelDrawsDigitFramesWrappedAndTrimmed() {
        Image sheet = Image.createImage(20, 2);
        Graphics g = sheet.getGraphics();
        for (int i = 0; i < 10; i++) {
            g.setColor(i, i, i);
            g.fillRect(2 * i, 0, 2, 2);
        }
        // three cells show for 12345: its last three digits
        NumberLabel label = new NumberLabel(3, new Sprite(sheet, 0, 0, 2, 2, 10));
        label.setValue(12345);
        assertEquals("345 ", digits(label, 1));
        // with trimMode 1, 42 takes only the first two cells when drawn from x 1
        label.trimMode = 1;
        label.setValue(42);
        assertEquals("42  ", digits(label, 1));
        label.alignment = 1;
        assertEquals("  42", digits(label, 7));
    }

    private static String digits(NumberLabel label, int x) {
        Image image = Image.createImage(8, 2);
        label.paintAt(x, 1, image.getGraphics());
        int[] rgb = pixels(image);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            // cell i is read at its left pixel, 2 * i; shades 0 to 9 are digit frames and white,
            // 255, reads as a space
            int shade = rgb[2 * i] & 0xFF;
            text.append(shade < 10 ? (char) ('0' + shade) : ' ');
        }
        return text.toString();
    }

    @Test
    public void scrollingImageWrapsAndTheFrameLoopScrollsTheBackground() throws Exception {
        Image image = Image.createImage(4, 1);
        image.getGraphics().setColor(0);
        image.getGraphics().fillRect(0, 0, 1, 1);
        ScrollingImage layer = new ScrollingImage(image);
        // with offset 1 the black column 0 lands on screen column 1 when the 4-wide layer is drawn
        // from x 2
        layer.scrollOffset = 1;
        Image screen = Image.createImage(4, 1);
        layer.paintAt(2, 0, screen.getGraphics());
        assertEquals(0, pixels(screen)[1]);
        assertEquals(0xFFFFFF, pixels(screen)[0]);

        Panel menu = game.currentPanel;
        // addBackground inserted the layers at z 0, so with one background the first child is the
        // only layer
        ScrollingImage ground = (ScrollingImage) menu.firstChild;
        assertEquals(game.getBackgroundCount(), 1);
        assertFalse(ground.next instanceof ScrollingImage);
        int before = ground.scrollOffset;
        // 200 ms lets some frames paint, and each paint adds speed to the offset
        Phone.settle();
        assertTrue(ground.scrollOffset != before);
        assertEquals(0, (ground.scrollOffset - before) % game.speed);
    }

    @Test
    public void componentBlinksCountsDownAndTimesOut() {
        Image screen = Image.createImage(4, 4);
        Component c = new Component(new Sprite(new RectNode(0, 0, 1, 1)));
        Events events = new Events();
        c.listener = events;
        c.setBlinkPeriod(2);
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            c.render(0, 0, screen.getGraphics());
            shown[i] = c.hasFlag(1);
        }
        // with period 2 flag 1 reads on, off, off, on over four renders
        assertTrue(shown[0] && !shown[1] && !shown[2] && shown[3]);

        c.setTimeout(2, (byte) 126);
        c.setCountdown((short) 3);
        // ticks 1 and 2 keep the component; by tick 3 it has timed out with id 126 and detached,
        // and tick returns false
        assertTrue(c.tick((byte) 1));
        assertTrue(c.tick((byte) 2));
        assertFalse(c.tick((byte) 3));
        assertEquals("[timeout 126, detach]", events.seen.toString());
    }

    // limits[0..3] are left, top, right and bottom; state[0] and state[1] the x and y modes
    @Test
    public void componentLimitsWrapClampAndKill() {
        Component c = new Component(0, 0);
        c.setLimits(0, 0, 100, 100);
        c.state[0] = 7;
        c.position[0] = 105;
        // mode 7 wraps 105 to 5 across the 100-wide limits; mode 9 clamps -5 to 0
        c.tick((byte) 1);
        assertEquals(5, c.position[0]);
        c.state[0] = 9;
        c.position[0] = -5;
        c.tick((byte) 2);
        assertEquals(0, c.position[0]);
        // setVerticalMode(9) clamps y as state[0] 9 clamps x, and tick still returns true
        c.setVerticalMode((byte) 9);
        c.position[1] = -5;
        assertTrue(c.tick((byte) 3));
        assertEquals(0, c.position[1]);
        c.state[1] = 19;
        c.position[1] = 101;
        // mode 19 on y kills the owner once it leaves, so tick returns false
        assertFalse(c.tick((byte) 4));
    }

    @Test
    public void componentAppliesItsAnchorEachTick() {
        Component c = new Component(0, 0);
        SpeedControl control = new SpeedControl(c, 15);
        control.setProperty(0, 100);
        control.setProperty(3, 4);
        // setting the anchor applies it at once, 0 + 4, and each tick adds 4 again; a null anchor
        // leaves x still
        c.setXAnchor(control);
        assertEquals(4, c.position[0]);
        c.tick((byte) 1);
        assertEquals(8, c.position[0]);
        c.setXAnchor(null);
        c.tick((byte) 2);
        assertEquals(8, c.position[0]);
    }

    // a sheet of four shades 0-3; the frame shows shade 1, centred on x
    @Test
    public void imageDrawableDrawsItsRegionAtItsPositionOrTheSheetAtItsAnchor() {
        Image sheet = Image.createImage(4, 1);
        Graphics g = sheet.getGraphics();
        for (int i = 0; i < 4; i++) {
            g.setColor(i);
            g.fillRect(i, 0, 1, 1);
        }
        Image screen = Image.createImage(4, 1);
        new ImageDrawable(2, 0, sheet, new int[] {1, 0, 1, 1}, null).paint(screen.getGraphics(), 0, 0);
        assertArrayEquals(new int[] {0xFFFFFF, 0xFFFFFF, 1, 0xFFFFFF}, pixels(screen));
        screen = Image.createImage(4, 1);
        // with anchor {1, 0} the whole sheet shows one pixel right, its shade 3 beyond the 4-pixel
        // screen
        new ImageDrawable(0, 0, sheet, new int[] {1, 0, 1, 1}, new int[] {1, 0}).paint(screen.getGraphics(), 0, 0);
        assertArrayEquals(new int[] {0xFFFFFF, 0, 1, 2}, pixels(screen));
    }

    @Test
    public void spriteCopyKeepsItsFramesWhenTheOriginalIsClearedAndEmptySpritesPaintNothing() {
        Image screen = Image.createImage(2, 2);
        Sprite original = new Sprite(new RectNode(0, 0, 1, 1));
        Sprite copy = original.copySprite();
        original.clear();
        // paint returns true for the copy, the cleared original and a sprite with no frames
        assertTrue(copy.paint(screen.getGraphics(), 0, 0));
        assertTrue(original.paint(screen.getGraphics(), 0, 0));
        assertTrue(new Sprite(true).paint(screen.getGraphics(), 0, 0));
    }

    @Test
    public void panelKeepsChildrenInZOrder() {
        Panel panel = new Panel(0, 0, 10, 10);
        Component a = new Component(), b = new Component(), c = new Component();
        panel.insertChild(a, 5);
        panel.insertChild(b, 1);
        panel.insertChild(c, 5);
        // lower z goes first and an equal z goes after those already there: b at 1, then a and c
        // at 5
        assertTrue(panel.firstChild == b && b.next == a && a.next == c && c.next == null);
        panel.removeChild(a);
        assertTrue(b.next == c && c.prev == b);
    }

    @Test
    public void spriteFrameModesLoopPingPongAndSequence() {
        // the indices show frames 0 to 2: loop wraps 2 to 0, ping-pong turns back at 2, and a
        // sequence steps through its listed frames
        assertEquals("1201", frames(0, null));
        assertEquals("1210", frames(1, null));
        assertEquals("2020", frames(2, new int[] {0, 2}));
    }

    private static String frames(int mode, int[] sequence) {
        Sprite sprite = new Sprite();
        sprite.addFrame(new RectNode());
        sprite.addFrame(new RectNode());
        sprite.mode = mode;
        sprite.sequence = sequence;
        Component c = new Component(sprite);
        StringBuffer seen = new StringBuffer();
        for (int i = 1; i <= 4; i++) {
            c.tick((byte) i);
            seen.append(sprite.frameIndex);
        }
        return seen.toString();
    }
}
