/*
 * Models a parsed or assembled ASiC signature container: the signature entries, the signed
 * documents, the zip entry names seen, the file extension and MIME type, and a completeness flag.
 * Subclasses fill the signatures list through addSignature and the setters, and supply toBytes
 * from AsicContainerSource, since this abstract class does not implement it. Signatures can be
 * looked up and have their content replaced by file-name suffix or by list position.
 * mergeXadesSignatures folds several XAdES entries that share one file name into a single entry
 * whose content wraps all their ds:Signature elements, built by buildXadesSignatures.
 */
package com.brisarex.crypto.signcontainers.asic;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Throwables;

import text.TextDetector;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.text.StrBuilder;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class AsicContainer implements AsicContainerSource {

    /**
     * Insertion-ordered list of signature entries; getSignatures hands out this same list, so
     * callers that add or remove through it change the container directly.
     */
    protected final List<AsicSignatureInfo> signatures;
    protected final List<DocumentInfo> documents;
    private static final XLogger         LOG     = XLoggerFactory.getXLogger(AsicContainer.class);

    protected String containerName;
    private String extension;
    protected boolean matchedExtension;
    protected boolean complete;
    /**
     * Names of zip entries recorded through addEntry, kept in the order they were added.
     */
    protected List<String> entries = new LinkedList<String>();
    private String mimeType;

    public AsicContainer() {
        signatures = new LinkedList<>();
        documents = new LinkedList<>();
    }

    /**
     * Counts signatures by type, then picks one type by precedence; a signature whose type is null
     * makes the switch throw NullPointerException.
     */
    @Deprecated
    public AsicSignatureInfo.AsicSignatureTypeEnum getSignatureType() throws AsicContainerException {
        int cades = 0;
        int xades = 0;
        int timestamp = 0;
        for (AsicSignatureInfo signature : signatures) {
            switch (signature.getSignatureType()) {
                case CAdES:
                    cades++;
                    break;
                case XAdES:
                    xades++;
                    break;
                case Timestamp:
                    timestamp++;
                    break;
            }
        }

        // A container holding both CAdES and XAdES entries has no single type, so it is rejected;
        // timestamps mixed with either kind are allowed.
        if (cades > 0 && xades > 0) {
            throw new AsicContainerException("ASiC does not have multiple type of signatures");
        }
        // Precedence is CAdES, then XAdES, then Timestamp; for example one XAdES plus two
        // timestamps yields XAdES, and an empty list yields Unknown.
        if (cades > 0) {
            return AsicSignatureInfo.AsicSignatureTypeEnum.CAdES;
        } else if (xades > 0) {
            return AsicSignatureInfo.AsicSignatureTypeEnum.XAdES;
        } else if (timestamp > 0) {
            return AsicSignatureInfo.AsicSignatureTypeEnum.Timestamp;
        } else {
            return AsicSignatureInfo.AsicSignatureTypeEnum.Unknown;
        }

    }

    public List<AsicSignatureInfo> getSignatures() {
        return signatures;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isMatchedExtension() {
        return matchedExtension;
    }

    public void setMatchedExtension(boolean matchedExtension) {
        this.matchedExtension = matchedExtension;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    /**
     * Case-insensitive suffix match that returns the first hit in list order; for example
     * "signature.p7s" matches an entry named "META-INF/Signature.p7s", and also any longer name
     * ending in those characters.
     */
    public AsicSignatureInfo getSignatureByName(String name) throws Exception {
        String lowerName = name.toLowerCase();
        for (AsicSignatureInfo signature : signatures) {
            if (signature.getFileName().toLowerCase().endsWith(lowerName)) {
                return signature;
            }
        }
        throw new Exception("Signature was not found in ASiC container. Signature: " + name);
    }

    public void addSignature(AsicSignatureInfo signature) {
        signatures.add(signature);
    }

    /**
     * Uses the same case-insensitive suffix rule as getSignatureByName and updates only the first
     * matching entry.
     */
    public void setSignatureContentByName(String name, byte[] content) throws Exception {
        String lowerName = name.toLowerCase();
        for (AsicSignatureInfo signature : signatures) {
            if (signature.getFileName().toLowerCase().endsWith(lowerName)) {
                signature.setContent(content);
                return;
            }
        }
        throw new Exception("Signature was not found in ASiC container. Signature: " + name);
    }

    /**
     * A negative or too-large index surfaces as a plain Exception naming the index, not as
     * IndexOutOfBoundsException.
     */
    public void setSignatureContent(int index, byte[] content) throws Exception {
        try {
            signatures.get(index).setContent(content);
        } catch (IndexOutOfBoundsException e) {
            throw new Exception("Signature was not found in ASiC container. Index: " + index);
        }
    }

    /**
     * Records the extension of resultFileName and sets matchedExtension when it equals any of the
     * candidates ignoring case; a null name leaves both untouched.
     */
    protected void checkExtension(String resultFileName, String... possibleExtensions) {

        if (resultFileName == null) {
            return;
        }

        String extension = FilenameUtils.getExtension(resultFileName);
        if (extension == null) {
            return;
        }
        // The extension is stored even when no candidate matches; a name with no dot stores an
        // empty string.
        setExtension(extension);
        for (String possibleExtension : possibleExtensions) {
            if (extension.equalsIgnoreCase(possibleExtension)) {
                // The flag is only ever raised here, so a match from an earlier call stays true.
                setMatchedExtension(true);
                return;
            }
        }
    }

    /**
     * Groups XAdES entries by exact, case-sensitive file name; each group of two or more becomes
     * one entry whose content holds every ds:Signature element gathered from the group's
     * documents.
     */
    protected final void mergeXadesSignatures() throws ParserConfigurationException, SAXException
            , IOException {
        Map<String, LinkedList<AsicSignatureInfo>> xades = new HashMap<String, LinkedList<AsicSignatureInfo>>();
        // add original xades
        for (AsicSignatureInfo sign : getSignatures()) {
            if (sign.getSignatureType() == AsicSignatureInfo.AsicSignatureTypeEnum.XAdES) {
                if (!xades.containsKey(sign.getFileName())) {
                    LinkedList<AsicSignatureInfo> list = new LinkedList<>();
                    list.add(sign);
                    xades.put(sign.getFileName(), list);
                } else {
                    xades.get(sign.getFileName()).add(sign);
                }
            }
        }

        // merge
        for (List<AsicSignatureInfo> multiXades : xades.values()) {
            // Groups with a single entry are left as they are.
            if (multiXades.size() > 1) {
                // The first entry of the group is reused as the merged entry, so its file name and
                // flags survive while the others are dropped.
                AsicSignatureInfo sign = multiXades.get(0);
                List<Node> sigNodes = new LinkedList<>();
                for (AsicSignatureInfo xadesSign : multiXades) {
                    byte[] doc = xadesSign.getContent();
                    // Every document is parsed before the first entry's content is replaced, so
                    // the first entry's original signatures are included too.
                    Document document =  XmlUtil.loadDocument(doc);
                    List<?> sNodes = XmlUtil.nodeListToList(document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature"));
                    for (int i = 0; i < sNodes.size(); i++)
                    	sigNodes.add((Node) sNodes.get(i));
                    // Removal matches by equals on AsicSignatureInfo, which the class does not
                    // override, so each exact object is removed, including the one reused as the
                    // merged entry.
                    getSignatures().remove(xadesSign);
                }
                sign.setContent(buildXadesSignatures(sigNodes.toArray(new Node[sigNodes.size()])));
                // The merged entry is appended, so it ends up after all untouched signatures
                // rather than in its old position.
                getSignatures().add(sign);
            }
        }
    }

    /**
     * Serialises each node with XmlTransformer and wraps them in order inside one
     * asic:XAdESSignatures root; with no nodes the result is an empty root element.
     */
    public static byte[] buildXadesSignatures(Node... signatures) {
        try {
            StrBuilder sb = new StrBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<asic:XAdESSignatures xmlns:asic=\"http://uri.etsi.org/02918/v1.2.1#\">");
            for (Node signature : signatures) {
				sb.append(XmlTransformer.convertToString(signature, true));
            }
            sb.append("</asic:XAdESSignatures>");
            // The text is encoded as UTF-8 to match the encoding declared in the XML prolog.
            return sb.toString().getBytes("UTF-8");
        } catch (IOException | TransformerException e) {
            // IOException and TransformerException are rethrown unchecked, so callers need not
            // declare them.
            throw Throwables.propagate(e);
        }
    }

    /* Marks an application/xml document recognized as XmlDataContainer with the
     * XmlDataContainer content type.
     */
    protected static void applyXmlDataContainerType(SignedDocument signedDocument) {
        // Only an exact "application/xml" value, ignoring case, is checked; a value carrying
        // parameters such as a charset is not.
        if ("application/xml".equalsIgnoreCase(signedDocument.getMimeType())) {
            try {
                if (TextDetector.isDataContainer(signedDocument.getContent())) {
                    signedDocument.setMimeType("application/vnd.gov.sk.xmldatacontainer+xml; charset=utf-8");
                }
            } catch (Exception e) {
                // Any detector failure keeps the original MIME type and is logged only at debug
                // level.
                LOG.debug("Document is not XmlDataContainer", e);
            }
        }
    }


}
