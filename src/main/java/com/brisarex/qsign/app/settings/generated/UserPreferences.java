/*
 * Holds a user's application preferences as one object tree that JAXB maps to and from an XML
 * document whose root element is UserPreferences. The outer class carries scalar fields, a
 * certificate list and three nested static classes, CommonSettings, ProxySettings and
 * SignPlaceXsdModel, each mapped to a child element. JAXB reads and writes the fields directly, so
 * the getters and setters play no part in that mapping; the rest of the program reads and edits
 * values through the accessors. Each list getter creates an empty list on first call instead of
 * returning null, and callers edit that live list in place because no list setter exists.
 */
package com.brisarex.qsign.app.settings.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind every non-static, non-transient field, whatever its visibility, and
 * ignore the accessors. The propOrder list fixes the child element order on output and must name
 * every bound field by its exact Java name; adding or renaming a field without updating it makes
 * JAXB reject the class when a context is created. The empty type name makes the type anonymous
 * inside the root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "actualVersion",
        "activationUrl",
        "userManualUrl",
        "updateUrl",
        "lastFileSelectionFolder",
        "defaultCertificates",
        "lastSelectedDefaultCertificate",
        "lastJavaArch",
        "shellServerPort",
        "httpServerPort",
        "commonSettings",
        "proxySettings",
        "signPlaceXsdModel"
})
@XmlRootElement(name = "UserPreferences")
public class UserPreferences {

    // required = true marks the element as mandatory in a schema derived from these annotations;
    // nothing in this class checks it, and both the setter and the constructor accept null.
    @XmlElement(required = true)
    protected String actualVersion;
    @XmlElement(required = true)
    protected String activationUrl;
    @XmlElement(required = true)
    protected String userManualUrl;
    @XmlElement(required = true)
    protected String updateUrl;
    // The explicit name makes the XML element LastFileSelectionFolder with a capital L, unlike its
    // siblings, which take the field name; renaming the Java field keeps this element name, but
    // the propOrder entry must follow the field.
    @XmlElement(name = "LastFileSelectionFolder", required = true)
    protected String lastFileSelectionFolder;
    // With no annotation, the list maps to one repeated defaultCertificates element per entry,
    // with no wrapper element; it has no setter, so it changes only through the list returned by
    // getDefaultCertificates or through the constructor.
    protected List<DefaultCertificateXsdModel> defaultCertificates;
    @XmlElement(required = true)
    protected DefaultCertificateXsdModel lastSelectedDefaultCertificate;
    // These three ints are primitives, so when their element is missing from the XML they keep the
    // default 0 of a new object; no range check is applied, so a port outside 0 to 65535 is stored
    // as given.
    protected int lastJavaArch;
    protected int shellServerPort;
    protected int httpServerPort;
    // The three nested objects start as null on a new instance and stay null if their element is
    // absent, so callers must check before reading through them.
    @XmlElement(name = "CommonSettings", required = true)
    protected UserPreferences.CommonSettings commonSettings;
    @XmlElement(name = "ProxySettings", required = true)
    protected UserPreferences.ProxySettings proxySettings;
    @XmlElement(name = "SignPlaceXsdModel", required = true)
    protected UserPreferences.SignPlaceXsdModel signPlaceXsdModel;

    // JAXB builds instances through this no-argument constructor during unmarshalling and then
    // fills the fields directly; every reference starts null and every number at 0.
    public UserPreferences() {

    }

    // Stores each argument as given, including the list reference itself, so later changes the
    // caller makes to that list are seen through getDefaultCertificates; a null list is accepted
    // and is replaced by an empty one on the first get.
    public UserPreferences(String actualVersion, String activationUrl, String userManualUrl, String updateUrl, String lastFileSelectionFolder, List<DefaultCertificateXsdModel> defaultCertificates, DefaultCertificateXsdModel lastSelectedDefaultCertificate, int lastJavaArch, int shellServerPort, int httpServerPort, CommonSettings commonSettings, ProxySettings proxySettings,
                           SignPlaceXsdModel signPlaceXsdModel) {
        this.actualVersion = actualVersion;
        this.activationUrl = activationUrl;
        this.userManualUrl = userManualUrl;
        this.updateUrl = updateUrl;
        this.lastFileSelectionFolder = lastFileSelectionFolder;
        this.defaultCertificates = defaultCertificates;
        this.lastSelectedDefaultCertificate = lastSelectedDefaultCertificate;
        this.lastJavaArch = lastJavaArch;
        this.shellServerPort = shellServerPort;
        this.httpServerPort = httpServerPort;
        this.commonSettings = commonSettings;
        this.proxySettings = proxySettings;
        this.signPlaceXsdModel = signPlaceXsdModel;
    }

    public String getActualVersion() {
        return actualVersion;
    }

    public void setActualVersion(String actualVersion) {
        this.actualVersion = actualVersion;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getUserManualUrl() {
        return userManualUrl;
    }

    public void setUserManualUrl(String userManualUrl) {
        this.userManualUrl = userManualUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getLastFileSelectionFolder() {
        return lastFileSelectionFolder;
    }

    public void setLastFileSelectionFolder(String lastFileSelectionFolder) {
        this.lastFileSelectionFolder = lastFileSelectionFolder;
    }

    // Returns the live list, creating and storing an empty ArrayList when the field is null, so it
    // never returns null; for example, a new UserPreferences gives an empty list, and adding two
    // certificates to it makes marshalling write two defaultCertificates elements.
    public List<DefaultCertificateXsdModel> getDefaultCertificates() {
        if (defaultCertificates == null) {
            defaultCertificates = new ArrayList<DefaultCertificateXsdModel>();
        }
        return defaultCertificates;
    }

    // This certificate is held as its own reference and does not have to be one of the entries in
    // defaultCertificates; nothing here keeps the two in step.
    public DefaultCertificateXsdModel getLastSelectedDefaultCertificate() {
        return lastSelectedDefaultCertificate;
    }

    public void setLastSelectedDefaultCertificate(DefaultCertificateXsdModel lastSelectedDefaultCertificate) {
        this.lastSelectedDefaultCertificate = lastSelectedDefaultCertificate;
    }

    public int getLastJavaArch() {
        return lastJavaArch;
    }

    public void setLastJavaArch(int lastJavaArch) {
        this.lastJavaArch = lastJavaArch;
    }

    public int getShellServerPort() {
        return shellServerPort;
    }

    public void setShellServerPort(int shellServerPort) {
        this.shellServerPort = shellServerPort;
    }

    public int getHttpServerPort() {
        return httpServerPort;
    }

    public void setHttpServerPort(int httpServerPort) {
        this.httpServerPort = httpServerPort;
    }

    // Returns the nested object itself, not a copy, so calling setters on the result changes these
    // preferences directly; it is null until it is set or unmarshalled.
    public UserPreferences.CommonSettings getCommonSettings() {
        return commonSettings;
    }

    public void setCommonSettings(UserPreferences.CommonSettings commonSettings) {
        this.commonSettings = commonSettings;
    }

    public UserPreferences.ProxySettings getProxySettings() {
        return proxySettings;
    }

    public void setProxySettings(UserPreferences.ProxySettings proxySettings) {
        this.proxySettings = proxySettings;
    }

    public UserPreferences.SignPlaceXsdModel getSignPlaceXsdModel() {
        return signPlaceXsdModel;
    }

    public void setSignPlaceXsdModel(UserPreferences.SignPlaceXsdModel signPlaceXsdModel) {
        this.signPlaceXsdModel = signPlaceXsdModel;
    }

    // Nested classes are static so JAXB can create them through their own no-argument constructors
    // without an outer instance; as in the outer class, every field must appear in this propOrder,
    // and the type is anonymous within the CommonSettings element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "autoUpdate",
            "pdfSignProfile",
            "unrecommendedDocumentsWarning",
            "includeSignaturePolicy",
            "signatureContainer",
            "xadesSignatureContainer",
            "signedDocumentNameStrategy",
            "signedDocumentSaveToLocation",
            "signedDocumentNameTemplate",
            "connectionType",
            "signProfiles",
            "timeStamps",
            "signDevices",
            "signPoliciesOrdering",
            "signProfilesOrdering",
            "timeStampsOrdering"
    })
    public static class CommonSettings {

        // The booleans and ints here default to false and 0 when absent from the XML or when built
        // with the no-argument constructor, and they are stored as plain values with no range
        // check.
        protected boolean autoUpdate;
        protected int pdfSignProfile;
        protected boolean unrecommendedDocumentsWarning;
        protected boolean includeSignaturePolicy;
        protected int signatureContainer;
        protected int xadesSignatureContainer;
        protected int signedDocumentNameStrategy;
        @XmlElement(required = true)
        protected String signedDocumentSaveToLocation;
        @XmlElement(required = true)
        protected String signedDocumentNameTemplate;
        protected int connectionType;
        // These three lists map to repeated elements named after their fields, with no wrapper,
        // and are reached only through their lazy getters.
        protected List<SignProfileXsdModel> signProfiles;
        protected List<TimeStampXsdModel> timeStamps;
        protected List<SignDeviceXsdModel> signDevices;
        // Entries are written as repeated signPolicies_ordering elements, one per integer; type =
        // Integer.class tells JAXB the value type of each list element.
        @XmlElement(name = "signPolicies_ordering", type = Integer.class)
        protected List<Integer> signPoliciesOrdering;
        // These two string lists are also mapped to underscore names; they are separate from
        // signProfiles and timeStamps, and nothing here checks that they match those lists in size
        // or content.
        @XmlElement(name = "signProfiles_ordering")
        protected List<String> signProfilesOrdering;
        @XmlElement(name = "timeStamps_ordering")
        protected List<String> timeStampsOrdering;

        public CommonSettings() {

        }

        // Assigns each value to its field; list arguments are kept by reference, not copied, and
        // null lists are allowed because each list getter replaces null with an empty list.
        public CommonSettings(boolean autoUpdate, int pdfSignProfile, boolean unrecommendedDocumentsWarning, boolean includeSignaturePolicy, int signatureContainer, int xadesSignatureContainer, int signedDocumentNameStrategy, String signedDocumentSaveToLocation, String signedDocumentNameTemplate, int connectionType, List<SignProfileXsdModel> signProfiles, List<TimeStampXsdModel> timeStamps, List<SignDeviceXsdModel> signDevices, List<Integer> signPoliciesOrdering, List<String> signProfilesOrdering, List<String> timeStampsOrdering) {
            this.autoUpdate = autoUpdate;
            this.pdfSignProfile = pdfSignProfile;
            this.unrecommendedDocumentsWarning = unrecommendedDocumentsWarning;
            this.includeSignaturePolicy = includeSignaturePolicy;
            this.signatureContainer = signatureContainer;
            this.xadesSignatureContainer = xadesSignatureContainer;
            this.signedDocumentNameStrategy = signedDocumentNameStrategy;
            this.signedDocumentSaveToLocation = signedDocumentSaveToLocation;
            this.signedDocumentNameTemplate = signedDocumentNameTemplate;
            this.connectionType = connectionType;
            this.signProfiles = signProfiles;
            this.timeStamps = timeStamps;
            this.signDevices = signDevices;
            this.signPoliciesOrdering = signPoliciesOrdering;
            this.signProfilesOrdering = signProfilesOrdering;
            this.timeStampsOrdering = timeStampsOrdering;
        }

        public boolean isAutoUpdate() {
            return autoUpdate;
        }

        public void setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
        }

        public int getPdfSignProfile() {
            return pdfSignProfile;
        }

        public void setPdfSignProfile(int pdfSignProfile) {
            this.pdfSignProfile = pdfSignProfile;
        }

        public boolean isUnrecommendedDocumentsWarning() {
            return unrecommendedDocumentsWarning;
        }

        public void setUnrecommendedDocumentsWarning(boolean unrecommendedDocumentsWarning) {
            this.unrecommendedDocumentsWarning = unrecommendedDocumentsWarning;
        }

        public boolean isIncludeSignaturePolicy() {
            return includeSignaturePolicy;
        }

        public void setIncludeSignaturePolicy(boolean includeSignaturePolicy) {
            this.includeSignaturePolicy = includeSignaturePolicy;
        }

        public int getSignatureContainer() {
            return signatureContainer;
        }

        public void setSignatureContainer(int signatureContainer) {
            this.signatureContainer = signatureContainer;
        }

        public int getXadesSignatureContainer() {
            return xadesSignatureContainer;
        }

        public void setXadesSignatureContainer(int xadesSignatureContainer) {
            this.xadesSignatureContainer = xadesSignatureContainer;
        }

        public int getSignedDocumentNameStrategy() {
            return signedDocumentNameStrategy;
        }

        public void setSignedDocumentNameStrategy(int signedDocumentNameStrategy) {
            this.signedDocumentNameStrategy = signedDocumentNameStrategy;
        }

        public String getSignedDocumentSaveToLocation() {
            return signedDocumentSaveToLocation;
        }

        public void setSignedDocumentSaveToLocation(String signedDocumentSaveToLocation) {
            this.signedDocumentSaveToLocation = signedDocumentSaveToLocation;
        }

        public String getSignedDocumentNameTemplate() {
            return signedDocumentNameTemplate;
        }

        public void setSignedDocumentNameTemplate(String signedDocumentNameTemplate) {
            this.signedDocumentNameTemplate = signedDocumentNameTemplate;
        }

        public int getConnectionType() {
            return connectionType;
        }

        public void setConnectionType(int connectionType) {
            this.connectionType = connectionType;
        }

        // Uses the same lazy pattern as getDefaultCertificates: the first call on a null field
        // stores a new empty list, and callers add, remove or reorder entries on the returned list
        // since no setter exists.
        public List<SignProfileXsdModel> getSignProfiles() {
            if (signProfiles == null) {
                signProfiles = new ArrayList<SignProfileXsdModel>();
            }
            return signProfiles;
        }

        public List<TimeStampXsdModel> getTimeStamps() {
            if (timeStamps == null) {
                timeStamps = new ArrayList<TimeStampXsdModel>();
            }
            return timeStamps;
        }

        public List<SignDeviceXsdModel> getSignDevices() {
            if (signDevices == null) {
                signDevices = new ArrayList<SignDeviceXsdModel>();
            }
            return signDevices;
        }

        // Returns the field itself once created, so clearing the returned list empties the stored
        // ordering, and the next marshal writes no signPolicies_ordering elements.
        public List<Integer> getSignPoliciesOrdering() {
            if (signPoliciesOrdering == null) {
                signPoliciesOrdering = new ArrayList<Integer>();
            }
            return signPoliciesOrdering;
        }

        public List<String> getSignProfilesOrdering() {
            if (signProfilesOrdering == null) {
                signProfilesOrdering = new ArrayList<String>();
            }
            return signProfilesOrdering;
        }

        public List<String> getTimeStampsOrdering() {
            if (timeStampsOrdering == null) {
                timeStampsOrdering = new ArrayList<String>();
            }
            return timeStampsOrdering;
        }

    }

    // Holds proxy connection details mapped under the ProxySettings element, with the same field
    // access and full propOrder listing as the other nested classes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "connectionProtocol",
            "server",
            "port",
            "loginRequired",
            "userName",
            "password"
    })
    public static class ProxySettings {

        // connectionProtocol and port are plain ints that default to 0 and are not checked here;
        // loginRequired defaults to false.
        protected int connectionProtocol;
        @XmlElement(required = true)
        protected String server;
        protected int port;
        protected boolean loginRequired;
        // userName and password are stored and marshalled whatever the value of loginRequired;
        // nothing in this class clears them when loginRequired is false.
        @XmlElement(required = true)
        protected String userName;
        @XmlElement(required = true)
        protected String password;

        public ProxySettings() {

        }

        // Stores all six values as given, with no check that the port is in range or that
        // credentials are present when loginRequired is true.
        public ProxySettings(int connectionProtocol, String server, int port, boolean loginRequired, String userName, String password) {
            this.connectionProtocol = connectionProtocol;
            this.server = server;
            this.port = port;
            this.loginRequired = loginRequired;
            this.userName = userName;
            this.password = password;
        }

        public int getConnectionProtocol() {
            return connectionProtocol;
        }

        public void setConnectionProtocol(int connectionProtocol) {
            this.connectionProtocol = connectionProtocol;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public boolean isLoginRequired() {
            return loginRequired;
        }

        public void setLoginRequired(boolean loginRequired) {
            this.loginRequired = loginRequired;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

    }

    // Holds signing place details mapped under the SignPlaceXsdModel element; insertSignPlace is a
    // flag kept beside the address strings, and nothing in this class ties the strings to it.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "insertSignPlace",
            "signPlaceTypeId",
            "countryCode",
            "city",
            "placeName",
            "streetAndNumber",
            "pscAndCity",
            "country"
    })
    public static class SignPlaceXsdModel {

        protected boolean insertSignPlace;
        // signPlaceTypeId is a plain int, 0 by default, and its allowed values are not checked
        // here.
        protected int signPlaceTypeId;
        // All six strings are marked required for the schema, but they start as null on a new
        // instance and may be set to null.
        @XmlElement(required = true)
        protected String countryCode;
        @XmlElement(required = true)
        protected String city;
        @XmlElement(required = true)
        protected String placeName;
        @XmlElement(required = true)
        protected String streetAndNumber;
        @XmlElement(required = true)
        protected String pscAndCity;
        @XmlElement(required = true)
        protected String country;

        public SignPlaceXsdModel() {

        }

        // Assigns the eight values in declaration order; the string arguments are stored
        // unchanged, with no trimming and no null check.
        public SignPlaceXsdModel(boolean insertSignPlace, int signPlaceTypeId, String countryCode, String city, String placeName, String streetAndNumber, String pscAndCity, String country) {
            this.insertSignPlace = insertSignPlace;
            this.signPlaceTypeId = signPlaceTypeId;
            this.countryCode = countryCode;
            this.city = city;
            this.placeName = placeName;
            this.streetAndNumber = streetAndNumber;
            this.pscAndCity = pscAndCity;
            this.country = country;
        }

        public boolean isInsertSignPlace() {
            return insertSignPlace;
        }

        public void setInsertSignPlace(boolean insertSignPlace) {
            this.insertSignPlace = insertSignPlace;
        }

        public int getSignPlaceTypeId() {
            return signPlaceTypeId;
        }

        public void setSignPlaceTypeId(int signPlaceTypeId) {
            this.signPlaceTypeId = signPlaceTypeId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public String getStreetAndNumber() {
            return streetAndNumber;
        }

        public void setStreetAndNumber(String streetAndNumber) {
            this.streetAndNumber = streetAndNumber;
        }

        public String getPscAndCity() {
            return pscAndCity;
        }

        public void setPscAndCity(String pscAndCity) {
            this.pscAndCity = pscAndCity;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

    }

}
