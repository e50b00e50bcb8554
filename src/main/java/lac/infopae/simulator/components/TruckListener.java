/*
 * Receives the connection events of a simulated truck and only logs them to the console: connect,
 * reconnect and disconnect print fixed text, unsent messages are reported as a count and internal
 * errors as a stack trace. No fields are kept, so callbacks share no state.
 */
package lac.infopae.simulator.components;

import java.net.SocketAddress;
import java.util.List;

import lac.cnclib.net.Message;
import lac.cnclib.net.NodeConnection;
import lac.cnclib.net.NodeConnectionListener;
import lac.cnclib.sddl.serialization.Serialization;

public class TruckListener implements NodeConnectionListener {

	public TruckListener() {		
	}

	@Override
	public void connected(NodeConnection remoteCon) {
		System.out.println("Caminhão conectado com sucesso!");
	}

	@Override
	public void reconnected(NodeConnection remoteCon, SocketAddress endPoint, boolean wasHandover, boolean wasMandatory) {
		System.out.println("reconnected!");
	}

	@Override
	public void disconnected(NodeConnection remoteCon) {
		System.out.println("Desconectado! :(");
	}

	@Override
	public void newMessageReceived(NodeConnection remoteCon, Message message) {
		// The payload bytes are deserialized back into an object before its toString is printed.
		System.out.println("Msg recebida: " + Serialization.getObjectFromBytes(message.getContent()).toString());
	}

	@Override
	public void unsentMessages(NodeConnection remoteCon, List<Message> unsentMessages) {
		System.out.println("unsentMessages: " + unsentMessages.size());
	}

	@Override
	public void internalException(NodeConnection remoteCon, Exception e) {
		System.out.println("TruckListener.internalException()");
		e.printStackTrace();
	}


}
