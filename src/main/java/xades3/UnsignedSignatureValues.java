/*
 * Sorts the mixed child list of XAdES unsigned signature properties into typed lists in one pass,
 * run by the constructor. DOM elements are matched by local name and namespace.
 * TimeStampValidationData has its encapsulated certificates, CRLs and OCSP responses
 * Base64-decoded into the byte lists, while other recognised elements are kept whole in Element
 * lists. JAXB-bound items add decoded time stamps, certificate values and revocation values to the
 * same byte lists. All results are ready once construction returns, and the getters hand out the
 * live lists.
 */
package xades3;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.etsi.uri._01903.v1_3.CertificateValuesType;
import org.etsi.uri._01903.v1_3.CounterSignatureType;
import org.etsi.uri._01903.v1_3.EncapsulatedPKIDataType;
import org.etsi.uri._01903.v1_3.RevocationValuesType;
import org.etsi.uri._01903.v1_3.XAdESTimeStampType;
import org.etsi.uri._01903.v1_4.SignaturePolicyStoreType;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnsignedSignatureValues {
    /**
     * Unparsed input as passed in; may be null, in which case every list below stays empty.
     */
    List<Object> values;
    /**
     * Decoded binary payloads, appended in the order their items appear in values; the
     * certificate, CRL and OCSP lists receive data from both DOM and JAXB items.
     */
    List<byte[]> timeStampValues = new LinkedList<>();
    List<byte[]> certificateValues = new LinkedList<>();
    List<byte[]> crlValues = new LinkedList<>();
    List<byte[]> ocspValues = new LinkedList<>();
    /**
     * Whole DOM elements for properties that are not decoded here, one list per local name and
     * namespace pair, left for the caller to interpret.
     */
    private List<Element> completeCertificateRefs = new LinkedList<>();
    private List<Element> attributeCertificateRefs = new LinkedList<>();
    private List<Element> sigAndRefsTimeStamps = new LinkedList<>();
    private List<Element> refsOnlyTimeStamps = new LinkedList<>();
    private List<Element> archiveTimeStamps = new LinkedList<>();
    private List<Element> archiveTimeStampsV2 = new LinkedList<>();
    private List<Element> completeCertificateRefsV2 = new LinkedList<>();
    private List<Element> attrAuthoritiesCertValues = new LinkedList<>();
    private List<Element> attributeCertificateRefsV2 = new LinkedList<>();
    private List<Element> completeRevocationRefs = new LinkedList<>();
    private List<Element> attributeRevocationValues = new LinkedList<>();
    private List<Element> attributeRevocationRefs = new LinkedList<>();
    private List<Element> sigAndRefsTimeStampsV2 = new LinkedList<>();
    private List<Element> refsOnlyTimeStampsV2 = new LinkedList<>();
    private List<Element> renewedDigests = new LinkedList<>();

    /**
     * Parsing happens here, so an unsupported item makes construction itself throw
     * UnsupportedOperationException and no partly filled object is returned.
     */
    public UnsignedSignatureValues(List<Object> values) {
        this.values = values;
        if(this.values != null){
            parseElements();
        }
    }

    /**
     * The null check repeats the constructor's guard, so a call with a null list does nothing.
     */
    private void parseElements() {
        if(values == null) {
            return;
        }
        // Items are handled in list order, each by the first branch that matches; DOM elements and
        // JAXB values that match no branch are ignored, while any other kind of item throws.
        for (Object value : values) {
            if(value instanceof Element){
                //non-jaxb parsed types:
                Element el = (Element) value;
                // Counter signatures are rejected whatever their namespace, aborting the whole
                // parse.
                if(el.getLocalName().equals("CounterSignature")){
                    throw new UnsupportedOperationException("Document contains counter signature. This is not supported yet.");
                }
                else if(el.getLocalName().equals("TimeStampValidationData")){
                    // getElementsByTagNameNS searches all descendants, not just direct children.
                    // For example, two EncapsulatedX509Certificate and one EncapsulatedOCSPValue
                    // anywhere inside add two entries to certificateValues and one to ocspValues,
                    // each decoded from its Base64 text.
                    NodeList nodes = el.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","EncapsulatedX509Certificate");
                    for(int i = 0; i < nodes.getLength(); i++){
                        Element thisNode = (Element) nodes.item(i);
                        certificateValues.add(Base64.decode(thisNode.getTextContent()));
                    }
                    nodes = el.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","EncapsulatedCRLValue");
                    for(int i = 0; i < nodes.getLength(); i++){
                        Element thisNode = (Element) nodes.item(i);
                        crlValues.add(Base64.decode(thisNode.getTextContent()));
                    }
                    nodes = el.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#","EncapsulatedOCSPValue");
                    for(int i = 0; i < nodes.getLength(); i++){
                        Element thisNode = (Element) nodes.item(i);
                        ocspValues.add(Base64.decode(thisNode.getTextContent()));
                    }
                }
                else if(el.getLocalName().equals("SignaturePolicyStore")){
                    throw new UnsupportedOperationException("TODO IMPLEMENT SignaturePolicyStoreType");
                }
                else if (el.getLocalName().equals("CompleteCertificateRefs") && el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    completeCertificateRefs.add(el);
                }
                else if (el.getLocalName().equals("AttributeCertificateRefs")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    attributeCertificateRefs.add(el);
                }
                else if (el.getLocalName().equals("SigAndRefsTimeStamp") && el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    sigAndRefsTimeStamps.add(el);
                }
                else if (el.getLocalName().equals("RefsOnlyTimeStamp")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    refsOnlyTimeStamps.add(el);
                }
                else if (el.getLocalName().equals("ArchiveTimeStamp")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    archiveTimeStamps.add(el);
                }
                else if (el.getLocalName().equals("ArchiveTimeStamp")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.4.1#")) {
                    archiveTimeStampsV2.add(el);
                }
                else if (el.getLocalName().equals("CompleteCertificateRefsV2") && el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    completeCertificateRefsV2.add(el);
                }
                else if (el.getLocalName().equals("AttrAuthoritiesCertValues")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    attrAuthoritiesCertValues.add(el);
                }
                else if (el.getLocalName().equals("AttributeCertificateRefsV2")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    attributeCertificateRefsV2.add(el);
                }
                else if (el.getLocalName().equals("CompleteRevocationRefs")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    completeRevocationRefs.add(el);
                }
                else if (el.getLocalName().equals("AttributeRevocationValue")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    attributeRevocationValues.add(el);
                }
                else if (el.getLocalName().equals("AttributeRevocationRefs")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    attributeRevocationRefs.add(el);
                }
                else if (el.getLocalName().equals("SigAndRefsTimeStampV2") && el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    sigAndRefsTimeStampsV2.add(el);
                }
                else if (el.getLocalName().equals("RefsOnlyTimeStampV2")&& el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.3.2#")) {
                    refsOnlyTimeStampsV2.add(el);
                }
                else if (el.getLocalName().equals("RenewedDigest") && el.getNamespaceURI().equals("http://uri.etsi.org/01903/v1.4.1#")) {
                    renewedDigests.add(el);
                }
            }
            else if(value instanceof JAXBElement){
                JAXBElement val = (JAXBElement) value;
                if(val.getValue() instanceof CounterSignatureType){
                    throw new UnsupportedOperationException("Document contains counter signature. This is not supported yet.");
                }
                else if(val.getValue() instanceof XAdESTimeStampType){
                    XAdESTimeStampType timestamp = (XAdESTimeStampType) val.getValue();
                    // The double cast through the raw List treats every item as
                    // EncapsulatedPKIDataType; each item's value is the Base64-decoded content as
                    // JAXB binds it, a byte array, appended once per item.
                    for (EncapsulatedPKIDataType encapsulatedTimeStamp : (List<EncapsulatedPKIDataType>) (List) timestamp.getEncapsulatedTimeStampOrXMLTimeStamp()) {
                        byte[] data = (byte[]) encapsulatedTimeStamp.getValue();
                        timeStampValues.add(data);
                    }
                }
                else if(val.getValue() instanceof CertificateValuesType){
                    CertificateValuesType certVals = (CertificateValuesType) val.getValue();
                    for(EncapsulatedPKIDataType encapsulatedValue : (List<EncapsulatedPKIDataType>) (List) certVals.getEncapsulatedX509CertificateOrOtherCertificate()){
                        byte[] data = (byte[]) encapsulatedValue.getValue();
                        certificateValues.add(data);
                    }
                }
                else if(val.getValue() instanceof RevocationValuesType) {
                    RevocationValuesType revvals = (RevocationValuesType) val.getValue();
                    if(revvals.getOCSPValues() != null){
                        for(EncapsulatedPKIDataType ocspval : (List<EncapsulatedPKIDataType>) (List) revvals.getOCSPValues().getEncapsulatedOCSPValue()){
                            byte[] data = (byte[]) ocspval.getValue();
                            ocspValues.add(data);
                        }
                    }
                    if(revvals.getCRLValues() != null){
                        for(EncapsulatedPKIDataType crlval : (List<EncapsulatedPKIDataType>) (List) revvals.getCRLValues().getEncapsulatedCRLValue()){
                            byte[] data = (byte[]) crlval.getValue();
                            crlValues.add(data);
                        }
                    }
                }
                else if(val.getValue() instanceof SignaturePolicyStoreType){
                    SignaturePolicyStoreType policyStore = (SignaturePolicyStoreType) val.getValue();
                    throw new UnsupportedOperationException("TODO IMPLEMENT SignaturePolicyStoreType");
                }
                else {
                    continue;
                }
            }
            else {
                throw new UnsupportedOperationException("Not supported element: " + value.toString());
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made by the caller are seen by every later getter
     * call.
     */
    public List<byte[]> getTimeStampValues() {
        return timeStampValues;
    }

    public List<byte[]> getCertificateValues() {
        return certificateValues;
    }

    public List<byte[]> getCrlValues() {
        return crlValues;
    }

    public List<byte[]> getOcspValues() {
        return ocspValues;
    }

    /**
     * The Element getters likewise return live lists; an empty list means no matching element was
     * present.
     */
    public List<Element> getCompleteCertificateRefs() {
        return completeCertificateRefs;
    }

    public List<Element> getAttributeCertificateRefs() {
        return attributeCertificateRefs;
    }

    public List<Element> getSigAndRefsTimeStamps() {
        return sigAndRefsTimeStamps;
    }

    public List<Element> getRefsOnlyTimeStamps() {
        return refsOnlyTimeStamps;
    }

    public List<Element> getArchiveTimeStamps() {
        return archiveTimeStamps;
    }

    public List<Element> getArchiveTimeStampsV2() {
        return archiveTimeStampsV2;
    }

    public List<Element> getCompleteCertificateRefsV2() {
        return completeCertificateRefsV2;
    }

    public List<Element> getAttrAuthoritiesCertValues() {
        return attrAuthoritiesCertValues;
    }

    public List<Element> getAttributeCertificateRefsV2() {
        return attributeCertificateRefsV2;
    }

    public List<Element> getCompleteRevocationRefs() {
        return completeRevocationRefs;
    }

    public List<Element> getAttributeRevocationValues() {
        return attributeRevocationValues;
    }

    public List<Element> getAttributeRevocationRefs() {
        return attributeRevocationRefs;
    }

    public List<Element> getSigAndRefsTimeStampsV2() {
        return sigAndRefsTimeStampsV2;
    }

    public List<Element> getRefsOnlyTimeStampsV2() {
        return refsOnlyTimeStampsV2;
    }
}
