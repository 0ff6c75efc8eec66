/*
 * Table model for the signing devices stored in common settings, bridging stored records and GUI
 * models through the `DeviceModel` helpers. The loaded list always starts with a placeholder
 * prompt row ahead of the stored devices. Items are grouped by device name and named by id. Sort
 * order cannot be read or set.
 */
package app.keystore;

import app.resources.application.StringRegistry;
import app.settings.forms.AbstractSettingsTableModel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;

import java.util.List;

public class SignDeviceTable extends AbstractSettingsTableModel<FileEntryModel, SignDeviceXsdModel> {
    @Override
    protected List<FileEntryModel> loadItems() {
        List<FileEntryModel> items = super.loadItems();
        // Inserting at index 0 puts the prompt first, which needs the list from
        // `super.loadItems()` to be mutable. The placeholder has no driver path.
        items.add(0, new PlaceholderDevice(StringRegistry.common.select() + "..."));
        return items;
    }

    @Override
    protected List<SignDeviceXsdModel> fetchItems() {
        return preferences.getCommonSettings().getSignDevices();
    }

    @Override
    protected FileEntryModel getDefaultModel() {
        return new DeviceModel();
    }

    @Override
    protected SignDeviceXsdModel newXsdModel() {
        return new SignDeviceXsdModel();
    }

    @Override
    protected FileEntryModel toModel(SignDeviceXsdModel signDeviceXsdModel, FileEntryModel fileEntryModel) {
        return DeviceModel.fillFromModel(signDeviceXsdModel, fileEntryModel);
    }

    @Override
    protected SignDeviceXsdModel toXsdModel(FileEntryModel fileEntryModel, SignDeviceXsdModel signDeviceXsdModel) {
        return DeviceModel.toModel(fileEntryModel, signDeviceXsdModel);
    }

    @Override
    protected String getGroupKey(FileEntryModel item) {
        // Grouping uses the device name, so two devices with the same name fall into one group.
        return item.getFileName();
    }

    @Override
    protected String getName(FileEntryModel item) {
        // The GUI model's `getId3` and the record's `getId` both give the name, so the two sides
        // can be matched by id.
        return String.valueOf(item.getId3());
    }

    @Override
    protected String getXsdName(SignDeviceXsdModel model) {
        return String.valueOf(model.getId());
    }

    @Override
    public List<String> getSortOrder() {
        // Sorting is not offered here, and either sort-order call throws.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void setSortOrder(List<String> values) {
        throw new UnsupportedOperationException("Not supported.");
    }
}
