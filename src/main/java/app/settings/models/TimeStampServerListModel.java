/*
 * Links the time-stamp servers stored in the preferences' common settings to the editable items of
 * a settings table. fetchItems gives the stored entries, toModel and toXsdModel copy fields
 * between an entry and an item, and getName and getXsdName give both sides their id. The display
 * order is a separate list of ids in the same common settings, which setSortOrder replaces.
 */
package app.settings.models;

import app.settings.forms.AbstractSettingsTableModel;
import app.settings.forms.TimeStampItem;

import com.brisarex.qsign.app.settings.generated.TimeStampXsdModel;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;

import java.util.List;
import java.util.UUID;

/**
 * The time-stamp servers of the user preferences.
 */
public class TimeStampServerListModel extends AbstractSettingsTableModel<ServerSettingsInterface, TimeStampXsdModel> {

    @Override
    protected List<TimeStampXsdModel> fetchItems() {
        return preferences.getCommonSettings().getTimeStamps();
    }

    @Override
    protected ServerSettingsInterface getDefaultModel() {
        return new TimeStampItem();
    }

    @Override
    protected TimeStampXsdModel newXsdModel() {
        return new TimeStampXsdModel();
    }

    /**
     * Fills the item passed in and returns it: name to host, timeServerUrl to user, policyOid to
     * password, certificateOnCard to active, certificateLocation to path and privacyKeyLocation to
     * fileName.
     */
    @Override
    protected ServerSettingsInterface toModel(final TimeStampXsdModel xsdItem, final ServerSettingsInterface item) {
        item.setId(xsdItem.getId());
        item.setHost(xsdItem.getName());
        item.setUser(xsdItem.getTimeServerUrl());
        item.setPassword(xsdItem.getPolicyOid());
        item.setActive(xsdItem.isCertificateOnCard());
        item.setPath(xsdItem.getCertificateLocation());
        item.setFileName(xsdItem.getPrivacyKeyLocation());
        return item;
    }

    /**
     * Writes host to name, user to timeServerUrl, password to policyOid, active to
     * certificateOnCard, fileName to certificateLocation and getExtension to privacyKeyLocation.
     */
    @Override
    protected TimeStampXsdModel toXsdModel(final ServerSettingsInterface item, final TimeStampXsdModel xsdItem) {
        // An item with no getId3 yet gets a new random UUID, so its id can appear in the ordering
        // list.
        xsdItem.setId(item.getId3() != null ? item.getId3() : UUID.randomUUID().toString());
        xsdItem.setName(item.getHost());
        xsdItem.setTimeServerUrl(item.getUser());
        xsdItem.setPolicyOid(item.getPassword());
        xsdItem.setCertificateOnCard(item.isActive());
        xsdItem.setCertificateLocation(item.getFileName());
        xsdItem.setPrivacyKeyLocation(item.getExtension());
        return xsdItem;
    }

    /**
     * Servers are grouped by host.
     */
    @Override
    protected String getGroupKey(final ServerSettingsInterface item) {
        return item.getHost();
    }

    @Override
    protected String getName(final ServerSettingsInterface item) {
        return item.getId3();
    }

    @Override
    protected String getXsdName(final TimeStampXsdModel xsdItem) {
        return xsdItem.getId();
    }

    @Override
    public List<String> getSortOrder() {
        return preferences.getCommonSettings().getTimeStampsOrdering();
    }

    @Override
    public void setSortOrder(final List<String> sortOrder) {
        // Loading comes first, so the ordering list cleared and refilled in place belongs to the
        // freshly loaded settings before savePreferences writes it.
        loadPreferences();
        final List<String> ordering = preferences.getCommonSettings().getTimeStampsOrdering();
        ordering.clear();
        ordering.addAll(sortOrder);
        savePreferences();
    }
}
