// Stand-in for the lac.cnclib client library: a message as the project uses it.
package lac.cnclib.net;

public interface Message {

	byte[] getContent();
}
