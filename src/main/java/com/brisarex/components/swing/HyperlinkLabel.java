package com.brisarex.components.swing;

import org.jdesktop.swingx.JXHyperlink;

/** * Looks like a hyperlink but does not implement any action, listener can be attached. */ public class HyperlinkLabel extends JXHyperlink {
	/**
	 * Only sets the text; clicks do nothing until a listener is attached.
	 */
	public HyperlinkLabel(String text) {
		setText(text);
	}
}
