/*
 * Caches one media player per sound name, addressed by the index that load returns; the names and
 * players vectors are kept in step. Playing applies the stored volume each time, and stopAll stops
 * every non-null player. A sound that fails to load keeps a null entry and plays as silence, and
 * errors while playing or stopping are ignored.
 */
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    private Vector names = new Vector();

    private Vector players = new Vector();

    private int volume = 100;

    public void setVolume(int volume) {
        this.volume = volume;
    }

    // a sound that cannot be had, as on a machine with no sound device, stays silent
    public int load(String name) {
        // Loading the same name again returns its existing id without making a new player.
        int id = names.indexOf(name);
        if (id >= 0) {
            return id;
        }
        Player player;
        try {
            // The name gets a leading "/" and a ".wav" suffix.
            player = Manager.createPlayer(RectNode.getResourceAsStream("/" + name + ".wav"), "audio/x-wav");
            player.realize();
        } catch (Exception e) {
            player = null;
        }
        // The name and player are added even when the player is null, so the ids of later sounds
        // stay aligned.
        names.addElement(name);
        players.addElement(player);
        return players.size() - 1;
    }

    public void play(int id, int loopCount) {
        // The id must come from load, or elementAt throws.
        Player player = (Player) players.elementAt(id);
        if (player == null) {
            return;
        }
        try {
            // In the media API a loop count of -1 repeats without end.
            player.setLoopCount(loopCount);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // The level is set on every play, so a setVolume call takes effect on the next
                // play.
                control.setLevel(volume);
            }
            player.start();
        } catch (Exception e) {
        }
    }

    public void stopAll() {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player != null) {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
        }
    }

}
