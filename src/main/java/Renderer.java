/**
 * Holds one shared static boolean flag, redraw.
 */
public final class Renderer {

    public static boolean redraw;

}
