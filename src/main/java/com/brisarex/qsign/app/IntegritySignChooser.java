/*
 * Shows documents in an IntegritySignPanel file list and reports which one is selected, through
 * the ItemChooser interface. The model is an empty BaseModel and the action is a
 * NotSupportedSignAction.
 */
package com.brisarex.qsign.app;

import app.document2.Document2;
import app.document2.ItemChooser;
import app.signing4.NotSupportedSignAction;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.IntegritySignPanel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.google.common.base.Optional;

import java.awt.Component;
import java.util.List;

public class IntegritySignChooser extends MvcBinding<ObservableModel, IntegritySignPanel, NotSupportedSignAction> implements ItemChooser {

	public IntegritySignChooser() {
		super(new BaseModel<>(), new IntegritySignPanel(), new NotSupportedSignAction());
	}

	@Override
	public void setItems(List<Document2> documents) {
		getView().files.setItems(documents);
	}

	@Override
	public Optional<Document2> getSelected() {
		FilesListComponent.FileItem selectedItem = getView().files.getSelectedItem();
		if (selectedItem != null) {
			return Optional.of(selectedItem.getDocument());
		} else {
			return Optional.absent();
		}
	}

	@Override
	public void close() {
		// Closing only clears the file list; the panel itself stays available through
		// getComponent.
		getView().files.clear();
	}

	public Component getComponent() {
		return super.getView();
	}

}
