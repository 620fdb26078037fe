/*
 * Sets up one game screen. The constructor fixes game-wide settings and picks a scale and arrow
 * frame size from screenSize, and the loader methods then build the logo, splash, font and arrow
 * sprites from bundled images. The frame size lives in static fields that the constructor writes
 * and loadSprites reads. The logo and splash loaders both end by restarting the menu theme. Each
 * loader catches its own resource errors.
 */
import javax.microedition.lcdui.Image;

public class FlappityGame extends GameScreen {
    private static int frameWidth;
    private static int frameHeight;
    private Sprite logoSprite;

    public FlappityGame() {
        super(GameMidlet.midlet, -1, -1);
        fps = 3;
        loop = true;
        volume = 100;
        speed = 2;
        showFps = false;
        levelColorsA = new int[] {
                174, 200, 202
        };
        levelColorsB = new int[] {
                150, 150, 150
        };
        sound = true;
        music = true;
        HighScoreScreen.defaultName = "mr.flappy";
        // Each listed screenSize sets a scale and a square frame edge. Any other value matches no
        // case, so scale and the static frame sizes keep their earlier values, which are zero if
        // never set.
        switch (screenSize) {
            case 8:
                scale = 1;
                frameWidth = 9;
                frameHeight = 9;
                break;

            case 12:
                scale = 3;
                frameWidth = 13;
                frameHeight = 13;
                break;

            case 18:
                scale = 5;
                frameWidth = 17;
                frameHeight = 17;
                break;

            case 24:
                scale = 6;
                frameWidth = 21;
                frameHeight = 21;
                break;

            case 36:
                scale = 10;
                frameWidth = 34;
                frameHeight = 34;
                break;

            case 48:
                scale = 12;
                frameWidth = 42;
                frameHeight = 42;
                break;

            case 72:
                scale = 16;
                frameWidth = 68;
                frameHeight = 68;
                break;
        }

        // Pushes the volume set above to the shared sound player.
        GameMidlet.sound.setVolume(volume);
        splashImage = "splash_2.jpg";
    }

    public final void setupLayout() {
        MenuStyle.colors = new int[] { 251, 202, 89 };

        // These use integer division: 24 gives padding 3 and spacing 4. Both are assigned before
        // the base layout runs, so it can read them.
        padding = screenSize / 8;
        spacing = screenSize / 6;
        super.setupLayout();
    }

    public final void resumeGame() {
        super.resumeGame();
    }

    public final Component createHud() {
        return null;
    }

    public final Scene createScene() {
        return new MenuScene(this);
    }

    public final void loadLogo() {
        try {
            Image image = GameMidlet.createImage(splashImage);
            ImageDrawable id = new ImageDrawable(image);
            logoSprite = new Sprite(id);
            Component logo = new Component(logoSprite);
            // Centres the logo horizontally with its top at the screen top. Index 0 puts it before
            // the panel's other children.
            logo.position[0] = GameMidlet.width / 2;
            logo.setTop(0);
            panel.insertChild(logo, 0);
        } catch (Exception e) { }
        // This runs even if loading failed above, so the theme plays without the logo.
        playMenuTheme();
    }

    public final void releaseLogo() {
        // The guard makes a repeat call, or a call before loadLogo, do nothing.
        if(logoSprite != null) {
            logoSprite.clear();
            logoSprite = null;
        }
    }

    public final String getTitle() {
        return "Flappity";
    }

    public final void playMenuTheme() {
        // Stopping every sound first keeps the theme from overlapping whatever was already
        // playing.
        GameMidlet.sound.stopAll();
        int theme = loadSound("theme");
        playMusic(theme, 0);
    }

    public final void loadSprites() {
        sprites = new Sprite[4];
        Image frames;
        try {
            // Both images must load. If either fails, all four slots get blank default sprites, so
            // no slot is left null.
            frames = GameMidlet.createImage("arrows.png");
            Image icon = GameMidlet.createImage("menu_icon.png");
            menuIcon = new Sprite(icon);
        } catch (Exception ex) {
            sprites[3] = new Sprite();
            sprites[1] = new Sprite();
            sprites[0] = new Sprite();
            sprites[2] = new Sprite();
            return;
        }
        // The sheet is a 2 by 2 grid of cells: slot 1 is top-left, 3 top-right, 0 bottom-left and
        // 2 bottom-right. At screenSize 24, slot 2 is the 21 by 21 cell at (21, 21).
        sprites[1] = new Sprite(frames, 0, 0, frameWidth, frameHeight, 1);
        sprites[3] = new Sprite(frames, frameWidth, 0, frameWidth, frameHeight, 1);
        sprites[0] = new Sprite(frames, 0, frameHeight, frameWidth, frameHeight, 1);
        sprites[2] = new Sprite(frames, frameWidth, frameHeight, frameWidth, frameHeight, 1);
    }

    public final void releaseResources() {
    }

    public final int getLayerCount() {
        return 1;
    }

    public final int getBackgroundCount() {
        return 1;
    }

    public final void loadFont() {
        try {
            String newFontName = "/TeachersPetBold8px.gfnt";

            // the size-dependent choice only applies when no fixed font is set
            if("/TeachersPetBold8px.gfnt".equals("")) {
                switch(screenSize) {
                    case 8:
                        newFontName = "/04b038px.gfnt";
                        break;

                    case 12:
                        newFontName = "/TeachersPetBold8px.gfnt";
                        break;

                    case 18:
                        newFontName = "/MaxxiBold20px.gfnt";
                        break;

                    case 36:
                        newFontName = "/Gothic821_32px.gfnt";
                        break;

                    case 48:
                        newFontName = "/Gothic821_52px.gfnt";
                        break;

                    case 72:
                        newFontName = "/Gothic821_64px.gfnt";
                        break;

                    default:
                        newFontName = "/Gothic821_22px.gfnt";
                        break;
                }
            }

            // If the font file fails to load, the stack trace is printed and font keeps its
            // previous value.
            font = new GfntFont(newFontName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void addSplashImage(Panel aPanel) {
        try {
            String splashFile = MenuScene.imageName(GameMidlet.imageId(3));
            Image image = GameMidlet.createImage(splashFile);
            ImageDrawable id = new ImageDrawable(image);
            Sprite splash = new Sprite(id);
            Component comp = new Component(splash);
            // Centred on both axes with zOrder 0 and appended after the panel's existing children.
            comp.position[0] = GameMidlet.width / 2;
            comp.position[1] = GameMidlet.height / 2;
            comp.zOrder = 0;
            aPanel.addChild(comp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playMenuTheme();
    }
}
