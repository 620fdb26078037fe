/**
 * Holds one shared static array of integer colours.
 */
public final class MenuStyle {

    public static int[] colors;

}
