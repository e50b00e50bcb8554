/*
 * Plays the gateway on a local UDP socket against a TruckMock and captures System.out to wait for
 * what the truck prints. The test walks one sequence in order: hello answered, message received,
 * socket closed, two runs giving a disconnect and then one unsent message, socket reopened on the
 * same port, hello answered again, and a final message from the same truck address.
 */
package lac.infopae.simulator.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.UUID;

import org.junit.Test;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.serialization.Serialization;

public class TruckListenerTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private void await(String text) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, and then asserts with the whole printed text
		// as the failure message.
		for (int i = 0; i < 100 && !printed.toString().contains(text); i++)
			Thread.sleep(50);
		assertTrue(printed.toString(), printed.toString().contains(text));
	}

	/** receives the truck's hello and answers it, as the gateway does */
	private static DatagramPacket answerHello(DatagramSocket gateway) throws Exception {
		DatagramPacket hello = new DatagramPacket(new byte[65507], 65507);
		do {
			gateway.receive(hello);
		} while (hello.getLength() != 1);
		// The received packet still holds the sender's address, so sending it back echoes the
		// hello to the truck.
		gateway.send(hello);
		return hello;
	}

	@Test
	public void truckReportsWhatHappensToItsConnection() throws Exception {
		PrintStream out = System.out;
		// Autoflush makes each println reach the buffer at once, which lets await see it.
		System.setOut(new PrintStream(printed, true));
		DatagramSocket gateway = new DatagramSocket(0);
		try {
			gateway.setSoTimeout(5000);
			int port = gateway.getLocalPort();
			TruckMock truck = new TruckMock(new InetSocketAddress("127.0.0.1", port));
			DatagramPacket hello = answerHello(gateway);
			await("conectado com sucesso!");
			byte[] line = Serialization.toBytes(new MessageObject("ola", new LinkedList<String>(), UUID.randomUUID()));
			gateway.send(new DatagramPacket(line, line.length, hello.getSocketAddress()));
			await("Msg recebida: ola");

			gateway.close();
			truck.run();
			await("Desconectado! :(");
			truck.run();
			await("unsentMessages: 1");

			// Rebinding the same port lets the truck's unchanged gateway address reach the new
			// socket.
			gateway = new DatagramSocket(port);
			gateway.setSoTimeout(5000);
			truck.run();
			answerHello(gateway);
			await("reconnected!");
			truck.run();
			DatagramPacket message = new DatagramPacket(new byte[65507], 65507);
			do {
				gateway.receive(message);
			} while (message.getLength() == 1);
			// A matching source address shows the truck resumed from the same local socket.
			assertEquals(hello.getSocketAddress(), message.getSocketAddress());
		} finally {
			// The gateway may have been reassigned, so this closes whichever socket is current
			// before System.out is restored.
			gateway.close();
			System.setOut(out);
		}
	}
}
