/*
 * Keeps one row of ten high scores with their names, stored in the record "highscore_agent". It
 * offers two panels: a scoreboard whose lines slide into place, and a name-entry screen. The
 * constructor fills in default names and loads the record; if loading fails, resetScores builds a
 * falling ladder of scores. openNameEntry stores the pending row and score and sets state 2.
 * onKeyPressed then either inserts the typed name, saves the table and notifies the listener or
 * the game, or cancels. An insertion sets placement, which the next buildScoreboard call uses to
 * blink that line once. currentName is static, so every instance shares it, and it is written
 * first in the record.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen
    extends Component
    implements Listener
{
    private boolean needSlideOut, needSlideIn;
    private int state;          // 1, scoreboard; 2, name entry 
    private final static int NUM_SCORES = 10;
    /**
     * Gap between the name column and the score column. It is also added to twice the sample name
     * width to give the width of a scoreboard line and of the name box.
     */
    private static int rowSpacing = GameScreen.screenSize / 4;
    private int numRows = 1;
    private GameScreen game;
    private int[][] scores;
    private String[][] names;
    /**
     * A nine-character sample string used only to measure the widest name cell.
     */
    private String mmm;
    private Component doneCommand;
    private GfntFont boardFont;
    private TextStyle titleStyle, listStyle;
    private TextEntry nameBox;
    
    public static String defaultName = "bitbull";
    private static String currentName = "";
    
    // Variables for current user's score
    private int score, boardRow, placement;

    /**
     * Tag stored in this component's timers[2] slot. TIMER_CANCEL and TIMER_ENTER are the ids
     * passed to the listener's onTimeout when entry is cancelled or accepted.
     */
    private final static int TIMER_K = 12071;
    private static final int TIMER_CANCEL = 12071201;
    private static final int TIMER_ENTER = 12071202;

    // Counts updates while up or down is held on the name entry screen
    private int holdCounter = 0;

    /**
     * Create the high score screen on the given game screen and load the
     * saved scores, falling back to default scores if loading fails.
     */
    public HighScoreScreen(GameScreen g, int f,
                int negPassword)
    {
        titleStyle = new TextStyle(-1, 1, 32, GameMidlet.width);
        listStyle = new TextStyle(-1, 1, 33, GameMidlet.width);

        game = g;
        // No line blinks until onKeyPressed records where a new score landed.
        placement = -1;
        boardFont = game.getFont();
        numRows = 1;
        scores = new int[numRows][NUM_SCORES];
        names = new String[numRows][NUM_SCORES];
        // onUpdate switches on the timers[2] slot of the component it is given. Only the value
        // 6023, set on the name-entry panel, gets any handling.
        timers[2] = TIMER_K;
        // Names get defaults before loading, so if the read fails partway resetScores only has to
        // rebuild the scores.
        for (int j, k = 0; k <= numRows - 1; k++) {
            for (j = 0; j < NUM_SCORES; j++) {
                names[k][j] = defaultName;
            }            
        }

        StringBuffer mmmbuf = new StringBuffer();
        for (int k = 0; k < 9; k++) {
            mmmbuf.append("M");
        }
        mmm = mmmbuf.toString();

        // Any exception here, such as a missing record or a short read, falls back to generated
        // scores.
        try {
            loadScores();
        } catch (Exception ex) {
            ex.printStackTrace();
            resetScores();
        }
    }


    /**
     * Fills each row from the last index upward, so index 0 holds the highest score and names are
     * left as they are. For example, with lowest score 100 and step 50, index 9 is 100, index 8 is
     * 150 and index 0 is 550.
     */
    private final void resetScores() {
        for (int i, j = 0; j < numRows; j++) {
            i = game.getLowestScore();
	        for (int k = NUM_SCORES -1; k >= 0; k--) {
	            scores[j][k] = i;
	            i += game.getScoreStep();
	        }
        }
    }


    /**
     * Check whether the player's score may be entered into the given row of
     * high scores.
     */
    public final boolean qualifies(int row, int points, boolean initial) {

        // True as soon as any stored score is strictly lower than points; a score equal to every
        // entry does not qualify. For example, a table of all 100s rejects 100 and accepts 101.
        for (int i = 0; i < NUM_SCORES; i++) {
            if (scores[row][i] < points)
                return true;
        }

        return false;
    }


    /**
     * onUpdate listener function for the name entry screen.
     */
    public final boolean onUpdate(Component c) {

        // 6023 is the tag openNameEntry puts on the name-entry panel.
        switch (c.timers[2]) {
        case 6023:
            
            // Holding up or down for eight updates passes it to the name box
            if (game.isKeyDown(Canvas.UP)) {
                // The counter rises on each update while the key is held, and the eighth
                // consecutive update passes the key on. The early break skips the reset, so a held
                // key repeats every eight updates; when neither key is held the counter is cleared
                // at once.
                holdCounter++;

                if (holdCounter != 8) {
                    break;
                }
                nameBox.handleKey(Canvas.UP);
            } else if (game.isKeyDown(Canvas.DOWN)) {
                holdCounter++;

                if (holdCounter != 8) {
                    break;
                }
                nameBox.handleKey(Canvas.DOWN);
            }
            holdCounter = 0;

            break;
        }

        return true;
    }


    public final void onDetach(Component c) { }


    public final boolean onChange(Component c, int code,
                int event) {
        return true;
    }


    public final void onTimeout(Component s, int id) {  }


    /**
     * Create the name entry screen.
     */
    public final void openNameEntry(int boardRow, int score) {
        // Kept for onKeyPressed, which inserts the score into this row once a name is accepted.
        this.boardRow = boardRow;
        this.score = score;

        // State 2 is the only state onKeyPressed acts on.
        state = 2;
        Panel p = new Panel(0, 0,
                GameMidlet.width, GameMidlet.height);
        p.setBackground(GameScreen.getSkyColor());
        game.addBackground(p);

        // Lay out the name-entry boxes
        Component last;
        
        // Same width as a scoreboard line (scoreNameWidth in buildScoreboard), so the box matches
        // the board's columns.
        int b = 2 * new TextLabel(game.getFont(),
                listStyle, mmm, null).getBounds()[2] + rowSpacing;
        TextStyle nameStyle = new TextStyle(-1, 1, 34, b);
        
        // UI label
        last = game.addLabel(p,
                    game.getString("G_ENTER_NAME", "enter your name"),
                    (short) 0, 0, new int[] {
                    GameScreen.screenSize, GameScreen.screenSize, GameScreen.screenSize,
                    GameScreen.screenSize * 3 });
        // Same mode test as the blank scoreboard title in buildScoreboard.
        if (game.gameMode == 12046)
        {
            Progress.stage = 0;
            Renderer.redraw = true;
        }
        
        // Create name box
        nameBox = new TextEntry(this, game.getFont(), nameStyle, GameScreen.getSkyColor(), 9, null);

        // Suggest previous name
        String suggestion = currentName;
        // Pre-fills the box with the last accepted name. The whole buffer is cleared first so
        // nothing from an earlier, longer name lingers past the new length.
        if (suggestion != null && suggestion.length() != 0) {
            for (int j = 0; j < nameBox.chars.length; j++) {
                nameBox.chars[j] = '\0';
            }
            int length = suggestion.length();
            for (int j = 0; j < length; j++) {
                nameBox.chars[j] = suggestion.charAt(j);
            }
            // The characters are written straight into the array, so the length is set by hand,
            // then refresh and moveCursorToEnd are called on the box.
            nameBox.textLength = length;
            nameBox.refresh();
            nameBox.moveCursorToEnd();
        } else {
            nameBox.reset();
        }

        nameBox.setBackground(GameScreen.getSkyColor());
        nameBox.position[0] = GameMidlet.width / 2;
        // Places the box one screenSize above the bottom of the prompt label.
        nameBox.setBottom(last.getBottom() -
                    GameScreen.screenSize);
        nameBox.textMode = 2;
        p.addChild(nameBox);
        
        // With key hints on, the label is prefixed with "# ", the key onKeyPressed treats as done.
        doneCommand = game.addButton(p,
                    (GameScreen.showKeyHints ? "# " + game.getString("G_DONE", "done") : game.getString("G_DONE", "done")),
                    (short) 6021, 0);
        doneCommand.setBottom(GameMidlet.height);
        doneCommand.setRight(GameMidlet.width);
        doneCommand.listener = this;
        // Must run after both nameBox and doneCommand exist, since it reads one and changes the
        // other.
        refreshDoneCommand();
        
        // Cancel sits bottom-left, mirroring done at bottom-right; with hints it shows "* ", the
        // cancel key.
        last = game.addButton(p, (GameScreen.showKeyHints ? "* " +
                    game.getString("G_CANCEL", "cancel") : game.getString("G_CANCEL", "cancel")),
                    (short) 6022, 0);
        last.setBottom(GameMidlet.height);
        last.setLeft(0);
        last.listener = this;
        // This tag enables the hold-to-repeat handling in onUpdate for this panel.
        p.timers[2] = 6023;
        p.listener = this;

        game.showPanel(p);
        
        // onKeyPressed destroys currentPanel, so it must point at this panel.
        game.currentPanel = p;
    }


    /**
     * Builds the scoreboard for the given row of scores, making the most
     * recently entered score blink.  Returns the scoreboard as a Panel
     * containing one component per line.
     */
    public final Panel buildScoreboard(int row) {
        // In state 1, onKeyPressed ignores all keys.
        state = 1;
        Panel p = new Panel(0, 0,
                GameMidlet.width, GameMidlet.height);
        p.setBackground(GameScreen.getSkyColor());
        
        game.addBackground(p);
        
        // Render each line in its own Sprite and place it on the panel
        int b = GameMidlet.height;
        int restY = GameScreen.screenSize;
        // Seven zeros size the score column to match padNumber(..., 7).
        TextLabel c1 = new TextLabel(boardFont, titleStyle, "0000000", null); // Score
        TextLabel c2 = new TextLabel(boardFont, listStyle, mmm, null);        // Name
        int[] nameBounds = c2.getBounds();
        // For example, a 40-pixel name width and a rowSpacing of 6 give a 86-pixel line image.
        int scoreNameWidth = 2 * nameBounds[2] + rowSpacing;
        int scoreHeight = nameBounds[3];
        int scoreGap = GameScreen.screenSize / 6;

        // Draws NUM_SCORES + 1 lines: index 0 is the title, and index i shows entry i - 1.
        for (int i = 0; i <= NUM_SCORES; i++) {            
            if (i > 0) {
                c1.setText(GameMidlet.padNumber(scores[row][i - 1], 7));
                c2.setText(names[row][i - 1]);
            } else {
                // In mode 12046 the title line is left blank.
                if (game.gameMode == 12046)
                {
                    c1.setText(" ");
                } else {
                    c1.setText(game.getString("G_HIGHSCORES", "highscores"));
                }
            }

            // Render the line into an image
            Image i1 = GameMidlet.createImage(scoreNameWidth, scoreHeight, 0);
            Graphics graphics = i1.getGraphics();

            GameScreen.getSkyColor();
            int[] sky = GameMidlet.skyColor;
            // The fill colour is the same skyColor passed to makeTransparent below, so the
            // background of each line image drops out.
            graphics.setColor(sky[0], sky[1], sky[2]);
            graphics.fillRect(0, 0, scoreNameWidth, scoreHeight);
            // Score name
            if (i > 0) {
                // The score is drawn half a rowSpacing right of the image centre and the name half
                // a rowSpacing left of it.
                c1.paint(graphics, i1.getWidth() / 2 +
                            rowSpacing / 2, 0);
                c2.paint(graphics, i1.getWidth() / 2 -
                            rowSpacing / 2, 0);
            } else {
                // TITLE
                c1.paint(graphics, i1.getWidth() / 2 -
                            c1.getBounds()[2] / 2, 0);
            }

            Image liImg = GameMidlet.makeTransparent(i1, GameMidlet.skyColor);

            // Create a component, display the line, and position it
            Component liSprite =
		    new Component(new Sprite(liImg));
            liSprite.position[0] = GameMidlet.width / 2;
	    liSprite.setTop(b);
            
            // Make the newly entered score blink once
            if ((placement >= 0) && (i - 1 == placement)) {
                liSprite.setBlinkPeriod(6);
                placement = -1;
            }          

            // Slide the row into place
            Control lc = new SpeedControl(liSprite, 16);
            lc.setProperty(1, restY);
            lc.setProperty(4, 9);
            lc.setProperty(10220222, 0);
            lc.setProperty(3, 0
                        - GameScreen.screenSize / 2);
            liSprite.setYAnchor(lc);
	    
            p.addChild(liSprite);
            
            // Update next rest/drop positions
            int next = b + (liImg.getHeight()
                    + (i == 0 ? scoreGap << 2 : scoreGap));
            restY +=  liImg.getHeight() +
                        (i == 0 ? scoreGap << 2 : scoreGap);
            
            // Move to next row start position
            b = next + GameScreen.screenSize / 3;
        }

        return p;
    }


    /**
     * Load the saved name and scores from the record store.  If an exception
     * is thrown, the caller assumes the high scores haven't been saved and
     * sets the entries to their default values.
     */
    private final void loadScores()
	throws IOException 
    {

        // The record holds currentName as UTF, then for each entry an int score and a UTF name,
        // row by row. saveEntries writes the same order, and both must stay in step.
        DataInputStream in = GameScreen.loadRecord
                    ("highscore_agent");
        
        currentName = in.readUTF();
        for (int k, j = 0; j < numRows; j++) {
            for (k = 0; k < NUM_SCORES; k++) {
                scores[j][k] = in.readInt();
                names[j][k] = in.readUTF();
            }
        }

        // The stream is closed only when every read succeeds.
        in.close();
    }


    /**
     * Handle the player's choice from the menu on the name entry screen.
     */

    public final void onKeyPressed(int i) {

        switch (state) {
        case 2:                     // name entry
            switch (i) {
            // Code 17 is treated like '#' and code 15 like '*'.
            case 17:
            case Canvas.KEY_POUND:  // '#' - done
                // An empty name is ignored, which matches refreshDoneCommand detaching the done
                // button's listener.
                if (nameBox.getText().length() > 0) {
                    // Get the name from the namebox
                    String s = nameBox.getText();
                    currentName = s;

                    game.currentPanel.destroy();

                    // Figure out which score placement it was
                    placement = -1;
                    int k;
                    // Finds the first entry not above the new score, so ties place the newcomer
                    // ahead. For example, with scores 500, 400, 300, a new 400 lands at index 1
                    // and the old 400 moves to index 2.
                    for (k= 0; k < NUM_SCORES; k++) {
                        if (scores[boardRow][k] <= score) {
                            placement = k;
                            break;
                        }
                    }

                    // A score below every entry leaves placement at -1, so nothing is inserted,
                    // though currentName still changes and is saved.
                    if (placement != -1) {
                        // Bump off lowest score, insert new one
                        for (k = NUM_SCORES- 1; k > placement; k--) {
                            scores[boardRow][k] =
                                	scores[boardRow][k - 1];
                            names[boardRow][k] =
                                	names[boardRow][k - 1];
                        }

                        scores[boardRow][placement] =
                            score;
                        names[boardRow][placement] = s;
                    }

                    // Save changes
                    saveEntries();

                    // With a listener set, only the listener is told (TIMER_ENTER). Otherwise the
                    // game finishes name entry and becomes the root's listener, and the root gets
                    // timeout code 126.
                    if (listener != null) {
                        listener.onTimeout(this, TIMER_ENTER);
                        return;
                    }
                    game.finishNameEntry();
                    game.rootComponent.listener
                        = game;
                    game.rootComponent.setTimeout(
                        0xf0, (byte) 126 );
                }

                break;
            case 15:
            case Canvas.KEY_STAR:   // '*' - cancel
		// Cancelling saves nothing and leaves currentName as it was.
		game.currentPanel.destroy();
                if (listener == null) {
                    game.changeState
                        ( (byte) 103 );
                } else {
                    listener.onTimeout(this,
                            TIMER_CANCEL);
                }

                break;
            default:
                // Any other key edits the name, so the done button is rechecked afterward.
                nameBox.handleKey(i);
                refreshDoneCommand();
            }
        }
    }


    /**
     * An empty name stops the done button animating and removes its listener; any text restores
     * both.
     */
    private final void refreshDoneCommand() {
        String nameContents = nameBox.getText();

        if (nameContents.length() == 0) {
            doneCommand.stopAnimating();
            doneCommand.listener = null;
        } else {
            doneCommand.startAnimating(); 
            doneCommand.listener = this;
        }
    }


    /**
     * Saves the current name and scores to the record store.
     */
    private final void saveEntries() {
        // Writes into memory first so the record is stored as one byte array. Failures are printed
        // and swallowed, and the in-memory table keeps the new entry either way.
        try {
            ByteArrayOutputStream dscore
                    = new ByteArrayOutputStream();
	    DataOutputStream out
                        = new DataOutputStream(dscore);

            // Save the string array to a ByteArrayOutputStream
            out.writeUTF(currentName);
            for (int k, j = 0; j < numRows;
                        j++) {
                for (k = 0; k < NUM_SCORES;
                            k++) {
                    out.writeInt(scores[j][k]);
                    out.writeUTF(names[j][k]);
                }
            }

            out.close();

            GameScreen.saveRecord
		("highscore_agent",
		dscore.toByteArray());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
