package lac.infopae;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a truck reports about itself: who it is, its owner and its latest tracking points.
 */
public class TruckInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String licensePlate;

	private String owner;

	private List<TruckTrackingInformation> trackingInformation = new ArrayList<TruckTrackingInformation>();

	public TruckInformation(String licensePlate, String owner) {
		this.licensePlate = licensePlate;
		this.owner = owner;
	}

	public void addTruckTrackingInformation(TruckTrackingInformation trackInfo) {
		trackingInformation.add(trackInfo);
	}

	@Override
	public String toString() {
		return "TruckInformation [licensePlate=" + licensePlate + ", owner=" + owner + ", tracking=" + trackingInformation + "]";
	}
}
