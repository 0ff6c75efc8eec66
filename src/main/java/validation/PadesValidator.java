/*
 * Runs a fixed series of PAdES conformance rules over one PDF and gathers their results into a
 * BaselineConformanceCheck. getBaseline first collects signature dictionaries, either all of them
 * or the one named field. It then parses each Contents entry into CMS SignedData and keeps both
 * lists as fields that the rule methods read. If the PDF has no signatures, or none could be
 * parsed, an empty baseline is returned. Otherwise the CMS, timestamp, DSS and document-timestamp
 * groups are added in that order, with evaluateRules called after each group.
 */
package validation;

import archive.timestamp.CmsAttributeUtils;

import signature.SignedDataWrapper;

import timestamp2.DocumentTimeStampCheck;
import timestamp2.SignatureTimeStampCheck;

import pdf.dss.DssDictionaryCheck;
import pdf.timestamp.DocumentTimestampCheck;

import requirements.CmsSignatureRequirementsCheck;
import requirements.PdfSignatureStructureCheck;

import conformance2.ConformanceResult;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PadesValidator extends BaselineProvider {

    private final XLogger logger = XLoggerFactory.getXLogger(PadesValidator.class);

    private final PdfReader pdfReader;
    /**
     * Null means every signature field is checked; otherwise only the field with this name is
     * checked, and an unknown name leaves the lists empty.
     */
    private final String signatureFieldName;

    /**
     * Filled by collectSignatures and never cleared, so each getBaseline call appends the same
     * entries again.
     */
    private final List<PdfDictionary> signatureDictionaries = new LinkedList<>();
    private final List<SignedDataWrapper> cmsSignedDatas = new LinkedList<>();

    public PadesValidator(PdfReader pdfReader, String signatureFieldName) {
        this.pdfReader = pdfReader;
        this.signatureFieldName = signatureFieldName;
    }

    private void collectSignatures() {
        AcroFields acroFields = pdfReader.getAcroFields();
        if (signatureFieldName == null) {
            //Get all signatures
            ArrayList<String> signatureNames = acroFields.getSignatureNames();
            for (String sigName : signatureNames) {
                signatureDictionaries.add(acroFields.getSignatureDictionary(sigName));
            }
        } else {
            //Get signature with specified name
            PdfDictionary signatureDictionary = acroFields.getSignatureDictionary(signatureFieldName);
            if (signatureDictionary != null) {
                signatureDictionaries.add(signatureDictionary);
            }
        }

        // Any parse failure, including a dictionary with no Contents string, is logged and that
        // signature is dropped, so cmsSignedDatas can be shorter than signatureDictionaries.
        for (PdfDictionary pdfDictionary : signatureDictionaries) {
            PdfString contents = pdfDictionary.getAsString(PdfName.CONTENTS);
            try {
                cmsSignedDatas.add(CmsAttributeUtils.parseSignedData(contents.getOriginalBytes()));
            } catch (Exception e) {
                logger.catching(e);
            }
        }
    }

    @Override
    public BaselineConformanceCheck getBaseline() {
        collectSignatures();

        final BaselineConformanceCheck baseLine = new BaselineConformanceCheck();
        // This tests the document itself, not the collected lists. A PDF that has signatures but
        // was given an unknown field name passes this test and returns empty at the next one.
        if (pdfReader.getAcroFields().getSignatureNames() == null || pdfReader.getAcroFields().getSignatureNames().isEmpty()) {
            return baseLine;
        }

        if (cmsSignedDatas.isEmpty()) {
            return baseLine;
        }

        // An exception in any group marks the whole baseline failed and skips the groups after it.
        try {
            checkCmsRequirements(baseLine);
            checkTimestampAttributes(baseLine);
            checkDss(baseLine);
            checkDocumentTimestamps(baseLine);
        } catch (Exception e) {
            logger.catching(e);
            baseLine.markFailed();
        }

        return baseLine;
    }

    private void checkCmsRequirements(BaselineConformanceCheck baseline) {
        CmsSignatureRequirementsCheck cmsSignatureRequirementsCheck = new CmsSignatureRequirementsCheck();
        PdfSignatureStructureCheck pdfSignatureStructureCheck = new PdfSignatureStructureCheck();

        baseline.addResult(cmsSignatureRequirementsCheck, cmsSignatureRequirementsCheck.check(cmsSignedDatas));
        baseline.addResult(pdfSignatureStructureCheck, pdfSignatureStructureCheck.check(signatureDictionaries));
        baseline.evaluateRules();
    }

    private void checkTimestampAttributes(BaselineConformanceCheck baseline) {
        SignatureTimeStampCheck signatureTimeStampCheck = new SignatureTimeStampCheck();
        DocumentTimeStampCheck documentTimeStampCheck = new DocumentTimeStampCheck();

        final ConformanceResult signatureResult = signatureTimeStampCheck.check(cmsSignedDatas);
        final ConformanceResult documentResult = documentTimeStampCheck.check(pdfReader);
        // When only one of the two timestamp checks passes, only the passing result is recorded.
        // For example, a valid signature timestamp with no document timestamp adds only the
        // signature result. Both results are recorded when both pass or both fail.
        if (signatureResult.getConformant() && documentResult.getConformant()) {
            baseline.addResult(signatureTimeStampCheck, signatureResult);
            baseline.addResult(documentTimeStampCheck, documentResult);
        } else if (signatureResult.getConformant()) {
            baseline.addResult(signatureTimeStampCheck, signatureResult);
        } else if (documentResult.getConformant()) {
            baseline.addResult(documentTimeStampCheck, documentResult);
        } else {
            baseline.addResult(signatureTimeStampCheck, signatureResult);
            baseline.addResult(documentTimeStampCheck, documentResult);
        }
        baseline.evaluateRules();
    }

    private void checkDss(BaselineConformanceCheck baseline) {
        DssDictionaryCheck dssDictionaryCheck = new DssDictionaryCheck();
        baseline.addResult(dssDictionaryCheck, dssDictionaryCheck.check(pdfReader));
        baseline.evaluateRules();
    }

    private void checkDocumentTimestamps(BaselineConformanceCheck baseline) {
        DocumentTimestampCheck documentTimestampCheck = new DocumentTimestampCheck();
        baseline.addResult(documentTimestampCheck, documentTimestampCheck.check(pdfReader));
        baseline.evaluateRules();
    }

}
