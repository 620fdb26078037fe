/*
 * Runs a game on top of GameMidlet: the constructor picks the screenSize unit, and run shows a
 * splash panel, loads the font and sprites, moves to the main menu and starts a timer before
 * entering the superclass loop. changeState switches between the main menu (103) and the high
 * score table (104), and every panel change goes through showPanel, which keeps currentPanel and
 * rootComponent in step. Presses and releases reach rootComponent with the soft keys renamed 15
 * and 17, and paint scrolls the ground layers that addBackground builds. Two static helpers read
 * and write record 1 of a named record store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class GameScreen extends GameMidlet implements Listener {

    /**
     * candidate units in rising order; the constructor stops at the first one that is too large,
     * so the order matters
     */
    private static final int[] SIZES = {8, 12, 18, 24, 36, 48, 72};

    // the size unit of the screen: the largest of SIZES up to a twelfth of its shorter side
    public static int screenSize;

    public static boolean showKeyHints = true;

    // tens of frames a second
    public int fps;

    public boolean loop;

    public int volume;

    public int speed;

    public boolean showFps;

    public int[] levelColorsA;

    public int[] levelColorsB;

    public boolean sound;

    public boolean music;

    public int scale;

    public String splashImage;

    public int padding;

    public int spacing;

    public Panel panel;

    public Sprite[] sprites;

    public Sprite menuIcon;

    public GfntFont font;

    public int gameMode;

    public Panel currentPanel;

    // the component that takes the key presses
    public Component rootComponent;

    private Panel scoreboard;

    public GameScreen(MIDlet midlet, int width, int height) {
        super(midlet, width, height);
        int side = Math.min(GameMidlet.width, GameMidlet.height) / 12;
        screenSize = SIZES[0];
        // with a 240 by 320 screen the side is 240 / 12 = 20, so 12 and 18 pass and 24 stops the
        // loop, giving 18; a side under 8 still gets 8, the first entry
        for (int i = 1; i < SIZES.length && SIZES[i] <= side; i++) {
            screenSize = SIZES[i];
        }
    }

    public abstract Scene createScene();

    public abstract void loadLogo();

    public abstract void releaseLogo();

    public abstract String getTitle();

    public abstract void playMenuTheme();

    public abstract void loadSprites();

    public abstract int getBackgroundCount();

    public abstract void loadFont();

    public abstract void addSplashImage(Panel aPanel);

    // the splash shows while the game loads, then the main menu
    public void run() {
        setTitle(getTitle());
        Panel splash = new Panel(0, 0, GameMidlet.width, GameMidlet.height);
        splash.setBackground(getSkyColor());
        addSplashImage(splash);
        showPanel(splash);
        serviceRepaints();
        // font and sprites must be loaded before state 103, since the menu scene built there uses
        // game.sprites and, through addButton, the font
        loadFont();
        loadSprites();
        setupLayout();
        changeState((byte) 103);
        // the period is 100 / fps milliseconds in integer division, e.g. fps 5 gives 20; fps must
        // be 1 to 100, as 0 divides by zero and above 100 the period is 0, which Timer.schedule
        // rejects
        new Timer().schedule(new NotifyTask(this), 0, 100 / fps);
        super.run();
    }

    public void setupLayout() {
        GameMidlet.defaultColor = MenuStyle.colors;
    }

    public void resumeGame() {
        GameMidlet.paused = false;
        show();
        playMenuTheme();
    }

    // 103 shows the main menu, 104 the high score table
    public void changeState(byte state) {
        // each 103 builds a new scene through createScene rather than reusing the old panel; codes
        // other than 103 and 104 do nothing
        switch (state) {
            case 103:
                panel = createScene();
                loadLogo();
                showPanel(panel);
                break;
            case 104:
                // rootComponent must hold the HighScoreScreen before finishNameEntry, which casts
                // it; showPanel there then sets rootComponent again from the table panel
                rootComponent = new HighScoreScreen(this, 0, 0);
                finishNameEntry();
                releaseLogo();
                break;
        }
    }

    public void finishNameEntry() {
        scoreboard = ((HighScoreScreen) rootComponent).buildScoreboard(0);
        showPanel(scoreboard);
    }

    // a panel's keys go to its listener where that is a component
    public void showPanel(Panel aPanel) {
        super.showPanel(aPanel);
        currentPanel = aPanel;
        rootComponent = aPanel.listener instanceof Component ? (Component) aPanel.listener : aPanel;
    }

    protected void paint(Graphics g) {
        // the layers move once per paint, so the scroll rate follows the repaint rate; only direct
        // children of the current panel are walked, and a negative speed can take the offset below
        // 0 since % keeps the sign
        for (Component c = currentPanel == null ? null : currentPanel.firstChild; c != null; c = c.next) {
            if (c instanceof ScrollingImage) {
                ScrollingImage layer = (ScrollingImage) c;
                layer.scrollOffset = (layer.scrollOffset + speed) % layer.imageWidth;
            }
        }
        super.paint(g);
    }

    // the soft keys come as 15 (left) and 17 (right); any key leaves the table
    protected void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        // on the table the key is not passed on; the release that follows goes to the menu's root,
        // which changeState has just set
        if (currentPanel == scoreboard) {
            changeState((byte) 103);
        } else {
            rootComponent.onKeyPressed(softKey(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        rootComponent.onKeyReleased(softKey(keyCode));
    }

    private static int softKey(int keyCode) {
        return keyCode == -6 ? 15 : keyCode == -7 ? 17 : keyCode;
    }

    // the game's background: ground layers that the frame loop scrolls
    public void addBackground(Panel aPanel) {
        int[] ground = levelColorsB;
        for (int i = 0; i < getBackgroundCount(); i++) {
            // layer i is i + 1 units high; with screenSize 18 and a 320-high screen, layer 0 is 18
            // high at y 311 and layer 1 is 36 high at y 302
            int h = screenSize * (i + 1);
            Image image = createImage(GameMidlet.width, h, (ground[0] << 16) | (ground[1] << 8) | ground[2]);
            Graphics g = image.getGraphics();
            g.setColor(ground[0] * 3 / 4, ground[1] * 3 / 4, ground[2] * 3 / 4);
            // stripes screenSize wide start every 2 * screenSize, each channel three quarters of
            // the ground's in integer division, e.g. 160 becomes 120
            for (int x = 0; x < GameMidlet.width; x += 2 * screenSize) {
                g.fillRect(x, 0, screenSize, h);
            }
            ScrollingImage layer = new ScrollingImage(image);
            layer.position[0] = GameMidlet.width / 2;
            layer.position[1] = GameMidlet.height - h / 2;
            // at z 0 a layer comes before every child of higher z, as insertChild keeps lower z
            // first
            aPanel.insertChild(layer, 0);
        }
    }

    public Component addLabel(Panel aPanel, String text, short id, int top, int[] aPadding) {
        TextLabel label = new TextLabel(font, new TextStyle(-1, 1, 34, GameMidlet.width), text, aPadding);
        Component c = new Component(new Sprite(label));
        c.position[0] = GameMidlet.width / 2;
        c.setTop(top);
        c.setId(id);
        aPanel.addChild(c);
        return c;
    }

    public Component addButton(Panel aPanel, String text, short id, int top) {
        return addLabel(aPanel, text, id, top, new int[] {padding, padding, padding, padding});
    }

    public int loadSound(String name) {
        return GameMidlet.sound.load(name);
    }

    // a loop count of 0 takes the game's loop setting
    public void playMusic(int id, int loopCount) {
        if (music) {
            // a nonzero count such as 3 is passed as given; 0 becomes -1 when loop is set and 1
            // otherwise; nothing plays while music is off
            GameMidlet.sound.play(id, loopCount != 0 ? loopCount : loop ? -1 : 1);
        }
    }

    public GfntFont getFont() {
        return font;
    }

    public String getString(String key, String fallback) {
        String text = GameMidlet.midlet.getAppProperty(key);
        return text == null ? fallback : text;
    }

    public int getLowestScore() {
        return 10;
    }

    public int getScoreStep() {
        return 10;
    }

    public static int[] getSkyColor() {
        // reading the sky colour also stores the current screen's levelColorsA in
        // GameMidlet.skyColor; GameMidlet.screen must be a GameScreen for the cast
        GameMidlet.skyColor = ((GameScreen) GameMidlet.screen).levelColorsA;
        return GameMidlet.skyColor;
    }

    public static DataInputStream loadRecord(String name) throws IOException {
        try {
            // false means a missing store is not created; the RecordStoreException it raises then
            // surfaces as IOException like other store errors, so callers catch one type
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public static void saveRecord(String name, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // loadRecord reads id 1, so an empty store gets its first record added and later saves
        // overwrite record 1
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    public void onDetach(Component component) {
    }

    public boolean onUpdate(Component component) {
        return true;
    }

    public boolean onChange(Component component, int channel, int event) {
        return true;
    }

    // 126: the table after a name entry has shown long enough
    public void onTimeout(Component component, int id) {
        if (id == 126) {
            changeState((byte) 103);
        }
    }

}
