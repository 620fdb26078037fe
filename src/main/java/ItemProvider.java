public interface ItemProvider
{
    
    public Component createGrid(int variant, int p, int q);

    public boolean canMove(int direction, Component c);

    public void applyMove(int direction);
}
