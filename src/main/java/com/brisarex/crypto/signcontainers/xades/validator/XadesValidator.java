/*
 * Concrete validator that parses in its constructor and, after the inherited validate, extracts
 * ds:Object content referenced from SignedInfo and keeps entries whose Id starts with "attachment"
 * as attachments. getSignedObjects reads the dereferenced data cached during validation, so before
 * validate it returns an empty list. readReferenceBytes supplies the base class document list from
 * each reference's cached digest input and drops KeyInfo content.
 */
package com.brisarex.crypto.signcontainers.xades.validator;

import com.brisarex.crypto.signcontainers.xades.SignatureProfile;
import com.brisarex.crypto.signcontainers.xades.exceptions.InvalidXadesFormat;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.model.verify.DocumentAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.crypto.Data;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.apache.xerces.dom.DeferredElementImpl;
import org.apache.xerces.dom.DeferredElementNSImpl;
import org.apache.xerces.dom.DeferredTextImpl;
import org.jcp.xml.dsig.internal.dom.ApacheOctetStreamData;
import org.jcp.xml.dsig.internal.dom.DOMSubTreeData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sourceforge.migbase64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XadesValidator extends AbstractXadesValidator {
  
  private static final Logger logger = LoggerFactory.getLogger(XadesValidator.class);
  
  public XadesValidator(final byte[] bytes) throws ParserConfigurationException, SAXException, Exception, InvalidXadesFormat {
    super(bytes);
    
    // Parsing here means a constructed instance is ready for setDocumentsByUri or validate.
    parseAndValidate();
  }
  
  @Override
  public SignatureType getSignatureType() {
    return SignatureType.XADES_ETSI;
  }
  
  /**
   * Rejects any profile whose encoding is neither absent nor base64, Base64-decodes the value from
   * getTitle, and adds a DocumentAttachment when the identifier starts with "attachment" in any
   * letter case.
   */
  private void loadAttachments() throws Exception {
    final List<SignatureProfile> profiles = getSignedObjects();
    
    for (final SignatureProfile profile : profiles) {
      final String uri = profile.getIdentifier();
      final String mimeType = null;
      if (!"http://www.w3.org/2000/09/xmldsig#base64".equalsIgnoreCase(profile.getVersion()) && null != profile.getVersion()) {
        throw new UnsupportedOperationException("Not supported encoding: " + profile.getVersion());
      }
      
      // Decoded for every profile, including those not kept as attachments.
      final byte[] data = Base64.decode(profile.getTitle());
      
      if (uri != null && profile.getIdentifier().toLowerCase().startsWith("attachment")) {
        final DocumentAttachment documentAttachment = new DocumentAttachment(data, profile.getUri(), uri);
        getAttachments().add(documentAttachment);
      }
    }
    
  }
  
  @Override
  public void validate() throws XadesInvalidSignatureHashException, Exception {
    super.validate();
    
    // Runs after super.validate because getSignedObjects needs reference data cached during
    // validation; it is skipped when validation throws.
    loadAttachments();
  }
  
  /**
   * Reads only ds:Object-typed references whose dereferenced data is a DOM subtree rooted at a
   * ds:Object element, taking its Id, MimeType and Encoding attributes and its first child's
   * content.
   */
  public List<SignatureProfile> getSignedObjects() throws Exception {
    final List<SignatureProfile> profiles = new LinkedList<>();
    for (final Reference reference : (List<Reference>) xmlSignature.getSignedInfo().getReferences()) {
      
      final String type = reference.getType();
      if (type == null || !type.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#Object")) {
        continue;
      }
      
      Data data = reference.getDereferencedData();
      if (data instanceof DOMSubTreeData) {
        
        final DOMSubTreeData domSubTreeData = (DOMSubTreeData) data;
        final Node node = domSubTreeData.getRoot();
        if (!node.getLocalName().equalsIgnoreCase("Object") || !node.getNamespaceURI().equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#")) {
          continue;
        }
        
        final NamedNodeMap attributes = node.getAttributes();
        
        String identifier = null;
        String title = null;
        String version = null;
        
        // Attribute names are compared ignoring case, and a later attribute with the same name
        // overwrites an earlier one.
        for (int j = 0; j < attributes.getLength(); j++) {
          if (attributes.item(j).getLocalName().equalsIgnoreCase("id")) {
            identifier = attributes.item(j).getNodeValue();
          }
          
          if (attributes.item(j).getLocalName().equalsIgnoreCase("MimeType")) {
            title = attributes.item(j).getNodeValue();
          }
          
          if (attributes.item(j).getLocalName().equalsIgnoreCase("Encoding")) {
            version = attributes.item(j).getNodeValue();
          }
          
        }
        
        String encodedData = null;
        
        final Node child = domSubTreeData.getRoot().getFirstChild();
        
        // Element content is extracted only when the reference has exactly two transforms;
        // otherwise the profile gets null content.
        if ((child instanceof DeferredElementImpl) || (child instanceof DeferredElementNSImpl)) {
          final List<Transform> transforms = reference.getTransforms();
          data = domSubTreeData;
          if (transforms.size() == 2) {
            
            // transforms are applied in sequence, each to the previous result
            for (final Transform transform : transforms) {
              data = transform.transform(data, validateContext);
            }
            
            // An octet-stream result is read as UTF-8 text; any other result falls back to
            // serializing the untransformed first child.
            if (data instanceof ApacheOctetStreamData) {
              try (InputStream octetStream = ((ApacheOctetStreamData) data).getOctetStream()) { //auto-close
                encodedData = new String(IOUtils.toByteArray(octetStream), "UTF-8");
              }
              
            } else {
              encodedData = XmlTransformer.convertToString(child);
            }
            
          }
          
          profiles.add(new SignatureProfile(identifier, title, version, encodedData));
        }
        
        // Text content is taken as is, without applying the reference's transforms.
        if (child instanceof DeferredTextImpl) {
          final String value = ((DeferredTextImpl) child).getNodeValue();
          profiles.add(new SignatureProfile(identifier, title, version, value));
        }
      }
    }
    
    return profiles;
  }
  
  @Override
  public void validateStructure() throws Exception {
    
  }
  
  /**
   * Reads the digest input cached during validation. When the stream supports mark and reports
   * nothing available, reset rewinds it, so a stream already read, for example in
   * validateReference, still yields its bytes.
   */
  @Override
  protected byte[] readReferenceBytes(final Reference reference) throws IOException, ParserConfigurationException, SAXException, TransformerException {
    
    if (reference.getDigestInputStream() == null) {
      return null;
    }
    
    final InputStream in = reference.getDigestInputStream();
    if (in.markSupported() && in.available() == 0) {
      in.reset();
    }
    
    final byte[] bytes = ByteStreams.toByteArray(in);
    
    if (bytes == null || bytes.length == 0) {
      return null;
    }
    
    // it is KeyInfo - ignore it
    if (bytes[0] == '<') {
      // Any payload starting with '<' is parsed as XML, and a KeyInfo root returns null so the
      // base class adds no document for it.
      final Document signatureValueDoc = XmlUtil.loadDocument(bytes);
      if (signatureValueDoc.getDocumentElement().getLocalName().equalsIgnoreCase("KeyInfo")) {
        return null;
      }
    }
    
    return bytes;
  }
  
}
