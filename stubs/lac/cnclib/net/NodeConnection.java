// Stand-in for the lac.cnclib client library: a node's connection to a gateway.
package lac.cnclib.net;

import java.io.IOException;
import java.net.SocketAddress;

public interface NodeConnection {

	void addNodeConnectionListener(NodeConnectionListener listener);

	void connect(SocketAddress gatewayAddress) throws IOException;

	void sendMessage(Message message) throws IOException;
}
