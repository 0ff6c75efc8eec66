/*
 * Request message that starts archive verification. It carries the signature archive in policy,
 * while the inherited fields carry signing time, validation time, policy bytes and the two
 * verification switches.
 */
package app.verify3;

import signverify.TimestampResultMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

import zip.ZipArchive;

import java.util.Date;

public class VerifySignatureRequest extends TimestampResultMessage
{

	private final ZipArchive policy;

	public VerifySignatureRequest(MessageLoopThread sender, ZipArchive policy, Date issueDate, byte[] data, Date expiryDate,
			boolean valid, boolean archive)
	{
		super(sender, MessageType.verifySignatureZep_request, issueDate, data, expiryDate, valid, archive);
		this.policy = policy;
	}

	public ZipArchive getPolicy()
	{
		return policy;
	}
}
