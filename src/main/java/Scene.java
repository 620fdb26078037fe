/**
 * Panel covering the full screen, sized from GameMidlet's static width and height, which a
 * GameMidlet constructor must set first.
 */
public class Scene extends Panel {

    public Scene() {
        super(0, 0, GameMidlet.width, GameMidlet.height);
    }

}
