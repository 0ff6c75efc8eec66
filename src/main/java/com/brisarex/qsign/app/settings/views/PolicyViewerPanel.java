/*
 * Shows one signature policy in a Swing panel with two tabs. The overview tab has the description,
 * several text values and three formatted dates beside a policy icon; the details tab has a tree
 * table of the policy rules above a read-only text area. The constructor builds all widgets first
 * and then applies localized captions and icons, so every field exists before any text is set.
 * Each modelChanged call refills both tabs from a SignaturePolicySettingsInterface and replaces
 * the tree model. Clicking a tree row copies that row's second column into the text area, and
 * showDetailsTab selects the second tab.
 */
package com.brisarex.qsign.app.settings.views;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.HyperlinkUrlLabel;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.components.swing.buttons.CloseButton;
import com.brisarex.crypto.formatters.SignaturePolicyFormatter;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeBuilder;
import com.brisarex.qsign.app.implementations.views.modelsAndRenderers.TreeNodeTableModel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import app.settings.controllers.PolicyViewerController;

import resources.ApplicationResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Panel containing details about a signature policy
 *
 */
public class PolicyViewerPanel extends JPanelView<SignaturePolicySettingsInterface, PolicyViewerController> {
	/**
	 * Every component field is assigned in initComponents, which the constructor runs first, so
	 * the other methods can use these fields without null checks.
	 */
	private JButton closeButton;
	private JTextArea designationTextArea;
	private JPanel detailsPanel;
	private JTextArea detailsTextArea;
	private JXTreeTable detailsTreeTable;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JPanel mainPanel;
	private JLabel overviewAddressLabel;
	private JXHyperlink overviewAddressValueHyperlink;
	private JLabel overviewDateOfIssueLabel;
	private JLabel overviewDateOfIssueValueLabel;
	private JLabel overviewFieldOfApplicationLabel;
	private JLabel overviewIconImagePanel;
	private JLabel overviewIssuerLabel;
	private JLabel overviewIssuerValueLabel;
	private JLabel overviewOidLabel;
	private JLabel overviewOidValueLabel;
	private JPanel overviewTabbedPane;
	private JLabel overviewValidFromLabel;
	private JLabel overviewValidFromValueLabel;
	private JLabel overviewValidToLabel;
	private JLabel overviewValidToValueLabel;
	private JTabbedPane tabbedPane;
	private JPanel bottomPanel;

	/**
	 * Called with the policy to show; it overwrites every value label that initComponents filled,
	 * so no text from a previously shown model is left behind.
	 */
	@Override
	public void modelChanged(final SignaturePolicySettingsInterface model) {
		// Indices 0 and 1 match the order in which initComponents adds the overview tab and then
		// the details tab; adding or reordering tabs there shifts these titles.
		tabbedPane.setTitleAt(0, ApplicationResources.i18n.common.getOverviewTitle());
		tabbedPane.setTitleAt(1, ApplicationResources.i18n.common.getDetailsTitle());
		// Each getter's result goes straight into the label it is paired with here; the three
		// dates are passed through AppSwingUtils.formatDateTime first, so their format is set in
		// one place.
		designationTextArea.setText(model.getDescription());
		overviewOidValueLabel.setText(model.getCreatedBy());
		overviewIssuerValueLabel.setText(model.getNote());
		overviewValidFromValueLabel.setText(AppSwingUtils.formatDateTime(model.getCreatedDate()));
		overviewValidToValueLabel.setText(AppSwingUtils.formatDateTime(model.getModifiedDate()));
		overviewDateOfIssueValueLabel.setText(AppSwingUtils.formatDateTime(model.getExpirationDate()));
		overviewAddressValueHyperlink.setText(model.getModifiedBy());

		// fill the treetable
		final SignaturePolicyFormatter formatter = new SignaturePolicyFormatter();
		// A new formatter and builder are made on every call, so the tree always starts empty and
		// rules from an earlier model are not merged in.
		final TreeNodeBuilder builder = new TreeNodeBuilder(ApplicationResources.settings.policy);
		// The formatter writes the model's policy rules into the builder, and the builder's root
		// then becomes the root of the table model used below.
		formatter.write(model.getPolicyRules(), builder);
		final TreeNodeTableModel treeModel = new TreeNodeTableModel(builder.getRoot());

		detailsTreeTable.setTreeTableModel(treeModel);
		// The root node is hidden so its children appear as the top rows, and expandAll opens
		// every branch so all rules are visible without clicking.
		detailsTreeTable.setRootVisible(false);
		detailsTreeTable.expandAll();

	}

	/**
	 * Creates new form PolicyViewerPanel
	 */
	public PolicyViewerPanel() {
		// initResourceBundles sets texts and icons on fields that initComponents creates, so
		// swapping these two calls would end in a NullPointerException.
		initComponents();
		initResourceBundles();
	}

	/**
	 * Index 1 is the details tab, the second tab added in initComponents.
	 */
	public void showDetailsTab() {
		tabbedPane.setSelectedIndex(1);
	}

	/**
	 * Replaces the fixed texts written in initComponents with localized captions, each ending in a
	 * colon, and sets the tree table icons, using folder icons for both open and closed branches.
	 */
	private void initResourceBundles() {
		overviewFieldOfApplicationLabel.setText(ApplicationResources.settings.policy.getDesignation() + ":");
		overviewOidLabel.setText(ApplicationResources.i18n.common.getIdentifier() + "(OID):");
		overviewAddressLabel.setText(ApplicationResources.i18n.common.getAddress() + "(URI) :");
		overviewIssuerLabel.setText(ApplicationResources.settings.commonSecurityAttribute.getIssuer() + ":");
		overviewDateOfIssueLabel.setText(ApplicationResources.i18n.common.getDateOfIssue() + ":");
		overviewValidFromLabel.setText(ApplicationResources.settings.commonSecurityAttribute.getValidFrom() + ":");
		overviewValidToLabel.setText(ApplicationResources.i18n.common.getValidTo() + ":");
		closeButton.setText(ApplicationResources.commonStrings.buttonStrings.getClose());
		detailsTreeTable.setLeafIcon(ApplicationResources.icons.getLeafIcon());
		detailsTreeTable.setClosedIcon(ApplicationResources.icons.getFolderIcon());
		detailsTreeTable.setOpenIcon(ApplicationResources.icons.getFolderIcon());

		// The text is cleared so the label shows only the policy icon and not the text
		// initComponents gave it.
		overviewIconImagePanel.setText("");
		overviewIconImagePanel.setIcon(ApplicationResources.icons.getPolicyIcon());
	}

	/**
	 * Builds the widget tree: mainPanel in the centre holds the tabbed pane, with bottomPanel and
	 * the close button at its bottom edge. The fixed texts set in this method are overwritten by
	 * initResourceBundles for captions and by modelChanged for values.
	 */
	private void initComponents() {

		mainPanel = new JPanel();
		tabbedPane = new JTabbedPane();
		overviewTabbedPane = new JPanel();
		overviewFieldOfApplicationLabel = new JLabel();
		overviewOidLabel = new JLabel();
		overviewAddressLabel = new JLabel();
		overviewIssuerLabel = new JLabel();
		overviewDateOfIssueLabel = new JLabel();
		overviewValidFromLabel = new JLabel();
		overviewValidToLabel = new JLabel();
		overviewOidValueLabel = new JLabelWithPopup();
		overviewIssuerValueLabel = new JLabelWithPopup();
		overviewDateOfIssueValueLabel = new JLabelWithPopup();
		overviewValidFromValueLabel = new JLabelWithPopup();
		overviewValidToValueLabel = new JLabelWithPopup();
		overviewAddressValueHyperlink = new HyperlinkUrlLabel();
		overviewIconImagePanel = new JLabel();
		jScrollPane1 = new JScrollPane();
		designationTextArea = new JTextArea();
		detailsPanel = new JPanel();
		jScrollPane2 = new JScrollPane();
		detailsTreeTable = new JXTreeTable();
		jScrollPane3 = new JScrollPane();
		detailsTextArea = new JTextArea();
		bottomPanel = new JPanel();
		closeButton = new CloseButton();

		// The panel's font comes from AppSwingUtils.DEFAULT_FONT; the labels below call getFont(),
		// so they take this same font.
		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		setMinimumSize(new Dimension(400, 300));
		setPreferredSize(new Dimension(760, 350));
		setLayout(new BorderLayout());

		mainPanel.setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		mainPanel.setLayout(new BorderLayout());

		tabbedPane.setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		tabbedPane.setName("");
		tabbedPane.setPreferredSize(new Dimension(872, 613));

		overviewFieldOfApplicationLabel.setFont(getFont());
		overviewFieldOfApplicationLabel.setText("Určenie:");

		overviewOidLabel.setFont(getFont());
		overviewOidLabel.setText("Identifikátor (OID):");

		overviewAddressLabel.setFont(getFont());
		overviewAddressLabel.setText("Adresa (URI):");

		overviewIssuerLabel.setFont(getFont());
		overviewIssuerLabel.setText("Vydavateľ:");

		overviewDateOfIssueLabel.setFont(getFont());
		overviewDateOfIssueLabel.setText("Dátum vydania:");

		overviewValidFromLabel.setFont(getFont());
		overviewValidFromLabel.setText("Platnosť od:");

		overviewValidToLabel.setFont(getFont());
		overviewValidToLabel.setText("do:");

		overviewOidValueLabel.setFont(getFont());
		overviewOidValueLabel.setText("1 3 158 36061701 0 0 1 10 4 0 8");

		overviewIssuerValueLabel.setFont(getFont());
		overviewIssuerValueLabel
				.setText("Sekcia IBEP Narodny bezpecnostny urad Bratislava SK");

		overviewDateOfIssueValueLabel.setFont(getFont());
		overviewDateOfIssueValueLabel.setText("DATUM VYDANIA");

		overviewValidFromValueLabel.setFont(getFont());
		overviewValidFromValueLabel.setText("DATUM OD");

		overviewValidToValueLabel.setFont(getFont());
		overviewValidToValueLabel.setText("DATUM DO");

		overviewAddressValueHyperlink.setText("ADRESA URI");
		overviewAddressValueHyperlink.setFont(getFont());

		overviewIconImagePanel.setFont(getFont());
		overviewIconImagePanel.setText("IKONKA");

		// The description area sits in a borderless scroll pane with both scroll bars turned off,
		// so it wraps its lines and never scrolls.
		jScrollPane1.setBorder(null);
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jScrollPane1.setPreferredSize(new Dimension(880, 32));

		// Read-only, bold, and given a fixed light grey background so it reads as a text block
		// rather than an input field.
		designationTextArea.setEditable(false);
		designationTextArea.setBackground(new Color(240, 240, 240));
		designationTextArea.setColumns(80);
		designationTextArea.setFont((Font) AppSwingUtils.BOLD_FONT.get());
		designationTextArea.setLineWrap(true);
		designationTextArea.setRows(5);
		designationTextArea.setTabSize(4);
		designationTextArea.setBorder(null);
		jScrollPane1.setViewportView(designationTextArea);

		final GroupLayout overviewTabbedPaneLayout = new GroupLayout(overviewTabbedPane);
		overviewTabbedPane.setLayout(overviewTabbedPaneLayout);
		// Horizontal layout: the icon is fixed at 64 px, followed by an 18 px gap, then a column
		// in which the description pane stretches to the full width. Under it, captions and values
		// form two columns 35 px apart, with valid-from and valid-to sharing one row. The trailing
		// gap of 0 to 164 px grows to absorb extra width.
		overviewTabbedPaneLayout.setHorizontalGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(overviewTabbedPaneLayout.createSequentialGroup().addContainerGap()
						.addComponent(overviewIconImagePanel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
								.addGroup(overviewTabbedPaneLayout.createSequentialGroup()
										.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(overviewTabbedPaneLayout.createSequentialGroup()
														.addGroup(overviewTabbedPaneLayout
																.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(overviewAddressLabel).addComponent(overviewIssuerLabel)
																.addComponent(overviewDateOfIssueLabel).addComponent(overviewValidFromLabel)
																.addComponent(overviewOidLabel))
														.addGap(35, 35, 35)
														.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(overviewOidValueLabel).addComponent(overviewDateOfIssueValueLabel)
																.addComponent(overviewIssuerValueLabel)
																.addComponent(overviewAddressValueHyperlink, GroupLayout.PREFERRED_SIZE, -1,
																		GroupLayout.PREFERRED_SIZE)
																.addGroup(overviewTabbedPaneLayout.createSequentialGroup()
																		.addComponent(overviewValidFromValueLabel).addGap(18, 18, 18)
																		.addComponent(overviewValidToLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(overviewValidToValueLabel))))
												.addComponent(overviewFieldOfApplicationLabel))
										.addGap(0, 164, Short.MAX_VALUE)))
						.addContainerGap()));
		// Vertical layout: 30 px from the top, the designation caption and description pane stand
		// next to the 64 px icon. Each caption below is baseline-aligned with its value, and the
		// gaps between rows are fixed at 11 or 18 px or follow the look-and-feel spacing. The
		// closing container gap stretches from 39 px upward.
		overviewTabbedPaneLayout.setVerticalGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				overviewTabbedPaneLayout.createSequentialGroup().addGap(30, 30, 30)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(GroupLayout.Alignment.LEADING, overviewTabbedPaneLayout.createSequentialGroup()
										.addComponent(overviewFieldOfApplicationLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE,
												-1, GroupLayout.PREFERRED_SIZE))
								.addComponent(overviewIconImagePanel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(overviewOidLabel)
								.addComponent(overviewOidValueLabel))
						.addGap(11, 11, 11)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(overviewAddressLabel)
								.addComponent(overviewAddressValueHyperlink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(overviewIssuerLabel)
								.addComponent(overviewIssuerValueLabel))
						.addGap(18, 18, 18)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(overviewDateOfIssueLabel)
								.addComponent(overviewDateOfIssueValueLabel))
						.addGap(18, 18, 18)
						.addGroup(overviewTabbedPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(overviewValidFromLabel)
								.addComponent(overviewValidFromValueLabel).addComponent(overviewValidToLabel).addComponent(overviewValidToValueLabel))
						.addContainerGap(39, Short.MAX_VALUE)));

		// The tab title here is only initial; modelChanged resets both tab titles from the i18n
		// resources.
		tabbedPane.addTab("PREHLAD", overviewTabbedPane);

		detailsPanel.setName("Podrobnosti");
		detailsPanel.setLayout(new BorderLayout());

		detailsTreeTable.setFont(mainPanel.getFont());
		// Clicks go to detailsTreeTableMouseClicked, which reads the selected row rather than the
		// click position.
		detailsTreeTable.addMouseListener(new MouseAdapter() {
			@Override public void mouseClicked(MouseEvent evt) {
				detailsTreeTableMouseClicked(evt);
			}
		});
		jScrollPane2.setViewportView(detailsTreeTable);

		detailsPanel.add(jScrollPane2, BorderLayout.CENTER);

		// The text area sits at the bottom of the details panel under the tree, with a preferred
		// height of 80 px.
		jScrollPane3.setPreferredSize(new Dimension(166, 80));

		detailsTextArea.setEditable(false);
		detailsTextArea.setColumns(20);
		detailsTextArea.setFont(mainPanel.getFont());
		detailsTextArea.setLineWrap(true);
		detailsTextArea.setRows(5);
		detailsTextArea.setMinimumSize(new Dimension(164, 80));
		jScrollPane3.setViewportView(detailsTextArea);

		detailsPanel.add(jScrollPane3, BorderLayout.SOUTH);

		tabbedPane.addTab("PODROBNOSTI", detailsPanel);

		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		bottomPanel.setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		bottomPanel.setPreferredSize(new Dimension(872, 47));
		// FlowLayout.RIGHT puts the close button at the right edge, with 8 px gaps horizontally
		// and vertically.
		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 8));

		closeButton.setFont(getFont());
		closeButton.setText("Zatvoriť");
		closeButton.setMargin(new Insets(2, 7, 2, 7));
		closeButton.setPreferredSize(new Dimension(75, 23));
		bottomPanel.add(closeButton);

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
	}

	private void detailsTreeTableMouseClicked(MouseEvent evt) {
		// getSelectedRow gives the selected view row or -1 when nothing is selected, which the
		// check below handles.
		final int row = detailsTreeTable.getSelectedRow();
		// nothing selected, e.g. a click below the last row
		if (row < 0) {
			return;
		}
		// Column 1 is the second column of the tree table; its text for the selected row fills the
		// area under the tree, and each later click replaces it.
		detailsTextArea.setText(detailsTreeTable.getStringAt(row, 1));
	}

}
