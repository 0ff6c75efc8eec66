package com.brisarex.qsign.ui.untrusted.activation;

import com.brisarex.qsign.ui.untrusted.activation.exceptions.ProductKeyFormatException;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The licence file ({@code QSignPaths.licenseKeyPath}, written by {@link AppActivator}): UTF-8 text of
 * "key=value" lines ({@code productKey}, {@code organizationName}, {@code validTo} as yyyy-MM-dd, {@code features}
 * as a comma-separated list) and a last line {@code signature=} with the Base64 of the vendor's SHA256withRSA
 * signature over all the bytes before that line. A file counts only when that signature verifies with the vendor's
 * public key. The repository holds no such key, so no licence file verifies and the program runs as the Free
 * edition.
 */
public final class FileLicenseChecker extends TimeConstrainedLicenseChecker {

    private static final Logger log = LoggerFactory.getLogger(FileLicenseChecker.class);

    private static final byte[] SIGNATURE_LINE = "\nsignature=".getBytes(StandardCharsets.US_ASCII);

    /** The vendor's public key for licence signatures: the repository holds none. */
    private static final Optional<PublicKey> VENDOR_PUBLIC_KEY = Optional.absent();

    private final String productKey;
    private final String organizationName;
    private final Set<String> features;

    private FileLicenseChecker(String productKey, String organizationName, Set<String> features, Date validTo) {
        super(validTo);
        this.productKey = productKey;
        this.organizationName = organizationName;
        this.features = features;
    }

    /** The licence in the file, when the file is there and verifies. */
    static Optional<FileLicenseChecker> read(File file) {
        if (!file.isFile() || file.length() == 0) {
            return Optional.absent();
        }
        try {
            return parse(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            log.warn("Licenčný súbor {} sa nepodarilo prečítať", file, e);
            return Optional.absent();
        }
    }

    /** The licence in the content of a licence file, when its signature verifies. */
    static Optional<FileLicenseChecker> parse(byte[] content) {
        int at = lastIndexOf(content, SIGNATURE_LINE);
        if (at < 0) {
            log.warn("Licenčný súbor nie je podpísaný");
            return Optional.absent();
        }
        byte[] signed = Arrays.copyOf(content, at + 1);
        String signatureText = new String(content, at + SIGNATURE_LINE.length, content.length - at - SIGNATURE_LINE.length,
                StandardCharsets.US_ASCII).trim();
        byte[] signature;
        try {
            signature = Base64.getMimeDecoder().decode(signatureText);
        } catch (IllegalArgumentException e) {
            log.warn("Podpis licenčného súboru nie je v Base64", e);
            return Optional.absent();
        }
        if (!verify(signed, signature)) {
            return Optional.absent();
        }

        Properties fields = new Properties();
        try {
            fields.load(new StringReader(new String(signed, StandardCharsets.UTF_8)));
            Date validTo = Date.from(LocalDate.parse(Strings.nullToEmpty(fields.getProperty("validTo")).trim())
                    .plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().minusMillis(1));
            return Optional.of(new FileLicenseChecker(
                    ProductKey.fromString(Strings.nullToEmpty(fields.getProperty("productKey"))).toString(),
                    Strings.nullToEmpty(fields.getProperty("organizationName")).trim(),
                    ImmutableSet.copyOf(Splitter.on(',').trimResults().omitEmptyStrings()
                            .split(Strings.nullToEmpty(fields.getProperty("features")))),
                    validTo));
        } catch (IOException | DateTimeParseException | ProductKeyFormatException e) {
            log.warn("Licenčný súbor má chybný obsah", e);
            return Optional.absent();
        }
    }

    private static boolean verify(byte[] data, byte[] signature) {
        if (!VENDOR_PUBLIC_KEY.isPresent()) {
            log.warn("Program nemá verejný kľúč vydavateľa licencií, licenčný súbor nemožno overiť");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(VENDOR_PUBLIC_KEY.get());
            verifier.update(data);
            if (verifier.verify(signature)) {
                return true;
            }
        } catch (GeneralSecurityException e) {
            log.warn("Podpis licenčného súboru sa nepodarilo overiť", e);
            return false;
        }
        log.warn("Podpis licenčného súboru je neplatný");
        return false;
    }

    private static int lastIndexOf(byte[] data, byte[] part) {
        for (int i = data.length - part.length; i >= 0; i--) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean hasFeature(String featureName) {
        return features.contains(featureName);
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }
}
