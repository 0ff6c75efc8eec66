package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import java.security.PrivateKey;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base of the CMS (CAdES) signing processes: they stand as the private key of the signature that the program's
 * provider (BRISAREX_Provider) computes, and answer the thread that sent the request.
 */
public abstract class CmsProcessBase extends MessageProcess implements PrivateKey {

	/**
	 * PrivateKey is Serializable, so the class carries a fixed serial version.
	 */
	private static final long serialVersionUID = 1L;

	protected final transient XLogger log = XLoggerFactory.getXLogger(getClass());

	/** the thread that sent the request and gets the response */
	protected transient MessageLoopThread sender = null;

	/** the transaction the response answers */
	protected long idForResponse = 0;

	/**
	 * The superclass takes the process id first and the owning thread second.
	 */
	protected CmsProcessBase(EntityThread owner, long processId) {
		super(processId, owner);
	}

	/**
	 * The process stands in for a key and holds no key material, so asking it for its algorithm,
	 * format or encoding always throws UnsupportedOperationException.
	 */
	@Override
	public String getAlgorithm() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getFormat() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public byte[] getEncoded() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
