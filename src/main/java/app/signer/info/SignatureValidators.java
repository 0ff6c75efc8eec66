/*
 * Probes raw bytes for one signature container format at a time: PAdES, two XAdES variants, ZEP
 * zip archives, ASiCs and ASiCe. Every parser catches any Throwable, logs it at warn level and
 * returns null. A caller can therefore try formats in turn and take the first non-null result. The
 * methods with fallbacks try their alternatives in a fixed order and move on only when the earlier
 * one throws.
 */
package app.signer.info;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesValidator;
import app.asic.AsicContainerBase;
import app.asic.AsiceContainer;
import app.asic.CadesAsicContainer;
import app.asics.AsicsContainer;
import pdf.PdfSignatureParser;
import pdfa.PdfAChecker;
import zip.ZipArchive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignatureValidators {
    private static final XLogger logger = XLoggerFactory.getXLogger(SignatureValidators.class);

    public static PdfSignatureParser parsePades(byte[] data) {
        try {
            // Bytes that PdfAChecker does not recognize as PDF return null without logging.
            if (!PdfAChecker.isPdf(data)){
                return null;
            }
            return new PdfSignatureParser(data);
        } catch (Throwable e) {
            logger.warn("Signature is not PAdES.", e);
            return null;
        }
    }

    public static XadesSkValidator parseXadesSk(byte[] data){
        try {
            return new XadesSkValidator(data);
        } catch (Throwable e) {
            logger.warn("Signature is not XAdES_SK.",e);
        }
    
        return null;
    }

    public static XadesValidator parseXadesEtsi(byte[] data){
        try {
            return new XadesValidator(data);
        } catch (Throwable e) {
            logger.warn("Signature is not XAdES_ETSI.", e);
        }
        
        return null;
    }
    
    /**
     * Tries XadesSkValidator first and falls back to XadesValidator only if it throws. If both
     * throw, null is returned after two warnings.
     */
    public static XadesSignatureDetails parseXades(byte[] data){
        XadesSignatureDetails detail = null;
        try {
            detail = new XadesSkValidator(data);
        } catch (Throwable e) {
            logger.warn("Signature is not XAdES_SK.",e);
            try {
                detail = new XadesValidator(data);
            } catch (Throwable e2) {
                logger.warn("Signature is not XAdES_ETSI.", e2);
            }
        }

        return detail;
    }

    public static ZipArchive parseZep(byte[] data) {
        ZipArchive archive = null;
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data)) {
            // Entry names are decoded as CP1250 rather than the ZipInputStream default.
            try (ZipInputStream zis = new ZipInputStream(bais, Charset.forName("CP1250"))) {
                ZipEntry zipEntry = null;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    String name = zipEntry.getName();
                    // Each entry is copied fully into memory in 2048-byte chunks before it is
                    // added to the archive.
                    byte[] buffer = new byte[2048];
                    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                        int len = 0;
                        while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        // The archive is created lazily, so input where getNextEntry finds no
                        // entry leaves archive null and the method returns null.
                        if (archive == null) {
                            archive = new ZipArchive();
                        }
                        archive.addEntry(name, baos.toByteArray());
                    } catch (Throwable e) {
                        // A failure while reading an entry returns null at once, without reaching
                        // the outer warning.
                        logger.warn(e.getMessage(), e);
                        return null;
                    }
                    zis.closeEntry();
                }
                // A non-empty archive that fails isAllDEntries throws here, and the outer catch
                // turns this into a warning and a null result.
                if (archive != null && !archive.isAllDEntries()) {
                    throw new RuntimeException("ZEPf has not valid format");
                }
            }

        } catch (Throwable e) {
            logger.warn("Signature is not ZEP structure.",e);
            return null;
        }

        return archive;
    }

    public static AsicsContainer parseAsics(String path, byte[] data) {
        try {
            AsicsContainer asicsContainer = AsicsContainer.loadAsics(path, data);
            // validate runs after loading, so a container that loads but fails validation also
            // yields null.
            asicsContainer.validate();
            return asicsContainer;
        } catch (Throwable e) {
            logger.warn("Signature is not ASiCs structure.",e);
        }
        
        return null;
    }
    
    /**
     * Tries the XAdES ASiCe loader first, then CadesAsicContainer. A container is returned only if
     * it passes validateStructure; if both attempts fail, null is returned after two warnings.
     */
    public static AsicContainerBase parseAsice(String path, byte[] data) {
        try {
            AsicContainerBase asiceContainer = AsiceContainer.loadAsice(path, data);
            asiceContainer.validateStructure();
            return asiceContainer;
        } catch (Throwable e) {
            logger.warn("Signature is not ASiCe with XAdES structure.",e);
            try {
                AsicContainerBase cadesAsicContainer = CadesAsicContainer.load(path, data);
                cadesAsicContainer.validateStructure();
                return cadesAsicContainer;
            } catch (Throwable e2) {
                logger.warn("Signature is not ASiCe with CAdES structure.",e2);
            }
        }
    
        return null;
    }

}
