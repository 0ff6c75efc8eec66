/*
 * Shows documents in a MultidocSignPanel file list and returns the selected one, acting as an
 * ItemChooser backed by a SingleFileSignAction. setItems fills the list, getSelected reads its
 * current selection, and close empties it.
 */
package com.brisarex.qsign.app;

import app.document2.Document2;
import app.document2.ItemChooser;
import app.signing4.SingleFileSignAction;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.MultidocSignPanel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.google.common.base.Optional;

import java.awt.Component;
import java.util.List;

public class MultidocSignController extends MvcBinding<ObservableModel, MultidocSignPanel, SingleFileSignAction>
    implements ItemChooser {

	public MultidocSignController() {
		super(new BaseModel<>(), new MultidocSignPanel(), new SingleFileSignAction());
	}

	@Override
	public void setItems(final List<Document2> documents) {
		getView().files.setItems(documents);
	}

	@Override
	public void close() {
		getView().files.clear();
	}

	@Override
	public Optional<Document2> getSelected() {
		// A null selected item becomes Optional.absent(); otherwise the item's document is
		// wrapped.
		FilesListComponent.FileItem selectedItem = getView().files.getSelectedItem();
		if (selectedItem != null) {
			return Optional.of(selectedItem.getDocument());
		} else {
			return Optional.absent();
		}
	}

	public Component getComponent() {
		return super.getView();
	}
}
