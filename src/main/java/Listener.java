public interface  Listener {

    public void onDetach(Component component);

    public boolean onUpdate(Component component);

    public boolean onPaint(Component component, int x, int y);

    public void onTimeout(Component component, int i);

}
