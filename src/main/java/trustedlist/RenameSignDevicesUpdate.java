/*
 * Renames stored sign devices, gives the six known ones fixed ids 1 to 6, and re-sorts the device
 * list by id. It then sets both signature-container settings to 2. Each of the two steps disposes
 * the user preferences after its own edits.
 */
package trustedlist;

import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RenameSignDevicesUpdate implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(RenameSignDevicesUpdate.class);

    @Override
    public void execute() {
        logger.entry();
        renameSignDevices();
        setSignatureContainers();
        logger.exit();
    }

    private static void renameSignDevices() {
        // Keyed by old name; a name absent from the map, or mapped to itself, leaves the device
        // name as it was.
        final Map<String, String> renameMap = ImmutableMap.<String, String>builder()
                .put("Elektronick\u00fd ob\u010diansky preukaz (eID SK)", "Elektronick\u00fd ob\u010diansky preukaz (eID SK)")
                .put("CryptoPlus XG", "CryptoPlus XG")
                .put("Siemens CardOS V4.3 B", "CardOS API V3.x")
                .put("Siemens CardOS V5.1", "CardOS API V5.x")
                .put("SafeNet iKey", "SafeNet iKey")
                .put("Starcos 3.0", "StarCos V3.x")
                .build();

        // Keyed by the new names, because it is consulted after the rename.
        final Map<String, Integer> idDeviceMap = ImmutableMap.<String, Integer>builder()
                .put("Elektronick\u00fd ob\u010diansky preukaz (eID SK)", 1)
                .put("CardOS API V3.x", 2)
                .put("CardOS API V5.x", 3)
                .put("CryptoPlus XG", 4)
                .put("SafeNet iKey", 5)
                .put("StarCos V3.x", 6)
                .build();

        final List<SignDeviceXsdModel> signDevices = SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices();

        // devices without a known id keep their old id shifted by 100
        for (SignDeviceXsdModel signDevice : signDevices) {
            // The rename must run first. For example, "Siemens CardOS V5.1" with id 9 becomes
            // "CardOS API V5.x" and then gets id 3, while an unknown "Foo" with id 4 keeps its
            // name and gets 104.
            signDevice.setName(Optional.fromNullable(renameMap.get(signDevice.getName())).or(signDevice.getName()));
            signDevice.setId(Optional.fromNullable(idDeviceMap.get(signDevice.getName())).or(signDevice.getId() + 100));
        }

        // Sorts the live preferences list in place, so the stored order changes too; ids 3, 104, 1
        // become 1, 3, 104.
        Collections.sort(signDevices, (m1, m2) -> Integer.compare(m1.getId(), m2.getId()));

        SettingsProvider.disposeUserPreferences();
    }

    private static void setSignatureContainers() {
        SettingsProvider.getUserPreferences().getCommonSettings().setSignatureContainer(2);
        SettingsProvider.getUserPreferences().getCommonSettings().setXadesSignatureContainer(2);
        SettingsProvider.disposeUserPreferences();
    }
}
