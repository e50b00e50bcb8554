// Stand-in for the lac.cnclib client library: plain UDP to one gateway, one serialized message a datagram.
// A one-byte datagram is a hello; the gateway answers it with one.
package lac.cnclib.net.mrudp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lac.cnclib.net.Message;
import lac.cnclib.net.NodeConnection;
import lac.cnclib.net.NodeConnectionListener;
import lac.cnclib.sddl.serialization.Serialization;

public class MrUdpNodeConnection implements NodeConnection {

	private final List<NodeConnectionListener> listeners = new CopyOnWriteArrayList<NodeConnectionListener>();

	private DatagramSocket socket;

	private SocketAddress gatewayAddress;

	private boolean answeredOnce;

	private volatile boolean lost;

	@Override
	public void addNodeConnectionListener(NodeConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void connect(SocketAddress gatewayAddress) throws IOException {
		this.gatewayAddress = gatewayAddress;
		socket = new DatagramSocket();
		socket.connect(gatewayAddress);
		Thread listening = new Thread(this::listen);
		listening.setDaemon(true);
		listening.start();
		send(new byte[1]);
	}

	@Override
	public void sendMessage(Message message) throws IOException {
		if (lost || !send(Serialization.toBytes(message))) {
			send(new byte[1]);
			for (NodeConnectionListener listener : listeners)
				listener.unsentMessages(this, List.of(message));
		}
	}

	/** @return false when the gateway can't be reached */
	private boolean send(byte[] data) throws IOException {
		try {
			socket.send(new DatagramPacket(data, data.length));
			return true;
		} catch (PortUnreachableException e) {
			lose();
			return false;
		}
	}

	private void listen() {
		byte[] buffer = new byte[65507];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				if (packet.getLength() == 1) {
					answered();
				} else {
					Message message = (Message) Serialization.getObjectFromBytes(Arrays.copyOf(buffer, packet.getLength()));
					for (NodeConnectionListener listener : listeners)
						listener.newMessageReceived(this, message);
				}
			} catch (PortUnreachableException e) {
				lose();
			} catch (Exception e) {
				for (NodeConnectionListener listener : listeners)
					listener.internalException(this, e);
			}
		}
	}

	private synchronized void answered() {
		if (answeredOnce && !lost)
			return;
		lost = false;
		for (NodeConnectionListener listener : listeners) {
			if (answeredOnce)
				listener.reconnected(this, gatewayAddress, false, false);
			else
				listener.connected(this);
		}
		answeredOnce = true;
	}

	private synchronized void lose() {
		if (lost)
			return;
		lost = true;
		for (NodeConnectionListener listener : listeners)
			listener.disconnected(this);
	}
}
