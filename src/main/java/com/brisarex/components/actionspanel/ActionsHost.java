package com.brisarex.components.actionspanel;

import javax.swing.JPanel;

public interface ActionsHost {

	/**
	 * Ma zobrazit komponentu a na zaklade {@link ActionsSubpanelInterface#getIcon()} aj s ikonou,
	 * pripadne ho rozlozit na panel
	 * aby nebol roztiahnuty na celu vysku/sirku (roztiahne zobrazovanu vec na velkost komponenty
	 * (ale len ak to podporuje)
	 */
	void showSubpanel(ActionsSubpanelInterface wizard);

	/**
	 * Container to place into a window; ActionsPanel returns itself.
	 */
	JPanel getPanel();

}
