/*
 * Simulates one truck: the constructor connects to a gateway over MR-UDP with a logging listener
 * attached, and each run sends two new tracking points tagged with a fixed truck id, moving a
 * stored position that carries over between runs.
 */
package lac.infopae.simulator.components;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.UUID;

import lac.cnclib.net.MessageObject;
import lac.cnclib.net.NodeConnection;
import lac.cnclib.net.mrudp.MrUdpNodeConnection;
import lac.infopae.TruckInformation;
import lac.infopae.TruckTrackingInformation;

public class TruckMock implements Runnable{

	private NodeConnection myConnection;
	
	private MessageObject truckInfo;

	public final static int DEFAULT_GATEWAY_PORT = 5500;
	
	private UUID truckId;
	
	private double nodePosition;
	
	private LinkedList<String> tags;
	
	
	public TruckMock(SocketAddress gatewayAddress) throws IOException {
		myConnection = new MrUdpNodeConnection();
		myConnection.addNodeConnectionListener(new TruckListener());
		myConnection.connect(gatewayAddress);
		
		truckId = UUID.randomUUID();
		nodePosition = -42;
		
		tags = new LinkedList<String>();
		tags.add("Teste");
	}
	

	@Override
	public void run() {
		TruckInformation truckLocalInfo = new TruckInformation(null, "LAC");

		int i;
		for(i=0; i<2; i++){
			// Example: from -42, i=0 gives (-42, -21, 10); position becomes -42.01, then i=1 gives
			// (-43.01, -22.005, 11).
			TruckTrackingInformation trackInfo = new TruckTrackingInformation(nodePosition-i, nodePosition/2-i, 10+i, System.currentTimeMillis());		
			truckLocalInfo.addTruckTrackingInformation(trackInfo);
			nodePosition-=0.01;
		}	
		// Each run lowers the position by 0.02, so it wraps to 0 after about 2300 runs from -42.
		if(nodePosition < -88)
			nodePosition=0;
		
		truckInfo = new MessageObject(truckLocalInfo, tags, truckId);
		
		try {
			// Send failures are caught and printed, so run returns normally.
			myConnection.sendMessage(truckInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
