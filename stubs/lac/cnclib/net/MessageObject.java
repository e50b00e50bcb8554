// Stand-in for the lac.cnclib client library: a message that carries a serialized object.
package lac.cnclib.net;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import lac.cnclib.sddl.serialization.Serialization;

public class MessageObject implements Message, Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] content;

	private final List<String> tags;

	private final UUID senderId;

	public MessageObject(Object content, List<String> tags, UUID senderId) {
		this.content = Serialization.toBytes(content);
		this.tags = tags;
		this.senderId = senderId;
	}

	@Override
	public byte[] getContent() {
		return content;
	}

	public List<String> getTags() {
		return tags;
	}

	public UUID getSenderId() {
		return senderId;
	}
}
