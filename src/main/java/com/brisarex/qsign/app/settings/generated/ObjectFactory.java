package com.brisarex.qsign.app.settings.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.brisarex.qsign.app.settings.generated package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions,
 * element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brisarex.qsign.app.settings.generated
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserPreferences }
     * 
     */
    public UserPreferences createUserPreferences() {
        // JAXB finds this package's bound classes through this registry, so each new bound type
        // also needs a factory method here. Every method returns a fresh instance with default
        // values: null strings, 0, false.
        return new UserPreferences();
    }

    /**
     * Create an instance of {@link DefaultCertificateXsdModel }
     * 
     */
    public DefaultCertificateXsdModel createDefaultCertificateXsdModel() {
        return new DefaultCertificateXsdModel();
    }

    /**
     * Create an instance of {@link UserPreferences.CommonSettings }
     * 
     */
    public UserPreferences.CommonSettings createUserPreferencesCommonSettings() {
        // Nested types of UserPreferences get their own methods, named after the outer and inner
        // class.
        return new UserPreferences.CommonSettings();
    }

    /**
     * Create an instance of {@link UserPreferences.ProxySettings }
     * 
     */
    public UserPreferences.ProxySettings createUserPreferencesProxySettings() {
        return new UserPreferences.ProxySettings();
    }

    /**
     * Create an instance of {@link UserPreferences.SignPlaceXsdModel }
     * 
     */
    public UserPreferences.SignPlaceXsdModel createUserPreferencesSignPlaceXsdModel() {
        return new UserPreferences.SignPlaceXsdModel();
    }

    /**
     * Create an instance of {@link SignProfileXsdModel }
     * 
     */
    public SignProfileXsdModel createSignProfileXsdModel() {
        return new SignProfileXsdModel();
    }

    /**
     * Create an instance of {@link TimeStampXsdModel }
     * 
     */
    public TimeStampXsdModel createTimeStampXsdModel() {
        return new TimeStampXsdModel();
    }

    /**
     * Create an instance of {@link SignDeviceXsdModel }
     * 
     */
    public SignDeviceXsdModel createSignDeviceXsdModel() {
        return new SignDeviceXsdModel();
    }

    /**
     * Create an instance of {@link SignDeviceXsdDriver }
     * 
     */
    public SignDeviceXsdDriver createSignDeviceXsdDriver() {
        // A driver created here has all four required strings null until they are set.
        return new SignDeviceXsdDriver();
    }
}
