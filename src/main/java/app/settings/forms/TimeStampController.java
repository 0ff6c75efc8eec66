package app.settings.forms;

import app.settings.models.TimeStampServerListModel;

import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;

/**
 * Servery casovych peciatok z pouzivatelskych nastaveni, vyhladavane podla identifikatora.
 */
public class TimeStampController extends TimeStampServerListModel {

	/**
	 * @return server casovych peciatok s danym identifikatorom, alebo null
	 */
	public ServerSettingsInterface findById(final Object id) {
		// Same lookup as getItemId; null when no server has the id.
		return find(id);
	}

	/**
	 * @return server casovych peciatok s danym identifikatorom, alebo null
	 */
	public ServerSettingsInterface getItemId(final Object id) {
		return find(id);
	}
}
