package com.brisarex.components.swing.buttons;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class CustomButton extends JButton {
	// ~ Constructors
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new CustomButton object.
	 */
	public CustomButton() {
		// Every constructor calls initGui, so a new constructor must call it too.
		initGui();
	}

	/**
	 * Creates a new CustomButton object.
	 *
	 * @param icon icon
	 */
	public CustomButton(final Icon icon) {
		super(icon);
		initGui();
	}

	/**
	 * Creates a new CustomButton object.
	 *
	 * @param text text
	 */
	public CustomButton(final String text) {
		super(text);
		initGui();
	}

	/**
	 * Creates a new CustomButton object.
	 *
	 * @param a Action
	 */
	public CustomButton(final Action a) {
		super(a);
		initGui();
	}

	/**
	 * Creates a new CustomButton object.
	 *
	 * @param text text
	 * @param icon icon
	 */
	public CustomButton(final String text, final Icon icon) {
		super(text, icon);
		initGui();
	}

	// ~ Methods
	// //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Changes the Button settings.
	 */
	private void initGui() {
		// Two pixels top and bottom, seven left and right.
		setMargin(new Insets(2, 7, 2, 7));
	}

	/**
	 * Changes the Text.
	 *
	 * @param text text
	 */
	@Override public void setText(final String text) {
		super.setText(text);
	}

	/**
	 * Has no effect.
	 *
	 * @param height height
	 */
	protected void setHeight(final int height) {
	}
}
