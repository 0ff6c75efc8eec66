package com.brisarex.components.swing;

import com.brisarex.qsign.app.utils.ExceptionDialogs;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** * Hyperlink Label displaying the given URL, clicking on it launches the browser with the link specified as the text. */ public class HyperlinkUrlLabel extends HyperlinkLabel {
	/**
	 * Empty text until setText is called; a click parses whatever the text is then.
	 */
	public HyperlinkUrlLabel() {
		this("");
	}

	public HyperlinkUrlLabel(String text) {
		super(text);
		addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Without Desktop support a click does nothing; text that is not a URI, or a
				// failed browse, shows an error dialog.
				if (Desktop.isDesktopSupported()) try {
					URI uri = new URI(((HyperlinkUrlLabel) e.getSource()).getText());
					Desktop.getDesktop().browse(uri);
				} catch (URISyntaxException | IOException ex) {
					ExceptionDialogs.showError(HyperlinkUrlLabel.this, ex);
				}
			}
		});
	}
}
