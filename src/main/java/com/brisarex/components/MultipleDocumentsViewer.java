/*
 * Shows one or more documents, converting each to PDF where it can. A single document replaces the
 * panel content with one DocumentViewerPanel, while several become tabs of a bottom-aligned tabbed
 * pane. tabToViewerMapping links tab indexes to viewers and openedDocuments keeps the documents in
 * tab order; the nested DocumentControls use both to act on the selected document. Each open first
 * discards all previous viewers; ResetAction restores the empty viewer shown at startup.
 */
package com.brisarex.components;

import app.document.InMemoryDocument;
import app.document2.Document2;

import com.brisarex.DocumentLoader;
import com.brisarex.LoadedDocument;
import com.brisarex.document.PrerequisiteException;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.FormConverter;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleDocumentsViewer extends JPanel {
	private static final Logger log = LoggerFactory.getLogger(MultipleDocumentsViewer.class);
	private final DocumentViewerPanel emptyViewer;
	private final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	/**
	 * Keys are tab indexes. The single-document view stores its viewer under 0 with no tab at all.
	 */
	private final Map<Integer, DocumentViewerPanel> tabToViewerMapping = new HashMap<>();
	public final DocumentControls currentDocument = new DocumentControls();
	public final ResetAction allDocuments = new ResetAction();

	/**
	 * Kept in tab order. After a single-document open it holds the original document, not its PDF
	 * conversion.
	 */
	private List<Document2> openedDocuments = new LinkedList<>();
	private boolean autoSearchTransformation = false;
	private boolean preprocessDocument = false;

	public MultipleDocumentsViewer() {
		this.emptyViewer = new DocumentViewerPanel();
		this.initComponents();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.add(emptyViewer);
	}

	public class DocumentControls {
		/**
		 * In single-document mode the tabbed pane is empty and getSelectedIndex returns -1, so the
		 * lookup misses and the first mapped viewer is used. The result is absent only when
		 * nothing is mapped.
		 */
		private Optional<DocumentViewerPanel> getActiveViewer() {
			Optional<DocumentViewerPanel> activeViewer = Optional.fromNullable(tabToViewerMapping.get(tabbedPane.getSelectedIndex()));
			if (!activeViewer.isPresent() && !tabToViewerMapping.values().isEmpty())
				activeViewer = Optional.of(tabToViewerMapping.values().iterator().next());
			return activeViewer;
		}

		public void zoomIn() {
			Optional<DocumentViewerPanel> activeViewer = getActiveViewer();
			if (activeViewer.isPresent())
				activeViewer.get().zoomIn();
		}

		public void zoomOut() {
			Optional<DocumentViewerPanel> activeViewer = getActiveViewer();
			if (activeViewer.isPresent())
				activeViewer.get().zoomOut();
		}

		public void setZoom(float f) {
			Optional<DocumentViewerPanel> activeViewer = getActiveViewer();
			if (activeViewer.isPresent())
				activeViewer.get().setZoom(f);
		}

		public void print() {
			Optional<DocumentViewerPanel> activeViewer = getActiveViewer();
			if (activeViewer.isPresent())
				activeViewer.get().print();
		}

		public void openInExternal() {
			// A negative selection, as in single-document mode, falls back to index 0.
			int selectedIndex = tabbedPane.getSelectedIndex() >= 0? tabbedPane.getSelectedIndex(): 0;
			Optional<Document2> doc = Optional.fromNullable(openedDocuments.get(selectedIndex));
			if (doc.isPresent()) {
				AppSwingUtils.openFile(doc.get().getFile());
			}
		}

		public Document2 getCurrentDocument() {
			int selectedIndex = tabbedPane.getSelectedIndex() >= 0? tabbedPane.getSelectedIndex(): 0;
			return openedDocuments.get(selectedIndex);
		}
	}

	public class ResetAction {
		public void resetToEmpty() {
			cleanAll();
			MultipleDocumentsViewer.this.remove(tabbedPane);
			MultipleDocumentsViewer.this.add(emptyViewer);
		}
	}

	public void setAutoSearchTransformation(boolean autoSearchTransformation) {
		this.autoSearchTransformation = autoSearchTransformation;
	}

	public boolean isPreprocessDocument() {
		return preprocessDocument;
	}

	public void setPreprocessDocument(boolean preprocessDocument) {
		this.preprocessDocument = preprocessDocument;
	}

	/**
	 * Closes every viewer's document before dropping the viewers, the tabs and all child
	 * components, including the empty viewer or the tabbed pane.
	 */
	private void cleanAll() {
		for (DocumentViewerPanel p : tabToViewerMapping.values()) {
			p.closeDocument();
		}
		tabToViewerMapping.clear();
		tabbedPane.removeAll();
		removeAll();
	}
	/**
	 * Shared by every viewer, so any viewer's external link opens the currently selected document.
	 */
	private final Function<ActionEvent, Void> openInExternalEvent = new Function<ActionEvent, Void>() {
		public Void onOpenInExternal(ActionEvent ae) {
			currentDocument.openInExternal();
			return null;
		}
		@Override
		public Void apply(ActionEvent in) {
			return onOpenInExternal(in);
		}
	};
	private void openPdfDocument(Document2 pdfDocument) throws PrerequisiteException {
		cleanAll();
		DocumentViewerPanel viewer = new DocumentViewerPanel();
		viewer.setOpenInExternalEvent(openInExternalEvent);
		viewer.openDocument(pdfDocument);
		this.add(viewer);
		tabToViewerMapping.put(0, viewer);
		this.openedDocuments = ImmutableList.of(pdfDocument);
		// validate and updateUI refresh the layout after the children were swapped.
		this.validate();
		this.updateUI();
	}

	public void openDocumentsInfo(List<SignatureAttachment> attachments, Map<String, byte[]> formSchemas)
		throws PrerequisiteException {
		// Each attachment becomes an in-memory document with its name, data and MIME type.
		List<Document2> documents = attachments
			.stream()
			.map(a -> new InMemoryDocument(a.getName(), a.getData(), a.getMimeType()))
			.collect(Collectors.toList());
		openDocuments(documents, formSchemas);
	}

	public void openDocuments(List<Document2> documentsToOpen, Map<String, byte[]> formNamesToSchemas) throws PrerequisiteException {
		// Conversion runs before the size check, so an empty list still passes through
		// convertToPdfs before the exception is thrown.
		ImmutableList<Document2> pdfs = convertToPdfs(documentsToOpen, formNamesToSchemas);

		if (documentsToOpen.isEmpty()) {
			throw new QSignRuntimeException("ziadny dokument na zobrazenie");
		} else if (documentsToOpen.size() == 1) {
			this.openPdfDocument(pdfs.get(0));
			this.openedDocuments = ImmutableList.of(documentsToOpen.get(0));
		} else {
			this.cleanAll();
			for (Document2 d : pdfs) {
				DocumentViewerPanel viewer = new DocumentViewerPanel();
				viewer.setOpenInExternalEvent(openInExternalEvent);
				viewer.openDocument(d);
				// The tab count before adding equals the new tab's index, so three documents map
				// to keys 0, 1 and 2.
				tabToViewerMapping.put(tabbedPane.getTabCount(), viewer);
				tabbedPane.add(d.getTitle(), viewer);
			}
			this.openedDocuments = documentsToOpen;
			this.add(tabbedPane);
			this.validate();
			this.updateUI();
		}
	}

	public void openDocuments(List<Document2> documentsToOpen) throws PrerequisiteException {
		openDocuments(documentsToOpen, ImmutableMap.of());
	}

	private Document2 convertToPdfIfPossible(Document2 document, Optional<byte[]> sblFormLayout) {
		try {
			Optional<byte[]> formLayout = sblFormLayout;

			// Schema search happens only when autoSearchTransformation is on, only for titles with
			// an xml extension in any case, and only when no layout was supplied.
			if (this.autoSearchTransformation && "xml".equals(QFileNames.getExtension(document.getTitle()).toLowerCase())) {
				if (!formLayout.isPresent()) {
					formLayout = FormConverter.findFormSchema(document.getBytes());
				}
			}

			// With preprocessing on, the document is reloaded through DocumentLoader and rewrapped
			// with a MIME type resolved from the loaded file name before conversion.
			if (this.preprocessDocument) {
				LoadedDocument loaded = DocumentLoader.load(document.getBytes(), document.getTitle());
				return FormConverter.convertDocument(
					new InMemoryDocument(loaded.fileName, loaded.content, Mimetypes.resolveMimetype(loaded.fileName)),
					formLayout);
			}

			return FormConverter.convertDocument(document, formLayout);
		} catch (Exception e) {
			log.warn("Konverzia dokumentu do pdf zlyhala.", e);
			return document;
		}
	}

	private ImmutableList<Document2> convertToPdfs(List<Document2> docs, Map<String, byte[]> formSchemas) {
		return FluentIterable.from(docs).transform(d -> {
			// Zip files, judged by the lowercased title's extension (for example archive.ZIP),
			// pass through unconverted. Other files look up a form schema by their exact title.
			String extension = QFileNames.getExtension(d.getTitle().toLowerCase());
			if (extension.equals("zip")) {
				return d;
			} else {
				return convertToPdfIfPossible(d, Optional.fromNullable(formSchemas.get(d.getTitle())));
			}
		}).toList();
	}
}
