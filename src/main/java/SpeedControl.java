public class SpeedControl extends Control {

	protected int speed = 0;

	// counts the times the owner met a bound
	protected int tick = 0;

	// bounds that turn the owner back before the bound mode applies
	private int bounces = 0;

	public SpeedControl(Component owner, int channel) {
		super(owner, channel);
	}

	public boolean setProperty(int property, int value) {
		switch(property) {
		case 3: speed = value; return true;
		case 10220222: bounces = value; return true;
		default: return super.setProperty(property, value);
		}
	}

	public int getProperty(int property) {
		switch(property) {
		case 3: return speed;
		default: return super.getProperty(property);
		}
	}

	// move the owner by the speed, then keep it within min and max

	public void update() {
		int axis = channel == 15 ? 0 : 1;
		int pos = owner.position[axis] + speed;
		if(pos >= min && pos <= max) {
			owner.position[axis] = pos;
			return;
		}
		tick++;
		if(bounces > 0) {
			bounces--;
			speed = -speed;
			owner.position[axis] = pos < min ? min : max;
			return;
		}
		switch(mode) {
		case 7:
			owner.position[axis] = pos < min ? pos + (max - min) : pos - (max - min);
			requestChange(7);
			break;
		case 9:
			owner.position[axis] = pos < min ? min : max;
			speed = 0;
			requestChange(9);
			break;
		case 19:
			owner.kill();
			break;
		default:
			owner.position[axis] = pos;
			break;
		}
	}

}
