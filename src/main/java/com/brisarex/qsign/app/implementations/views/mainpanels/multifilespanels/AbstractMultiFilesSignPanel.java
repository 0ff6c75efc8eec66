/*
 * Lays out the title, the file list with an "add files" label above it, and the signature settings
 * with their sign button. The constructor order matters. initComponents creates the title, list
 * and settings panels first. Then the FilesList is created, and customInitComponents places the
 * list and settings into those panels. After that, initResourceBundles sets the title through the
 * abstract getTitle, and customInitEvents wires the listeners. Because getTitle runs inside this
 * constructor, before any subclass fields are initialised, it must not depend on them. File
 * changes go through the list component's own controller and model. The panel's controller is used
 * only by the sign button.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels;

import app.document2.Document2;
import app.signing4.AbstractSignAction;

import resources.ApplicationResources;

import com.brisarex.common.QConstants;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.SignatureSettingsController;
import com.brisarex.qsign.app.implementations.views.mainpanels.AbstractDocProcessingPanel;
import com.brisarex.qsign.app.listcomponents.BatchDocumentsListComponent;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Side panel of the main window for signing several files at once: the list of files, the signature settings and
 * the sign button. The sign button starts the controller's signing.
 */
@SuppressWarnings("serial")
public abstract class AbstractMultiFilesSignPanel extends AbstractDocProcessingPanel<ObservableModel, AbstractSignAction> {

	/**
	 * The files to sign. Until the first file comes, a label above the list invites to add files.
	 */
	public class FilesList extends BatchDocumentsListComponent {

		@SuppressWarnings("unchecked")
		public List<FilesListComponent.FileItem> getItems() {
			// The model's items are cast unchecked to FileItem; every accessor below builds on
			// this list.
			return getModel().getItems();
		}

		public int getCount() {
			return getItems().size();
		}

		@SuppressWarnings("unchecked")
		public void add(List<Document2> documents) {
			// Documents are added through the list's controller, not the model directly. This call
			// does not touch the placeholder label.
			getController().addItemsFromSources(documents);
		}

		public void addDocument(Document2 document) {
			// A single document is wrapped in a one-element immutable list so that it takes the
			// same path as a batch.
			add(ImmutableList.of(document));
		}

		public void setDocuments(List<Document2> documents) {
			// This replaces the list: it removes every file and then adds the new ones. The
			// placeholder label keeps its current visibility.
			clear();
			add(documents);
		}

		public void setItems(List<Document2> documents) {
			setDocuments(documents);
		}

		/** Shows the items again. */
		public void refresh() {
			// This makes the model tell its listeners to redraw without changing any item.
			getModel().notifyListeners();
		}

		public FilesListComponent.FileItem getSelectedItem() {
			return (FilesListComponent.FileItem) getController().getSelectedItem();
		}

		public FilesListComponent.FileItem getSelected() {
			return getSelectedItem();
		}

		/** Removes every file. */
		public void clear() {
			// The guard avoids a call with an empty index array. With three files, removeAt
			// receives the indices 0, 1 and 2 and removes them all in one call.
			if (getCount() > 0) {
				getModel().removeAt(IntStream.range(0, getCount()).toArray());
			}
		}

		/** Removes every file and invites to add files again. */
		public void clearFiles() {
			clear();
			// Unlike clear, this shows the "add files" label again.
			placeholderLabel.setVisible(true);
		}

		public void removePlaceholder() {
			placeholderLabel.setVisible(false);
		}
	}

	/**
	 * The list is created after initComponents because customInitComponents puts its view into
	 * filesPanel and gives it a drop target.
	 */
	public final FilesList files;

	private SignatureSettingsController signSettingsComponent;

	public AbstractMultiFilesSignPanel() {
		initComponents();
		files = new FilesList();
		customInitComponents();
		initResourceBundles();
		customInitEvents();
	}

	/** The title shown at the top of the panel. */
	protected abstract String getTitle();

	/**
	 * The panel's model drives nothing here. What it shows comes from the file list and the
	 * settings component.
	 */
	@Override
	public void modelChanged(ObservableModel model) {
	}

	public SignatureSettingsController getSignSettingsComponent() {
		return signSettingsComponent;
	}

	public void disableAddRemoveButtons() {
		// Disabling the label also stops its click handler, which acts only while the label is
		// enabled.
		files.getView().disableAddRemoveButtons();
		placeholderLabel.setEnabled(false);
	}

	private void customInitComponents() {
		signSettingsComponent = new SignatureSettingsController();
		middlePanel.add(signSettingsComponent.getView(), BorderLayout.CENTER);
		// The middle row is fixed to the settings view's preferred height plus 16 pixels. For a
		// 200-pixel view, the minimum, preferred and maximum heights are all 216, so the row never
		// grows vertically but can widen freely.
		int height = signSettingsComponent.getView().getPreferredSize().height + 16;
		middlePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		middlePanel.setMinimumSize(new Dimension(0, height));
		middlePanel.setPreferredSize(new Dimension(100, height));

		filesPanel.add(files.getView(), BorderLayout.CENTER);
		// The drop target comes from the list's controller, which lets files be dropped onto the
		// list view.
		files.getView().setDropTarget(files.getController().createDropTarget());

		titleLabel.setForeground(Color.WHITE);
		// The grey background shows only because the label is made opaque in initComponents.
		titleLabel.setBackground(QConstants.GRAY);
	}

	private void initResourceBundles() {
		titleLabel.setText(getTitle());
		placeholderLabel.setIcon(ApplicationResources.icons.openFileIcon());
		placeholderLabel.setText(ApplicationResources.versionInfo.actionStrings.addFiles());
	}

	private void customInitEvents() {
		// A newly selected file's document goes to the document listener. A null item or a missing
		// listener is ignored.
		files.getController().setSelectionListener(item -> {
			if (getDocumentListener() != null && item != null) {
				getDocumentListener().accept(((FilesListComponent.FileItem) item).getDocument());
			}
		});
		SwingSafeListeners.addSafeMouseListener(placeholderLabel, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (placeholderLabel.isEnabled()) {
					// The label is hidden only if the list holds files after the add, so an add
					// that leaves the list empty keeps the invitation visible.
					files.getController().add();
					if (files.getCount() > 0) {
						removePlaceholder();
					}
				}
			}
		});
		SwingSafeListeners.addSafeActionListener(signSettingsComponent.getView().getSignButton(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a controller, the sign button does nothing.
				if (getController() != null) {
					// the sign actions start signing from onCancel
					getController().onCancel();
				}
			}
		});
	}

	private void removePlaceholder() {
		files.removePlaceholder();
	}

	private void initComponents() {
		titleLabel = new JLabel();
		filesPanel = new JPanel();
		placeholderLabel = new JLabel();
		middlePanel = new JPanel();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		// The panel asks for at least 200 by 500 pixels and prefers a width of 300.
		setMinimumSize(new Dimension(200, 500));
		setPreferredSize(new Dimension(300, 500));
		setLayout(new GridBagLayout());

		titleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14f));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		titleLabel.setMinimumSize(new Dimension(112, 36));
		titleLabel.setOpaque(true);
		titleLabel.setPreferredSize(new Dimension(110, 36));
		add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		filesPanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
		filesPanel.setLayout(new BorderLayout());
		placeholderLabel.setFont(getFont());
		placeholderLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The "add files" label sits above the list view, which fills the centre of filesPanel.
		filesPanel.add(placeholderLabel, BorderLayout.NORTH);
		// The files row is the only one with weight in both directions, so it takes all spare
		// height. The title row and the settings row keep their own heights.
		add(filesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 16, 0, 16), 0, 0));

		middlePanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
		middlePanel.setLayout(new BorderLayout());
		add(middlePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(12, 16, 12, 16), 0, 0));
	}

	private JLabel titleLabel;
	private JPanel filesPanel;
	private JLabel placeholderLabel;
	private JPanel middlePanel;
}
