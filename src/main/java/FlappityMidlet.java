/*
 * Handles the MIDlet lifecycle: the first start builds and shows the game, later starts resume it,
 * and a pause sets the shared paused flag and stops every loaded sound.
 */
import javax.microedition.midlet.MIDlet;

public final class FlappityMidlet extends MIDlet {

    private FlappityGame game;

    protected void startApp() {
        if (game == null) {
            GameMidlet.midlet = this;
            game = new FlappityGame();
            game.show();
        } else {
            game.resumeGame();
        }
    }

    protected void pauseApp() {
        GameMidlet.paused = true;
        GameMidlet.sound.stopAll();
    }

    protected void destroyApp(boolean unconditional) {
    }

}
