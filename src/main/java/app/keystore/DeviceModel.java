/*
 * Holds one configured signing device for the settings screens, with the device name kept in the
 * file-name slot and a driver path in the file-path slot. The two static helpers copy between this
 * form and the stored settings record. Reading from the record picks one driver path out of the
 * record's drivers. Writing back sets only the id and the name.
 */
package app.keystore;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.DriverPaths;

public class DeviceModel extends BaseModel<Integer> implements FileEntryModel {
	private String name = "";
	private String drivers = null;

	@Override
	public String getFileName() {
		return name;
	}

	@Override
	public void setFileName(final String name) {
		this.name = name;
	}

	@Override
	public String getFilePath() {
		return drivers;
	}

	@Override
	public void setFilePath(final String drivers) {
		this.drivers = drivers;
	}

	public static FileEntryModel fillFromModel(final SignDeviceXsdModel dbModel, final FileEntryModel guiModel) {
		guiModel.setId(dbModel.getId());
		guiModel.setFileName(dbModel.getName());
		// The stored record can list several drivers, and `DriverPaths.selectDriverPath` reduces
		// them to the single path the GUI keeps.
		guiModel.setFilePath(DriverPaths.selectDriverPath(dbModel.getDrivers()));
		return guiModel;
	}

	public static SignDeviceXsdModel toModel(final FileEntryModel guiModel, final SignDeviceXsdModel dbModel) {
		dbModel.setId(guiModel.getId3());
		dbModel.setName(guiModel.getFileName());
		return dbModel;
	}
}
