/*
 * Button labelled with the localized browse action text followed by an ellipsis, with
 * CustomButton's margins.
 */
package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class BrowseButton extends CustomButton {
	// ~ Constructors
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new BrowseButton object.
	 */
	public BrowseButton() {
		super(ApplicationResources.common.actionStrings.browse() + "..."); //$NON-NLS-1$
	}
}
