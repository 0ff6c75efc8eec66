/*
 * Reply carrying every XSLT found for a transformation URI, plus a rule for picking one.
 */
package database;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Xslt;

import java.util.List;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

public class SelectXsltResponse extends ResponseMessage {
	private final List<Xslt> xslts;

	public SelectXsltResponse(long transactionId, MessageLoopThread sender, List<Xslt> xslts, MessageCode code) {
		super(transactionId, sender, MessageType.selectXmlTransformation_response, code);
		this.xslts = xslts;
	}

	public List<Xslt> getXslts() {
		return xslts;
	}

	/**
	 * Returns the first entry whose transform type equals "HTML" exactly, which is case-sensitive;
	 * otherwise it returns the first entry. It returns null for a null or empty list. Example:
	 * types [TXT, HTML] give the second entry, and [TXT, PDF] give the first.
	 */
	public Xslt getPreferredXslt() {
		if (xslts == null || xslts.isEmpty()) {
			return null;
		}

		for (Xslt xslt : xslts) {
			// find html as preferred
			if ("HTML".equals(xslt.getTransformType())) {
				return xslt;
			}
		}

		return xslts.get(0);
	}
}
