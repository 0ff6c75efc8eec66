/*
 * Shows, in one read-only wrapping text area, the report AppSwingUtils.hashReport builds from the
 * certificate's encoded bytes. The text is set once in the constructor and never changes
 * afterwards.
 */
package com.brisarex.qsign.app.implementations.views.certviewer;

import certificate.CertificateWrapper;

import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Throwables;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.text.DefaultCaret;

/**
 * The encoded certificate: its SHA-256 hash (hex and Base64) and the data in Base64.
 */
@SuppressWarnings("serial")
public class CertificateDataPanel extends JPanel {

	private JScrollPane scrollPane;
	private JTextArea dataTextArea;

	public CertificateDataPanel(CertificateWrapper certificate) {
		initComponents();
		try {
			dataTextArea.setText(AppSwingUtils.hashReport(certificate.getEncoded()));
		} catch (IOException e) {
			// A failure to get the encoding or build the report is rethrown unchecked, so the
			// panel is never built with an empty text.
			throw Throwables.propagate(e);
		}
		((DefaultCaret) dataTextArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		// The caret's update policy is set to NEVER_UPDATE, so it does not follow changes to the
		// text. Moving it to 0 opens the report at its top.
		dataTextArea.setCaretPosition(0);
	}

	private void initComponents() {
		scrollPane = new JScrollPane();
		dataTextArea = new JTextArea();

		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setLayout(new BorderLayout());

		scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		dataTextArea.setEditable(false);
		dataTextArea.setColumns(20);
		dataTextArea.setFont(AppSwingUtils.DEFAULT_FONT.get());
		dataTextArea.setLineWrap(true);
		dataTextArea.setRows(5);
		scrollPane.setViewportView(dataTextArea);
		add(scrollPane, BorderLayout.CENTER);
	}
}
