/*
 * Implements VersionRegistry on top of the stored user preferences. findUpdate reads the last
 * recorded version string, and setCurrent writes a new one. getCurrent fixes the version of this
 * build, and getUpdates pairs versions with the VersionUpdate step tied to each. The recorded
 * value is written with toEncodedString and read back with Version.decode, so the two formats must
 * stay compatible.
 */
package app.versioning;

import versioning.Version;
import versioning.VersionRegistry;

import trustedlist.AddSignDeviceDriversUpdate;
import trustedlist.CertificateAndFormSetup;
import trustedlist.ClearConversionRecordsUpdate;
import trustedlist.ClientUpdater;
import trustedlist.ConversionRecordLoader;
import trustedlist.DatabaseSchemaUpdate;
import trustedlist.DefaultSettingsUpdate;
import trustedlist.DisigCertificateImporter;
import trustedlist.EidDriverSetup;
import trustedlist.EmptyUpdateStep;
import trustedlist.IcePdfInitializer;
import trustedlist.NoOpUpdate;
import trustedlist.OrsrFormLoader;
import trustedlist.PolicyStep;
import trustedlist.RegistryPackageLoader;
import trustedlist.RenameSignDevicesUpdate;
import trustedlist.SequenceUpdater;
import trustedlist.SettingsDefaults;
import trustedlist.SignDeviceSetup;
import trustedlist.SignDevicesUpdate;
import trustedlist.SignatureInitializer;
import trustedlist.SignaturePolicyRefresher;
import trustedlist.SignaturePolicyUpdate;
import trustedlist.StarcosDriverUpdate;
import trustedlist.TrustedListInitializer;
import trustedlist.TrustedListLoader;
import trustedlist.TrustedListUpdate;
import trustedlist.TrustedListUpdater;
import trustedlist.TrustedListUpdater2;
import trustedlist.TrustedPackageLoader;
import trustedlist.TsaCertificateImporter;

import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSortedMap;

public class ProjectVersionUpdater implements VersionRegistry {
    /**
     * {@inheritDoc}
     */
    @Override
    public Version findUpdate(Version fromVersion) {
        // Strings.emptyToNull folds null and "" into null, so a profile with no stored version
        // gets back exactly the fromVersion it passed in.
        final String actualVersion = SettingsProvider.getUserPreferences().getActualVersion();
        if (Strings.emptyToNull(actualVersion) == null) {
            return fromVersion;
        }
        // Any non-empty stored value is decoded as is, and nothing here catches a value that
        // Version.decode rejects.
        return Version.decode(actualVersion);
    }

    @Override
    public void setCurrent(Version id) {
        // Stores the encoded form that findUpdate decodes, then disposes the cached preferences,
        // the same pairing the update steps use after editing them.
        SettingsProvider.getUserPreferences().setActualVersion(id.toEncodedString());
        SettingsProvider.disposeUserPreferences();
    }

    @Override
    public Version getCurrent() {
        // Hard-coded build version; it equals the key of the last entry listed in getUpdates.
        return Version.parse("5.3.23");
    }

    @Override
    public java.util.Map<Version, VersionUpdate> getUpdates() {
        return ImmutableSortedMap.<Version, VersionUpdate>naturalOrder()
                .put(Version.parse("5.2.32"), new SignDeviceSetup())
                .put(Version.parse("5.2.34"), new SequenceUpdater())
                .put(Version.parse("5.2.36"), new IcePdfInitializer())
                .put(Version.parse("5.2.39"), new EmptyUpdateStep())
                .put(Version.parse("5.2.40"), new TsaCertificateImporter())
                .put(Version.parse("5.2.41"), new DisigCertificateImporter())
                .put(Version.parse("5.2.42"), new TrustedListUpdater())
                .put(Version.parse("5.3.0"), new ClientUpdater())
                .put(Version.parse("5.3.2"), new TrustedPackageLoader())
                .put(Version.parse("5.3.4"), new SignaturePolicyUpdate())
                .put(Version.parse("5.3.4.1"), new DatabaseSchemaUpdate())
                .put(Version.parse("5.3.5"), new NoOpUpdate())
                .put(Version.parse("5.3.6"), new ClearConversionRecordsUpdate())
                .put(Version.parse("5.3.7"), new TrustedListUpdate())
                .put(Version.parse("5.3.7.2"), new AddSignDeviceDriversUpdate())
                .put(Version.parse("5.3.8"), new RenameSignDevicesUpdate())
                .put(Version.parse("5.3.9"), new StarcosDriverUpdate())
                .put(Version.parse("5.3.10"), new CertificateAndFormSetup())
                .put(Version.parse("5.3.11"), new PolicyStep())
                .put(Version.parse("5.3.12.2"), new TrustedListLoader())
                .put(Version.parse("5.3.13.1"), new ConversionRecordLoader())
                .put(Version.parse("5.3.14"), new TrustedListUpdater2())
                .put(Version.parse("5.3.15"), new SettingsDefaults())
                .put(Version.parse("5.3.15.2"), new EidDriverSetup())
                .put(Version.parse("5.3.16"), new OrsrFormLoader())
                .put(Version.parse("5.3.17"), new RegistryPackageLoader())
                .put(Version.parse("5.3.18.2"), new SignatureInitializer())
                .put(Version.parse("5.3.20"), new TrustedListInitializer())
                .put(Version.parse("5.3.21"), new SignaturePolicyRefresher())
                .put(Version.parse("5.3.22"), new DefaultSettingsUpdate())
                .put(Version.parse("5.3.23"), new SignDevicesUpdate())
                .build();
    }
}
