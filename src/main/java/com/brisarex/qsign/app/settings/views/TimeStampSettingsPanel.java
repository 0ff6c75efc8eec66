/*
 * Builds a Swing settings form with a preset name, a server address, a policy OID and a choice
 * between card-based and manual certificate authentication, and exposes the widget contents
 * through the inner view model. Incoming ServerSettingsInterface models arrive in modelChanged and
 * are handed to TimeStampItem.fromXsdModel together with viewModel, which reads and writes the
 * widgets directly, so the widgets are the only place the values live. The constructor must create
 * the widgets before the icon and text setup touch them. initEvents forwards clicks on the card
 * radio and the two browse buttons to the controller, and the manual radio's change listener
 * enables or disables the manual certificate and key inputs.
 */
package com.brisarex.qsign.app.settings.views;

import resources.ApplicationResources;

import app.settings.controllers.TimeStampSettingsController;

import app.settings.forms.TimeStampItem;

import app.resources.application.StringRegistry;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.BrowseButton;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.SaveButton;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The type parameters bind this view to ServerSettingsInterface models and to a
 * TimeStampSettingsController, which getController() returns when initEvents registers the
 * handlers.
 */
public class TimeStampSettingsPanel extends JPanelView<ServerSettingsInterface,TimeStampSettingsController> 
{
	/**
	 * The field initializer creates this before the constructor body runs, but its accessors
	 * dereference the widgets, so any call made before initComponents assigns them throws
	 * NullPointerException.
	 */
	public final TimeStampSettingsViewModel viewModel = new TimeStampSettingsViewModel();
	  
	private JLabel addressLabel;
	private JTextField certificateLocationValue;
	private JTextField nameValue;
	private JTextField policyOidValue;
	private JTextField privacyKeyValue;
	private JTextField timeServerValue;
	private JLabel jLabel1;
	private JButton browsePrivacyKeyButton;
	/**
	 * Grouping the card and manual radios means selecting one clears the other, so at most one
	 * authentication mode is selected at any time.
	 */
	private ButtonGroup buttonGroup1;
	private JButton cancelButton;
	private JLabel labelVytlacacHore;
	private JButton saveButton;
	private JLabel certIconLabel;
	private JLabel certificateLocationLabel;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel keyIconLabel;
	private JLabel policyOidLabel;
	private JLabel presetNameLabel;
	private JLabel privacyKeyLocationLabel;
	private JLabel requiredItemLabel;
	private JButton browseCertificateButton;
	private JRadioButton manualCertRadioButton;
	private JLabel timeServerLabel;
	private JRadioButton cardCertRadioButton;

	@Override
	public void modelChanged(ServerSettingsInterface model) 
	{
		// viewModel is passed as the target, so anything fromXsdModel writes through its setters
		// lands directly in the text fields and radio buttons.
		TimeStampItem.fromXsdModel(model, viewModel);
	}
	

	/**
	 * This is a non-static inner class, so each accessor reads or writes a widget of the enclosing
	 * panel at call time. Getters: host reads nameValue (row 0), user reads timeServerValue
	 * (address row), password reads policyOidValue, active reads the card radio, file name reads
	 * certificateLocationValue and extension reads privacyKeyValue. Setters: setPath writes
	 * certificateLocationValue and setFileName writes privacyKeyValue.
	 */
	public final class TimeStampSettingsViewModel extends BaseModel<String> implements ServerSettingsInterface 
	{
		@Override
		public String getHost() 
		{
			return nameValue.getText();
		}

		@Override
		public String getUser() 
		{
			return timeServerValue.getText();
		}

		@Override
		public String getPassword() 
		{
			return policyOidValue.getText();
		}

		@Override
		public boolean isActive() 
		{
			// The two radios share one group, so false here means the manual option is the one
			// selected.
			return cardCertRadioButton.isSelected();
		}

		@Override
		public String getPath() 
		{
			return null;
		}

		@Override
		public String getFileName() 
		{
			return certificateLocationValue.getText();
		}

		@Override
		public String getExtension() 
		{
			return privacyKeyValue.getText();
		}

		@Override
		public void setHost(String value) 
		{
			nameValue.setText(value);
		}

		@Override
		public void setUser(String value) 
		{
			timeServerValue.setText(value);
		}

		@Override
		public void setActive(boolean active) 
		{
			// Both buttons are set explicitly, so the result does not depend on their earlier
			// state. For example, setActive(true) selects the card radio and the group deselects
			// manual. Manual's change listener then runs activateManualOptions, which disables the
			// certificate and key inputs.
			if (active) 
			{
				cardCertRadioButton.setSelected(true);
				manualCertRadioButton.setSelected(false);
			}
			else
			{
				cardCertRadioButton.setSelected(false);
				manualCertRadioButton.setSelected(true);
			}
		}

		@Override
		public void setPassword(String value)
		{
			policyOidValue.setText(value);
		}

		@Override
		public void setPath(String value) 
		{
			certificateLocationValue.setText(value);
		}

		@Override
		public void setFileName(String value) 
		{
			privacyKeyValue.setText(value);
		}
		
	}
	

	public TimeStampSettingsPanel()
	{
		super();
		
		// Order matters here. initComponents creates every widget and gives labels placeholder
		// texts. customInitComponents and initResourceBundles then overwrite some of those texts,
		// and both would throw NullPointerException if they ran first.
		initComponents();
		customInitComponents();
		initResourceBundles();
	}
	
	private void customInitComponents() 
	{
		// Clears the placeholder text given to both icon labels in initComponents, so only the
		// icon appears in their 32x32 cells.
		certIconLabel.setText("");
		keyIconLabel.setText("");
		certIconLabel.setIcon( ApplicationResources.icons.certificateIcon());
		keyIconLabel.setIcon(ApplicationResources.icons.keyIcon());
	}
    
    /**
     * Replaces the built-in label texts with StringRegistry strings. The "*:" suffix marks the
     * preset-name and address fields as required, matching the footer legend. The time server
     * section header gets no colon.
     */
    private void initResourceBundles() 
    {
		/*
		 * Nastavenie textov
		 * */
    	presetNameLabel.setText(StringRegistry.common.presetName()+  "*:");
    	timeServerLabel.setText(StringRegistry.common.timeServer());
        addressLabel.setText(StringRegistry.common.address()+ "*:" );
     
        policyOidLabel.setText(StringRegistry.settings.policyOid()); 
        certificateLocationLabel.setText(StringRegistry.settings.certificateLocation()); 
        privacyKeyLocationLabel.setText(StringRegistry.settings.privacyKeyLocation()); 

        // Builds the footer legend from an asterisk and the lower-cased registry string. For
        // example, a value "Required Item" becomes "* required item". The no-argument
        // toLowerCase() uses the default locale.
        requiredItemLabel.setText("* "+ StringRegistry.common.requiredItem().toLowerCase() );

    }

    @Override
    protected void initEvents()
    {
    	// Each call ties a widget's action to a controller method through SwingSafeListeners,
    	// using the controller getController() returns when this method runs. Selecting the card
    	// radio calls applyDefaultFormat, the certificate browse button calls chooseSignFile and
    	// the key browse button calls chooseTimeFile.
    	SwingSafeListeners.addSafeValueAction(cardCertRadioButton, getController(),TimeStampSettingsController::applyDefaultFormat);
    	SwingSafeListeners.addSafeValueAction(browseCertificateButton, getController(),TimeStampSettingsController::chooseSignFile);
    	SwingSafeListeners.addSafeValueAction(browsePrivacyKeyButton, getController(),TimeStampSettingsController::chooseTimeFile);
    	
    }
    
    /**
     * Creates and lays out every widget: a GridBagLayout form in jPanel1 at the centre and a
     * GroupLayout footer in jPanel2 at the south. initResourceBundles later replaces some of the
     * texts set here. The section header, the radio, browse, save and cancel texts keep the values
     * set here.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        presetNameLabel = new JLabel();
        nameValue = new JTextField();
        timeServerLabel = new JLabel();
        addressLabel = new JLabel();
        timeServerValue = new JTextField();
        policyOidLabel = new JLabel();
        policyOidValue = new JTextField();
        jLabel1 = new JLabel();
        cardCertRadioButton = new JRadioButton();
        manualCertRadioButton = new JRadioButton();
        certIconLabel = new JLabel();
        certificateLocationLabel = new JLabel();
        certificateLocationValue = new JTextField();
        browseCertificateButton = new BrowseButton();
        keyIconLabel = new JLabel();
        privacyKeyLocationLabel = new JLabel();
        privacyKeyValue = new JTextField();
        browsePrivacyKeyButton = new BrowseButton();
        labelVytlacacHore = new JLabel();
        jPanel2 = new JPanel();
        requiredItemLabel = new JLabel();
        saveButton = new SaveButton();
        cancelButton = new CancelButton();

        // Most later widgets copy this font through getFont(), so changing it here restyles nearly
        // the whole form. The two section headers are the exception because they use BOLD_FONT.
        setFont(AppSwingUtils.DEFAULT_FONT.get());
        setMinimumSize(new Dimension(467, 303));
        setLayout(new BorderLayout());

        // The 8-pixel empty border plus each cell's 4-pixel insets puts 12 pixels between the
        // panel edge and the outermost widgets.
        jPanel1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel1.setPreferredSize(new Dimension(470, 350));
        jPanel1.setLayout(new GridBagLayout());

        presetNameLabel.setFont(getFont());
        presetNameLabel.setText("Názov predvoľby*:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // In the upper rows, labels take columns 0-1 and fields take columns 2-4. The certificate
        // rows below use column 0 for icons, columns 1-2 for label and field, and column 3 for the
        // browse button.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(presetNameLabel, gridBagConstraints);

        nameValue.setFont(getFont());
        // With the size hints cleared, the field falls back to its UI-computed sizes and
        // GridBagLayout stretches it through fill HORIZONTAL.
        nameValue.setMaximumSize(null);
        nameValue.setMinimumSize(null);
        nameValue.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weightx 1.0 on the text fields makes them absorb all extra width on resize, while labels
        // carry no weight and keep their preferred width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(nameValue, gridBagConstraints);

        timeServerLabel.setFont(AppSwingUtils.BOLD_FONT.get());
        timeServerLabel.setText("Časový server");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the header spans from column 0 to the
        // end of row 1.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The 18-pixel top inset, against 4 pixels elsewhere, visually separates this section from
        // the rows above.
        gridBagConstraints.insets = new Insets(18, 4, 4, 4);
        jPanel1.add(timeServerLabel, gridBagConstraints);

        addressLabel.setFont(getFont());
        addressLabel.setText("Adresa*:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(addressLabel, gridBagConstraints);

        timeServerValue.setFont(getFont());
        timeServerValue.setMaximumSize(null);
        timeServerValue.setMinimumSize(null);
        timeServerValue.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(timeServerValue, gridBagConstraints);

        policyOidLabel.setFont(getFont());
        policyOidLabel.setText("OID politiky:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(policyOidLabel, gridBagConstraints);

        policyOidValue.setFont(getFont());
        policyOidValue.setMaximumSize(null);
        policyOidValue.setMinimumSize(null);
        policyOidValue.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(policyOidValue, gridBagConstraints);

        jLabel1.setFont(AppSwingUtils.BOLD_FONT.get());
        jLabel1.setText("Autentifikácia certifikátom");
        jLabel1.setMaximumSize(null);
        jLabel1.setMinimumSize(null);
        jLabel1.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(18, 4, 4, 4);
        jPanel1.add(jLabel1, gridBagConstraints);

        buttonGroup1.add(cardCertRadioButton);
        cardCertRadioButton.setFont(getFont());
        cardCertRadioButton.setText("Importovať z karty");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(cardCertRadioButton, gridBagConstraints);

        buttonGroup1.add(manualCertRadioButton);
        manualCertRadioButton.setFont(getFont());
        // Manual is selected before its change listener is attached in the next statement, so this
        // initial selection triggers no activateManualOptions call. The inputs start enabled,
        // which is consistent with manual mode.
        manualCertRadioButton.setSelected(true);
        manualCertRadioButton.setText("Manuálne zadanie");
        // A ChangeListener fires on every change of the button model, including pressed, armed and
        // rollover states, not just on selection. The handler must therefore be safe to repeat,
        // and activateManualOptions only recomputes enabled flags.
        manualCertRadioButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                manualCertRadioButtonStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows jump from 5 to 7, and GridBagLayout gives the empty row 6 no height, so the two
        // radios sit directly one above the other.
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(manualCertRadioButton, gridBagConstraints);

        certIconLabel.setBackground(new java.awt.Color(255, 102, 102));
        certIconLabel.setForeground(new java.awt.Color(255, 153, 102));
        certIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        certIconLabel.setText("ikonka");
        certIconLabel.setVerticalAlignment(SwingConstants.TOP);
        certIconLabel.setMaximumSize(new Dimension(32, 32));
        certIconLabel.setPreferredSize(new Dimension(32, 32));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        // gridheight 2 lets the icon span the label row and the field row below it (rows 8-9), so
        // it stays beside both.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(certIconLabel, gridBagConstraints);

        certificateLocationLabel.setFont(getFont());
        certificateLocationLabel.setText("Umiestnenie certifikátu pre autorizáciu:");
        // Bottom alignment keeps the label text next to the field it describes in the following
        // row.
        certificateLocationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(certificateLocationLabel, gridBagConstraints);

        certificateLocationValue.setFont(getFont());
        certificateLocationValue.setMaximumSize(null);
        certificateLocationValue.setMinimumSize(null);
        certificateLocationValue.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(certificateLocationValue, gridBagConstraints);

        browseCertificateButton.setFont(getFont());
        browseCertificateButton.setText("Prehľadávať...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(browseCertificateButton, gridBagConstraints);

        keyIconLabel.setBackground(new java.awt.Color(153, 153, 153));
        keyIconLabel.setForeground(new java.awt.Color(204, 204, 204));
        keyIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        keyIconLabel.setText("ikonka");
        keyIconLabel.setVerticalAlignment(SwingConstants.TOP);
        keyIconLabel.setMaximumSize(new Dimension(32, 32));
        keyIconLabel.setPreferredSize(new Dimension(32, 32));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(keyIconLabel, gridBagConstraints);

        privacyKeyLocationLabel.setFont(getFont());
        privacyKeyLocationLabel.setText("Umiestnenie privátneho kľúča pre autorizáciu:");
        privacyKeyLocationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(privacyKeyLocationLabel, gridBagConstraints);

        privacyKeyValue.setFont(getFont());
        privacyKeyValue.setMaximumSize(null);
        privacyKeyValue.setMinimumSize(null);
        privacyKeyValue.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(privacyKeyValue, gridBagConstraints);

        browsePrivacyKeyButton.setFont(getFont());
        browsePrivacyKeyButton.setText("Prehľadávať...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        jPanel1.add(browsePrivacyKeyButton, gridBagConstraints);

        // An empty label in row 20 with weighty 1.0 takes all spare height. This pushes the form
        // rows to the top instead of letting GridBagLayout centre them vertically.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(labelVytlacacHore, gridBagConstraints);

        add(jPanel1, BorderLayout.CENTER);

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setPreferredSize(new Dimension(467, 47));

        requiredItemLabel.setFont(getFont());
        requiredItemLabel.setText("* povinná položka");

        saveButton.setFont(getFont());
        saveButton.setText("Uložiť");

        cancelButton.setFont(getFont());
        cancelButton.setText("Zrušiť");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The flexible gap, preferred at 281 and able to grow to Short.MAX_VALUE, pushes Save and
        // Cancel (each fixed at 75 pixels) to the right edge. The required-item legend stays at
        // the left.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(requiredItemLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 281, Short.MAX_VALUE)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically, an 8-pixel gap, the 23-pixel button row and a 12-pixel gap total 43 of the
        // footer's 47-pixel preferred height. BASELINE alignment lines up the legend text with the
        // button captions.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(requiredItemLabel))
                .addGap(12, 12, 12))
        );

        add(jPanel2, BorderLayout.SOUTH);
    }

    private void manualCertRadioButtonStateChanged(ChangeEvent evt) {
        activateManualOptions(evt);
    }

    /**
     * Enables the certificate path, key path and both browse buttons only while the manual radio
     * is selected. Choosing the card radio, directly or through setActive(true), disables all
     * four.
     */
    private void activateManualOptions(ChangeEvent evt) {
        certificateLocationValue.setEnabled(manualCertRadioButton.isSelected());
        browseCertificateButton.setEnabled(manualCertRadioButton.isSelected());
        privacyKeyValue.setEnabled(manualCertRadioButton.isSelected());
        browsePrivacyKeyButton.setEnabled(manualCertRadioButton.isSelected());
    }

}
