/*
 * Builds the main menu as a Scene: sky colour, ground layers, one high scores button at half
 * height flanked by sprites[1] and sprites[3], and menuIcon further left when the game has one. A
 * fire or soft key press hands the selected button's timers[2] to changeState as the new state.
 */
import javax.microedition.lcdui.Canvas;

public final class MenuScene extends Scene {

    private GameScreen game;

    private Component selected;

    // the logo goes on top when the game loads it; below it the items, the selected one marked
    public MenuScene(GameScreen game) {
        this.game = game;
        setBackground(GameScreen.getSkyColor());
        game.addBackground(this);
        selected = game.addButton(this, game.getString("G_HIGHSCORES", "highscores"), (short) 104, GameMidlet.height / 2);
        Component left = new Component(game.sprites[1]);
        left.position[1] = selected.position[1];
        // the left arrow's right edge sits spacing pixels left of the button's left bound, and the
        // icon sits the same way left of the arrow
        left.setRight(selected.getBounds()[0] - game.spacing);
        addChild(left);
        Component right = new Component(game.sprites[3]);
        right.position[1] = selected.position[1];
        right.setLeft(selected.getRight() + game.spacing);
        addChild(right);
        if (game.menuIcon != null) {
            Component icon = new Component(game.menuIcon);
            icon.position[1] = selected.position[1];
            icon.setRight(left.getBounds()[0] - game.spacing);
            addChild(icon);
        }
    }

    public static String imageName(int id) {
        return "splash_" + id + ".jpg";
    }

    // fire or a soft key opens the selected item
    public void onKeyPressed(int key) {
        // 15 and 17 are tested first, so getGameAction is asked only about codes that come from
        // the device
        if (key == 15 || key == 17 || GameMidlet.canvas.getGameAction(key) == Canvas.FIRE) {
            game.changeState((byte) selected.timers[2]);
        }
    }

}
