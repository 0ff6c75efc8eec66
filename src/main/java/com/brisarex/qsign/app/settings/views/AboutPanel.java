/*
 * Builds a settings panel that shows the product version and build, the current license data and a
 * system information area, and offers buttons to activate or replace a license and to save the
 * application log. The constructor calls initComponents first, because every later step works on
 * the fields it creates. It then calls initResourceBundles, which sets the localized captions, and
 * initEvents, which wires the buttons. Last it calls updateData, which fills the value labels from
 * LicenseUtils, ProjectVersionUpdater and the jar manifest. After a successful activation,
 * activate calls updateData again and asks every registered MainWindowController view to refresh
 * its license display.
 */
package com.brisarex.qsign.app.settings.views;

import resources.ApplicationResources;

import app.resources.application.StringRegistry;

import com.brisarex.common.LogConfiguration;
import com.brisarex.components.SystemInfoPanel;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.LicenseKeyChooser;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.MainWindowController;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.implementations.views.wizard.ActivationWizardPanel_step1;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignWebServiceUserException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.ui.untrusted.activation.LicenseCheckerFactory;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.jcabi.manifests.Manifests;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class AboutPanel extends JPanel {

	/**
	 * Used only to record web service failures during license key activation.
	 */
	private static final XLogger log = XLoggerFactory.getXLogger(AboutPanel.class);

	/**
	 * All components are created in initComponents. The value labels, including licenseNumber, get
	 * their text from updateData and can be refreshed later; the caption labels get theirs once in
	 * initResourceBundles.
	 */
	private JButton activateButton;
	private JLabel activationInfoLabel;
	private JLabel actualizationAddonsLabel;
	private JLabel addonsStatus;
	private JLabel buildNumberValue;
	private JLabel editionLabel;
	private JLabel editionValue;
	private JLabel iconLabel;
	private JPanel jPanel1;
	private JLabel licenseNumber;
	private JLabel licenseNumberLabel;
	private JLabel licenseValidToLabel;
	private JLabel licenseValidToValue;
	private JLabel organizationNameLabel;
	private JLabel organizationNameValue;
	private JButton saveLogButton;
	private JPanel systemInfoPanelParent;
	private JLabel versionLabel;
	private JLabel versionValue;

	public AboutPanel() {
		initComponents();
		initResourceBundles();
		initEvents();

		updateData();

		// Both addon labels keep their grid rows (8 and 9) but are hidden straight after
		// construction.
		actualizationAddonsLabel.setVisible(false);
		addonsStatus.setVisible(false);

		// SystemInfoPanel fills the centre of the BorderLayout that initComponents gave this
		// holder.
		systemInfoPanelParent.add(new SystemInfoPanel(), BorderLayout.CENTER);
	}

	private void initResourceBundles() {
		// Clearing the design text leaves only the logo icon. The preferred size then shrinks to
		// the icon's own width and height instead of the fixed 300 by 100 set in initComponents.
		iconLabel.setText("");
		iconLabel.setIcon(ApplicationResources.icons.applicationLogo());
		iconLabel.setPreferredSize(new Dimension(ApplicationResources.icons.applicationLogo().getIconWidth(), ApplicationResources.icons.applicationLogo().getIconHeight()));

		versionLabel.setText(StringRegistry.settings.version() + ":");
		activationInfoLabel.setText(StringRegistry.settings.activationInfo());
		licenseNumberLabel.setText(StringRegistry.settings.licenseNumber() + ":");
		organizationNameLabel.setText(StringRegistry.settings.organizationName() + ":");
		editionLabel.setText(StringRegistry.settings.edition() + ":");

		actualizationAddonsLabel.setText(StringRegistry.settings.addonsUpdate());
		// The caption is chosen from the license state when the panel is built; updateData does
		// not change this button.
		activateButton.setText(LicenseUtils.isUnlicensed() ? StringRegistry.settings.activate() : StringRegistry.settings.updateLicense());
		addonsStatus.setText(StringRegistry.settings.addonsStatus());

		licenseValidToLabel.setText(StringRegistry.settings.licenseValidTo());

		saveLogButton.setText(StringRegistry.settings.saveLog());
	}

	private void initEvents() {
		// Both handlers look up the enclosing window when they fire, not at wiring time, so
		// dialogs are parented correctly even if the panel is added to a window later.
		SwingSafeListeners.addSafeActionListener(activateButton, e -> activate(AppSwingUtils.findWindow(AboutPanel.this)));
		SwingSafeListeners.addSafeActionListener(saveLogButton, e -> saveLog(AppSwingUtils.findWindow(AboutPanel.this)));
	}

	/**
	 * Takes one of two paths. An unlicensed installation goes through the activation wizard. A
	 * licensed one is asked for a new product key, which is then activated against the server.
	 * Both paths end by refreshing this panel and every main window's license display.
	 */
	public void activate(final Window parent) {

		if (LicenseUtils.isUnlicensed()) {
			// not licensed yet: run the activation wizard
			ActivationWizardPanel_step1 step1 = new ActivationWizardPanel_step1(new ActionsPanel());
			step1.showWindow();
			updateData();
			// Casts each registered MainWindowController view to MainWindowPanel, so each
			// registered controller must have a view of that type or this throws
			// ClassCastException.
			ApplicationContext.registry.forEachComponent(MainWindowController.class, e -> ((MainWindowPanel) e.getView()).updateLicenseInfoGui());

		} else {
			// already licensed: ask for a new license key
			LicenseKeyChooser.chooseLicensenNumber(parent, (String licensenNumber) -> {
				try {
					AppStartup.activateWithProductKey(licensenNumber);
					SettingsProvider.getUserPreferences().getCommonSettings().setAutoUpdate(true);
					SettingsProvider.disposeUserPreferences();
					LicenseCheckerFactory.refreshInstance(); // refresh tvojho licenseCheckera
					updateData();
					ApplicationContext.registry.forEachComponent(MainWindowController.class, e -> ((MainWindowPanel) e.getView()).updateLicenseInfoGui()); // NOSONAR
					MessageDialogs.showNotice(parent, StringRegistry.activation.activationSuccessful(), Optional.of(StringRegistry.activation.activationSuccessfulDetail()));
				} catch (QSignWebServiceUserException e) {
					log.error("chyba webovej sluzby pri pristupe na aktivacny server", e);
					MessageDialogs.showError(parent, StringRegistry.activation.activationServerError(), Optional.absent());
				}
				// The callback returns true both after success and after the handled server error.
				return true;
			});
		}
	}

	/**
	 * Static so other code can save the log without an AboutPanel instance. It reads the whole
	 * file named by LogConfiguration.logFilePath into memory and passes the bytes to a save
	 * dialog, with the saveLog caption as title and qsign_logging.log as the suggested file name.
	 */
	public static void saveLog(final Window parent) {
		if (new File(LogConfiguration.logFilePath()).exists()) {
			byte[] bytes = QFiles.loadByteData_unchecked(LogConfiguration.logFilePath());
			AppSwingUtils.saveBytes(bytes, parent, StringRegistry.settings.saveLog(), "qsign_logging.log");
		} else {
			// A missing log file is reported as an unchecked QSignRuntimeException rather than a
			// return value, so a caller outside the button listener must handle it.
			throw new QSignRuntimeException("Žiadny záznam chodu aplikácie sa nenašiel!");
		}
	}

	/**
	 * Looks up the Implementation-Build attribute through jcabi Manifests, which reads the
	 * MANIFEST.MF entries visible on the classpath.
	 */
	private static String readBuildNumberFromManifest() {
		return Manifests.read("Implementation-Build");
	}

	/**
	 * The deprecated Date.getYear call below is why the warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	public void updateData() {
		versionValue.setText(ProjectVersionUpdater.getLatestVersion().toString());
		// Wraps the manifest value, for example build 1234 becomes "(Build 1234)".
		buildNumberValue.setText(String.format("(Build %s)", readBuildNumberFromManifest()));

		// Both a null and an empty product key show as "---".
		licenseNumber.setText(Optional.fromNullable(Strings.emptyToNull(LicenseUtils.getProductKey2())).or("---"));

		// A null name is turned into "" so setText and the visibility checks below get a non-null
		// value.
		String organizationName = Strings.nullToEmpty(LicenseUtils.getOrganizationName2());

		organizationNameValue.setText(organizationName);
		// With no organization name, both the caption and the value are hidden, so row 6 of the
		// grid takes no visible space.
		organizationNameLabel.setVisible(!Strings.isNullOrEmpty(organizationName));
		organizationNameValue.setVisible(!Strings.isNullOrEmpty(organizationName));

		editionValue.setText(LicenseUtils.getLicenseLevel());

		// An absent expiry shows "---". A present one is either formatted as a date or shown as
		// unlimited validity.
		if (LicenseUtils.getLicenseExpiry().isPresent()) {
			final Date date = LicenseUtils.getLicenseExpiry().get();
			// Date.getYear returns the calendar year minus 1900, so this test accepts calendar
			// years below 4900. An expiry in 2030 gives 130 and is formatted. One in 9999 gives
			// 8099 and is shown as unlimited validity.
			if (date.getYear() < 3000) {
				licenseValidToValue.setText(AppSwingUtils.formatDateTime(date));
			} else {
				licenseValidToValue.setText(StringRegistry.settings.unlimitedValidity());
			}
		} else {
			licenseValidToValue.setText("---");
		}

	}

	/**
	 * Lays the panel out on a GridBagLayout, one row per gridy value. Row 0 holds the logo and row
	 * 1 the version and build. Rows 2 to 6 hold the activation heading, license number, edition,
	 * validity and organization. Row 7 holds the activate button, rows 8 and 9 the addon labels,
	 * row 10 the system info holder and row 11 the save log button. The texts set here are
	 * overwritten by initResourceBundles and updateData, which the constructor runs afterwards.
	 */
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		iconLabel = new javax.swing.JLabel();
		versionLabel = new javax.swing.JLabel();
		versionValue = new JLabelWithPopup();
		activationInfoLabel = new javax.swing.JLabel();
		licenseNumberLabel = new javax.swing.JLabel();
		licenseNumber = new JLabelWithPopup();
		editionLabel = new javax.swing.JLabel();
		editionValue = new JLabelWithPopup();
		activateButton = new javax.swing.JButton();
		actualizationAddonsLabel = new javax.swing.JLabel();
		addonsStatus = new javax.swing.JLabel();
		systemInfoPanelParent = new javax.swing.JPanel();
		licenseValidToLabel = new javax.swing.JLabel();
		licenseValidToValue = new javax.swing.JLabel();
		organizationNameLabel = new javax.swing.JLabel();
		organizationNameValue = new javax.swing.JLabel();
		buildNumberValue = new JLabelWithPopup();
		saveLogButton = new javax.swing.JButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new java.awt.GridBagLayout());

		iconLabel.setFont(getFont());
		iconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		iconLabel.setText("LOGO");
		iconLabel.setFocusTraversalPolicyProvider(true);
		iconLabel.setPreferredSize(new java.awt.Dimension(300, 100));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// REMAINDER makes the logo span every column of row 0. With weightx 1.0 it takes the
		// horizontal slack, while the WEST anchor keeps the logo at the left.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(32, 6, 12, 6);
		add(iconLabel, gridBagConstraints);

		versionLabel.setFont(getFont());
		versionLabel.setText("versionLabel");
		GridBagConstraints gridBagConstraints_1_ = new GridBagConstraints();
		gridBagConstraints_1_.gridx = 0;
		gridBagConstraints_1_.gridy = 1;
		gridBagConstraints_1_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_1_.insets = new Insets(12, 6, 12, 6);
		// The version caption, value and build label sit in columns 0, 1 and 2 of row 1, with
		// taller 12-pixel top and bottom insets than the 6-pixel rows below.
		add(versionLabel, gridBagConstraints_1_);

		versionValue.setFont(getFont());
		versionValue.setText("5.0.6759");
		GridBagConstraints gridBagConstraints_2_ = new GridBagConstraints();
		gridBagConstraints_2_.gridx = 1;
		gridBagConstraints_2_.gridy = 1;
		gridBagConstraints_2_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_2_.insets = new Insets(12, 6, 12, 6);
		add(versionValue, gridBagConstraints_2_);

		activationInfoLabel.setFont(AppSwingUtils.BOLD_FONT.get());
		activationInfoLabel.setText("activationInfoLabel");
		GridBagConstraints gridBagConstraints_3_ = new GridBagConstraints();
		gridBagConstraints_3_.gridx = 0;
		gridBagConstraints_3_.gridy = 2;
		gridBagConstraints_3_.gridwidth = 3;
		gridBagConstraints_3_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_3_.insets = new Insets(6, 6, 6, 6);
		// Captions in rows 2 to 9 span columns 0 to 2. Their values start at column 3 and take the
		// rest of the row, so the value column begins to the right of the version and build cells.
		add(activationInfoLabel, gridBagConstraints_3_);

		licenseNumberLabel.setFont(getFont());
		licenseNumberLabel.setText("licenseNumberLabel");
		GridBagConstraints gridBagConstraints_4_ = new GridBagConstraints();
		gridBagConstraints_4_.gridx = 0;
		gridBagConstraints_4_.gridy = 3;
		gridBagConstraints_4_.gridwidth = 3;
		gridBagConstraints_4_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_4_.insets = new Insets(6, 6, 6, 6);
		add(licenseNumberLabel, gridBagConstraints_4_);

		licenseNumber.setFont(getFont());
		licenseNumber.setText("AB12-FFEA-3332T-GGCY");
		GridBagConstraints gridBagConstraints_5_ = new GridBagConstraints();
		gridBagConstraints_5_.gridx = 3;
		gridBagConstraints_5_.gridy = 3;
		gridBagConstraints_5_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_5_.anchor = GridBagConstraints.NORTHWEST;
		// Only the value cells in column 3 and the full-width cells carry weightx. Extra width
		// therefore goes to the value column, and the captions keep their preferred width.
		gridBagConstraints_5_.weightx = 1.0;
		gridBagConstraints_5_.insets = new Insets(6, 6, 6, 6);
		add(licenseNumber, gridBagConstraints_5_);

		editionLabel.setFont(getFont());
		editionLabel.setText("editionLabel");
		GridBagConstraints gridBagConstraints_6_ = new GridBagConstraints();
		gridBagConstraints_6_.gridx = 0;
		gridBagConstraints_6_.gridy = 4;
		gridBagConstraints_6_.gridwidth = 3;
		gridBagConstraints_6_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_6_.insets = new Insets(6, 6, 6, 6);
		add(editionLabel, gridBagConstraints_6_);

		editionValue.setFont(getFont());
		editionValue.setText("Personal");
		GridBagConstraints gridBagConstraints_7_ = new GridBagConstraints();
		gridBagConstraints_7_.gridx = 3;
		gridBagConstraints_7_.gridy = 4;
		gridBagConstraints_7_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_7_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_7_.weightx = 1.0;
		gridBagConstraints_7_.insets = new Insets(6, 6, 6, 6);
		add(editionValue, gridBagConstraints_7_);

		activateButton.setFont(getFont());
		activateButton.setText("activateButton");
		GridBagConstraints gridBagConstraints_8_ = new GridBagConstraints();
		gridBagConstraints_8_.gridx = 0;
		gridBagConstraints_8_.gridy = 7;
		gridBagConstraints_8_.gridwidth = 3;
		gridBagConstraints_8_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_8_.insets = new Insets(6, 6, 6, 6);
		add(activateButton, gridBagConstraints_8_);

		actualizationAddonsLabel.setFont(AppSwingUtils.BOLD_FONT.get());
		actualizationAddonsLabel.setText("actualizationAddonsLabel");
		actualizationAddonsLabel.setToolTipText("");
		GridBagConstraints gridBagConstraints_9_ = new GridBagConstraints();
		gridBagConstraints_9_.gridx = 0;
		gridBagConstraints_9_.gridy = 8;
		gridBagConstraints_9_.gridwidth = 3;
		gridBagConstraints_9_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_9_.insets = new Insets(6, 6, 6, 6);
		add(actualizationAddonsLabel, gridBagConstraints_9_);

		addonsStatus.setFont(getFont());
		addonsStatus.setText("addonsStatus");
		GridBagConstraints gridBagConstraints_10_ = new GridBagConstraints();
		gridBagConstraints_10_.gridx = 0;
		gridBagConstraints_10_.gridy = 9;
		gridBagConstraints_10_.gridwidth = 3;
		gridBagConstraints_10_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_10_.insets = new Insets(6, 6, 6, 6);
		add(addonsStatus, gridBagConstraints_10_);

		systemInfoPanelParent.setFont(AppSwingUtils.DEFAULT_FONT.get());
		// The zero width fits the HORIZONTAL fill, which stretches the holder to the panel's
		// width. The height is held at 60 pixels as both minimum and preferred size.
		systemInfoPanelParent.setMinimumSize(new java.awt.Dimension(0, 60));
		systemInfoPanelParent.setPreferredSize(new java.awt.Dimension(0, 60));
		systemInfoPanelParent.setLayout(new java.awt.BorderLayout());
		GridBagConstraints gridBagConstraints_11_ = new GridBagConstraints();
		gridBagConstraints_11_.gridx = 0;
		gridBagConstraints_11_.gridy = 10;
		gridBagConstraints_11_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_11_.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_11_.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints_11_.weightx = 1.0;
		// This is the only component with a nonzero weighty, so all spare vertical space goes to
		// row 10. The SOUTHWEST anchor places the holder at the bottom of that row.
		gridBagConstraints_11_.weighty = 6.0;
		gridBagConstraints_11_.insets = new Insets(6, 6, 6, 6);
		add(systemInfoPanelParent, gridBagConstraints_11_);

		licenseValidToLabel.setFont(getFont());
		licenseValidToLabel.setText("license valid to:");
		GridBagConstraints gridBagConstraints_12_ = new GridBagConstraints();
		gridBagConstraints_12_.gridx = 0;
		// Added after row 10, but GridBagLayout places components by gridy, so the validity row
		// still appears between edition and organization.
		gridBagConstraints_12_.gridy = 5;
		gridBagConstraints_12_.gridwidth = 3;
		gridBagConstraints_12_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_12_.insets = new Insets(6, 6, 6, 6);
		add(licenseValidToLabel, gridBagConstraints_12_);

		licenseValidToValue.setFont(getFont());
		licenseValidToValue.setText("license valid to value");
		GridBagConstraints gridBagConstraints_13_ = new GridBagConstraints();
		gridBagConstraints_13_.gridx = 3;
		gridBagConstraints_13_.gridy = 5;
		gridBagConstraints_13_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_13_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_13_.weightx = 1.0;
		gridBagConstraints_13_.insets = new Insets(6, 6, 6, 6);
		add(licenseValidToValue, gridBagConstraints_13_);

		organizationNameLabel.setFont(getFont());
		organizationNameLabel.setText("organization name:");
		GridBagConstraints gridBagConstraints_14_ = new GridBagConstraints();
		gridBagConstraints_14_.gridx = 0;
		gridBagConstraints_14_.gridy = 6;
		gridBagConstraints_14_.gridwidth = 3;
		gridBagConstraints_14_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_14_.insets = new Insets(6, 6, 6, 6);
		add(organizationNameLabel, gridBagConstraints_14_);

		organizationNameValue.setFont(getFont());
		organizationNameValue.setText("organizationNameValue");
		GridBagConstraints gridBagConstraints_15_ = new GridBagConstraints();
		gridBagConstraints_15_.gridx = 3;
		gridBagConstraints_15_.gridy = 6;
		gridBagConstraints_15_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_15_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_15_.weightx = 1.0;
		gridBagConstraints_15_.insets = new Insets(6, 6, 6, 6);
		add(organizationNameValue, gridBagConstraints_15_);

		buildNumberValue.setFont(getFont());
		buildNumberValue.setText("(Build XXX)");
		GridBagConstraints gridBagConstraints_16_ = new GridBagConstraints();
		// The build label sits in column 2 right beside the version value, and it uses the same
		// 12-pixel insets so both line up in row 1.
		gridBagConstraints_16_.gridx = 2;
		gridBagConstraints_16_.gridy = 1;
		gridBagConstraints_16_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_16_.insets = new Insets(12, 6, 12, 6);
		add(buildNumberValue, gridBagConstraints_16_);

		// Unlike the other components, this button keeps its default font, because no setFont call
		// is made for it.
		saveLogButton.setText("saveLogButton");
		GridBagConstraints gridBagConstraints_17_ = new GridBagConstraints();
		gridBagConstraints_17_.gridx = 0;
		// The last row spans all columns, so the save log button sits below the system info area.
		gridBagConstraints_17_.gridy = 11;
		gridBagConstraints_17_.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_17_.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_17_.insets = new Insets(6, 6, 6, 6);
		add(saveLogButton, gridBagConstraints_17_);

	}
}
