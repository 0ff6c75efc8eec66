/*
 * Shows the details of signatures from a caller-supplied SignaturesModel in a
 * SignatureDetailsPanel. The panel is placed in a separate fixed-size frame, and the generic show
 * call goes through showFrame.
 */
package com.brisarex.qsign.app;

import java.awt.Dimension;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.PanelWindowBuilder;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.implementations.models.SignaturesModel;
import com.brisarex.qsign.app.implementations.views.SignatureDetailsPanel;
import resources.ApplicationResources;

/**
 * The controller class for the details of a signature in a file.
 */
public class SignatureDetailsController extends MvcBinding<SignaturesModel, SignatureDetailsPanel, app.controllers.SignatureDetailsController> {

	/**
	 * The model is not created here; the caller passes it in, so this window shows whatever
	 * signatures that model already holds.
	 */
	public SignatureDetailsController(SignaturesModel model) {
		super(model, new SignatureDetailsPanel(), new app.controllers.SignatureDetailsController());
	}

	/**
	 * Shows the details of the selected signature.
	 */
	public SignatureDetailsController showFrame() {

		// The window is a plain 790 by 400 frame with no owner, so it stands on its own rather
		// than as a dialog over another window.
		PanelWindowBuilder.WindowBuilder builder = PanelToWindowAdapter.builder()
		                                                               .setComponent(getView())
		                                                               .setSize(new Dimension(790, 400))
		                                                               .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
		                                                               .setTitle(ApplicationResources.config.windowTitles
		                                                                                                    .signatureDetailsTitle());
		builder.build().show();
		return this;
	}

	/**
	 * Both show entry points return this same controller after the frame is built.
	 */
	@Override
	public MvcTriad show() {
		return showFrame();
	}
}
