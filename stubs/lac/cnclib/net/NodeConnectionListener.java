// Stand-in for the lac.cnclib client library: what a connection tells its listeners.
package lac.cnclib.net;

import java.net.SocketAddress;
import java.util.List;

public interface NodeConnectionListener {

	void connected(NodeConnection remoteCon);

	void reconnected(NodeConnection remoteCon, SocketAddress endPoint, boolean wasHandover, boolean wasMandatory);

	void disconnected(NodeConnection remoteCon);

	void newMessageReceived(NodeConnection remoteCon, Message message);

	void unsentMessages(NodeConnection remoteCon, List<Message> unsentMessages);

	void internalException(NodeConnection remoteCon, Exception e);
}
