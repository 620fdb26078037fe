/*
 * Draws an image centred on a point. When scrollOffset is set, the image is shifted right with
 * wraparound, so columns pushed past the right edge reappear on the left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingImage extends Component {
    private Image image;
    int scrollOffset;
    private int drawX;
    private int drawY;
    int imageWidth;
    private int imageHeight;

    public ScrollingImage(Image image) {
        this.image = image;
        drawX = 0 - image.getWidth() / 2;
        drawY = 0 - image.getHeight() / 2;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        setAnimation(new Sprite(image));
    }

    public final boolean paintAt(int x, int y, Graphics g) {
        if (scrollOffset == 0) {
            g.drawImage(image, x + drawX, y + drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            // draw the image in two parts, wrapped around at the scroll offset
            g.drawRegion(image, 0, 0, imageWidth - scrollOffset, imageHeight, 0, x + drawX + scrollOffset, y + drawY, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(image, imageWidth - scrollOffset, 0, scrollOffset, imageHeight, 0, x + drawX, y + drawY, Graphics.TOP | Graphics.LEFT);
        }
        return true;
    }
}
