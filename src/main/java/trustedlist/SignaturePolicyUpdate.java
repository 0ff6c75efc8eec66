/*
 * Version update step that puts a specific signature policy first in the policy order, importing
 * it from a bundled resource when it is absent. It then sets the XAdES signature container
 * preference to ZEP_X.
 */
package trustedlist;

import java.util.List;

import app.settings.forms.SignPoliciesOrderModel;
import app.enums.SignatureContainer;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignaturePolicyUpdate implements VersionUpdate {

    private static final XLogger log = XLoggerFactory.getXLogger(SignaturePolicyUpdate.class);

    @Override
    public void execute() {
        log.entry();
        moveSignaturePolicyToFront();
        setXadesContainer();
        log.exit();
    }

    private void moveSignaturePolicyToFront() {
        log.entry();
        final SignPoliciesOrderModel signPoliciesOrderModel = new SignPoliciesOrderModel();
        final List<SignaturePolicySettingsInterface> items = signPoliciesOrderModel.getItems();
        int seppiaPolicyAtIndex = -1;
        // Finds the first item whose getName3 value contains the policy identifier; -1 after the
        // loop means the policy is absent.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName3().contains("20161002000000zsignaturepolicy")) {
                seppiaPolicyAtIndex = i;
                break;
            }
        }
        if (seppiaPolicyAtIndex == -1) {
            UpdateUtils.importPolicy("security/policies/20161002000000zsignaturepolicy.der");
        } else {
            final SignaturePolicySettingsInterface signaturePolicyItem = signPoliciesOrderModel.get(seppiaPolicyAtIndex);
            // Moves the found item to the front by removing and reinserting it; e.g. [A, B, P, C]
            // with P at index 2 becomes [P, A, B, C].
            signPoliciesOrderModel.removeAt(new int[]{seppiaPolicyAtIndex});
            signPoliciesOrderModel.insert(0, signaturePolicyItem);
        }
        log.exit();
    }

    private void setXadesContainer() {
        // Overwrites any previous container choice unconditionally, then calls
        // disposeUserPreferences.
        SettingsProvider.getUserPreferences().getCommonSettings().setXadesSignatureContainer(SignatureContainer.ZEP_X.getId());
        SettingsProvider.disposeUserPreferences();
    }

}
