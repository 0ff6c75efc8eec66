/*
 * A Swing form for sign-place settings. It holds a check box to insert the place, radio buttons
 * that choose between a locality card and an address card, several text fields, a use-only-now
 * check box, and change and cancel buttons. The constructor builds the widgets, then replaces
 * their built-in texts with localized ones. The inner ViewModel implements SignOptionsModel
 * directly over the widgets, so its getters read the current widget state and its setters write to
 * the widgets. Item listeners on the radio buttons keep the visible card in step with the
 * selection.
 */
package com.brisarex.qsign.app.implementations.views;

import app.enums.ReportFormat;

import app.controllers.SignPlaceController;
import resources.ApplicationResources;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.ChangeButton;
import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Typed by JPanelView to SignOptionsModel and SignPlaceController. The panel exposes its state
 * only through viewModel.
 */
public class SignPlacePanel extends JPanelView<SignOptionsModel, SignPlaceController> {

	/**
	 * The group keeps at most one of the two radio buttons selected. Neither is selected until the
	 * user clicks one or setSignatureMode runs.
	 */
	private ButtonGroup buttonGroup1;
	private JButton cancelButton;
	/**
	 * Uses a CardLayout that holds localityPanel as localityCard and addressPanel as addressCard.
	 * blablabla casts this layout, so it must stay a CardLayout.
	 */
	private JPanel cardsPanel;
	private JButton changeButton;
	private JRadioButton addressRadioBtn;
	private JRadioButton localityRadioBtn;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel organizationLabel;
	private JLabel countryLabel;
	private JLabel cityAndPscLabel;
	private JLabel streetAndNumberLabel;
	private JLabel countryCodeLabel;
	private JLabel cityLabel;
	private JTextField countryCodeValue;
	private JTextField cityValue;
	private JTextField nameValue;
	private JTextField streetAndNumberValue;
	private JTextField cityAndPscValue;
	private JTextField countryValue;
	/**
	 * Added first to cardsPanel, so CardLayout shows it until blablabla switches cards.
	 */
	private JPanel localityPanel;
	private JPanel addressPanel;
	private JCheckBox insertSignPlaceValue;
	private JLabel iconLabel;
	private JCheckBox useOnlyNowChb;
	/**
	 * jLabel1 and jLabel2 are never given text. They serve only as vertical fillers in their
	 * cards.
	 */
	private JLabel jLabel1;
	private JLabel jLabel2;
	/**
	 * This inner instance holds no values of its own and reaches the widgets through the outer
	 * panel. Any getter or setter called before initComponents has run would hit null fields.
	 */
	public final ViewModel viewModel = new ViewModel();

	@Override
	public void modelChanged(SignOptionsModel baseModel) {
		// viewModel is passed as the second argument. Its setters are the only code here that
		// writes values into the widgets.
		SignPlaceModel.copyTo(baseModel, viewModel);
	}

	/**
	 * An adapter with no fields, where every getter and setter goes straight to a widget. A value
	 * read therefore reflects what the user has entered so far, not a saved copy.
	 */
	public class ViewModel extends BaseModel implements SignOptionsModel {

		@Override
		public ReportFormat getSignatureMode() {
			// Locality is checked first. Because the button group allows one selection, at most
			// one branch can match.
			if (localityRadioBtn.isSelected()) {
				return ReportFormat.VARIANT_1;
			} else if (addressRadioBtn.isSelected()) {
				return ReportFormat.VARIANT_2;
			} else {
				// Reached when neither radio button is selected, as on a fresh panel before any
				// mode has been set.
				throw new RuntimeException("neexistujuci typ miesta podpisu");
			}
		}

		/**
		 * isSelected returns a primitive that is boxed here, so this getter never returns null.
		 */
		@Override
		public Boolean getSelfSigned() {
			return insertSignPlaceValue.isSelected();
		}

		@Override
		public String getLanguage() {
			return countryCodeValue.getText();
		}

		@Override
		public String getOutputPath() {
			return cityValue.getText();
		}

		@Override
		public String getPassword() {
			return nameValue.getText();
		}

		@Override
		public String getTsaUrl() {
			return streetAndNumberValue.getText();
		}

		@Override
		public String getProxyHost() {
			return cityAndPscValue.getText();
		}

		@Override
		public String getProxyPort() {
			return countryValue.getText();
		}

		/**
		 * Backed by the use-only-now check box, not by the enabled state of any component.
		 */
		@Override
		public Boolean isEnabled() {
			return useOnlyNowChb.isSelected();
		}

		/**
		 * Any value other than the two variants, null included, falls through to the exception and
		 * leaves both buttons unchanged.
		 */
		@Override
		public void setSignatureMode(ReportFormat signatureMode) {
			if (ReportFormat.VARIANT_1.equals(signatureMode)) {
				// Both buttons are set explicitly. Once initEvents has registered the listeners,
				// the change fires item events that run blablabla, so the matching card appears.
				localityRadioBtn.setSelected(true);
				addressRadioBtn.setSelected(false);
			} else if (ReportFormat.VARIANT_2.equals(signatureMode)) {
				localityRadioBtn.setSelected(false);
				addressRadioBtn.setSelected(true);
			} else {
				throw new RuntimeException("neexistujuci typ miesta podpisu");
			}
		}

		/**
		 * selfSigned is unboxed for setSelected, so a null value throws NullPointerException.
		 */
		@Override
		public void setSelfSigned(Boolean selfSigned) {
			insertSignPlaceValue.setSelected(selfSigned);
		}

		@Override
		public void setLanguage(String language) {
			countryCodeValue.setText(language);
		}

		@Override
		public void setOutputPath(String outputPath) {
			cityValue.setText(outputPath);
		}

		@Override
		public void setPassword(String password) {
			nameValue.setText(password);
		}

		@Override
		public void setTsaUrl(String tsaUrl) {
			streetAndNumberValue.setText(tsaUrl);
		}

		@Override
		public void setProxyHost(String proxyHost) {
			cityAndPscValue.setText(proxyHost);
		}

		@Override
		public void setProxyPort(String proxyPort) {
			countryValue.setText(proxyPort);
		}

		/**
		 * enabled is unboxed in the same way, so null throws NullPointerException here too.
		 */
		@Override
		public void setEnabled(Boolean enabled) {
			useOnlyNowChb.setSelected(enabled);
		}

	}

	public SignPlacePanel() {
		// The widgets must exist before initResourceBundles sets their texts, otherwise those
		// calls hit null fields.
		initComponents();
		initResourceBundles();
	}

	/**
	 * Overwrites the fixed texts set in initComponents, so the visible labels come from the
	 * resource bundles.
	 */
	private void initResourceBundles() {
		localityRadioBtn.setText(ApplicationResources.config.common.locality());
		addressRadioBtn.setText(ApplicationResources.config.common.address());
		countryCodeLabel.setText(ApplicationResources.config.common.countryCode());
		cityLabel.setText(ApplicationResources.config.common.city());
		organizationLabel.setText(ApplicationResources.settings.commonSecurityAttribute.organization());
		// Joins two resource entries with a comma and lowercases the second one. For example,
		// entries "Street" and "Number" give "Street, number".
		streetAndNumberLabel
				.setText(ApplicationResources.config.common.street() + ", " + ApplicationResources.config.common.number().toLowerCase());
		cityAndPscLabel
				.setText(ApplicationResources.config.common.postalCode() + ", " + ApplicationResources.config.common.city().toLowerCase());
		countryLabel.setText(ApplicationResources.config.common.country());
		useOnlyNowChb.setText(ApplicationResources.config.common.useOnlyNow());
		insertSignPlaceValue.setText(ApplicationResources.config.settings.insertSignPlace());

		// iconLabel was given a 32 by 32 preferred size in initComponents, so the icon fits that
		// space.
		iconLabel.setIcon(ApplicationResources.icons.signPlaceIcon());
	}

	@Override
	protected void initEvents() {
		// An ItemListener fires on both deselect and select, so one switch between buttons calls
		// blablabla twice. It only shows the card matching the current state, so the repeated call
		// changes nothing.
		localityRadioBtn.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				blablabla();
			}
		});

		// Listening on both buttons covers a change started from either one, including a
		// programmatic setSelected.
		addressRadioBtn.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				blablabla();
			}
		});
	}

	// Shows the card matching the selected sign place type
	private void blablabla() {
		((CardLayout) cardsPanel.getLayout()).show(cardsPanel, addressRadioBtn.isSelected() ? "addressCard" : "localityCard");
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Every widget is created before any layout step, so the later steps can refer to any of
		// them.
		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		localityRadioBtn = new JRadioButton();
		addressRadioBtn = new JRadioButton();
		insertSignPlaceValue = new JCheckBox();
		iconLabel = new JLabel();
		cardsPanel = new JPanel();
		localityPanel = new JPanel();
		countryCodeLabel = new JLabel();
		countryCodeValue = new JTextField();
		cityLabel = new JLabel();
		cityValue = new JTextField();
		jLabel1 = new JLabel();
		addressPanel = new JPanel();
		organizationLabel = new JLabel();
		streetAndNumberLabel = new JLabel();
		cityAndPscLabel = new JLabel();
		countryLabel = new JLabel();
		nameValue = new JTextField();
		streetAndNumberValue = new JTextField();
		cityAndPscValue = new JTextField();
		countryValue = new JTextField();
		jLabel2 = new JLabel();
		jPanel2 = new JPanel();
		changeButton = new ChangeButton();
		cancelButton = new CancelButton();
		useOnlyNowChb = new JCheckBox();

		// Later calls to getFont return this font, so children set from getFont share the default
		// font.
		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		// Minimum, maximum and preferred sizes are all 359 by 270, which fixes the panel at that
		// size in layouts that respect these hints.
		setMaximumSize(new java.awt.Dimension(359, 270));
		setMinimumSize(new java.awt.Dimension(359, 270));
		setName(""); // NOI18N
		setPreferredSize(new java.awt.Dimension(359, 270));
		// jPanel1 fills the centre and jPanel2 the bottom strip.
		setLayout(new BorderLayout());

		jPanel1.setFont(getFont());
		jPanel1.setLayout(new GridBagLayout());

		// Adding both buttons to the group makes them mutually exclusive.
		buttonGroup1.add(localityRadioBtn);
		localityRadioBtn.setFont(getFont()); // NOI18N
		localityRadioBtn.setText("Lokalita"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(6, 6, 6, 6);
		jPanel1.add(localityRadioBtn, gridBagConstraints);

		buttonGroup1.add(addressRadioBtn);
		addressRadioBtn.setFont(getFont()); // NOI18N
		addressRadioBtn.setText("Adresa"); // NOI18N
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new Insets(6, 6, 6, 6);
		jPanel1.add(addressRadioBtn, gridBagConstraints1);

		// The check box uses the bold font, unlike the other widgets, which share the panel font.
		insertSignPlaceValue.setFont((Font) AppSwingUtils.BOLD_FONT.get());
		insertSignPlaceValue.setText("Vložiť informáciu o mieste podpisu"); // NOI18N
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 0;
		// Spans columns 1 to 3 on row 0, above the icon and the radio buttons in row 1.
		gridBagConstraints10.gridwidth = 3;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.insets = new Insets(6, 6, 6, 6);
		jPanel1.add(insertSignPlaceValue, gridBagConstraints10);

		iconLabel.setFont(getFont()); // NOI18N

		iconLabel.setPreferredSize(new java.awt.Dimension(32, 32));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		// The icon sits in column 0 of row 1, to the left of the radio buttons in columns 1 and 2.
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.insets = new Insets(6, 6, 6, 6);
		jPanel1.add(iconLabel, gridBagConstraints2);

		cardsPanel.setPreferredSize(new java.awt.Dimension(300, 160));
		// The card names given to add below must match the strings that blablabla shows.
		cardsPanel.setLayout(new java.awt.CardLayout());

		localityPanel.setLayout(new GridBagLayout());

		countryCodeLabel.setBackground(new java.awt.Color(180, 180, 180));
		countryCodeLabel.setFont(getFont()); // NOI18N
		countryCodeLabel.setText("Kód krajiny:"); // NOI18N
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new Insets(6, 6, 6, 6);
		localityPanel.add(countryCodeLabel, gridBagConstraints3);

		countryCodeValue.setFont(getFont()); // NOI18N
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		// A weightx of 1.0 gives the value field any spare width, while the label column keeps its
		// natural width.
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new Insets(6, 6, 6, 6);
		localityPanel.add(countryCodeValue, gridBagConstraints4);

		cityLabel.setBackground(new java.awt.Color(180, 180, 180));
		cityLabel.setFont(getFont()); // NOI18N
		cityLabel.setText("Mesto:"); // NOI18N
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(6, 6, 6, 6);
		localityPanel.add(cityLabel, gridBagConstraints5);

		cityValue.setFont(getFont()); // NOI18N
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.insets = new Insets(6, 6, 6, 6);
		localityPanel.add(cityValue, gridBagConstraints6);
		// The filler takes row 2 with a weighty of 1.0. It absorbs spare height, so the two rows
		// above stay at the top of the card.
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.weighty = 1.0;
		localityPanel.add(jLabel1, gridBagConstraints13);

		// Pairs localityPanel with the name that blablabla shows when addressRadioBtn is not
		// selected.
		cardsPanel.add(localityPanel, "localityCard");

		addressPanel.setLayout(new GridBagLayout());

		// Address rows 0 to 3 each pair a label in column 0 with its text field in column 1.
		organizationLabel.setBackground(new java.awt.Color(180, 180, 180));
		organizationLabel.setText("Organizácia:"); // NOI18N
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(organizationLabel, gridBagConstraints7);

		streetAndNumberLabel.setBackground(new java.awt.Color(180, 180, 180));
		streetAndNumberLabel.setText("Ulica, číslo:"); // NOI18N
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(streetAndNumberLabel, gridBagConstraints8);

		cityAndPscLabel.setBackground(new java.awt.Color(180, 180, 180));
		cityAndPscLabel.setText("PSČ, Mesto:"); // NOI18N
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(cityAndPscLabel, gridBagConstraints9);

		countryLabel.setBackground(new java.awt.Color(180, 180, 180));
		countryLabel.setText("Štát:"); // NOI18N
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(countryLabel, gridBagConstraints12);
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 0;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints14.weightx = 1.0;
		gridBagConstraints14.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(nameValue, gridBagConstraints14);
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints15.weightx = 1.0;
		gridBagConstraints15.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(streetAndNumberValue, gridBagConstraints15);
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.gridy = 2;
		gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints16.weightx = 1.0;
		gridBagConstraints16.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(cityAndPscValue, gridBagConstraints16);
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 3;
		gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints17.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.insets = new Insets(6, 6, 6, 6);
		addressPanel.add(countryValue, gridBagConstraints17);
		// The filler sits at row 5, leaving row 4 empty. Its weighty pushes the four address rows
		// to the top.
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 5;
		gridBagConstraints18.weighty = 1.0;
		addressPanel.add(jLabel2, gridBagConstraints18);

		// The second card, shown only while addressRadioBtn is selected.
		cardsPanel.add(addressPanel, "addressCard");

		// cardsPanel starts at row 2, spans three columns and three rows, and takes both the spare
		// width and the spare height of jPanel1.
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 2;
		gridBagConstraints19.gridwidth = 3;
		gridBagConstraints19.gridheight = 3;
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints19.weightx = 1.0;
		gridBagConstraints19.weighty = 1.0;
		gridBagConstraints19.insets = new Insets(6, 6, 6, 6);
		jPanel1.add(cardsPanel, gridBagConstraints19);

		add(jPanel1, java.awt.BorderLayout.CENTER);

		jPanel2.setFont(getFont());

		// The bottom strip has a preferred height of 46, which BorderLayout uses for its SOUTH
		// region.
		jPanel2.setPreferredSize(new java.awt.Dimension(400, 46));
		jPanel2.setLayout(new GridBagLayout());

		changeButton.setFont(getFont()); // NOI18N
		changeButton.setText("Zmeniť");
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 0;
		// Each button spans two rows with only horizontal insets, so it is centred vertically in
		// the strip.
		gridBagConstraints20.gridheight = 2;
		gridBagConstraints20.insets = new Insets(0, 6, 0, 6);
		jPanel2.add(changeButton, gridBagConstraints20);

		cancelButton.setFont(getFont());
		cancelButton.setText("Zrušiť");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 2;
		gridBagConstraints21.gridy = 0;
		gridBagConstraints21.gridheight = 2;
		gridBagConstraints21.insets = new Insets(0, 6, 0, 6);
		jPanel2.add(cancelButton, gridBagConstraints21);

		useOnlyNowChb.setFont(getFont()); // NOI18N
		useOnlyNowChb.setText("Použiť len teraz"); // NOI18N
		useOnlyNowChb.setPreferredSize(new java.awt.Dimension(114, 25));
		// The check box sits in column 0 with a weightx of 1.0. It takes the spare width, which
		// pushes both buttons to the right edge.
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 0;
		gridBagConstraints22.anchor = GridBagConstraints.WEST;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.insets = new Insets(0, 6, 0, 6);
		jPanel2.add(useOnlyNowChb, gridBagConstraints22);

		// Under BorderLayout the strip keeps its preferred height, and jPanel1 in the centre gets
		// the remaining height.
		add(jPanel2, java.awt.BorderLayout.SOUTH);
	}

}
