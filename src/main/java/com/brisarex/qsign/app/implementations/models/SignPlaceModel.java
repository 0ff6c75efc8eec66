/*
 * Holds the signature-place settings, loads them from the user preferences, stores them back, and
 * renders them as one comma-separated line. It also implements SignOptionsModel by mapping each
 * option accessor onto one place field: selfSigned to insertSignPlace, signatureMode to placeType,
 * language to countryCode, outputPath to city, password to placeName, tsaUrl to streetAndNumber,
 * proxyHost to pscAndCity, proxyPort to country, and enabled to skipSave. The static helpers
 * copyTo, toWebModel and fromWebModel move data only through those accessors, so they read and
 * write place fields.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import app.enums.ReportFormat;
import app.settings.forms.BaseSettingsModel;

public class SignPlaceModel extends BaseSettingsModel implements SignOptionsModel {
    public Boolean insertSignPlace; //OZNACENIE_MIESTA
    public ReportFormat placeType; //FORMAT_MIESTA
    public String countryCode; //KRAJINA ako kod

    public String city;  //MESTO | VOLNÝ FORMÁT

    public String placeName; //NAZOV_MIESTA | ŠTRUKTÚROVANÝ FORMÁT
    public String streetAndNumber; //ULICA_A_CISLO_DOMU | ŠTRUKTÚROVANÝ FORMÁT

    public String pscAndCity; //PSC_A_MESTO | ŠTRUKTÚROVANÝ FORMÁT
    public String country; //KRAJINA | ŠTRUKTÚROVANÝ FORMÁT
    /**
     * Also exposed as isEnabled/setEnabled, so copyTo carries it from one model to another.
     */
    public Boolean skipSave; // when set, save() does nothing

    /**
     * Loads from preferences; pass false to the boolean constructor to get a model whose fields
     * all stay null.
     */
    public SignPlaceModel(){
        this(true);
    }
    /**
     * With loadPreferences false every field stays null. getPlaceText in
     * SignatureAttributesTableModel builds the model this way and then fills it only through
     * fromWebModel.
     */
    public SignPlaceModel(boolean loadPreferences) {
        if (loadPreferences) {
            try {
                // Each field takes the stored value or a default: false, VARIANT_1 when fromId
                // yields null, or an empty string. After loading, no field is null.
                this.insertSignPlace = Optional.fromNullable(preferences.getSignPlaceXsdModel().isInsertSignPlace()).or(false);
                this.placeType = Optional.fromNullable(ReportFormat.fromId(preferences.getSignPlaceXsdModel().getSignPlaceTypeId())).or(ReportFormat.VARIANT_1);
                this.countryCode = Optional.fromNullable(preferences.getSignPlaceXsdModel().getCountryCode()).or("");
                this.city = Optional.fromNullable(preferences.getSignPlaceXsdModel().getCity()).or("");
                this.placeName = Optional.fromNullable(preferences.getSignPlaceXsdModel().getPlaceName()).or("");
                this.streetAndNumber = Optional.fromNullable(preferences.getSignPlaceXsdModel().getStreetAndNumber()).or("");
                this.pscAndCity = Optional.fromNullable(preferences.getSignPlaceXsdModel().getPscAndCity()).or("");
                this.country = Optional.fromNullable(preferences.getSignPlaceXsdModel().getCountry()).or("");
                this.skipSave = false;
            } catch (NullPointerException ne) {
                this.insertSignPlace = false;
                this.placeType = ReportFormat.VARIANT_1;
                this.countryCode = "";
                this.city = "";
                this.placeName = "";
                this.streetAndNumber = "";
                this.pscAndCity = "";
                this.country = "";
                this.skipSave = false;
            }
        }

    }

    @Override
    public String toString() {
        // Only VARIANT_1 and VARIANT_2 produce a place line. Empty and null parts are dropped by
        // emptyToNull together with skipNulls, so city "X" with countryCode "" gives "X", and both
        // empty give "". Any other type falls back to the inherited text.
        if (ReportFormat.VARIANT_1.equals(placeType)) {
            Joiner o = Joiner.on(", ").skipNulls();
            return o.join(Strings.emptyToNull(city), Strings.emptyToNull(countryCode));
        }
        if (ReportFormat.VARIANT_2.equals(placeType)) {
            Joiner o = Joiner.on(", ").skipNulls();
            return o.join(Strings.emptyToNull(placeName), Strings.emptyToNull(streetAndNumber), Strings.emptyToNull(city), Strings.emptyToNull(country),
                    Strings.emptyToNull(pscAndCity), Strings.emptyToNull(country));
        }
        return super.toString();
    }
    @Override
    public void save() {
        // Returns before any preference is touched, so neither the place model nor the base
        // settings are written.
        if(skipSave)
            return;
        // A new preference object is built from every field and replaces the stored one as a
        // whole. placeType must be non-null because its id is read.
        UserPreferences.SignPlaceXsdModel xsdModel = new UserPreferences.SignPlaceXsdModel();
        xsdModel.setInsertSignPlace(this.insertSignPlace);
        xsdModel.setSignPlaceTypeId(this.placeType.getId());
        xsdModel.setCountryCode(this.countryCode);
        xsdModel.setCity(this.city);
        xsdModel.setPlaceName(this.placeName);
        xsdModel.setStreetAndNumber(this.streetAndNumber);
        xsdModel.setPscAndCity(this.pscAndCity);
        xsdModel.setCountry(this.country);

        preferences.setSignPlaceXsdModel(xsdModel);
        // Called after the place model has been set on preferences, so the base save runs with the
        // updated model in place.
        super.save();
    }

    /**
     * Copies all nine option values from source to target through the interface and returns
     * target. Between two SignPlaceModel instances this copies every place field, skipSave
     * included.
     */
    public static SignOptionsModel copyTo(SignOptionsModel source, SignOptionsModel target) {
        target.setOutputPath(source.getOutputPath());
        target.setProxyPort(source.getProxyPort());
        target.setLanguage(source.getLanguage());
        target.setSelfSigned(source.getSelfSigned());
        target.setPassword(source.getPassword());
        target.setProxyHost(source.getProxyHost());
        target.setSignatureMode(source.getSignatureMode());
        target.setTsaUrl(source.getTsaUrl());
        target.setEnabled(source.isEnabled());
        return target;
    }
    /**
     * Fills the web model's four fields from the place fields that the signature mode selects, and
     * writes fields the mode does not use as empty strings. Example: VARIANT_2 with password "A"
     * and tsaUrl "B" sets outputPath to "A, B". This joiner has no skipNulls, so a null part
     * throws NullPointerException. A null mode also throws, and any mode other than these two
     * throws RuntimeException.
     */
    public static PlaceWebModel toWebModel(SignOptionsModel model, PlaceWebModel webModel) {
        String join = "";
        String lang = "";
        String proxyHost = "";
        String proxyPort = "";
        if (model.getSignatureMode().equals(ReportFormat.VARIANT_1)) {
            join = model.getOutputPath();
            lang = model.getLanguage();
        } else if (model.getSignatureMode().equals(ReportFormat.VARIANT_2)) {
            join = Joiner.on(", ").join(model.getPassword(), model.getTsaUrl());
            proxyHost = model.getProxyHost();
            proxyPort = model.getProxyPort();
        } else {
            throw new RuntimeException("iny typ miesta uz neexistuje");
        }
        webModel.setOutputPath(join);
        webModel.setLanguage(lang);
        webModel.setProxyHost(proxyHost);
        webModel.setProxyPort(proxyPort);
        return webModel;
    }

    public static SignOptionsModel fromWebModel(PlaceWebModel sourceModel, SignOptionsModel target){
        // All four web fields are flattened into outputPath, dropping null and empty ones. For
        // example, outputPath "X", language "", proxyHost "Y" and proxyPort null give "X, Y".
        // Setting VARIANT_1 makes toString print that line, followed by the target's language if
        // it is non-empty.
        target.setOutputPath(Joiner.on(", ").skipNulls().join(Strings.emptyToNull(sourceModel.getOutputPath()), Strings.emptyToNull(sourceModel.getLanguage()),
                Strings.emptyToNull(sourceModel.getProxyHost()), Strings.emptyToNull(sourceModel.getProxyPort())));
        target.setSignatureMode(ReportFormat.VARIANT_1);
        return target;
    }

    @Override
    public Boolean getSelfSigned() {
        return insertSignPlace;
    }

    @Override
    public void setSelfSigned(Boolean selfSigned) {
        this.insertSignPlace = selfSigned;
    }

    @Override
    public ReportFormat getSignatureMode() {
        return placeType;
    }

    @Override
    public void setSignatureMode(ReportFormat signatureMode) {
        this.placeType = signatureMode;
    }

    @Override
    public String getLanguage() {
        return countryCode;
    }

    @Override
    public void setLanguage(String language) {
        this.countryCode = language;
    }

    @Override
    public String getOutputPath() {
        return city;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.city = outputPath;
    }

    @Override
    public Boolean isEnabled() {
        return skipSave;
    }

    @Override
    public void setEnabled(Boolean selected) {
        this.skipSave = selected;
    }

    @Override
    public String getPassword() {
        return placeName;
    }

    @Override
    public void setPassword(String password) {
        this.placeName = password;
    }

    @Override
    public String getTsaUrl() {
        return streetAndNumber;
    }

    @Override
    public void setTsaUrl(String tsaUrl) {
        this.streetAndNumber = tsaUrl;
    }

    @Override
    public String getProxyHost() {
        return pscAndCity;
    }

    @Override
    public void setProxyHost(String proxyHost) {
        this.pscAndCity = proxyHost;
    }

    @Override
    public String getProxyPort() {
        return country;
    }

    @Override
    public void setProxyPort(String proxyPort) {
        this.country = proxyPort;
    }
}
