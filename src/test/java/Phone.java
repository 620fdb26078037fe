/*
 * Test helper shared by every test class: start boots the midlet once and waits for the main menu,
 * press sends a key's press and release and then lets frames pass, and waitFor polls a condition.
 */
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// starts Flappity once in MicroEmulator's headless mode, as a phone does, and presses its keys
final class Phone {

    /**
     * GameScreen renames -6 and -7 to 15 and 17
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static FlappityGame game;

    /**
     * synchronized so classes that call it together still boot once
     */
    static synchronized FlappityGame start() throws Exception {
        if (game == null) {
            Headless.main(new String[] {"--usesystemclassloader", "FlappityMidlet"});
            waitFor(new Condition() {
                public boolean holds() {
                    return GameMidlet.screen != null && ((GameScreen) GameMidlet.screen).currentPanel instanceof MenuScene;
                }
            });
            game = (FlappityGame) GameMidlet.screen;
        }
        return game;
    }

    static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        settle();
    }

    // a few frames pass
    static void settle() throws InterruptedException {
        Thread.sleep(200);
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // up to 200 polls 50 ms apart, about 10 seconds, before one last check
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out");
        }
    }

    interface Condition {
        boolean holds();
    }
}
