/*
 * Resolves a signature format, builds a sign profile around it and writes that profile into a
 * MainModel. applyTo calls buildProfile, which asks resolveFormat for the format. If one is found,
 * buildProfile fills in the timestamp server and signature policy from the user preferences,
 * restoring defaults when the stored first choice is missing or unknown. applyProfile then stores
 * the profile, plus optional paths taken from the parameters, in the model. Preferences still
 * missing after defaults surface as QSignUserException.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.app.choosers.PdfSignFormatChooser;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.common.SignatureType;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;

import java.awt.Component;
import java.util.LinkedList;
import app.enums.SignatureFormat;
import app.document2.Document2;
import app.settings.forms.SignProfileItem;
import app.settings.forms.TimeStampController;
import app.settings.forms.SignPoliciesOrderModel;
import app.settings.forms.OrderingModel;
import resources.ApplicationResources;
import app.resources.application.StringRegistry;

/**
 * Builds an auto-generated sign profile from a desired sign format, the given parameters or the document to sign
 * and applies it to a model. All source data is nullable and therefore kept as Optional values.
 */
public class SignRequestBuilderHelper {
    private Optional<SignatureFormat> signFormat;
    private Optional<ValidationStateModel> parameters;
    private Optional<Document2> document;
    /**
     * Only decides whether a timestamp server is looked up; when false, the profile gets no
     * server.
     */
    private boolean useTimestamp;
    private Optional<Component> parentComponent;
    /**
     * Shortcut to the factory's builder, through which instances are normally configured.
     */
    public static SignRequestBuilderFactory.SignRequestBuilder newBuilder() {
        return SignRequestBuilderFactory.newBuilder();
    }

    public SignRequestBuilderHelper(SignatureFormat format, ValidationStateModel parameters, Document2 document, boolean useTimestamp, Component parent) {
        this.signFormat = Optional.fromNullable(format);
        this.parameters = Optional.fromNullable(parameters);
        this.document = Optional.fromNullable(document);
        this.useTimestamp = useTimestamp;
        this.parentComponent = Optional.fromNullable(parent);
    }


    /**
     * Returns false without touching the model when no format can be resolved, for example with no
     * explicit format, no locked parameters and no document.
     */
    public boolean applyTo(MainModel model) {
        Optional<SignProfileItem> signProfile = buildProfile();
        if (signProfile.isPresent()) {
            return applyProfile(model, signProfile.get());
        }
        return false;
    }

    /**
     * Always returns true. The model's input path comes from the parameters' getReason and its
     * output path from getLocation. Each is set only when present, so otherwise the model's
     * existing paths are kept.
     */
    public boolean applyProfile(MainModel model, SignProfileItem profile) {
        model.setAppSettings(profile);
        if(parameters.isPresent()) {
            if(parameters.get().getReason().isPresent()) {
                model.setInputPath(parameters.get().getReason().orNull());
            }
            if(parameters.get().getLocation().isPresent()) {
                model.setOutputPath(parameters.get().getLocation().orNull());
            }
        }
        return true;
    }

    /**
     * An explicit format always wins over the rules below. Without a document and without locked
     * parameters, the result is absent.
     */
    private Optional<SignatureFormat> resolveFormat() {
        if(signFormat.isPresent()) {
            return signFormat;
        } else {

            // locked parameters always use PAdES
            if(parameters.isPresent() && parameters.get().isLocked()) {
                 return Optional.of(SignatureFormat.PADES);
            }

            // pdf documents use the format given in the parameters, otherwise the user chooses it;
            // any other format is signed with autodetected format, in particular
            // CAdES/ASiC or XAdES/ASiC for *.sce/*.asice container
            // XAdES for xml as any *.xml, *.zepx, *.xzep
            // CAdES for all other files

            if (document.isPresent()) {
                // The extension is compared lower-cased, so "Report.PDF" takes the PDF branch.
                String ext = QFileNames.getExtension(document.get().getTitle()).toLowerCase();
                if("pdf".equals(ext)) {
                    if(parameters.isPresent() && parameters.get().getSignature().isPresent()) {
                        return Optional.of(parameters.get().getSignature().get());
                    } else {
                        // The chooser's window is looked up from parentComponent, with null passed
                        // when no parent was set, and its result is returned as is.
                        return PdfSignFormatChooser.choosePdfSignFormat(ParentWindows.findWindow(parentComponent.orNull()));
                    }
                }
                SignatureFormat format = SignFormatDetector.detectFormat(document.get());
                return Optional.of(format);
            } else {
                return Optional.absent();
            }
        }
    }

    /**
     * A new profile is built on every call, so repeated applyTo calls read the current preferences
     * again.
     */
    private Optional<SignProfileItem> buildProfile() {
        SignProfileItem profile = new SignProfileItem();
        Optional<SignatureFormat> signFormatValue = resolveFormat();
        if (signFormatValue.isPresent()) {
            profile.setSignType(signFormatValue.get());
            profile.setName("auto-generated-profile");

            if (useTimestamp) {
                profile.setIncludeTimeStamp(true);

                // Uses the first entry of the stored timestamp-server ordering; a missing list is
                // treated as empty, which gives null.
                String timeServer = Iterables.getFirst(Optional.fromNullable(SettingsProvider.getUserPreferences().getCommonSettings().getTimeStampsOrdering()).or(new LinkedList<String>()), null);
                TimeStampController controller = new TimeStampController();

                // A server name the TimeStampController cannot map to an id counts as invalid,
                // just like an empty list. Either case triggers filling in the default ordering
                // and reading the first entry again.
                boolean invalidTimeSignServers = timeServer == null || controller.getItemId(timeServer) == null;

                if (invalidTimeSignServers) {
                    new OrderingModel<>(controller).fillDefaults();
                    timeServer = Iterables.getFirst(Optional.fromNullable(SettingsProvider.getUserPreferences().getCommonSettings().getTimeStampsOrdering()).or(new LinkedList<String>()), null);
                }

                if (timeServer == null) {
                    StringRegistry config = ApplicationResources.config;
                    throw new QSignUserException(StringRegistry.config.getTimeStampServerMissing());
                }

                profile.setTimeServer(timeServer);

            } else {
                profile.setIncludeTimeStamp(false);
                profile.setTimeServer((String)null);
            }

            boolean useGlobalSignPolicy = SettingsProvider.getUserPreferences().getCommonSettings().isIncludeSignaturePolicy();
            profile.setUseThisPolicy(useGlobalSignPolicy);

            // Follows the same scheme as the timestamp server: take the first stored policy id,
            // fill defaults when it is missing or not found, re-read, and fail with a user-facing
            // exception if there is still none.
            Integer signPolicyId = Iterables.getFirst(Optional.fromNullable(SettingsProvider.getUserPreferences().getCommonSettings().getSignPoliciesOrdering()).or(new LinkedList<Integer>()), null);

            SignPoliciesOrderModel signPoliciesOrderModel = new SignPoliciesOrderModel();
            if (signPolicyId == null || signPoliciesOrderModel.find(signPolicyId) == null) {
                new SignPoliciesOrderModel().fillDefaults();
                signPolicyId = Iterables.getFirst(Optional.fromNullable(SettingsProvider.getUserPreferences().getCommonSettings().getSignPoliciesOrdering()).or(new LinkedList<Integer>()), null);
            }

            if (signPolicyId == null) {
                StringRegistry config = ApplicationResources.config;
                throw new QSignUserException(StringRegistry.config.getSignPolicyMissing());
            }

            profile.setSignPolicyId(signPolicyId);

            return Optional.of(profile);
        } else {
            return Optional.absent();
        }
    }

    private static class SignFormatDetector {

        /**
         * The extension is lower-cased first, so "Data.XML" gives XAdES. pdf maps to PAdES, and
         * extensions not listed fall back to CAdES.
         */
        public static SignatureFormat detectFormat(Document2 document) {
            String extension = QFileNames.getExtension(document.getTitle()).toLowerCase();
            SignatureFormat result;
            switch (extension) {
                case "sce":
                case "asice": {
                    // The container's bytes decide the format: only XADES_ETSI yields XAdES, and
                    // any other detected type falls back to CAdES.
                    SignatureType signatureType = com.brisarex.SignatureTypes.fromZipContent(document.getBytes());
                    if (SignatureType.XADES_ETSI.equals(signatureType)) {
                        result = SignatureFormat.XADES;
                        break;
                    } else {
                        result = SignatureFormat.CADES;
                        break;
                    }

                }
                case "zepx":
                case "xzep":
                case "xml": {
                    result = SignatureFormat.XADES;
                    break;
                }
                case "pdf": {
                    result = SignatureFormat.PADES;
                    break;
                }
                default: {
                    result = SignatureFormat.CADES;
                    break;
                }
            }
            return result;
        }
    }

}
