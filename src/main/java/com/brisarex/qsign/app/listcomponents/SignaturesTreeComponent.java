/*
 * Tree-table component that shows signature attributes from a SignatureAttributesTableModel in
 * value and type columns, with paging and toolbar hidden. Its panel reads the signature under the
 * current selection, or in the first row, from element 1 of the tree path. It also notifies an
 * optional document listener with null whenever the controller reports a selection change.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.views.TreePanel;
import com.brisarex.qsign.app.implementations.models.SignatureAttributeModel;
import com.brisarex.qsign.app.implementations.models.SignatureAttributesTableModel;
import com.google.common.collect.ImmutableList;

import app.document2.Document2;
import model.list.SelectionListener;

import java.awt.Component;
import java.util.List;
import java.util.function.Consumer;

public class SignaturesTreeComponent extends TableDataComponent<SignatureAttributesTableModel, SignaturesTreeComponent.SignaturesTreePanel, TableMvcController> {

	public static class SignaturesTreePanel extends TreePanel<TableMvcController> {

		/**
		 * Optional callback that may stay null; the selection handler checks it before calling.
		 */
		private Consumer<Document2> documentListener;

		public Consumer<Document2> getDocumentListener() {
			return documentListener;
		}

		public void setDocumentListener(Consumer<Document2> documentListener) {
			this.documentListener = documentListener;
		}

		public Component getViewComponent() {
			return this;
		}

		/**
		 * Element 1 of the selection path is the node below the root, expected to be a
		 * StatusEntry. With no selection, getSelectionPath is null and the caught
		 * NullPointerException makes this return null.
		 */
		public SignatureAttributeModel.StatusEntry getSelectedSignature() {
			try {
				return (SignatureAttributeModel.StatusEntry) getMainTree().getSelectionPath().getPath()[1];
			} catch (NullPointerException e) {
				return null;
			}
		}

		/**
		 * Row 1 is the first row after the root row; when getPathForRow yields null, this returns
		 * null.
		 */
		public SignatureAttributeModel.StatusEntry getFirstSignature() {
			try {
				return (SignatureAttributeModel.StatusEntry) getMainTree().getPathForRow(1).getPath()[1];
			} catch (NullPointerException e) {
				return null;
			}
		}

		@Override
		public void setController(TableMvcController controller) {
			super.setController(controller);
			this.getController().setSelectionListener(new SelectionListener() {
				@Override
				public void selectionChanged(Object item) {
					if (documentListener != null) {
						// Passes null rather than the selected item, so the listener learns only
						// that the selection changed.
						documentListener.accept(null);
					}
				}
			});
		}

		/**
		 * Static and immutable, so every panel shares the same column instances; the first and
		 * second columns are also passed to TreePanel as its two column arguments.
		 */
		private static final List<TableColumns.Column2> COLUMNS = ImmutableList.of(new SignatureAttributeColumns.AttributeValueColumn(), new SignatureAttributeColumns.AttributeTypeColumn());

		public SignaturesTreePanel() {
			super(COLUMNS, COLUMNS.get(0), COLUMNS.get(1));
			this.paging.hide();
			this.toolbar.hide();
		}

	}

	public SignaturesTreeComponent() {
		super(new SignatureAttributesTableModel(), new SignaturesTreePanel(), new TableMvcController());
	}

}
