public abstract class Control {

	protected Component owner;
	protected int min;
	protected int max;
	protected int state   = 18;
	protected int mode;
	
	protected int channel = 17;
	protected int extra;
	
	public Control(Component owner, int channel) {
		super();
		this.owner = owner;
		this.channel = channel;
		
		// slider channels start pinned to the current position, others get the widest range
		
		switch(channel) {

		case 15:
			// Min is set before max. Each call runs owner.layoutAnchors, so layout happens twice.
			setProperty(1, owner.position[0]);
			setProperty(0, owner.position[0]);
			break;
			
		case 16:
			setProperty(1, owner.position[1]);
			setProperty(0, owner.position[1]);
			break;
			
		default:
			setProperty(1, -1073741824);
			setProperty(0, Integer.MAX_VALUE);
			break;
			
		}
		
	}
	
	// set a property value
	
	public boolean setProperty(int property, int value) {

		switch(property) {

		case 0: max = value; if(owner != null) { owner.layoutAnchors(); } return true;
		case 1: min = value; if(owner != null) { owner.layoutAnchors(); } return true;
		case 2: state = value; return true;
		case 3: extra = value; return true;
		case 4: mode = value; return true;

		default: return false;
		}

	}

	// get a property value
	
	public int getProperty(int property) {

		switch(property) {

		case 0: return max;
		case 1: return min;
		case 2: return state;
		case 3: return extra;
		case 4: return mode;
		case 5: return channel;

		// An unknown id returns -1, which looks the same as a stored -1.
		default: return -1;
		}

	}

	// update the control for this step

	public abstract void update();

	// ask the event handler to handle this update if it needs it

	protected final boolean requestChange(int attribute) {
		// With no listener, every change is accepted.
		if(owner.listener != null)
			return owner.listener.onChange(owner, channel, attribute);
		else return true;
	}

	// detach from the owner

	public final void invalidate() {
		owner = null;
	}

	// check if it is attached

	public final boolean isValid() {
		return owner != null;
	}

	// re-attach to an owner

	public void attach(Component owner, int channel) {
		// Only state is reset. Min and max keep their old range.
		this.owner = owner;
		this.channel = channel;
		this.state = 18;
	}


}
