/*
 * Button labelled with the localized change action text and CustomButton's margins.
 */
package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class ChangeButton extends CustomButton {
	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new ChangeButton object. */ public ChangeButton() {
		super(ApplicationResources.common.actionStrings.change());
	}
}
