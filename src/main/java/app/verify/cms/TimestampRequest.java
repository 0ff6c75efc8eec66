package app.verify.cms;

import app.certificate.Finder;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import certificate.CertificateWrapper;

import ocsp.OcspResponse;

import pki.CrlData;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.cms.SignedData;

/**
 * Žiadosť o overenie časovej pečiatky (RFC 3161) nad podpisom, ktorú overí
 * {@link app.verify.timestamp.VerifySignerInfoTsProcess}.
 */
public class TimestampRequest extends ProcessMessage {
	private final SignedData timestamp;
	private final List<byte[]> hashInputs;
	private final Date validationTime;
	private final boolean verifyRequired;
	/**
	 * The three caches are not set by the constructor and stay null until a setter is called. The
	 * process searches each one after the matching data carried in the time stamp itself.
	 */
	private Finder<CertificateWrapper> certificateCache;
	private Finder<CrlData> crlCache;
	private Finder<OcspResponse> ocspCache;

	/**
	 * @param timestamp časová pečiatka (SignedData s TSTInfo)
	 * @param hashInputs údaje, nad ktorými mohla byť pečiatka vydaná; pečiatka platí, ak jej odtlačok
	 *            (messageImprint) zodpovedá niektorému z nich
	 * @param signerPolicy politika podpisovateľa časovo pečiatkovaného podpisu
	 * @param verifierPolicy politika overovateľa; pečiatka sa overuje certifikačnou cestou TSA, politiky
	 *            podpisu sa na ňu neuplatňujú
	 * @param validationTime čas, ku ktorému sa overuje (referenčný čas certifikačnej cesty), null pre aktuálny
	 * @param verifyRequired či sa vyžaduje úplné overenie certifikačnej cesty TSA
	 */
	public TimestampRequest(MessageLoopThread sender, SignedData timestamp, List<byte[]> hashInputs, byte[] signerPolicy,
			byte[] verifierPolicy, Date validationTime, boolean verifyRequired) {
		// The message type routes this request to the request handler of
		// VerifySignerInfoTsProcess.
		super(sender, MessageType.verifySignerInfoTS_request);
		this.timestamp = timestamp;
		// The list is kept as given. A null list makes the imprint check fail, and null entries
		// are skipped.
		this.hashInputs = hashInputs;
		this.validationTime = validationTime;
		this.verifyRequired = verifyRequired;
	}

	public SignedData getTimestamp() {
		return timestamp;
	}

	public List<byte[]> getHashInputs() {
		return hashInputs;
	}

	public Date getValidationTime() {
		return validationTime;
	}

	public boolean isVerifyRequired() {
		return verifyRequired;
	}

	/**
	 * @return ďalšie certifikáty (napr. z podpisu), medzi ktorými sa hľadá certifikát TSA a jeho vydavatelia
	 */
	public Finder<CertificateWrapper> getCertificateCache() {
		return certificateCache;
	}

	public void setCertificateCache(Finder<CertificateWrapper> certificateCache) {
		this.certificateCache = certificateCache;
	}

	/**
	 * CRLs are searched here after those in the time stamp.
	 */
	public Finder<CrlData> getCrlCache() {
		return crlCache;
	}

	public void setCrlCache(Finder<CrlData> crlCache) {
		this.crlCache = crlCache;
	}

	/**
	 * OCSP responses are searched here after those in the time stamp.
	 */
	public Finder<OcspResponse> getOcspCache() {
		return ocspCache;
	}

	public void setOcspCache(Finder<OcspResponse> ocspCache) {
		this.ocspCache = ocspCache;
	}
}
