/*
 * Reply from TsaZepProcess carrying the updated container bytes, or null content with an error
 * code and text.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.BinaryResponse;
import com.brisarex.msgfw.enums.MessageType;

public class AddSignatureTsaZepResponse extends BinaryResponse {

	public AddSignatureTsaZepResponse(long tid, MessageLoopThread sender, byte[] content) {
		super(tid, sender, MessageType.addSignatureTSAZep_response, content);
	}
}
