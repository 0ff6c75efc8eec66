/*
 * Builds the application's main window around a MainWindowPanel and shows it in one of two modes,
 * sign-or-verify or batch sign. Each show method switches the panel view, then registers the
 * controller in ApplicationContext.registry, then opens the window. Closing the window unregisters
 * the controller. If shell params are present, the window may also report a not-signed exit code
 * through PortWaiter when it closes. Each instance is meant to be shown once, since every show
 * call builds a new window.
 */
package com.brisarex.qsign.app;

import app.mainwindow.MainWindowMvc;
import app.launcher.PortWaiter;
import com.brisarex.common.QConstants;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.PanelWindowBuilder;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.implementations.models.CrlOptionalModel;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import resources.ApplicationResources;

import java.awt.Dimension;
import java.awt.Toolkit;

public class MainWindowController extends MvcBinding<OptionalSourceModel, MainWindowPanel, MainWindowMvc> {

	public MainWindowController() {
		super(new CrlOptionalModel(), new MainWindowPanel(), new app.controllers.MainWindowController());
	}

	private void showWindow() {
		Dimension dimension;
		boolean isModal;
		final var fullHdWidth = 1600;

		// Both branches use the same 1096-wide golden-ratio size; only modality differs. For
		// example, on a 1366-pixel-wide screen the window is modal, and on a 1920-pixel-wide
		// screen it is not.
		if (Toolkit.getDefaultToolkit()
		           .getScreenSize().width < fullHdWidth) {
			dimension = AppSwingUtils.GoldenRatioDimensions.fixedWidthPrimaryDimension(1096);
			isModal = true;
		} else {
			dimension = AppSwingUtils.GoldenRatioDimensions.fixedWidthPrimaryDimension(1096);
			isModal = false;
		}
		// The split divider is set from the chosen width before the window is built, so the panel
		// is laid out for that width when it first appears.
		getView().updateDividerLocation(dimension.width);

		final var builder = PanelToWindowAdapter.builder()
		                                        .setComponent(getView())
		                                        .setSize(dimension)
		                                        .setModal(isModal);

		PanelWindowBuilder.WindowBuilder windowBuilder = builder.setTitle(ApplicationResources.config.windowTitles
		                                                                                             .mainWindowTitle())
		                                                        .setPosition(PanelToWindowAdapter.POSITION.CENTER_TO_SCREEN)
		                                                        .setLayer(2)
		                                                        .setMenuBar(getView().getMainMenuBar());

		windowBuilder.build()
		             .onClose(e -> ApplicationContext.registry.unregister(this))
		             .onClose(e -> {
			             // The exit code goes out only when the window was opened with shell
			             // params whose state is trusted and PortWaiter still holds its lock.
			             // Closing a tray-opened window sends nothing.
			             if (getView().getShellParams()
			                           .isPresent()) {
				             ValidationStateModel state = getView().getShellParams()
				                                                    .get();
				             if (state.isTrusted() && PortWaiter.instance.isLocked()) {
					             PortWaiter.instance.sendPort(QConstants.ExitCode.SIGN_NOTSIGNED.value);
				             }
			             }
		             })
		             .show();

		getView().setVisible(true);
	}

	public MainWindowController showSignOrVerify() {
		getView().switchView(MainWindowPanel.MainWindowType.SignOrVerifyWindow);
		// Registration happens before showWindow, matching the unregister in the close handler
		// registered there.
		ApplicationContext.registry.register(this);
		showWindow();
		return this;
	}

	public MainWindowController showBatchSign() {
		getView().switchView(MainWindowPanel.MainWindowType.BatchSignWindow);
		ApplicationContext.registry.register(this);
		showWindow();
		return this;
	}

	@Override
	public MvcTriad show() {
		// The generic show entry point always opens the sign-or-verify view.
		return showSignOrVerify();
	}
}
