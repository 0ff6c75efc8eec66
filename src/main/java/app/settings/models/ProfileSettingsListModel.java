/*
 * Links the sign profiles stored in the preferences' common settings to the editable items of a
 * settings table. fetchItems supplies the stored entries, toModel and toXsdModel copy fields
 * between a stored entry and an item, and getName and getXsdName give both sides their id. The
 * display order is a separate list of ids in the same common settings, which setSortOrder
 * replaces.
 */
package app.settings.models;

import app.enums.SignatureFormat;
import app.settings.forms.AbstractSettingsTableModel;
import app.settings.forms.SignProfileItem;

import com.brisarex.qsign.app.settings.generated.SignProfileXsdModel;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;

import java.util.List;
import java.util.UUID;

/**
 * The sign profiles of the user preferences.
 */
public class ProfileSettingsListModel extends AbstractSettingsTableModel<TimestampSettingsInterface, SignProfileXsdModel> {

    @Override
    protected List<SignProfileXsdModel> fetchItems() {
        return preferences.getCommonSettings().getSignProfiles();
    }

    @Override
    protected TimestampSettingsInterface getDefaultModel() {
        return new SignProfileItem();
    }

    @Override
    protected SignProfileXsdModel newXsdModel() {
        return new SignProfileXsdModel();
    }

    /**
     * Fills the item passed in and returns that same item: name goes to title, the sign type id
     * through SignatureFormat.fromId, includeTimeStamp to enabled, timeServer to url,
     * useThisPolicy to secure and signPolicyId to port.
     */
    @Override
    protected TimestampSettingsInterface toModel(final SignProfileXsdModel xsdItem, final TimestampSettingsInterface item) {
        item.setId(xsdItem.getId());
        item.setTitle(xsdItem.getName());
        item.setSignatureFormat(SignatureFormat.fromId(xsdItem.getSignType()));
        item.setEnabled(xsdItem.isIncludeTimeStamp());
        item.setUrl(xsdItem.getTimeServer());
        item.setSecure(xsdItem.isUseThisPolicy());
        item.setPort(xsdItem.getSignPolicyId());
        return item;
    }

    @Override
    protected SignProfileXsdModel toXsdModel(final TimestampSettingsInterface item, final SignProfileXsdModel xsdItem) {
        // An item with no getId3 yet is stored under a new random UUID, so a new row gets an id
        // that the ordering list can name.
        xsdItem.setId(item.getId3() != null ? item.getId3() : UUID.randomUUID().toString());
        xsdItem.setName(item.getTitle());
        // With no signature format chosen, 0 is stored as the sign type.
        xsdItem.setSignType(item.getSignatureFormat() != null ? item.getSignatureFormat().getId() : 0);
        xsdItem.setIncludeTimeStamp(item.isEnabled());
        xsdItem.setTimeServer(item.getUrl());
        xsdItem.setUseThisPolicy(item.isSecure());
        xsdItem.setSignPolicyId(item.getPort());
        return xsdItem;
    }

    /**
     * Profiles are grouped by their title.
     */
    @Override
    protected String getGroupKey(final TimestampSettingsInterface item) {
        return item.getTitle();
    }

    /**
     * getName and getXsdName both return an id, the item's getId3 and the stored entry's id.
     */
    @Override
    protected String getName(final TimestampSettingsInterface item) {
        return item.getId3();
    }

    @Override
    protected String getXsdName(final SignProfileXsdModel xsdItem) {
        return xsdItem.getId();
    }

    @Override
    public List<String> getSortOrder() {
        return preferences.getCommonSettings().getSignProfilesOrdering();
    }

    @Override
    public void setSortOrder(final List<String> sortOrder) {
        // loadPreferences runs first, so the list that is cleared and refilled in place below
        // belongs to the freshly loaded settings, and savePreferences then writes it.
        loadPreferences();
        final List<String> ordering = preferences.getCommonSettings().getSignProfilesOrdering();
        ordering.clear();
        ordering.addAll(sortOrder);
        savePreferences();
    }
}
