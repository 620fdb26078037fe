/**
 * Holds one shared static integer, stage.
 */
public final class Progress {

    public static int stage;

}
