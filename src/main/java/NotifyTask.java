/*
 * Timer task that, on each run, wakes one thread waiting on the game object's monitor.
 */
import java.util.TimerTask;

public final class NotifyTask extends TimerTask {
    private GameMidlet game;

    public NotifyTask(GameMidlet aGame) {
        game = aGame;
    }

    public final void run() {
        synchronized(game) {
            game.notify();
        }
    }

}
