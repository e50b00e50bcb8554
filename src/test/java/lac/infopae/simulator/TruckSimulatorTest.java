/*
 * Runs the truck simulator as a separate JVM, or reaches one of its private methods by reflection,
 * and checks three things: what a truck sends over UDP, how bad arguments end the process, and how
 * the gateways file is read. gatewaysFile writes the temporary input files, start launches the
 * simulator with the test's own classpath, and run waits for the process and checks its exit
 * status.
 */
package lac.infopae.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.serialization.Serialization;

public class TruckSimulatorTest {

	private static File gatewaysFile(String lines) throws Exception {
		File file = File.createTempFile("gateways", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), lines);
		return file;
	}

	@Test
	public void eachTruckSendsItsPositionToTheGateway() throws Exception {
		try (DatagramSocket gateway = new DatagramSocket(0)) {
			gateway.setSoTimeout(5000);
			// The second listed address is the test's socket, and the datagram is expected there
			// even though another address comes first in the file.
			File file = gatewaysFile("127.0.0.1 9\n127.0.0.1 " + gateway.getLocalPort() + "\n");
			Process simulator = start(file.getPath(), "1", "1", "60");
			// 65507 is the largest UDP payload over IPv4.
			DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
			try {
				// One-byte datagrams are skipped, so only a serialized message ends the loop; the
				// 5 s timeout fails the test instead of hanging.
				do {
					gateway.receive(packet);
				} while (packet.getLength() == 1);
			} finally {
				// Destroying the simulator in finally keeps the child JVM from outliving a
				// timed-out receive.
				simulator.destroy();
			}
			MessageObject message = (MessageObject) Serialization.getObjectFromBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
			assertEquals(List.of("Teste"), message.getTags());
			String truckInformation = Serialization.getObjectFromBytes(message.getContent()).toString();
			assertTrue(truckInformation, truckInformation.contains("owner=LAC"));
			// Each tracking point prints one "time=", so "x time=1) time=2)]" splits into 3 parts,
			// which means 2 points.
			assertEquals(2, truckInformation.split("time=").length - 1);
		}
	}

	@Test
	public void wrongUseExitsWithMinusOne() throws Exception {
		assertTrue(run("gateways.txt", "0").contains("Call syntax"));
		assertTrue(run("no-such-file", "0", "1").contains("Erro no arquivo"));
	}

	private static Process start(String... args) throws Exception {
		// The same java binary and classpath as the test JVM let the child find the built
		// simulator class.
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), TruckSimulator.class.getName()));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String run(String... args) throws Exception {
		Process process = start(args);
		assertTrue(process.waitFor(20, TimeUnit.SECONDS));
		// 255 is -1 kept to its low eight bits, as Unix-like systems report exit statuses.
		assertEquals(255, process.exitValue());
		return new String(process.getInputStream().readAllBytes());
	}

	@Test
	public void aLineWithoutPortGetsTheDefaultAndAnEmptyLineEndsTheFile() throws Exception {
		Method read = TruckSimulator.class.getDeclaredMethod("getGatewayIPAddresses", String.class);
		read.setAccessible(true);
		File file = gatewaysFile("127.0.0.1 \t6000\n127.0.0.1\n\n127.0.0.2 7000\n");
		assertEquals(List.of(new InetSocketAddress("127.0.0.1", 6000), new InetSocketAddress("127.0.0.1", 5500)), read.invoke(null, file.getPath()));
	}
}
