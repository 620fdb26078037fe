/**
 * Brakes a channel 15 speed toward zero after each super.update: damping is taken off every call,
 * plus momentum on calls where tick advanced.
 */
public final class Decelerator extends SpeedControl {


	private int damping = 0;

	private int momentum = 0;
	
	public Decelerator(Component owner) {
		super(owner, 15);
	}

	public final void update() {
		
		
		boolean apply = false;
		int lastTick = tick;
		super.update();
		
		if(tick > lastTick) apply = true;
		
		if(speed > 0) {
			if(apply) speed -= damping + momentum;
			else speed -= damping;
			// The result is clamped at zero so braking never reverses direction.
			if(speed < 0) speed = 0;
		}
		else if(speed < 0) {
			if(apply) speed += damping + momentum;
			else speed += damping;
			if(speed > 0) speed = 0;
		}
		// The request is made on every update while speed is zero.
		if(speed == 0) requestChange(9);
	}
	
	public final int getProperty(int property) {
		switch(property) {
		case 1105021: return momentum;
		case 10220221: return damping;
		default: return super.getProperty(property);
		}
	}
	
	public final boolean setProperty(int property, int value) {
		switch(property) {
		case 1105021: momentum = value; return true;
		case 10220221: damping = value; return true;
		default: return super.setProperty(property, value);
		}
	}
	
}
