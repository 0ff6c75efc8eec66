/*
 * Puts the application's icon in the system tray with a popup menu and click handlers. It exists
 * as a single lazily created instance. The constructor sets a default image, then replaces it
 * through refreshImage with an icon matched to the tray's size. After that it fills the popup menu
 * and attaches the listeners. Most menu actions and a double click go through SwingSafeListeners
 * and open a new main window or the settings user tab. The exit item shuts the application down.
 */
package com.brisarex.qsign.app;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import app.settingsui.SettingsController;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;
import com.brisarex.qsign.app.listcomponents.VerifyListComponent;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import resources.ApplicationResources;

/**
 * The tray icon controller is the icon that is visible in the notification area
 * of taskbar
 */
public class TrayIconController extends TrayIcon {
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static TrayIconController instance = null;

	public static TrayIconController getInstance() {
		if (instance == null) {
			instance = new TrayIconController();
		}
		return instance;
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(TrayIconController.class);

	private final MenuItem batchSignItem;
	private final MenuItem signItem;
	private final Menu menu;
	private final MenuItem documentsItem;
	private final MenuItem listItem;
	private final MenuItem licenseItem;
	private final MenuItem logLabelItem;
	private final MenuItem helpItem;
	private final MenuItem openLogItem;
	private final PopupMenu popupMenu;

	/**
	 * The superclass receives the default icon because the tray size is not known yet.
	 * refreshImage(true) then swaps in a size-specific image, and the menu items must exist before
	 * buildPopupMenu and registerListeners use them.
	 */
	private TrayIconController() {
		super(ApplicationResources.icons.qsignIcon()
		                               .getImage());

		batchSignItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                        .batchSignText());
		signItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                   .signText());
		menu = new Menu(ApplicationResources.config.common
		                                           .menuTitle());
		documentsItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                        .documentsText());
		listItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                   .listText());
		licenseItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                      .licenseText());
		logLabelItem = new MenuItem("show logging");
		helpItem = new MenuItem(ApplicationResources.config.trayMenu
		                                                   .helpText());
		openLogItem = new MenuItem(ApplicationResources.versionInfo.buttonStrings
		                                                           .exit());

		popupMenu = new PopupMenu();
		refreshImage(true);
		buildPopupMenu();
		registerListeners();
	}

	/**
	 * Refreshes the tray icon image on the current searched size.
	 *
	 * @param ready Shows different images whether the tool window is ready or not
	 */
	public final void refreshImage(final boolean ready) {
		// The tray icon's own size picks the resource, so the same call can load a different image
		// on a display with a different tray size.
		setImage(loadIcon(getSize(), ready).getImage());
	}


	/**
	 * Loads the icon for the specific size
	 *
	 * @param size The icon size
	 * @param ready Shows different images whether the tool window is ready or not
	 * @return The icon
	 */
	public static ImageIcon loadIcon(final Dimension size, final boolean ready) {
		// Only the width is used, truncated to int. For example, a 16 by 16 tray with ready true
		// looks up icons/qsign_icon_16.png, and with ready false icons/qsign_icon_loading_16.png.
		final int iconSize = (int) size.getWidth();
		InputStream inStream = ClassLoader.getSystemResourceAsStream(
				String.format(ready ? "icons/qsign_icon_%s.png" : "icons/qsign_icon_loading_%s.png", iconSize));

		if (inStream == null) {
			// can't find the icon for this size -- let's take the default
			return ready ? ApplicationResources.icons.qsignIcon() : ApplicationResources.icons.loadingIcon();
		}

		// The whole resource is read into a byte array before the ImageIcon is built. A read
		// failure is rethrown unchecked, so the caller gets a RuntimeException instead of an icon.
		try {
			final var p = IOUtils.toByteArray(inStream);
			return new ImageIcon(p);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a popup menu for the tray icon.
	 */
	private void buildPopupMenu() {
		// The sign item uses the bold look-and-feel menu font, marking it as the main entry; help
		// and exit use the plain font.
		signItem.setFont(UIManager.getLookAndFeelDefaults()
		                          .getFont("Menu.font")
		                          .deriveFont(Font.BOLD));
		helpItem.setFont(UIManager.getLookAndFeelDefaults()
		                          .getFont("Menu.font"));
		openLogItem.setFont(UIManager.getLookAndFeelDefaults()
		                             .getFont("Menu.font"));

		popupMenu.add(signItem);
		popupMenu.add(helpItem);

		popupMenu.addSeparator();

		popupMenu.add(openLogItem);

		// The popup is attached only after all three entries and the separator are added.
		setPopupMenu(popupMenu);
	}

	/**
	 * Registers appropriate listeners for menu items and the tray icon.
	 */
	private void registerListeners() {
		SwingSafeListeners.addSafeMenuActionListener(signItem, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Create new main window for tray icon
				new MainWindowController().showSignOrVerify();
			}
		});
		SwingSafeListeners.addSafeMenuActionListener(batchSignItem, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				new MainWindowController().showBatchSign();
			}
		});
		SwingSafeListeners.addSafeMenuActionListener(documentsItem, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new ActionsListComponent().show();
			}
		});
		SwingSafeListeners.addSafeMenuActionListener(listItem, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new VerifyListComponent().show();
			}
		});
		SwingSafeListeners.addSafeMenuActionListener(licenseItem, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SettingsController.getInstance().showUserTab();
			}
		});
		SwingSafeListeners.addSafeMenuActionListener(helpItem, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SettingsController.getInstance().showUserTab();
			}
		});
		// The exit item's listener is attached directly rather than through SwingSafeListeners,
		// and it calls ApplicationExit.shutdownNormally.
		openLogItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				ApplicationExit.shutdownNormally();
			}
		});

		SwingSafeListeners.addSafeTrayMouseListener(this, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a click count of exactly two opens a window, and each double click creates
				// a new MainWindowController instead of reusing an open one.
				if (e.getClickCount() == 2) {
					new MainWindowController().showSignOrVerify();
				}
			}
		});
	}
}
