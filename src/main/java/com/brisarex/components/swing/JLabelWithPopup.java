package com.brisarex.components.swing;

import resources.ApplicationResources;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** * {@link javax.swing.JLabel} which has a text componentPopup */ public class JLabelWithPopup extends JLabel {
	//~ Instance fields /////////////////////////////////////////////////////////////////////////

	/** Text popup menu. */ private JPopupMenu popupMenu;

	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		customInitComponents();
	}

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		customInitComponents();
	}

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup(String text) {
		super(text);
		customInitComponents();
	}

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup(Icon icon, int horizontalAlignment) {
		super(icon, horizontalAlignment);
		customInitComponents();
	}

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup(Icon icon) {
		super(icon);
		customInitComponents();
	}

	/** * Creates a new JLabelWithPopup object. */ public JLabelWithPopup() {
		customInitComponents();
	}

	//~ Methods /////////////////////////////////////////////////////////////////////////////////

	/** Initialize components */ private void customInitComponents() {
		// Every constructor calls this, so any new constructor must call it too.
		popupMenu = new JPopupMenu();

		JMenuItem menuItem = new JMenuItem(ApplicationResources.common.actionStrings.copy());
		menuItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// The text is read when the item is chosen, so later setText changes are what gets
				// copied.
				final String text = getText();
				final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				final StringSelection selection = new StringSelection(text);
				// No owner is passed, so nothing is notified when other content replaces this on
				// the clipboard.
				clipboard.setContents(selection, null);
			}
		});
		popupMenu.add(menuItem);
		// Swing shows the menu on the platform's popup trigger.
		setComponentPopupMenu(popupMenu);
	}
} // end class JLabelWithPopup
