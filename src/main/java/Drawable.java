/*
 * Declares painting at a given offset with a boolean result, and reporting bounds as an int array.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable {

    public boolean paint(Graphics g, int x, int y);

    public int[] getBounds();

}
