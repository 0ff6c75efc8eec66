/*
 * Pairs a Bouncy Castle CMS SignedData structure with its content bytes, both held as given and
 * read back through getters.
 */
package app.verify.cms;

import org.bouncycastle.asn1.cms.SignedData;

public class SignedDataEntry {
	SignedData signedData;
	byte[] content;
	
	public SignedDataEntry(SignedData signedData, byte[] content) {
		this.signedData = signedData;
		this.content = content;
	}

	public SignedData getSignedData() {
		return this.signedData;
	}

	public byte[] getContent() {
		return this.content;
	}
}
