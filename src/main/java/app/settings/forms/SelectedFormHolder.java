package app.settings.forms;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;

/**
 * Subor formulara (XSD alebo XSLT) vybrany v zozname formularov, ktoreho podrobnosti sa zobrazuju.
 */
public class SelectedFormHolder extends BaseModel {

	private KeyStoreSettingsInterface<?> selected;

	public KeyStoreSettingsInterface<?> getSelected() {
		return selected;
	}

	/**
	 * Starts as null. Setting it notifies no listeners.
	 */
	public void setSelected(final KeyStoreSettingsInterface<?> selected) {
		this.selected = selected;
	}
}
