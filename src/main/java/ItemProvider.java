/**
 * Builds grid components for a cursor position and decides and applies directional moves.
 */
public interface ItemProvider
{
    
    public Component createGrid(int variant, int row, int col);

    public boolean canMove(int direction, Component c);

    public void applyMove(int direction);
}
