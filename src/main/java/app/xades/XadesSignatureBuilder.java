/*
 * Builds an XML signature by string substitution into classpath templates, with subclasses
 * supplying the signed properties, signature properties and data objects. The constructor fixes
 * the format version, namespaces, templates and element IDs. sign then validates the input and
 * fills IDs and signer data into a working XML string held in xmlContent. Next, either
 * buildSignatureDigest returns a value computed over the canonical SignedInfo, or
 * finalizeSignature signs it with the stored key and inserts the value. buildOutputDocument then
 * wraps the result, either alone in an envelope or beside an input's existing signatures.
 */
package app.xades;

import certificate.CertificateParser;
import certificate.CertificateWrapper;
import com.brisarex.common.Base64Codec;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.exceptions.UnsupportedAlgorithmException;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureProcessError;
import com.brisarex.crypto.signcontainers.xades.exceptions.SignatureVerifyException;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkVersion;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.brisarex.qsign.xml.XmlToSchemaValidator;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.brisarex.security.provider.Signature256withECDSA;
import com.brisarex.security.provider.SignatureBase;
import com.google.common.base.Optional;
import com.sun.org.apache.xml.internal.security.c14n.Canonicalizer;
import app.crypto.AlgorithmNames;
import app.crypto.DigestAlgorithms;
import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import ec.EcSignatureConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XadesSignatureBuilder {
	private final static XLogger LOG = XLoggerFactory.getXLogger(XadesSignatureBuilder.class);
	/**
	 * Set by sign and used by both signing steps; it is null until then.
	 */
	private PrivateKey signingKey = null;

	/** Vstup pre podpisovanie. **/
	protected final XadesSkContainer input;
	/** Objekt s informaciami potrebnymi pre podpisovanie. */
	protected final XadesSkSignOptions context;
	/**
	 * Maps each ID placeholder of the signature template to its concrete ID. The constructor
	 * replaces this map with the result of buildPlaceholders.
	 */
	private Map<String, String> placeholderValues = new HashMap<String, String>();
	/**
	 * Raw UTF-8 bytes of the signature template; documentTemplate holds the outer envelope or
	 * multi-signature wrapper used by buildOutputDocument.
	 */
	private final byte[] signatureTemplate;
	private final byte[] documentTemplate;

	/**
	 * Both namespaces follow the version chosen in the constructor and are inserted in place of
	 * their version placeholders in the templates.
	 */
	private final String xadesNamespace;
	private final String dataSignaturesNamespace;

	protected XadesSignatureBuilder(XadesSkContainer input, XadesSkSignOptions context)
		throws ParserConfigurationException,
			SAXException,
			IOException,
			TransformerException,
			JAXBException,
			SignatureException
	{
		this.input = input;
		this.context = context;
		// An already signed input dictates the version, so the new signature matches the existing
		// ones; otherwise the version requested in the options is kept. The options object is
		// modified in place.
		this.context.setVersion(this.input.isSigned() ? this.input.getVersion() : this.context.getVersion());

		switch (this.context.getVersion()) {
		case V1_0:
			xadesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0";
			dataSignaturesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0";
			break;
		case V1_1:
			xadesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1";
			dataSignaturesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1";
			break;
		case V2_0:
			xadesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0";
			dataSignaturesNamespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v2.0";
			break;
		// Any other version stops construction with an unchecked exception.
		default:
			throw new UnsupportedOperationException(
					"XAdES version: " + this.context.getVersion() + " is not supported");
		}

		// When isXades20 reports true the v20 signature template is used, otherwise the shared v1x
		// one.
		String signatureTemplateName = isXades20()
				? "XAdES_SIGNATURE_TEMPLATE_v20.xml"
				: "XAdES_SIGNATURE_TEMPLATE_v1x.xml";

		String dataTemplateName;
		// For a signed input the new signature goes beside the existing ones and reuses the
		// input's data and signature object IDs instead of the defaults objectId and
		// verificationObject. Field initializers run before this body, so these assignments take
		// effect.
		if (this.input.isSigned()) {
			dataTemplateName = "XAdES_DATA_SIGNATURES_TEMPLATE.xml";
			this.signatureObjectId = this.input.getDataId();
			this.verificationObjectId = this.input.getSignatureId();
		}
		else {
			dataTemplateName = "XAdES_DATA_ENVELOPE_TEMPLATE.xml";
		}

		// Any exception while reading is rethrown unchecked, so construction fails rather than
		// leaving the final template fields unset.
		try (
			InputStream documentTemplate = getClass().getClassLoader().getResourceAsStream(dataTemplateName);
			InputStream signatureTemplate = getClass().getClassLoader().getResourceAsStream(signatureTemplateName))
		{
			this.documentTemplate = QResources.resourceAsBytes(documentTemplate);
			this.signatureTemplate = QResources.resourceAsBytes(signatureTemplate);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Must run after the object IDs above are settled, because buildPlaceholders copies them
		// into the map.
		this.placeholderValues = this.buildPlaceholders((this.context.getSignatureId()));
	}

	public final boolean isXades20()
	{
		return XadesSkVersion.isXades20(this.context.getVersion());
	}

	/**
	 * Fills the data name only when it is null or empty, so a name that was set explicitly is
	 * kept.
	 */
	public void ensureSignerName(String signerName)
	{
		if (StringUtils.isEmpty(this.context.getDataName())) {
			this.context.setDataName(signerName);
		}
	}

	/**
	 * The same rule applies to the data description.
	 */
	public void ensureSignerRole(String signerRole)
	{
		if (StringUtils.isEmpty(this.context.getDataDescription())) {
			this.context.setDataDescription(signerRole);
		}
	}

	public String getDigestAlgorithm()
	{
		return this.context.getDigestAlgorithm();
	}

	/**
	 * Derives each element ID from one suffix. With l = "abc", {id_signature} becomes
	 * signature_abc, {id_manifest_object_signed_data} becomes Manifest_abc, and its reference
	 * becomes Reference_Manifest_Manifest_abc. A null suffix yields text such as signature_null.
	 */
	protected Map<String, String> buildPlaceholders(String l) {
		Map<String, java.lang.String> placeholders = new HashMap<String, java.lang.String>();
		placeholders.put("{id_object_SignedDocument}", this.signatureObjectId);
		placeholders.put("{id_object_XMLVerificationDataReferences}", this.verificationObjectId);
		placeholders.put("{id_signature}", "signature_" + l);
		placeholders.put("{id_manifest_object_signed_data}", "Manifest_" + l);
		placeholders.put("{id_manifest_object_verification_references}", "Manifest_VerificationObject_" + l);
		// Reads back the manifest IDs put above, so these two puts must stay after them.
		placeholders.put("{id_reference_manifest_object_signed_data}", "Reference_Manifest_" + placeholders.get("{id_manifest_object_signed_data}"));
		placeholders.put("{id_reference_manifest_object_verification_references}", "Reference_Manifest_" + placeholders.get("{id_manifest_object_verification_references}"));
		placeholders.put("{id_reference_signed_properties}", "Reference_SignedProperties_" + l);
		placeholders.put("{id_reference_signature_properties}", "Reference_SignatureProperties_" + l);
		placeholders.put("{id_reference_key_info}", "Reference_KeyInfo_" + l);
		placeholders.put("{id_signature_value}", "SignatureValue_" + l);
		placeholders.put("{id_key_info}", "KeyInfo_" + l);
		placeholders.put("{id_signed_properties}", "SignedProperties_" + l);
		placeholders.put("{id_signature_properties}", "SignatureProperties_" + l);

		return placeholders;
	}

	public CertificateChain getCertificatePath()
	{
		return this.context.getCertificatePath();
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public String getSignatureId() {
		return this.signatureId;
	}

	public void setSignatureValueId(String signatureValueId) {
		this.signatureValueId = signatureValueId;
	}

	public String getSignatureValueId() {
		return this.signatureValueId;
	}

	public void setXmlSchema(byte[] xmlSchema) {
		this.xmlSchema = xmlSchema;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}

	public String getDocumentRef() {
		return this.documentRef;
	}
	public void setDocumentRef(String documentRef) {
		this.documentRef = documentRef;
	}
	protected String signatureId = null;
	/**
	 * Defaults for an unsigned input; the constructor replaces both when the input is already
	 * signed.
	 */
	protected String signatureObjectId = "objectId";
	protected String verificationObjectId = "verificationObject";
	protected byte[] xmlSchema = null;
	protected String signatureValueId = null;
	protected byte[] attachment = null;

	protected String documentRef = null;

	/**
	 * <p>
	 * Toto je prva cast procesu podpisovania.
	 * </p>
	 * 
	 * <p>
	 * Podpisovanie prebieha v dvoch krokoch:
	 * </p>
	 * 
	 * <ol>
	 * <li>
	 * <p>
	 * Vytvori sa XML XAdES suboru s volnymi hodnotami digestov -- {xym} zo sablony podpisu
	 * </p>
	 * </li>
	 * <li>
	 * <p>
	 * Vypocitaju sa ostatne volne hodnoty digestov -- {xymw} a finalizuje sa podpis dokumentu
	 * </p>
	 * </li>
	 * </ol>
	 * 
	 * @param signingKey Privatny kluc podpisovatela
	 */
	public void sign(PrivateKey signingKey) throws SignatureProcessError, SignatureVerifyException, Exception {
		if (this.placeholderValues.isEmpty()) {
			throw new Exception("ids values are empty. Call initializeParameters first.");
		}

		// Kept for computeSignatureDigest and insertDataSignatureValue, which run in the next
		// step.
		this.signingKey = signingKey;

		XadesSignatureBuilder2.checkSignaturePolicy(this.context.getPolicy());

		// Input data is checked against the XSD before any XML is built; PDF input skips this
		// check.
		if (!this.validateSchema()) {
			throw new SignatureProcessError("Xml document is not valid according XSD.");
		}

        // Starts the working XML from a fresh copy of the template, discarding any earlier
        // content.
        this.xmlContent = new String(this.signatureTemplate, "UTF-8");

		// IDs are resolved first, so the subclass hooks work on XML with concrete IDs.
		// fillSignerPlaceholders runs on the hooks' output, so any signer placeholders they leave
		// or add are filled too.
		this.xmlContent = this.replaceIds(this.xmlContent);
		this.xmlContent = this.prepareSignedProperties(this.xmlContent); // xym
		this.xmlContent = this.prepareSignatureProperties(this.xmlContent);
		this.xmlContent = this.fillSignerPlaceholders(this.xmlContent); // zxym
	}
	
	/**
	 * Fills data objects and reference digests, then returns what the provider's computeDigest
	 * yields over the canonical SignedInfo. The {data_signature_value} placeholder is left
	 * unfilled.
	 */
	public byte[] buildSignatureDigest() throws Exception
	{
		this.xmlContent = this.insertDataObjects(this.xmlContent);
		this.xmlContent = this.replaceReferenceDigests(this.xmlContent); // xymw reference injection
		return this.computeSignatureDigest(this.xmlContent);
	}

	/**
	 * Completes the signature in place: fills data objects and the five reference digests, then
	 * signs the canonical SignedInfo with the key given to sign.
	 */
	public void finalizeSignature() throws Exception
	{
		this.xmlContent = this.insertDataObjects(this.xmlContent);
		this.xmlContent = this.replaceReferenceDigests(this.xmlContent); // xymw reference injection

		this.xmlContent = this.insertDataSignatureValue(this.xmlContent); // xymw dig_value injection
	}

	/**
	 * Wraps the signature in the document template after stripping its <template> wrapper tags.
	 */
	public byte[] buildOutputDocument() throws UnsupportedEncodingException
	{
		String tempXml = new String(this.documentTemplate, "UTF-8");
		this.xmlContent = this.xmlContent.replace("<template>", "");
		this.xmlContent = this.xmlContent.replace("</template>", "");

		String id_signature;

		if (this.input.isSigned()) {

			StringBuilder previousSignaturesBuilder = new StringBuilder();
			StringBuilder currentSignaturesBuilder = new StringBuilder();

			// The document template holds a per-signature fragment between the markers {1 and 1}.
			// It is repeated once for each existing signature, using that signature's Id, and once
			// more for the new one.
			String sigTemplate = tempXml.substring(tempXml.indexOf("{1") + "{1".length(), tempXml.indexOf("1}"));

			if (this.input.getSignatureNodes() != null) {
				for (int i = 0; i < this.input.getSignatureNodes().getLength(); i++) {
					Node sigNode = this.input.getSignatureNodes().item(i);
					// The inner XML of each existing signature node is collected for the
					// {previous_signatures} slot of the new signature.
					previousSignaturesBuilder.append(XmlUtil.innerXml(sigNode));
					currentSignaturesBuilder
							.append(sigTemplate.replace("{id_signature}", XmlUtil.getAttributeValue(sigNode, "Id")));
				}
			}

			this.xmlContent = this.xmlContent.replace("{previous_signatures}", previousSignaturesBuilder.toString());

			tempXml = tempXml.replace("{xades_multi_signature_version}", this.dataSignaturesNamespace);
			id_signature = this.placeholderValues.get("{id_signature}");

			currentSignaturesBuilder.append(sigTemplate.replace("{id_signature}", id_signature));

			// Replaces the marked block, markers included, with the repeated fragments. Example:
			// A{1<s id="{id_signature}"/>1}B with one earlier signature s1 and a new signature_abc
			// becomes A<s id="s1"/><s id="signature_abc"/>B.
			tempXml = tempXml.substring(0, tempXml.indexOf("{1")) + currentSignaturesBuilder.toString()
					+ tempXml.substring(tempXml.indexOf("1}") + 2);

			tempXml = tempXml.replace("{signatures}", this.xmlContent);

			return tempXml.getBytes("UTF-8");
		}
		else {
			// An unsigned input has no earlier signatures, so the slot is emptied and the envelope
			// gets the XAdES namespace.
			this.xmlContent = this.xmlContent.replace("{previous_signatures}", "");
			tempXml = tempXml.replace("{xades_signature_version}", this.xadesNamespace);
			tempXml = tempXml.replace("{signatures}", this.xmlContent);
			return tempXml.getBytes("UTF-8");
		}
	}

	/**
	 * Kanonicalizuje SignatureValue na ktoru sa viaze enveloped podpis.
	 * 
	 * @return Kanonicalizovana hodnota elementu SignatureValue
	 */
	public byte[] canonicalizeSignatureValue() throws Exception
	{
		NodeList list;

		// The DOM lookup uses the last SignatureValue found to locate its Signature and the
		// canonicalization algorithm declared in that Signature's SignedInfo.
		list = XmlUtil.loadDocument(this.xmlContent).getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#",
				"SignatureValue");
		if (0 == list.getLength()) {
			throw new Exception("Cannot find Signature Value element");
		}

		Element signatureElement = (Element) list.item(list.getLength() - 1).getParentNode();
		Element cmElement = XmlUtil.getFirstElement(
				XmlUtil.getFirstElement(signatureElement, "SignedInfo", "http://www.w3.org/2000/09/xmldsig#"),
				"CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		String c14Nalgorithm = XmlUtil.getAttributeValue(cmElement, "Algorithm");

		// The element itself is cut from the string form, from the first <ds:SignatureValue up to
		// and including the first closing tag.
		int start = this.xmlContent.indexOf("<ds:SignatureValue");
		int end = this.xmlContent.indexOf("</ds:SignatureValue>") + "</ds:SignatureValue>".length();
		String sval = this.xmlContent.substring(start, end);

		// A cut-out fragment loses the namespace declarations of its ancestors. So xmlns:ds is
		// added right after the tag name when the namespace URI is absent, and for version 2.0
		// xmlns:xzep is then inserted at the same spot, ahead of it.
		if (!sval.contains("http://www.w3.org/2000/09/xmldsig#")) {
			sval = sval.substring(0, "<ds:SignatureValue".length()) + " xmlns:ds=" + "\""
					+ "http://www.w3.org/2000/09/xmldsig#" + "\""
					+ sval.substring("<ds:SignatureValue".length(), sval.length());
			if (XadesSkVersion
					.isXades20(this.context.getVersion())) {
				sval = sval.substring(0, "<ds:SignatureValue".length()) + " xmlns:xzep=" + "\""
						+ "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0" + "\""
						+ sval.substring("<ds:SignatureValue".length(), sval.length());
			}
		}

		// kanonikalizacia podla algoritmu zadaneho v podpise --nie napeovno natvrdo--
		return XmlCanonicalizer.canonicalizeWith(sval.getBytes(), c14Nalgorithm);
	}

	public String getSignatureElementId() {
		return this.placeholderValues.get("{id_signature}");
	}

	/**
	 * Replaces every occurrence of each ID placeholder. The map's iteration order does not matter,
	 * because no key occurs inside another key and no value contains a brace.
	 */
	private String replaceIds(String xmlC) {
		for (String ids : this.placeholderValues.keySet()) {
			xmlC = xmlC.replace(ids, this.placeholderValues.get(ids));
		}
		return xmlC;
	}

	/**
	 * Subclass hooks that sign runs between ID replacement and signer data filling; each receives
	 * and returns the whole working XML.
	 */
	protected abstract String prepareSignedProperties(String xmlC) throws Exception;
	protected abstract String prepareSignatureProperties(String xmlC) throws Exception;

	private String fillSignerPlaceholders(String xmlC) throws Exception {
		// The first certificate in the path is treated as the signer's. Its encoding feeds the
		// embedded certificate and the thumbprint, and the parsed copy supplies the issuer and
		// subject names.
		byte[] signerCertificate = this.context.getCertificatePath().getCertificates().get(0).getEncoded();
		CertificateWrapper cert = new CertificateWrapper(signerCertificate);

		X509Certificate x509Certificate = CertificateParser.parse(signerCertificate);

		xmlC = xmlC.replace("{base64_signer_certificate}", Base64.encodeToString(signerCertificate, false));
		// ST= in the distinguished names is written as S=, and the names are XML-escaped because
		// they go into element text.
		xmlC = xmlC.replace("{signer_certificate_issuer_name}", XmlUtil
				.xmlEscapeText(x509Certificate.getIssuerDN().getName().replace("ST=", "S=")));
		xmlC = xmlC.replace("{signer_certificate_serial}",
				XmlUtil.xmlEscapeText(cert.getCertificate().getSerialNumber().toString()));
		xmlC = xmlC.replace("{signer_certificate_name}", XmlUtil
				.xmlEscapeText(x509Certificate.getSubjectDN().getName().replace("ST=", "S=")));

		// vypocitane digest algoritmom v XML
		byte[] thumbPrint = DigestUtils.digest2(this.context.getDigestAlgorithm(), signerCertificate);
		xmlC = xmlC.replace("{base64_signer_certificate_thumbprint}", Base64.encodeToString(thumbPrint, false));

		// Signing time uses the JVM default time zone with an ISO 8601 offset such as +01:00, or Z
		// for UTC.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

		xmlC = xmlC.replace("{signing_time}", df.format(this.context.getSigningTime()));

		// Without a policy the placeholder is removed entirely. With one, the block names the
		// policy as urn:oid: plus the policy's file name (file name 1.2.3 gives urn:oid:1.2.3) and
		// carries the digest of the policy content.
		if (this.context.getPolicy() != null) {
			String policyPlaceholder = "<xades:SignaturePolicyIdentifier>" +
					"<xades:SignaturePolicyId>" +
					"<xades:SigPolicyId>" +
					"<xades:Identifier>{signer_policy_oid}</xades:Identifier>" +
					"</xades:SigPolicyId>" +
					"<xades:SigPolicyHash>" +
					"<ds:DigestMethod Algorithm=\"{digest_algorithm}\" />" +
					"<ds:DigestValue>{base64_signer_policy_hash}</ds:DigestValue>" +
					"</xades:SigPolicyHash>" +
					"</xades:SignaturePolicyId>" +
					"</xades:SignaturePolicyIdentifier>";

			String oid = this.context.getPolicy().getFileName();

			// vypocitane digest algoritmom v XML
			String policy = Base64.encodeToString(DigestUtils.digest2(this.context.getDigestAlgorithm(),
					this.context.getPolicy().getContent()), false);

			policyPlaceholder = policyPlaceholder.replace("{digest_algorithm}", this.context.getDigestAlgorithm());
			policyPlaceholder = policyPlaceholder.replace("{signer_policy_oid}", "urn:oid:" + oid);
			policyPlaceholder = policyPlaceholder.replace("{base64_signer_policy_hash}", policy);

			xmlC = xmlC.replace("{signature_policy_placeholder}", policyPlaceholder);
		}
		else {
			xmlC = xmlC.replace("{signature_policy_placeholder}", "");
		}

		// The production place block is written only when at least one of its four values is
		// non-empty; then all four elements are written.
		if (this.context.getSignatureProductionPlace() != null && (!StringUtils.isEmpty(this.context.getSignatureProductionPlace().getCity())
				|| !StringUtils.isEmpty(this.context.getSignatureProductionPlace().getStateOrProvince())
				|| !StringUtils.isEmpty(this.context.getSignatureProductionPlace().getPostalCode())
				|| !StringUtils.isEmpty(this.context.getSignatureProductionPlace().getCountryName()))) {
			String placePlaceholder = "<xades:SignatureProductionPlace>"
					+ "<xades:City>{city}</xades:City>"
					+ "<xades:StateOrProvince>{state}</xades:StateOrProvince>"
					+ "<xades:PostalCode>{postal_code}</xades:PostalCode>"
					+ "<xades:CountryName>{country}</xades:CountryName>" + "</xades:SignatureProductionPlace>";

			placePlaceholder = placePlaceholder.replace("{city}",
					XmlUtil.xmlEscapeText(this.context.getSignatureProductionPlace().getCity()));
			placePlaceholder = placePlaceholder.replace("{state}",
					XmlUtil.xmlEscapeText(this.context.getSignatureProductionPlace().getStateOrProvince()));
			placePlaceholder = placePlaceholder.replace("{postal_code}",
					XmlUtil.xmlEscapeText(this.context.getSignatureProductionPlace().getPostalCode()));
			placePlaceholder = placePlaceholder.replace("{country}",
					XmlUtil.xmlEscapeText(this.context.getSignatureProductionPlace().getCountryName()));
			xmlC = xmlC.replace("{signature_place_placeholder}", placePlaceholder);
		}
		else {
			xmlC = xmlC.replace("{signature_place_placeholder}", "");
		}
		// {digest_algorithm} is replaced here too, covering occurrences anywhere in the template
		// and not only in the policy block. The signature algorithm URI combines the digest
		// algorithm with the signer's key algorithm.
		xmlC = xmlC.replace("{xades_signature_version}", this.xadesNamespace);
		xmlC = xmlC.replace("{application_name}", "QSign");
		xmlC = xmlC.replace("{application_version}", "5.3.0.0");
		xmlC = xmlC.replace("{signature_algorithm}",
				AlgorithmNames.toXmlUri(this.context.getDigestAlgorithm(), this.context.getCertificatePath().getSignerCertificate().getKeyAlgorithm()));
		xmlC = xmlC.replace("{digest_algorithm}", this.context.getDigestAlgorithm());

		return xmlC;
	}

	protected abstract String insertDataObjects(String xmlC) throws Exception;

	/**
	 * Fills the five reference digest placeholders by position: the i-th placeholder gets the
	 * digest of the i-th Reference in SignedInfo. The template must therefore list at least five
	 * references, in this order.
	 */
	private String replaceReferenceDigests(String xmlC) throws Exception {
		List<String> placeholders = new ArrayList<String>();

		placeholders.add("{base64_reference_signed_properties}");
		placeholders.add("{base64_reference_manifest_object_signed_data_hash}");
		placeholders.add("{base64_reference_manifest_object_verification_references_hash}");

		placeholders.add("{base64_reference_signature_properties}");
		placeholders.add("{base64_reference_key_info}");

		// The document is parsed once, before any of these placeholders is replaced, so each
		// digest covers its target as it stood before the five substitutions.
		Document document = XmlUtil.loadDocument(xmlC);
		Element signedInfoElement = XmlUtil.getFirtsElement(document, "SignedInfo",
				"http://www.w3.org/2000/09/xmldsig#");
		List<Element> references = XmlUtil.nodeListToElements(
				signedInfoElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Reference"));
		for (int i = 0; i < 5; i++) {
			xmlC = xmlC.replace(placeholders.get(i), this.computeReferenceDigest(references.get(i), document));
		}

		return xmlC;
	}

	/**
	 * Digests the element a Reference points to. A URI such as #SignedProperties_abc gives the ID,
	 * and the first child of the first Transforms element gives the transform algorithm.
	 */
	private String computeReferenceDigest(Element reference, Document doc) throws DOMException, Exception {
		List<Element> transforms = XmlUtil.nodeListToElements(reference
				.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Transforms"));
		Node transform = transforms.get(0).getFirstChild();
		String alg = XmlUtil.findAttribute(transform, "Algorithm");

		String id = reference.getAttribute("URI").replace("#", "");
		Element sourceElement = XmlUtil.getElementById(doc.getDocumentElement(), id);

		byte[] data;

		switch (alg) {
			// For the base64 transform, the element's first text node is decoded and the raw bytes
			// are digested; for inclusive C14N, the element's canonical form is digested. Both
			// results are Base64-encoded.
			case "http://www.w3.org/2000/09/xmldsig#base64":
				return Base64Codec.encode(DigestUtils.digest2(this.context.getDigestAlgorithm(),
						Base64Codec.decode(sourceElement.getFirstChild().getNodeValue())));
			case "http://www.w3.org/TR/2001/REC-xml-c14n-20010315":
			data = XmlCanonicalizer.canonicalizeNode(sourceElement);

			return Base64Codec.encode(DigestUtils.digest2(this.context.getDigestAlgorithm(), new String(data, "UTF-8").getBytes("UTF-8")));
		default:
			break;
		}

		// Any other transform algorithm is rejected.
		throw new UnsupportedOperationException("Neznamy algoritmus transformacie.");

	}

	/**
	 * Serializes SignedInfo, canonicalizes it and feeds it to the provider's signature object for
	 * the configured digest and key algorithm. It proceeds only when isSha256 accepts the digest
	 * algorithm.
	 */
	private byte[] computeSignatureDigest(String xmlC) throws Exception {
		Document document = XmlUtil.loadDocument(xmlC);
		Element signedInfoElement = XmlUtil.getFirtsElement(document, "SignedInfo",
				"http://www.w3.org/2000/09/xmldsig#");
		String sInText = XmlTransformer.convertToString(signedInfoElement, false);
		byte[] data = sInText.getBytes("UTF-8");

		data = XmlCanonicalizer.canonicalize(data);

		System.out.println(new String(data, "UTF-8"));

		if (!DigestAlgorithms.isSha256(this.context.getDigestAlgorithm())) {
			throw new UnsupportedAlgorithmException("Digest algorithm is not supported: " + this.context.getDigestAlgorithm());
		}


		String jcaAlgName = AlgorithmNames.toJcaName(this.context.getDigestAlgorithm(), this.context.getCertificatePath().getSignerCertificate().getKeyAlgorithm());

		// The instance is cast to SignatureBase to reach computeDigest; initSign needs the key
		// stored by sign.
		com.brisarex.security.provider.SignatureBase signature = (SignatureBase) Signature.getInstance(jcaAlgName + "Encryption", "BRISAREX_Provider");
		signature.initSign(this.signingKey);
		signature.update(data);

		return signature.computeDigest();
	}

	/**
	 * Prepares SignedInfo the same way as computeSignatureDigest, but signs the bytes and writes
	 * the Base64 signature value into {data_signature_value}.
	 */
	private String insertDataSignatureValue(String xmlC) throws Exception {
		Document document = XmlUtil.loadDocument(xmlC);
		Element signedInfoElement = XmlUtil.getFirtsElement(document, "SignedInfo",
				"http://www.w3.org/2000/09/xmldsig#");
		String sInText = XmlTransformer.convertToString(signedInfoElement, false);

		LOG.trace("Signing start XAdES_SK");

		byte[] data = sInText.getBytes("UTF-8");
		LOG.trace("Before canonicalization: " + sInText);

		data = XmlCanonicalizer.canonicalize(data);

		LOG.trace("After canonicalization: " + new String(data));

		String jcaAlgName = AlgorithmNames.toJcaName(this.context.getDigestAlgorithm(), this.context.getCertificatePath().getSignerCertificate().getKeyAlgorithm());

		// Signature.getInstance throws NoSuchAlgorithmException when the provider has no algorithm
		// under the JCA name plus Encryption.
		Signature signature = Signature.getInstance(jcaAlgName + "Encryption", "BRISAREX_Provider");
		signature.initSign(this.signingKey);
		signature.update(data);

		byte[] signatureValue = signature.sign();

		LOG.trace("Computed signature: " + Base64.encodeToString(signatureValue, false));

		// Output from the ECDSA provider class goes through EcSignatureConverter before encoding.
		if (signature instanceof Signature256withECDSA) {
			signatureValue = EcSignatureConverter.convert(signatureValue);
			LOG.trace("Modified EC signature: " + Base64.encodeToString(signatureValue, false));
		}

		xmlC = xmlC.replace("{data_signature_value}", Base64.encodeToString(signatureValue, false));
		return xmlC;
	}

	/**
	 * PDF input is accepted without checks. Other input is validated against the schema set by
	 * setXmlSchema, which is passed as absent when none was set.
	 */
	private boolean validateSchema() {

		if (this.input.getMimeType().equals("application/pdf")) {
			return true;
		}
		else {
			return XmlToSchemaValidator.validateXmlToSchema(this.input.getData(), Optional.fromNullable(this.xmlSchema), false,
					true);
		}
	}

	/**
	 * Working signature XML, null until sign runs; each later step reads and rewrites it.
	 */
	private String xmlContent;

	/**
	 * Returns the shared options object, which the constructor and the ensure methods may have
	 * changed.
	 */
	public XadesSkSignOptions getSigningContext()
	{
		return this.context;
	}
}
