/*
 * Shows the signature-place dialog over a given owner window and saves the place settings
 * afterwards. The view, a SignPlacePanel, is wrapped in a resizable dialog with a golden-ratio
 * size 520 wide. After show() returns, the controller's optional second model is saved if one is
 * present.
 */
package com.brisarex.qsign.app;

import java.awt.Window;

import app.controllers.SignPlaceController;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.PanelWindowBuilder;
import com.brisarex.components.table.ItemDetailComponent;
import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.implementations.views.SignPlacePanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import resources.ApplicationResources;

public class SignPlaceDialogController extends ItemDetailComponent<SignPlaceModel, SignPlacePanel, SignPlaceController> {

	public SignPlaceDialogController() {
		super(new SignPlaceModel(), new SignPlacePanel(), new SignPlaceController());
	}

	/**
	 * The size flags combine fixed width with long side, so 520 is kept as the width and the
	 * height follows from the golden ratio.
	 */
	public SignPlaceDialogController showSignPlaceDialog(Window owner) {
		PanelWindowBuilder.WindowBuilder windowBuilder = PanelToWindowAdapter.builder()
		                                                                     .setComponent(getView())
		                                                                     .setSize(AppSwingUtils.GoldenRatioDimensions.dimensionFor(520,
		                                                                                                                 AppSwingUtils.GoldenRatioDimensions.FLAG_FIXED_WIDTH | AppSwingUtils.GoldenRatioDimensions.FLAG_LONG_SIDE))
		                                                                     .setOwner(owner)
		                                                                     .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
		                                                                     .setResizable(true)
		                                                                     .setTitle(ApplicationResources.config.windowTitles
		                                                                                                          .signPlaceTitle());
		windowBuilder.build().show();
		// Saving happens only when the controller exposes a model. The cast assumes that model is
		// a SignPlaceModel and throws ClassCastException if it is some other type.
		if (getController().getModel2()
		                   .isPresent()) {
			SignPlaceModel fmodel = (SignPlaceModel) getController().getModel2()
			                                       .get();
			fmodel.save();
		}
		return this;
	}

}
