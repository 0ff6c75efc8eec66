/*
 * Builds the settings dialog: a two-entry list on the left picks a card (a scrolling stack of
 * settings panels, or an about panel), an OK button sits at the bottom, and a header label shows
 * the selected entry's title. The constructor builds the widgets, then fills and styles them, then
 * wires listeners, and each step depends on the one before. Model updates arrive through
 * modelChanged and are pushed into the widgets through the inner SettingsViewModel, which also
 * reads the widgets back into typed values. Button clicks are forwarded to the presenter set
 * through setController, and ignored while none is set.
 */
package com.brisarex.qsign.app.settings.views;

import app.enums.SignatureContainer;
import app.enums.SignatureLevel2;

import app.settingsui.SettingsListViewController;
import app.settingsui.SignDeviceSettingsController;
import app.settingsui.TimeStampListController;

import resources.ApplicationResources;

import com.brisarex.common.QConstants;
import com.brisarex.components.mvcpattern.ModelListener;
import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.swing.buttons.OkButton;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface.CONNECTION_TYPE;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY;
import com.brisarex.qsign.app.settings.interfaces.SettingsPresenterInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SettingsPanel extends JPanel implements ModelListener<SettingsModelInterface>,
    MvcView<SettingsModelInterface, SettingsPresenterInterface>
{
	/**
	 * Typed bridge between the widgets and settings values; it holds no state of its own, and
	 * every getter and setter reads or writes a widget directly.
	 */
	public final SettingsViewModel viewModel = new SettingsViewModel();

	/**
	 * The three table components below are created in customInitComponents, and their getView2
	 * results are placed inside the sub-panels' table areas.
	 */
	private SignDeviceSettingsController signPoliciesComponent;
	private SettingsListViewController signProfilesComponent;
	private TimeStampListController timeStampsComponent;

	private final BasicSettingsPanel basicSettingsPanel = new BasicSettingsPanel();
	private final ExtendedSettingsPanel extendedSettingsPanel = new ExtendedSettingsPanel();
	private final AboutPanel aboutPanelBrisarex = new AboutPanel();

	private SettingsPresenterInterface controller;

	/**
	 * Field initializers run in textual order, so basicSettingsPanel and extendedSettingsPanel
	 * already exist when these two lists are built from their sub-panels; moving these fields
	 * above them would call getters on null.
	 */
	private final List<JPanel> basicPanelsList =
		ImmutableList.of(basicSettingsPanel.getUpdatesPanel(), basicSettingsPanel.getPdfProfilePanel(),
			basicSettingsPanel.getTimeStampsPanel(), basicSettingsPanel.getShowAdvancedSettingsPanel());
	/**
	 * The extended panels are not added at construction; the show-advanced label adds or removes
	 * them all together, in this order.
	 */
	private final List<JPanel> extendedPanelsList =
		ImmutableList.of(extendedSettingsPanel.getCertsPanel(), extendedSettingsPanel.getXmlFormsPanel(),
			extendedSettingsPanel.getFileSavingsPanel(), extendedSettingsPanel.getSignaturePoliciesPanel(),
			extendedSettingsPanel.getInternetConnectionPanel());
	/**
	 * True while the extended panels are children of settingsPanel; the label's click handler
	 * reads it to decide whether to add or remove them, then flips it.
	 */
	private boolean isExtended = false;

	public SettingsPresenterInterface getController()
	{
		return controller;
	}

	@Override
	public void setController(final SettingsPresenterInterface controller)
	{
		this.controller = controller;
	}

	@Override
	public void modelChanged(final SettingsModelInterface model)
	{
		// Copies each model value into its widget. A setter that unboxes its argument throws
		// NullPointerException if the model returns null for that value.
		viewModel.setPdfProfileIndex(model.getPdfProfileIndex());
		viewModel.setCadesContainer(model.getCadesContainer());
		viewModel.setXadesContainer(model.getXadesContainer());
		viewModel.setSignedDocumentNameStrategy(model.getSignedDocumentNameStrategy());
		viewModel.setFilesaveTemplate(model.getFilesaveTemplate());
		viewModel.setUnusedFlag(model.getUnusedFlag());
		viewModel.setAutoUpdates(model.getAutoUpdates());
		viewModel.setConnectionType(model.getConnectionType());
		viewModel.setUseOcsp(model.getUseOcsp());
		viewModel.setFilesaveLocation(model.getFilesaveLocation());

		// Both calls run only after all widget values are set, and in this order.
		extendedSettingsPanel.update_2();
		extendedSettingsPanel.update_1();
	}

	public BasicSettingsPanel getBasicSettingsPanel()
	{
		return basicSettingsPanel;
	}

	public ExtendedSettingsPanel getExtendedSettingsPanel()
	{
		return extendedSettingsPanel;
	}

	public JButton getOkButton()
	{
		return okButton;
	}

	public JPanel getCardsPanel()
	{
		return cardsPanel;
	}

	public JList getLeftList()
	{
		return leftList;
	}

	/**
	 * Order matters: initComponents creates the fields that customInitComponents fills, and
	 * initEvents attaches listeners to buttons that exist by then. Swapping the calls would
	 * dereference null widgets.
	 */
	public SettingsPanel()
	{
		initComponents();
		customInitComponents();
		initEvents();
	}

	private void customInitComponents()
	{
		signPoliciesComponent = new SignDeviceSettingsController();
		signProfilesComponent = new SettingsListViewController();
		timeStampsComponent = new TimeStampListController();
		// Only the basic panels go in at start; BoxLayout stacks them top to bottom in list order.
		basicPanelsList.forEach(panel -> settingsPanel.add(panel));

		leftList.setSelectedIndex(0);

		extendedSettingsPanel.getSignPoliciesTablePanel().add(signPoliciesComponent.getView2(), BorderLayout.CENTER);
		basicSettingsPanel.getTimeStampsTablePanel().add(timeStampsComponent.getView2(), BorderLayout.CENTER);
		basicSettingsPanel.getSignProfilesTablePanel().add(signProfilesComponent.getView2(), BorderLayout.CENTER);
		aboutPanel.add(aboutPanelBrisarex, BorderLayout.CENTER);
		// Replaces the placeholder model from initComponents with resource texts; the two leading
		// spaces indent the text inside the list cell.
		leftList.setModel(new AbstractListModel()
		{
			String[] items = {"  " + ApplicationResources.config.settings
				.settingsTitle(), "  " + ApplicationResources.config.settings.aboutTitle()};

			@Override
			public int getSize()
			{
				return items.length;
			}

			@Override
			public Object getElementAt(final int i)
			{
				return items[i];
			}
		});

		// The selected index is turned into a card name with String.valueOf, so index 0 shows the
		// card added as "0" (settings) and index 1 shows "1" (about). Adding a list entry needs a
		// matching card name.
		leftList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				((CardLayout) cardsPanel.getLayout()).show(cardsPanel, String.valueOf(leftList.getSelectedIndex()));
				// The header repeats the entry in upper case, leading spaces included, for example
				// "  " plus the settings title.
				titleLabel.setText(leftList.getSelectedValue().toString().toUpperCase());
			}
		});
		// JList.setModel clears the selection, so the earlier selection is lost; selecting again
		// here, after the listener is attached, fires it once and shows card "0" with its title.
		leftList.setSelectedIndex(0);
		leftList.setBackground(QConstants.WHITE);

		// Each combo box gets a fixed array copied from a constant collection, so the
		// SettingsViewModel lookups by value and index below only find items from these
		// collections.
		basicSettingsPanel.getPdfProfileCombo()
			.setModel(new DefaultComboBoxModel<SignatureLevel2>(Iterables.toArray(SignatureLevel2.LEVELS, SignatureLevel2.class)));
		basicSettingsPanel.getCadesSignatureContainerCombo().setModel(new DefaultComboBoxModel<SignatureContainer>(
			Iterables.toArray(SignatureContainer.SIGNING_CONTAINERS, SignatureContainer.class)));
		basicSettingsPanel.getXadesSignatureContainerCombo().setModel(new DefaultComboBoxModel<SignatureContainer>(
			Iterables.toArray(SignatureContainer.ALTERNATIVE_CONTAINERS, SignatureContainer.class)));
		// Scroll step of 8 pixels per wheel or arrow unit in the settings card.
		settingsScrollPanel.getVerticalScrollBar().setUnitIncrement(8);
		titleLabel.setForeground(Color.white);
		titleLabel.setBackground(QConstants.GRAY);
		topPanel.setBackground(QConstants.GRAY);
		// The separator added in initComponents is taken out again, leaving only the title in the
		// header strip.
		topPanel.remove(jSeparator2);

		// Runs last so it is applied to every button and field already added to this panel and its
		// sub-panels.
		AppSwingUtils.sizeButtonsAndFields(this);
	}

	private void initEvents()
	{
		// Every listener below checks controller first, because setController may be called after
		// construction and clicks before then must not throw. Each button maps to one presenter
		// call: here the check-updates button calls applyChanges.
		SwingSafeListeners.addSafeActionListener(getBasicSettingsPanel().getCheckUpdatesNowButton(), new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (controller != null)
				{
					controller.applyChanges();
				}
			}
		});

		// A plain mouse listener on a label acts as a toggle. Removing and re-adding uses the same
		// panel instances, so their widget state survives the toggle.
		basicSettingsPanel.getShowExtendedSettingsLabel().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent evt)
			{
				if (isExtended)
				{
					// Removes the extended panels and switches the label text back to the show
					// prompt.
					extendedPanelsList.forEach(panel -> settingsPanel.remove(panel));
					basicSettingsPanel.getShowExtendedSettingsLabel()
						.setText(ApplicationResources.config.settings.showAdvancedSettings());
					isExtended = false;
				} else
				{
					// Appends after the basic panels, so the extended ones appear below them.
					extendedPanelsList.forEach(panel -> settingsPanel.add(panel));
					basicSettingsPanel.getShowExtendedSettingsLabel()
						.setText(ApplicationResources.config.settings.hideAdvancedSettings());
					isExtended = true;
				}
			}
		});

		// The OK button calls onCancel on the presenter.
		SwingSafeListeners.addSafeActionListener(getOkButton(), new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (controller != null)
				{
					controller.onCancel();
				}
			}
		});

		// The certificates-list button calls loadSettings.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getCertificatesListButton(),
			new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					if (controller != null)
					{
						controller.loadSettings();
					}
				}
			});

		// The CRL-list button calls saveSettings.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getCrlListButton(), new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				if (controller != null)
				{
					controller.saveSettings();
				}
			}
		});

		// The proxy-settings button calls testConnection.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getIconnProxySettingsButton(),
			new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					if (controller != null)
					{
						controller.testConnection();
					}
				}
			});

		// The XML-forms import button calls cancelChanges.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getXmlFormsImportButton(),
			new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					if (controller != null)
					{
						controller.cancelChanges();
					}
				}
			});

		// The XML-forms list button calls openLogFolder.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getXmlFormsListButton(),
			new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					if (controller != null)
					{
						controller.openLogFolder();
					}
				}
			});

		// The file-save browse button calls chooseCertificate.
		SwingSafeListeners.addSafeActionListener(getExtendedSettingsPanel().getFilesaveBrowseButton(),
			new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					if (controller != null)
					{
						controller.chooseCertificate();
					}
				}
			});
	}

	/**
	 * Asks the embedded about panel to reload what it shows; nothing in this class calls it.
	 */
	public void refreshAboutPanel()
	{
		aboutPanelBrisarex.updateData();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		// Creates every widget field declared below; until this runs they are all null.
		leftList = new JList<String>();
		mainPanel = new JPanel();
		topPanel = new JPanel();
		titleLabel = new JLabel();
		jSeparator2 = new JSeparator();
		cardsPanel = new JPanel();
		settingsScrollPanel = new JScrollPane();
		settingsPanel = new JPanel();
		aboutPanel = new JPanel();
		jPanel2 = new JPanel();
		okButton = new OkButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new BorderLayout());

		leftList.setBackground(new Color(227, 227, 227));
		leftList.setBorder(BorderFactory.createEtchedBorder());
		leftList.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14f));
		// Placeholder entries, replaced in customInitComponents before any listener is attached.
		leftList.setModel(new AbstractListModel()
		{
			String[] items = {"  Nastavenia", "  O aplikácii"};

			@Override
			public int getSize()
			{
				return items.length;
			}

			@Override
			public Object getElementAt(final int i)
			{
				return items[i];
			}
		});
		leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fixed 40-pixel rows with a preferred height of 80 fit the two entries exactly.
		leftList.setFixedCellHeight(40);
		leftList.setMaximumSize(null);
		leftList.setMinimumSize(null);
		leftList.setPreferredSize(new Dimension(160, 80));
		add(leftList, BorderLayout.WEST);

		mainPanel.setFont(getFont());
		mainPanel.setLayout(new BorderLayout());

		topPanel.setFont(getFont());
		topPanel.setPreferredSize(new Dimension(181, 32));
		topPanel.setLayout(new GridBagLayout());

		titleLabel.setBackground(new Color(255, 255, 255));
		titleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14f));
		titleLabel.setText("NASTAVENIA");

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// 16-pixel left inset keeps the title off the panel edge; weights of 1.0 let the label
		// take all spare space in the header.
		gridBagConstraints.insets = new Insets(0, 16, 0, 0);
		topPanel.add(titleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 8, 0, 8);
		topPanel.add(jSeparator2, gridBagConstraints);

		mainPanel.add(topPanel, BorderLayout.NORTH);

		cardsPanel.setBackground(new Color(255, 51, 51));
		cardsPanel.setLayout(new CardLayout());

		settingsScrollPanel.setBackground(QConstants.WHITE);
		settingsScrollPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		settingsPanel.setBackground(QConstants.WHITE);
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.PAGE_AXIS));
		settingsScrollPanel.setViewportView(settingsPanel);

		// Card names "0" and "1" must match the list indexes used by the selection listener.
		cardsPanel.add(settingsScrollPanel, "0");

		aboutPanel.setFont(getFont());
		aboutPanel.setLayout(new BorderLayout());
		cardsPanel.add(aboutPanel, "1");

		mainPanel.add(cardsPanel, BorderLayout.CENTER);

		add(mainPanel, BorderLayout.CENTER);

		jPanel2.setFont(getFont());
		jPanel2.setMaximumSize(null);
		// Right-aligned flow with 8-pixel gaps places the OK button at the bottom-right corner.
		jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 8));

		okButton.setFont(AppSwingUtils.DEFAULT_FONT.get());
		okButton.setText("OK");
		okButton.setMaximumSize(null);
		okButton.setMinimumSize(null);
		okButton.setPreferredSize(new Dimension(75, 31));
		jPanel2.add(okButton);

		add(jPanel2, BorderLayout.SOUTH);
	}

	private JPanel aboutPanel;
	private JPanel cardsPanel;
	private JPanel jPanel2;
	private JSeparator jSeparator2;
	private JList leftList;
	private JPanel mainPanel;
	private JButton okButton;
	private JPanel settingsPanel;
	private JScrollPane settingsScrollPanel;
	private JLabel titleLabel;
	private JPanel topPanel;

	/**
	 * Returns the same presenter object as getController, typed as MvcController.
	 */
	public MvcController getMvcController()
	{
		return getController();
	}

	public final class SettingsViewModel
	{

		/**
		 * Maps the selected combo item back to its position in SignatureLevel2.LEVELS; an item not
		 * found there gives indexOf's not-found result.
		 */
		public int getPdfProfileIndex() { return SignatureLevel2.LEVELS.indexOf(basicSettingsPanel.getPdfProfileCombo().getSelectedItem()); }

		/**
		 * Inverse of the getter; an index outside LEVELS fails in get before the combo changes.
		 */
		public void setPdfProfileIndex(final int index) { basicSettingsPanel.getPdfProfileCombo().setSelectedItem(SignatureLevel2.LEVELS.get(index)); }

		public Boolean getAutoUpdates()
		{
			return basicSettingsPanel.getAutoUpdatesCheckbox().isSelected();
		}

		public Boolean getUseOcsp()
		{
			return extendedSettingsPanel.getUseOcspRadiobutton().isSelected();
		}
		public Boolean getDisabledFlag()
		{
			return false;
		}

		/**
		 * The box is ticked only when the setting is on and the AutoUpdate feature is licensed;
		 * for example, a true setting with an invalid license leaves it unticked. A null argument
		 * throws on unboxing.
		 */
		public void setAutoUpdates(final Boolean autoUpdates)
		{
			final boolean licensed = LicenseUtils.isFeatureValid("AutoUpdate");
			basicSettingsPanel.getAutoUpdatesCheckbox().setSelected(autoUpdates && licensed);
		}

		/**
		 * Both radio buttons are set explicitly, to opposite values, so the result holds whether
		 * or not they share a button group; true selects OCSP and clears CRL.
		 */
		public void setUseOcsp(final Boolean updates)
		{
			extendedSettingsPanel.getUseCrlRadiobutton().setSelected(!updates);
			extendedSettingsPanel.getUseOcspRadiobutton().setSelected(updates);
		}

		public void setUnusedFlag(final Boolean flag)
		{
		}

		public int getCadesContainer()
		{
			// The cast assumes a selected SignatureContainer; with no selection the getId call
			// throws NullPointerException.
			return ((SignatureContainer) basicSettingsPanel.getCadesSignatureContainerCombo().getSelectedItem()).getId();
		}

		public int getXadesContainer()
		{
			return ((SignatureContainer) basicSettingsPanel.getXadesSignatureContainerCombo().getSelectedItem()).getId();
		}

		/**
		 * Selects the container whose id matches; an item not in the combo's model does not change
		 * the selection.
		 */
		public void setCadesContainer(final int id)
		{
			basicSettingsPanel.getCadesSignatureContainerCombo().setSelectedItem(SignatureContainer.fromId(id));
		}

		public void setXadesContainer(final int id)
		{
			basicSettingsPanel.getXadesSignatureContainerCombo().setSelectedItem(SignatureContainer.fromId(id));
		}

		public SIGNED_DOCUMENT_NAME_STRATEGY getSignedDocumentNameStrategy()
		{
			// ASK comes from the save-as choice and COMPUTE from the save-to-default choice; if
			// neither is selected this throws instead of picking a default.
			if (extendedSettingsPanel.getFilesaveOpenSaveAsRadiobutton().isSelected())
			{
				return SIGNED_DOCUMENT_NAME_STRATEGY.ASK;
			} else if (extendedSettingsPanel.getFilesaveSavetodefaultRadiobutton().isSelected())
			{
				return SIGNED_DOCUMENT_NAME_STRATEGY.COMPUTE;
			}
			throw new RuntimeException("Nie je vybraná žiadna voľba na spôsob získavania názvu pre certifikáty.");
		}

		public void setSignedDocumentNameStrategy(final SIGNED_DOCUMENT_NAME_STRATEGY strategy)
		{
			// Switching on a null strategy throws NullPointerException; each case sets both
			// buttons so exactly one ends up selected.
			switch (strategy)
			{
				case ASK:
					extendedSettingsPanel.getFilesaveOpenSaveAsRadiobutton().setSelected(true);
					extendedSettingsPanel.getFilesaveSavetodefaultRadiobutton().setSelected(false);
					break;
				case COMPUTE:
					extendedSettingsPanel.getFilesaveOpenSaveAsRadiobutton().setSelected(false);
					extendedSettingsPanel.getFilesaveSavetodefaultRadiobutton().setSelected(true);
					break;
			}
		}

		public String getFilesaveLocation()
		{
			return extendedSettingsPanel.getFilesaveLocationField().getText();
		}

		public void setFilesaveLocation(final String location)
		{
			extendedSettingsPanel.getFilesaveLocationField().setText(location);
		}

		public String getFilesaveTemplate()
		{
			return extendedSettingsPanel.getFilesaveTemplateField().getText();
		}

		public void setFilesaveTemplate(final String template)
		{
			extendedSettingsPanel.getFilesaveTemplateField().setText(template);
		}

		/**
		 * DIRECT is checked before PROXY_SERVER; with neither button selected the method throws a
		 * RuntimeException.
		 */
		public CONNECTION_TYPE getConnectionType()
		{
			if (extendedSettingsPanel.getIconnDirectConnectionRadiobutton().isSelected())
			{
				return CONNECTION_TYPE.DIRECT;
			} else if (extendedSettingsPanel.getIconnProxyRadiobutton().isSelected())
			{
				return CONNECTION_TYPE.PROXY_SERVER;
			}
			throw new RuntimeException("Nie je vybraná žiadna voľba pre pripojenie na internet.");
		}

		public void setConnectionType(final CONNECTION_TYPE type)
		{
			// Like the name-strategy setter: null throws, and each case sets both radio buttons
			// explicitly.
			switch (type)
			{
				case DIRECT:
					extendedSettingsPanel.getIconnDirectConnectionRadiobutton().setSelected(true);
					extendedSettingsPanel.getIconnProxyRadiobutton().setSelected(false);
					break;
				case PROXY_SERVER:
					extendedSettingsPanel.getIconnDirectConnectionRadiobutton().setSelected(false);
					extendedSettingsPanel.getIconnProxyRadiobutton().setSelected(true);
					break;
			}
		}
	}

}
