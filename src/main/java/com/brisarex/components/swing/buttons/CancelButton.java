/*
 * Button labelled with the localized cancel text and CustomButton's narrower margins.
 */
package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class CancelButton extends CustomButton {
	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new CancelButton object. */ public CancelButton() {
		super(ApplicationResources.common.buttonStrings.cancel());
	}
}
