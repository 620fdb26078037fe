/**
 * Drives one coordinate of the owner along a sine wave: each update computes centre plus radius
 * times the sine of the heading, writes the integer result into owner.position[0] for channel 15
 * or position[1] otherwise, then advances the heading by speed. Setting the heading, radius or
 * centre recomputes the position at once through updatePosition. The listener is told of direction
 * reversals and target crossings, but only while the owner still holds the value this slider last
 * wrote.
 */
public final class CircularSlider extends Control {


	static {
		Utility.init();
	}

	private int heading = 0;
	private int speed = 0;
	
	private int centre;
	private int radius;

	private int position;
	private int last = Integer.MAX_VALUE;
	
	private int delta = 0;
	private int target;

	public CircularSlider(Component owner, int channel) {
		super(owner, channel);
		heading = Utility.toFixed(90);
		// Centre is kept in the Utility.toFixed form, while target stays in the plain units that
		// update compares against pos.
		centre = Utility.toFixed(owner.position[channel == 15 ? 0 : 1]);
		target = owner.position[channel == 15 ? 0 : 1];
		radius = 0;
		updatePosition();
	}
	
	public final boolean setProperty(int property, int value) {
		
		switch(property) {
		
		case 1022021:
			heading = Utility.toFixed(value % 360);
			updatePosition();
			return true;
			
		case 1022022:
			radius = value;
			// The sweep spans centre minus radius to centre plus radius, so min and max follow
			// every radius or centre change.
			min = Utility.fromFixed(centre - radius);
			max = Utility.fromFixed(centre + radius);
			updatePosition();
			return true;
			
		case 1022023:
			centre = value;
			target = Utility.fromFixed(value);
			min = Utility.fromFixed(centre - radius);
			max = Utility.fromFixed(centre + radius);
			updatePosition();
			return true;
			
		case 10220220:
			speed = value;
			return true;
			
		// This takes over property 3, which the base class uses for extra.
		case 3:
			speed = Utility.toFixed(value);
			return true;
			
		case 703031:
			target = value;
			centre = Utility.toFixed(value);
			min = Utility.fromFixed(centre - radius);
			max = Utility.fromFixed(centre + radius);
			updatePosition();
			return true;
			
		default:
			return super.setProperty(property, value);
			
		}
	}

	public final int getProperty(int property) {
		switch(property) {
		case 1022021: return Utility.fromFixed(heading);
		case 3: return Utility.fromFixed(speed);
		case 1022022: return radius;
		case 1022023: return centre;
		case 1411021: return position;
		case 703031: return Utility.fromFixed(centre);
		default: return super.getProperty(property);
		}
	}
	
	public final void update() {
		
		int rads = Utility.toRadians(heading);
		int sine = Utility.sin(rads);
		
		// The position uses the heading from before this step's increment.
		position = centre + Utility.multiply(radius, sine);
		
		int pos = Utility.toInt(position);
		
		heading += speed;
		
		// only notify while the owner still sits where this slider last put it
		if(owner.listener != null && (channel == 15 && last == owner.position[0] ||
									  channel == 16 && last == owner.position[1])) {
			// Falling then flat or rising reports 1, and the reverse reports 0; otherwise, with
			// last 10, target 12 and pos 13, the target crossing is reported.
			if(delta < 0 && pos - last >= 0) {
				// A false reply returns before position, delta and last are written, though the
				// heading has already advanced.
				if(! owner.listener.onChange(owner, channel, 1)) return;
			}
			else if(delta > 0 && pos - last <= 0) {
				if(! owner.listener.onChange(owner, channel, 0)) return;
			}
			else if((last < target && pos >= target) || (last > target && pos <= target))
				if(! owner.listener.onChange(owner, channel, 703031)) return;
		}
		delta = (pos - last);

		if(channel == 15) owner.position[0] = pos;
		else owner.position[1] = pos;
		
		last = pos;
		
	}
	
	private final void updatePosition() {
		int rads = Utility.toRadians(heading);
		int sine = Utility.sin(rads);
		position = centre + Utility.multiply(radius, sine);
		int pos = Utility.toInt(position);
		if(channel == 15) owner.position[0] = pos;
		else owner.position[1] = pos;
		last = pos;
		// Clearing delta keeps the next update from reading this jump as a reversal.
		delta = 0;
	}

	
		
}
