/*
 * UI tests that drive the running game by key presses through Phone. The game is shared by every
 * test and by other test classes, so each test first returns it to the main menu. They cover the
 * start state, opening and leaving the high score table, and entering or cancelling a name,
 * checking what the highscore_agent record store holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FlappityTest {

    private FlappityGame game;

    @Before
    public void startOnMenu() throws Exception {
        game = Phone.start();
        if (!(game.currentPanel instanceof MenuScene)) {
            game.changeState((byte) 103);
        }
    }

    @Test
    public void startsOnMainMenu() {
        assertTrue(game.currentPanel instanceof MenuScene);
        assertEquals("Flappity", game.getTitle());
        assertTrue(GameMidlet.active);
    }

    @Test
    public void tableOpensFromMenuSlidesInAndKeyReturns() throws Exception {
        // SELECT opens the menu's selected item, the high score table
        Phone.press(Phone.SELECT);
        final Panel table = game.currentPanel;
        assertTrue(game.rootComponent instanceof Panel);
        // the rows slide in, so the test waits until every anchored row has stopped
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return rowsAt(table) != null;
            }
        });
        int[] rows = rowsAt(table);
        assertEquals(11, rows.length);
        // the first row sits at one screen unit, each later row lower
        assertEquals(GameScreen.screenSize, rows[0]);
        for (int i = 1; i < rows.length; i++) {
            assertTrue(rows[i] > rows[i - 1]);
        }
        // any key leaves the table, so DOWN serves as well as another
        Phone.press(Phone.DOWN);
        assertTrue(game.currentPanel instanceof MenuScene);
    }

    // the rows' y once every row has stopped, else null
    private static int[] rowsAt(Panel table) {
        int count = 0;
        for (Component c = table.firstChild; c != null; c = c.next) {
            if (c.yAnchor != null) {
                // every y anchor on the table is cast to SpeedControl
                if (((SpeedControl) c.yAnchor).speed != 0) {
                    return null;
                }
                count++;
            }
        }
        int[] rows = new int[count];
        int i = 0;
        for (Component c = table.firstChild; c != null; c = c.next) {
            if (c.yAnchor != null) {
                rows[i++] = c.position[1];
            }
        }
        return rows;
    }

    // the only test that enters a name, so the box starts empty
    @Test
    public void nameEntryDoneInsertsSavesAndShowsTable() throws Exception {
        HighScoreScreen board = new HighScoreScreen(game, 0, 0);
        int lowest = game.getLowestScore();
        board.openNameEntry(0, lowest + 15);
        assertSame(board, game.rootComponent);
        // 35, the # key, does not end the entry
        Phone.press(35);
        assertSame(board, game.rootComponent);

        // two UPs make 'b', RIGHT moves on, and DOWN from the empty place wraps to '.', the last
        // letter; the right soft key then ends the entry
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        assertNotSame(board, game.rootComponent);
        assertSame(game, game.rootComponent.listener);
        assertEquals("b.", GameScreen.loadRecord("highscore_agent").readUTF());
        assertFalse(new HighScoreScreen(game, 0, 0).qualifies(0, lowest + 10, true));
    }

    @Test
    public void nameEntryCancelSavesNothing() throws Exception {
        // null when no record exists yet
        String before = saved();
        new HighScoreScreen(game, 0, 0).openNameEntry(0, 1000000);
        Phone.press(Phone.UP);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue(game.currentPanel instanceof MenuScene);
        assertEquals(before, saved());
    }

    private static String saved() {
        try {
            java.io.DataInputStream in = GameScreen.loadRecord("highscore_agent");
            byte[] data = new byte[in.available()];
            in.readFully(data);
            // ISO-8859-1 maps every byte to one char, so equal strings mean equal bytes
            return new String(data, "ISO-8859-1");
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
