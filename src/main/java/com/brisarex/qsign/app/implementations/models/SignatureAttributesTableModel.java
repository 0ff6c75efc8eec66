/*
 * Supplies the rows of a paged table that lists, for every signature in a verification result, one
 * row per attribute that has text: validity, credibility, date, policy, commitments and place.
 * loadItems groups the attached documents by signature id once. It expands each signature through
 * buildAttributes into AttributeEntry triples in that fixed order, then turns each triple into a
 * SignatureAttributeModel carrying that signature's documents. setSource swaps the verification
 * result and calls the inherited reload. The public static text helpers work on a single
 * SignatureStatusV4 and need no instance.
 */
package com.brisarex.qsign.app.implementations.models;

import static com.brisarex.qsign.app.utils.ParentWindows.extractValue;
import static com.brisarex.qsign.app.utils.ParentWindows.formatDateTimeLong;
import static com.brisarex.qsign.app.utils.ParentWindows.statusText;

import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.implementations.models.SignatureAttributeModel.SIGN_ATTR_TYPE;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.TimeStampStatusV4;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import certificate.CertificateWrapper;
import app.verify.eidas.EidasCertificateInfo;
import app.enums.CommitmentType;
import resources.ApplicationResources;

public class SignatureAttributesTableModel extends PagedDataModel<SignatureAttributeModel> {
    private static final Logger logger = LoggerFactory.getLogger(SignatureAttributesTableModel.class);
    /**
     * Null until it is set; while it is null the table has no rows.
     */
    private VerificationModel source;

    public SignatureAttributesTableModel() {
        this(null);
    }

    public SignatureAttributesTableModel(VerificationModel source) {
        this.source = source;
    }

    @Override
    protected List<SignatureAttributeModel> loadItems() {
        // Grouping happens before streaming, so each row only looks up its signature's documents
        // by id. Rows keep the order of the signatures, then the attribute order inside each
        // signature.
        if (source != null) {
            ArrayListMultimap<String, SignatureAttachment> signatureToCert =
                    SignCertificateUtils.groupDocumentsBySignature(source.getResult());
            return source //
                    .getResult() //
                    .getSignatures() //
                    .stream() //
                    .flatMap(signatureStatus -> buildAttributes(signatureStatus).stream()) //
                    .map(entry -> new SignatureAttributeModel(entry.signatureStatus, entry.attributeType, entry.value,
                            signatureToCert.get(entry.signatureStatus.getSignatureId()))) //
                    .collect(Collectors.toList());
        }
        return ImmutableList.of();
    }

    /**
     * Intermediate triple that holds one attribute of one signature until loadItems adds the
     * attachments.
     */
    static class AttributeEntry {
        public final SignatureStatusV4 signatureStatus;
        public final SignatureAttributeModel.SIGN_ATTR_TYPE attributeType;
        public final Object value;

        public AttributeEntry(SignatureStatusV4 signatureStatus, SignatureAttributeModel.SIGN_ATTR_TYPE attributeType,
                              Object value) {
            this.signatureStatus = signatureStatus;
            this.attributeType = attributeType;
            this.value = value;
        }
    }

    private List<AttributeEntry> buildAttributes(SignatureStatusV4 signatureStatus) {
        // Each helper may return null or an empty string; both are skipped, so a signature with no
        // text at all adds no row. getCredibilityText returns "" when the certificate path is
        // missing or empty, and null when the certificate has neither extended nor base
        // attributes.
        List<AttributeEntry> result = new LinkedList<>();
        String validityText = getValidityText(signatureStatus);
        if (!Strings.isNullOrEmpty(validityText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.VALIDITY, validityText));
        }
        String credibilityText = getCredibilityText(signatureStatus);
        if (!Strings.isNullOrEmpty(credibilityText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.CREDIBILITY, credibilityText));
        }
        String dateText = getDateText(signatureStatus);
        if (!Strings.isNullOrEmpty(dateText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.DATE, dateText));
        }
        String policyText = getPolicyText(signatureStatus);
        if (!Strings.isNullOrEmpty(policyText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.POLICY, policyText));
        }
        String commitmentsText = getCommitmentText(signatureStatus);
        if (!Strings.isNullOrEmpty(commitmentsText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.COMMITMENT, commitmentsText));
        }
        String signaturePlaceText = getPlaceText(signatureStatus);
        if (!Strings.isNullOrEmpty(signaturePlaceText)) {
            result.add(new AttributeEntry(signatureStatus, SIGN_ATTR_TYPE.PLACE, signaturePlaceText));
        }
        return result;
    }

    /**
     * Replaces the source and reloads at once, so callers need no separate refresh.
     */
    public void setSource(VerificationModel verRes) {
        source = verRes;
        reload();
    }

    public static String getValidityText(SignatureStatusV4 signatureStatus) {
        return statusText(signatureStatus.getSignatureStatus());
    }

    public static String getCredibilityText(SignatureStatusV4 signatureStatus) {
        // A missing path info is treated as an empty path, which ends in the warning and an empty
        // string below.
        List<CertificateInfoV4> certs = signatureStatus.getCertificatePathInfo() != null //
                ? signatureStatus.getCertificatePathInfo().getCertificatePath() //
                : ImmutableList.<CertificateInfoV4>of();

        if (certs.size() > 0) {
            // signer certificate
            byte[] cert = certs.get(0).getCertificateValue();
            CertificateWrapper wrapper = new CertificateWrapper(cert);
            String data = null;

            // The message is picked from the attribute kind plus three flags. timestamp tells
            // whether some archive timestamp has exactly the validation time, and it only matters
            // when timestampTime is set. Example: extended attributes, qualified, time taken from
            // a timestamp and no matching archive timestamp give extendedQualifiedTimestamp.
            boolean timestamp = isTimestampAt(signatureStatus.getValidationTime(), signatureStatus.getSignatureArchiveTimeStamps());
            EidasCertificateInfo info = EidasCertificateInfo.of(wrapper);
            boolean qualified = info.isQualified();
            boolean timestampTime = signatureStatus.isTimeFromTS();
            // The four flag branches cover every combination, so data is set whenever one of the
            // two kinds matches. If neither kind matches, null is returned.
            if (info.hasExtendedAttributes()) {
                if (qualified && timestampTime) {
                    if (timestamp) {
                        data = ApplicationResources.settings.signatureCredibility.extendedQualifiedArchiveTimestamp();
                    } else {
                        data = ApplicationResources.settings.signatureCredibility.extendedQualifiedTimestamp();
                    }
                } else if (qualified && !timestampTime) {
                    data = ApplicationResources.settings.signatureCredibility.extendedQualifiedNoTimestamp();
                } else if (!qualified && timestampTime) {
                    if (timestamp) {
                        data = ApplicationResources.settings.signatureCredibility.extendedUnqualifiedArchiveTimestamp();
                    } else {
                        data = ApplicationResources.settings.signatureCredibility.extendedUnqualifiedTimestamp();
                    }
                } else if (!qualified && !timestampTime) {
                    data = ApplicationResources.settings.signatureCredibility.extendedUnqualifiedNoTimestamp();
                }
            } else if (info.hasOnlyBaseAttributes()) {
                if (qualified && timestampTime) {
                    if (timestamp) {
                        data = ApplicationResources.settings.signatureCredibility.baseQualifiedArchiveTimestamp();
                    } else {
                        data = ApplicationResources.settings.signatureCredibility.baseQualifiedTimestamp();
                    }
                } else if (qualified && !timestampTime) {
                    data = ApplicationResources.settings.signatureCredibility.baseQualifiedNoTimestamp();
                } else if (!qualified && timestampTime) {
                    if (timestamp) {
                        data = ApplicationResources.settings.signatureCredibility.baseUnqualifiedArchiveTimestamp();
                    } else {
                        data = ApplicationResources.settings.signatureCredibility.baseUnqualifiedTimestamp();
                    }
                } else if (!qualified && !timestampTime) {
                    data = ApplicationResources.settings.signatureCredibility.baseUnqualifiedNoTimestamp();
                }
            }
            return data;
        }
        logger.warn("certifikacna cesta s nulovou dlzkou (ziadny certifikat)");
        return "";
    }

    /**
     * Compares with Objects.equal, so null times are handled and a match must be equal to the
     * millisecond. Returns true as soon as any timestamp matches, and false for an empty iterable.
     */
    private static boolean isTimestampAt(final Date time, Iterable<TimeStampStatusV4> sigTSs) {
        return Iterables.any(sigTSs, new Predicate<TimeStampStatusV4>() {
            @Override
            public boolean apply(TimeStampStatusV4 ts) {
                return Objects.equal(ts.getTimestampTime(), time);
            }
        });
    }

    public static String getCommitmentText(SignatureStatusV4 signatureStatus) {

        // Null or empty commitments yield null, so no commitment row is added. Otherwise each web
        // value is converted and the converted values are joined by "; " using their toString.
        if (signatureStatus.getCommitments() != null && signatureStatus.getCommitments().size() > 0) {
            List<CommitmentType> commitments = FluentIterable.from(signatureStatus.getCommitments()) //
                    .transform(new Function<CommitmentEnum, CommitmentType>() {
                        public CommitmentType apply(CommitmentEnum webName) {
                            return CommitmentType.fromCommitmentEnum(webName);
                        }
                    }) //
                    .toList();
            return Joiner.on("; ").join(commitments).toString();
        }
        return null;
    }

    public static String getDateText(SignatureStatusV4 signatureStatus) {
        return formatDateTimeLong(signatureStatus.getValidationTime());
    }

    public static String getPlaceText(SignatureStatusV4 signatureStatus) {

        if (signatureStatus.getSignaturePlace() != null) {
            // Built without preferences, so every field starts null and only what fromWebModel
            // sets is printed: the non-empty parts of the web place joined by ", ".
            SignPlaceModel model = new SignPlaceModel(false);
            return SignPlaceModel.fromWebModel(signatureStatus.getSignaturePlace(), model).toString();
        }
        return null;
    }

    public static String getPolicyText(SignatureStatusV4 signatureStatus) {
        if (signatureStatus.getSignerPolicy() != null && signatureStatus.getSignerPolicy().getContent() != null) {
            try {
                // The policy content is parsed, and only its description is kept, as extracted for
                // the "SK" key.
                SignaturePolicy2 signaturePolicy = new SignaturePolicy2(signatureStatus.getSignerPolicy().getContent());
                return extractValue(signaturePolicy.getPolicyInfo().getDescription(), "SK");
            } catch (Throwable t) {
                throw Throwables.propagate(t);
            }
        }
        return null;
    }

}
