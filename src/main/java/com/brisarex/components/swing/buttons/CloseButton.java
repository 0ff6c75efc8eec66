package com.brisarex.components.swing.buttons;

import resources.ApplicationResources;

public class CloseButton extends CustomButton {
	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new CloseButton object. */ public CloseButton() {
		super(ApplicationResources.common.buttonStrings.close());
	}

	/** * Ignores the given text and always sets the close text. * * @param  text ignored */ @Override public void setText(final String text) {
		// Any text passed in, including the one from the constructor, is replaced by the localized
		// close label.
		super.setText(ApplicationResources.common.buttonStrings.close());
	}
}
