/*
 * Turns raw input bytes into the data to be signed, plus the signing metadata, for the Slovak
 * XAdES signature formats. The constructor sorts input into three kinds: non-XML bytes, XML with
 * no XMLDSig Signature, and an existing signed XAdES document. For the third kind it reads the
 * signature version, timestamps, product infos, data object formats and data envelopes. It then
 * swaps the data for the payload held in a ds:Object. The MIME type is always detected from the
 * final data. createSigner later combines that MIME type with the requested version to pick the
 * namespace and a PDF or XML template, which receives this container.
 */
package com.brisarex.crypto.signcontainers.xades.xades_sk;

import app.jaxb.JaxbMarshalling;
import app.xades.PdfVerificationTemplate;
import app.xades.XadesSignatureBuilder;
import app.xades.XmlVerificationTemplate;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1.DataEnvAttrsType;
import sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1.ObjectFactory;

public class XadesSkContainer {

    private static final Logger                           logger              = LoggerFactory.getLogger(XadesSkContainer.class);
    /**
     * Entries are lowercase and the lookup lowercases its argument, so "TEXT/XML" is accepted.
     */
    private static final Set<String>                      supportedMimeTypes  = new HashSet<String>();
    static {
        //xades_zep
        supportedMimeTypes.add("application/xml");
        supportedMimeTypes.add("text/xml");
        supportedMimeTypes.add("application/zepx");
        supportedMimeTypes.add("application/x-xades_zep");

        //xademe
        supportedMimeTypes.add("application/x-eform-xml");

        //signatures
        supportedMimeTypes.add("application/x-xades_zep_data_signatures");

        //pdf
        supportedMimeTypes.add("application/pdf");
    }

    /**
     * A null argument throws NullPointerException from toLowerCase.
     */
    public static boolean isSupportedMimeType(String fileName) {
        return supportedMimeTypes.contains(fileName.toLowerCase());
    }

    /**
     * This is the live list returned by getElementsByTagNameNS over the whole document. It is null
     * only when the input is not XML.
     */
    private final NodeList                        signatureNodes;
    /**
     * Only collectDataEnvelopes assigns this list. It stays null for unsigned input, or when the
     * document has none of the envelope elements that method looks for.
     */
    private ArrayList<DataEnvAttrsType>           dataEnvelopes;
    private final boolean                         archiveTimestamped;
    private final boolean                         signatureTimestamped;
    private final boolean                         signed;
    private final String                          dataId;
    private final String                          signatureId;
    private final String                          signatureVersion;
    /**
     * For signed input this is the extracted payload, not the bytes passed to the constructor.
     * setData can replace it afterwards.
     */
    private byte[]                                data;
    /**
     * This stays null until createSigner runs resolveNamespace.
     */
    private String                                namespace;
    private final XadesSkVersion version;
    private final String                          productInfos;
    private final String                          dataObjectFormats;
    private final String                          rootNamespace;
    /**
     * This holds InnerDocumentData's PDF/A conformance level. A non-null value makes the
     * constructor Base64-decode the payload instead of serialising it as XML.
     */
    private final String                          verificationData;
    private final String                          schemaLocation;

    private final String                          stylesheet;
    private final Node                            signatureElement;
    private final String                          mimeType;

    /**
     * Empty input is rejected like null. Every other input is classified by whether it parses as
     * XML and whether it contains a ds:Signature.
     */
    public XadesSkContainer(byte[] dataForCertify) throws SignatureException, JAXBException, TransformerException, TransformerFactoryConfigurationError, TransformerConfigurationException,
            UnsupportedEncodingException, SAXException, IOException {
        if (null == dataForCertify || 0 == dataForCertify.length) {
            throw new IllegalArgumentException("Data cannot be null");
        }

        // A null result means the bytes are not XML, which selects the plain-data branch below.
        Document doc = XmlUtil.tryLoadDocument(dataForCertify);

        //test, ci ide o poskytnutie xml pre zep
        if (doc == null) {
            // For non-XML input the bytes are kept as they are. Only the MIME type is derived, and
            // every signature-related field takes its "not signed" value.
            this.signatureNodes = null;
            this.data = dataForCertify;
            this.mimeType = detectMimeType(this.data);
            this.signatureTimestamped = false;
            this.archiveTimestamped = false;
            this.signed = false;
            this.dataId = "";
            this.signatureId = "";
            this.schemaLocation = null;
            this.stylesheet = null;
            this.signatureElement = null;
            this.verificationData = null;
            this.signatureVersion = "unknown";
            this.version = null;
            this.productInfos = null;
            this.dataObjectFormats = null;
            this.rootNamespace = null;
            return;
        }

        this.rootNamespace = doc.getDocumentElement().getNamespaceURI();
        // The search covers every depth, so a Signature nested anywhere in the document makes it
        // count as signed.
        NodeList signatures = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
        this.signatureNodes = signatures;
        if (signatures.getLength() != 0) {
            this.signed = true;
            // Both timestamp flags look only in the XAdES 1.3.2 namespace. They record presence,
            // not validity.
            this.archiveTimestamped = null != XmlUtil.getFirtsElement(doc, "ArchiveTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
            this.signatureTimestamped = null != XmlUtil.getFirtsElement(doc, "SignatureTimeStamp", "http://uri.etsi.org/01903/v1.3.2#");
            this.signatureVersion = getSignatureVersion(doc);
            // toVersion accepts only the six namespace URIs it lists. A SignatureVersion text
            // outside them, including the "unknown" fallback, makes the constructor throw
            // RuntimeException.
            this.version = toVersion(signatureVersion);
            this.productInfos = getProductInfos(doc);
            this.dataObjectFormats = getDataObjectFormats(doc);
            // This must come after signatureNodes is assigned, because collectDataEnvelopes reads
            // it to fill the target signature Ids.
            collectDataEnvelopes(doc);

            ArrayList<Node> objectNodes = findObjectNodes((Element) signatures.item(0), doc);

            InnerDocumentData innerDocument = null;

            // The first ds:Object, in document order, whose first child InnerDocumentData accepts
            // is used. Any exception from a rejected object is swallowed so the next object can be
            // tried.
            for (Node node : objectNodes) {
                try {
                    innerDocument = new InnerDocumentData(node.getFirstChild());
                } catch (Exception e) { //Skip any exceptions thrown by InnerDocumentData class. These node can not be converted as InnerDocument.
                    continue;
                }
                break;

            }

            // Reaching here with null means no ds:Object in the document produced an
            // InnerDocumentData.
            if (null == innerDocument) {
                throw new RuntimeException("V xadese sa nachádza nepodporovaný typ podpisu.");
            }

            this.signatureElement = innerDocument.getNode();
            this.schemaLocation = innerDocument.getSchemaUri();
            this.stylesheet = innerDocument.getVisualTransformUri();
            this.verificationData = innerDocument.getPdfaConformanceLevel();
            // signatureId is the Id attribute of the parent of the node InnerDocumentData reports.
            this.signatureId = XmlUtil.getAttributeValue(innerDocument.getNode().getParentNode(), "Id");
            byte[] parsedData = null;
            Node targetNode = null;

            // The payload is the first ds:Object whose first child is neither
            // XMLVerificationDataReferences nor PDFVerificationData, compared ignoring case. For
            // example, with objects holding [XMLVerificationDataReferences, Form], the Form object
            // is chosen.
            for (Node object : objectNodes) {
                if (!object.getFirstChild().getNodeName().equalsIgnoreCase("XMLVerificationDataReferences") &&
                        !object.getFirstChild().getNodeName().equalsIgnoreCase("PDFVerificationData")) {
                    targetNode = object;
                    break;
                }
            }

            if (targetNode == null) {
                throw new RuntimeException("Nenašli sa podpisované data v xml.");
            }

            // When PDF conformance data was found, the payload's text is Base64 content and is
            // decoded. Otherwise the payload's first child is serialised back to XML bytes.
            if (this.verificationData != null) {
                parsedData = Base64.decodeBase64(targetNode.getFirstChild().getTextContent());
            } else {
                parsedData = XmlTransformer.convertToByteArray(targetNode.getFirstChild(), true);
            }
            
            // dataId comes from the chosen payload ds:Object, not from the signature.
            String dataId = XmlUtil.getAttributeValue((Element) targetNode, "Id");
            this.data = parsedData;
            this.dataId = dataId;
            // Detection runs on the extracted payload, so a signed container around a PDF reports
            // application/pdf.
            this.mimeType = detectMimeType(this.data);
        } else {
            // For XML with no ds:Signature the original bytes become the data. The schema location
            // and stylesheet are derived from the document itself, with defaults when they are
            // absent.
            this.signed = false;
            this.data = dataForCertify;
            this.mimeType = detectMimeType(this.data);
            this.archiveTimestamped = false;
            this.signatureTimestamped = false;
            this.dataId = "";
            this.signatureId = "";
            this.signatureVersion = "unknown";
            this.schemaLocation = findSchemaLocation(doc);
            this.stylesheet = findStylesheet(doc);
            this.verificationData = null;
            this.signatureElement = null;
            this.version = null;
            this.productInfos = null;
            this.dataObjectFormats = null;
        }
    }
    
    public String getNamespace() {
        return this.namespace;
    }
    
    public String getMimeType() {
        return this.mimeType;
    }
    
    public String getSignatureId() {
        return signatureId;
    }

    public boolean isSigned() {
        return signed;
    }

    public NodeList getSignatureNodes() {
        return signatureNodes;
    }

    public String getDataId() {
        return dataId;
    }

    public XadesSkVersion getVersion() {
        return version;
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public String getStylesheet() {
        return stylesheet;
    }

    public Node getSignatureElement() {
        return signatureElement;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Concatenates the text of every DataObjectFormat element in the XAdES 1.3.2 namespace, then
     * in the 1.4.1 namespace. Each entry is followed by CRLF, and the result is an empty string
     * when there are none.
     */
    private String getDataObjectFormats(Document doc) {
        StringBuilder sb = new StringBuilder();
        NodeList nodeList = doc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DataObjectFormat");
        if (nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                sb.append(nodeList.item(i).getTextContent());
                sb.append("\r\n");
            }
        }

        nodeList = doc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.4.1#", "DataObjectFormat");
        if (nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                sb.append(nodeList.item(i).getTextContent());
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Takes at most one ProductInfos element, the first, from each of three namespaces, in the
     * order v1.0, v1.1, v2.0. Each is followed by CRLF, so a document carrying two versions yields
     * two lines.
     */
    private String getProductInfos(Document doc) {
        StringBuilder sb = new StringBuilder();

        Element productInfos = XmlUtil.getFirtsElement(doc, "ProductInfos", "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0");
        if (productInfos != null) {
            sb.append(productInfos.getTextContent());
            sb.append("\r\n");
        }
        productInfos = XmlUtil.getFirtsElement(doc, "ProductInfos", "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1");
        if (productInfos != null) {
            sb.append(productInfos.getTextContent());
            sb.append("\r\n");
        }

        productInfos = XmlUtil.getFirtsElement(doc, "ProductInfos", "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0");
        if (productInfos != null) {
            sb.append(productInfos.getTextContent());
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Maps both the xades_zep URIs and the xades_zep_data_signatures URIs of the same version to
     * one enum value. Any other string throws RuntimeException.
     */
    private XadesSkVersion toVersion(String zepNamespace) {
        switch (zepNamespace) {
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0":
                return XadesSkVersion.V1_0;
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1":
                return XadesSkVersion.V1_1;
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v2.0":
                return XadesSkVersion.V2_0;
            default:
                throw new RuntimeException("Nenašiel sa Xades SK namespace, nedá sa identifikovať verzia zepu 1.0, 1.1 alebo 2.0.");
        }
    }

    /**
     * Returns the text of the first SignatureVersion found, checking v1.0, then v1.1, then v2.0.
     * If none exists it returns "unknown".
     */
    private String getSignatureVersion(Document doc) {
        //Zep 1.0
        Element signatureVersion = XmlUtil.getFirtsElement(doc, "SignatureVersion", "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0");
        if (signatureVersion != null) {
            return signatureVersion.getTextContent();
        }
        //Zep 1.1
        signatureVersion = XmlUtil.getFirtsElement(doc, "SignatureVersion", "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1");
        if (signatureVersion != null) {
            return signatureVersion.getTextContent();
        }
        //Zep 2.0
        signatureVersion = XmlUtil.getFirtsElement(doc, "SignatureVersion", "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0");
        if (signatureVersion != null) {
            return signatureVersion.getTextContent();
        }

        return "unknown";
    }

    /**
     * Each of the three steps below creates a fresh list instead of appending to the current one,
     * so a later match replaces an earlier one. A DataEnvelope overrides DataEnvelopeAttributes,
     * which overrides DataSignatures.
     */
    private void collectDataEnvelopes(Document doc) throws JAXBException {

        NodeList dataSigNode = doc.getElementsByTagNameNS("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0", "DataSignatures");

        if (dataSigNode.getLength() > 0) {

            // DataSignatures yields one entry per ds:Signature, carrying only that signature's Id
            // as the target.
            dataEnvelopes = new ArrayList<DataEnvAttrsType>();
            if (signatureNodes != null) {
                for (int i = 0; i < signatureNodes.getLength(); i++) {
                    DataEnvAttrsType dataEnvelope = new DataEnvAttrsType();
                    dataEnvelope.setTargetSignatureId(XmlUtil.getAttributeValue((Element) signatureNodes.item(i), "Id"));
                    dataEnvelopes.add(dataEnvelope);
                }
            }
        }
        NodeList dataEnvels_v11 = doc.getElementsByTagNameNS("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1", "DataEnvelopeAttributes");
        if (dataEnvels_v11.getLength() > 0) {

            dataEnvelopes = new ArrayList<DataEnvAttrsType>();
            for (int i = 0; i < dataEnvels_v11.getLength(); i++) {

                // A new unmarshaller is created for each element. Each DataEnvelopeAttributes
                // element is unmarshalled in full into DataEnvAttrsType.
                Unmarshaller u = JaxbMarshalling.createUnmarshaller("sk.ditec.ep.signature_formats.xades_zep_data_signatures.v1",
                        ObjectFactory.class);
                @SuppressWarnings("unchecked")
                JAXBElement<DataEnvAttrsType> dataEnvelope = (JAXBElement<DataEnvAttrsType>) u.unmarshal(dataEnvels_v11.item(i));
                DataEnvAttrsType envAttrs = dataEnvelope.getValue();
                dataEnvelopes.add(envAttrs);
            }
        }

        NodeList dataEnvel_v10 = doc.getElementsByTagNameNS("http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0", "DataEnvelope");

        NodeList dataEnvel_v11 = doc.getElementsByTagNameNS("http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1", "DataEnvelope");
        NodeList dataEnvelope_v2 = doc.getElementsByTagNameNS("http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0", "DataEnvelope");

        if (dataEnvel_v10.getLength() > 0 || dataEnvel_v11.getLength() > 0 || dataEnvelope_v2.getLength() > 0) {
            dataEnvelopes = new ArrayList<DataEnvAttrsType>();
            Element dataEnvel;
            // Only the first DataEnvelope is used, taken from the first non-empty namespace in the
            // order v1.0, v1.1, v2.0.
            if (dataEnvel_v10.getLength() > 0) {
                dataEnvel = (Element) dataEnvel_v10.item(0);
            } else if (dataEnvel_v11.getLength() > 0) {
                dataEnvel = (Element) dataEnvel_v11.item(0);
            } else if (dataEnvelope_v2.getLength() > 0) {
                dataEnvel = (Element) dataEnvelope_v2.item(0);
            } else {
                throw new RuntimeException("element nebol najdeny v datovej obalke");
            }
            if (signatureNodes != null) {
                // The single entry built here always targets the first ds:Signature, whatever the
                // number of signatures.
                DataEnvAttrsType envAttrs = this.createDataEnvelopeAttrs(dataEnvel, XmlUtil.getAttributeValue(
                        (Element) (signatureNodes.item(0)), "Id"));
                dataEnvelopes.add(envAttrs);
            }
        }
    }

    /**
     * Copies every ds:Object in the document, in document order, out of the live NodeList into a
     * list the constructor can iterate twice.
     */
    private static ArrayList<Node> findObjectNodes(Element zepSignatureNode, Document doc) {
        ArrayList<Node> objectList = new ArrayList<Node>();
        NodeList objectNodes = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Object");
        for (int i = 0; i < objectNodes.getLength(); i++) {
            objectList.add(objectNodes.item(i));
        }
        return objectList;
    }

    /**
     * Missing URI or Description attributes come back as empty strings from DOM getAttribute. A
     * null element leaves all three values as empty strings.
     */
    private DataEnvAttrsType createDataEnvelopeAttrs(Element dataEnvelope, String signatureId) {
        String dataEnvelopeURI = "", dataEnvelopeId = "", dataEnvelopeDescr = "";
        if (dataEnvelope != null) {
            dataEnvelopeURI = dataEnvelope.getAttribute("URI");
            dataEnvelopeId = XmlUtil.getAttributeValue(dataEnvelope, "Id");
            dataEnvelopeDescr = dataEnvelope.getAttribute("Description");
        }
        DataEnvAttrsType envAttrs = new DataEnvAttrsType();
        envAttrs.setDataEnvelopeDescr(dataEnvelopeDescr);
        envAttrs.setDataEnvelopeId(dataEnvelopeId);
        envAttrs.setDataEnvelopeURI(dataEnvelopeURI);
        envAttrs.setTargetSignatureId(signatureId);
        return envAttrs;
    }

    /**
     * The whole input is decoded as UTF-8 only to test for the "%PDF" prefix; a file starting
     * "%PDF-1.7" gives application/pdf. Anything else must parse fully as XML to get
     * application/xml. A parse failure is logged at debug level and yields application/unknown.
     */
    private String detectMimeType(byte[] data) throws UnsupportedEncodingException {
        String data2 = new String(data, "UTF-8");
        if (data2.startsWith("%PDF")) {
            return "application/pdf";
        } else {
            try {
                XmlUtil.loadDocument(data);
                return "application/xml";
            } catch (Exception ex) {
                logger.debug("Retrieving mimetype: XML cannot parse. Reason: this is not XML data." + ex.getMessage());
            }
        }

        return "application/unknown";
    }

    /**
     * Chooses from a two-by-two table of MIME type and whether XadesSkVersion.isXades20 reports
     * true. For example, PDF with a non-2.0 version gives the pdf v1.0 namespace, and XML with 2.0
     * gives the xml v2.0 namespace. Any other MIME type throws UnsupportedOperationException.
     */
    private String resolveNamespace(String mimeType, XadesSkVersion version) {
        boolean mimeIsType_Pdf = mimeType.equals("application/pdf");
        boolean mimeIsType_Xml = mimeType.equals("application/xml");
        boolean versionIs_Xades20 = XadesSkVersion.isXades20(version);
        String namespace = null;

        if (mimeIsType_Pdf && !versionIs_Xades20) {
            namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_pdf/v1.0";
        } else if (mimeIsType_Pdf && versionIs_Xades20) {
            namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_pdf/v1.1";
        } else if (mimeIsType_Xml && !versionIs_Xades20) {
            namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v1.0";
        } else if (mimeIsType_Xml && versionIs_Xades20) {
            namespace = "http://www.ditec.sk/ep/signature_formats/xades_zep_xml/v2.0";
        } else {
            throw new UnsupportedOperationException("Neplatny mimetype.");
        }
        return namespace;
    }

    public XadesSignatureBuilder createSigner(XadesSkSignOptions options) throws Exception {
        if (data == null) {
            throw new Exception("Data for signing are null.");
        }

        // The namespace is stored before any template is built, and getNamespace returns it from
        // then on. A MIME type other than PDF or XML fails here, inside resolveNamespace.
        this.namespace = resolveNamespace(mimeType, options.getVersion());

        switch (mimeType) {
            default:
                throw new UnsupportedOperationException("Mimetype not supported: " + mimeType);
            case "application/pdf":
                return new PdfVerificationTemplate(this, options);
            case "application/xml":
                XmlVerificationTemplate template = new XmlVerificationTemplate(this, options);
                template.setSignatureValueId(getStylesheet());
                template.setSignatureId(getSchemaLocation());
                return template;
        }
    }

    public static String findSchemaLocation(Document signatureFile) {
        String schemaLocation = XmlUtil.findAttribute(signatureFile.getDocumentElement(), "xsi:schemaLocation");
        if (schemaLocation == null) {
            String documentNS = signatureFile.getDocumentElement().getNamespaceURI();
            return documentNS + "/form.xsd";
        }
        Iterable<String> split = Splitter.on(CharMatcher.whitespace()).trimResults().omitEmptyStrings().split(schemaLocation);
        return Iterables.getLast(split);
    }

    /**
     * Reads the first xml-stylesheet node and returns the value of its first href="..." pair,
     * matched lazily. For example, 'type="text/xsl" href="form.xslt"' gives "form.xslt". Without
     * the node, the root namespace plus "/form.xslt" is returned. A node with no href throws
     * QSignRuntimeException.
     */
    public static String findStylesheet(Document signatureFile) {

        Node stylesheetNode = XmlUtil.findNode(signatureFile, "xml-stylesheet");

        if (stylesheetNode == null) {
            String documentNS = signatureFile.getDocumentElement().getNamespaceURI();
            return documentNS + "/form.xslt";
        }
        String value = stylesheetNode.getNodeValue();
        Pattern stylesheetPattern = Pattern.compile("href=\"(.*?)\"");
        Matcher matcher = stylesheetPattern.matcher(value);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            throw new QSignRuntimeException("Cannot find xml stylesheet header!");
        }
    }

}
