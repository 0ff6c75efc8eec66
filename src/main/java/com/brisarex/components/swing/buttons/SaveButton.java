/*
 * Button labelled with the localized save action text and CustomButton's margins.
 */
package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class SaveButton extends CustomButton {
	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new SaveButton object. */ public SaveButton() {
		super(ApplicationResources.common.actionStrings.save());
	}
}
