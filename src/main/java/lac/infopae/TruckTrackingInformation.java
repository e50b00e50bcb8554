package lac.infopae;

import java.io.Serializable;

/**
 * One tracking point of a truck: where it was, how fast it went and when.
 */
public class TruckTrackingInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;

	private double longitude;

	private double speed;

	private long time;

	public TruckTrackingInformation(double latitude, double longitude, double speed, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
		this.time = time;
	}

	@Override
	public String toString() {
		return "(" + latitude + ", " + longitude + ", speed=" + speed + ", time=" + time + ")";
	}
}
