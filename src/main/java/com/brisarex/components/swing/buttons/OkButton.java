/*
 * Button labelled with the localized OK text and CustomButton's margins.
 */
package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class OkButton extends CustomButton {
	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new OkButton object. */ public OkButton() {
		super(ApplicationResources.common.buttonStrings.ok());
	}
}
