/*
 * Viewer panel with two cards: an embedded PDF viewer, and a fallback that reports an unsupported
 * format and offers a link to open the document externally. openDocument chooses the card by
 * checking the document's title and extension. Zoom, print and close calls go straight to the
 * single PDF controller built in the constructor.
 */
package com.brisarex.components;

import app.document2.Document2;

import com.brisarex.SignatureTypes;
import com.brisarex.components.swing.HyperlinkLabel;
import com.brisarex.document.PrerequisiteException;
import com.google.common.base.Function;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.icepdf.ri.common.ComponentKeyBinding;
import org.icepdf.ri.common.SwingController;

public final class DocumentViewerPanel extends JPanel {

	private final SwingController pdfController;
	/**
	 * Optional callback for the external-viewer link; while it is null, clicking the link does
	 * nothing.
	 */
	private Function<ActionEvent, Void> openInExternalEvent = null;

	public void setOpenInExternalEvent(Function<ActionEvent, Void> openInExternalEvent) {
		this.openInExternalEvent = openInExternalEvent;
	}

	public DocumentViewerPanel() {
		// CardLayout lets the panel switch between the PDF card and the fallback card by name. The
		// first card added, the PDF one, is shown initially.
		super(new CardLayout());

		//Main panels start
		JPanel pdfPanel = new JPanel(new BorderLayout());
		JPanel externalViewerPanel = new JPanel(new GridBagLayout());
		JLabel unsupportedInfo = new JLabel("Nepodporovaný formát dokumentu.");
		HyperlinkLabel openExternalLink = new HyperlinkLabel("Zobraziť v externej aplikácii.");
		openExternalLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (openInExternalEvent != null)
					openInExternalEvent.apply(e);
			}
		});

		GridBagConstraints inExtGbc = new GridBagConstraints();
		inExtGbc.gridx = 0;
		inExtGbc.gridy = 0;
		externalViewerPanel.add(unsupportedInfo, inExtGbc);

		inExtGbc.gridx = 0;
		inExtGbc.gridy = 1;
		externalViewerPanel.add(openExternalLink, inExtGbc);

		//Constructor body
		pdfController = createPdfDocumentViewer(pdfPanel);

		//Adding panels
		add(pdfPanel, "cardPdf");
		add(externalViewerPanel, "cardExternalViewer");

	}

	private void openDocument(byte[] pdfBytes) throws PrerequisiteException {
		openPdfDocument(pdfBytes, "", "");
	}

	public void openDocument(Document2 doc) throws PrerequisiteException {
		// Either check passing is enough, so a document whose title check fails can still be shown
		// when its extension check succeeds. If both fail, the fallback card is shown and the
		// bytes are never read.
		boolean supportedMimetype = SignatureTypes.isSupportedExtension(doc.getTitle()) || SignatureTypes.hasKnownMimeType(doc.getExtension());

		if (!supportedMimetype) {
			CardLayout cl = (CardLayout) this.getLayout();
			cl.show(this, "cardExternalViewer");
		} else {
			openDocument(doc.getBytes());
		}
	}

	/**
	 * The whole byte array goes to the controller with an empty location and password, then the
	 * PDF card is brought to the front.
	 */
	private void openPdfDocument(byte[] pdfBytes, String documentLocation, String password) {
		pdfController.openDocument(pdfBytes, 0, pdfBytes.length, documentLocation, password);
		CardLayout cl = (CardLayout) this.getLayout();
		cl.show(this, "cardPdf");
	}

	/**
	 * Closes the currently open document.
	 */
	public void closeDocument() {
		pdfController.closeDocument();
	}

	/**
	 * Increases the zoom of the pages by one step
	 */
	public void zoomIn() {
		pdfController.zoomIn();
	}

	/**
	 * Decreases the zoom of the pages by one step
	 */
	public void zoomOut() {
		pdfController.zoomOut();
	}

	/**
	 * Zooms the pages to the specified level
	 *
	 * @param zoomFactor Documents zoom factor
	 */
	public void setZoom(float zoomFactor) {
		pdfController.setZoom(zoomFactor);
	}

	/**
	 * Shows a print dialog for the pages
	 */
	public void print() {
		pdfController.print(true);
	}

	/**
	 * Builds the viewer component inside parent and returns its controller. The controller is
	 * marked embedded and gets keyboard bindings, and the panel gets a 300 by 500 minimum size.
	 */
	private static SwingController createPdfDocumentViewer(JComponent parent) {
		SwingController pdfController = new SwingController();
		pdfController.setIsEmbeddedComponent(true);
		CustomViewBuilder factory = new CustomViewBuilder(pdfController);
		JPanel viewerComponentPanel = factory.buildViewerPanel();
		viewerComponentPanel.setMinimumSize(new Dimension(300, 500));
		ComponentKeyBinding.install(pdfController, viewerComponentPanel);

		parent.add(viewerComponentPanel);
		return pdfController;
	}

}
