/**
 * Receives a component's per-tick update, timeout and detach notifications, plus change events.
 */
public interface  Listener {

    public void onDetach(Component component);

    public boolean onUpdate(Component component);

    public boolean onChange(Component component, int channel, int event);

    public void onTimeout(Component component, int id);

}
