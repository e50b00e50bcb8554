// Stand-in for the mobile-communication gateway: answers the hellos of MrUdpNodeConnection,
// prints each message that arrives and sends each line typed on standard input to every truck.
package gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.serialization.Serialization;
import lac.infopae.simulator.components.TruckMock;

public class GatewayStub {

	public static void main(String[] args) throws IOException {
		DatagramSocket socket = new DatagramSocket(args.length > 0 ? Integer.parseInt(args[0]) : TruckMock.DEFAULT_GATEWAY_PORT);
		Set<SocketAddress> trucks = ConcurrentHashMap.newKeySet();
		UUID gatewayId = UUID.randomUUID();
		Thread console = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;) {
					byte[] data = Serialization.toBytes(new MessageObject(line, new LinkedList<String>(), gatewayId));
					for (SocketAddress truck : trucks)
						socket.send(new DatagramPacket(data, data.length, truck));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		console.setDaemon(true);
		console.start();
		System.out.println("Gateway listening on UDP port " + socket.getLocalPort());
		byte[] buffer = new byte[65507];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			try {
				if (packet.getLength() == 1) {
					trucks.add(packet.getSocketAddress());
					socket.send(new DatagramPacket(buffer, 1, packet.getSocketAddress()));
				} else {
					MessageObject message = (MessageObject) Serialization.getObjectFromBytes(Arrays.copyOf(buffer, packet.getLength()));
					System.out.println(message.getSenderId() + " " + message.getTags() + ": " + Serialization.getObjectFromBytes(message.getContent()));
				}
			} catch (RuntimeException e) {
				System.out.println("Undecodable datagram from " + packet.getSocketAddress() + ": " + e);
			}
		}
	}
}
