package com.brisarex.qsign.app.implementations.views.wizard;

import com.brisarex.components.actionspanel.AbstractActionsSubpanel;
import com.brisarex.components.actionspanel.ActionsHost;

/**
 * One page of a wizard: a panel shown in an actions panel, with the wizard's buttons below it.
 */
public abstract class WizardActionsSubpanel extends AbstractActionsSubpanel {

	/**
	 * Passes the host on; subclasses reach it as actionsPanel to show themselves.
	 */
	public WizardActionsSubpanel(ActionsHost actionsPanel) {
		super(actionsPanel);
	}
}
