/*
 * Host panel in a BorderLayout: mainPanel in CENTER shows the current subpanel, and
 * bottomPanelParent holds a separator on top, a left flow panel for an optional checkbox and a
 * right flow panel of buttons. bottomPanelParent sits either in SOUTH or, for SIMPLE_RIGHT, inside
 * rightPanelParent in EAST. showSubpanel swaps in a new subpanel by clearing the previous
 * contents, placing the component, rebuilding the buttons by layout type and refreshing the
 * enclosing window's title.
 */
package com.brisarex.components.actionspanel;

import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

@SuppressWarnings({ "unused", "serial", "restriction" })
public class ActionsPanel extends JPanel implements ActionsHost {
	public static enum LAYOUT_TYPE {
		WIZARD, SIMPLE, SIMPLE_RIGHT, WIZARD_LEFT_CHECKBOX
	}

	private Optional<Component> customComponent = Optional.absent();
	private JPanel bottomPanel;
	private JPanel bottomPanelLeft;
	private JPanel bottomPanelParent;
	private JPanel bottomPanelRight;
	private JSeparator jSeparator1;
	private JPanel mainPanel;
	private JPanel rightPanelParent;
	private JScrollPane scrollPaneBottomRight;

	@Override
	public JPanel getPanel() {
		return this;
	}

	public ActionsPanel(LAYOUT_TYPE layoutType) {

		initComponents();
	}

	public ActionsPanel() {
		this(false);
	}

	public ActionsPanel(boolean simple) {
		this(simple ? LAYOUT_TYPE.SIMPLE : LAYOUT_TYPE.WIZARD);
	}

	public ActionsPanel(Component component) {
		this(LAYOUT_TYPE.WIZARD);
		// Guava's Optional.of rejects null, so a null component fails here with a
		// NullPointerException. A present component is placed WEST in bottomPanelParent, which
		// showSubpanel never clears, so it stays across subpanel changes.
		this.customComponent = Optional.of(component);
		if (customComponent.isPresent())
			this.bottomPanelParent.add(customComponent.get(), BorderLayout.WEST);
	}

	@Override
	public final void showSubpanel(ActionsSubpanelInterface wizard) {
		// All three containers are cleared first so that components and buttons from a previously
		// shown subpanel do not pile up.
		this.mainPanel.removeAll();
		this.bottomPanelLeft.removeAll();
		this.bottomPanelRight.removeAll();
		layoutMainPanel(wizard);
		layoutActionsPanel(wizard);
		Window window = AppSwingUtils.findWindow(this);
		// The title is set only when this panel is already inside a window; otherwise whoever
		// builds the window sets the title.
		if (window != null)
			AppSwingUtils.setWindowTitle(window, wizard.getWindowTitle());
		this.revalidate();
		this.updateUI();
	}

	private void layoutMainPanel(ActionsSubpanelInterface wizard) {
		ActionsSubpanelInterface mainWizard;
		// With an icon, the subpanel is wrapped so the icon sits to its left. The background is
		// still taken from the original component, so mainPanel matches the subpanel rather than
		// the wrapper.
		if (wizard.getIcon().isPresent()) {
			mainWizard = new IconSubpanelAdapter(wizard.getIcon().get(), wizard);
		} else {
			mainWizard = wizard;
		}

		mainPanel.add(mainWizard.getSubpanelComponent(), BorderLayout.CENTER);
		mainPanel.setBackground(wizard.getSubpanelComponent().getBackground());
	}

	private void layoutActionsPanel(ActionsSubpanelInterface wizard) {
		switch (wizard.getLayoutType()) {
		case SIMPLE:
			this.jSeparator1.setVisible(false);
			this.bottomPanelLeft.setVisible(false);
			this.bottomPanelRight.setLayout(new FlowLayout(wizard.getButtonsAlign(), 7, 7));
			wizard.getActions().stream().forEachOrdered(action -> this.bottomPanelRight.add(action.asButton()));
			// Dropping rightPanelParent clears an EAST region left by an earlier SIMPLE_RIGHT
			// layout; adding bottomPanelParent to SOUTH also takes it out of rightPanelParent,
			// because Swing moves a component away from its old parent when it is added elsewhere.
			this.remove(rightPanelParent);
			this.add(bottomPanelParent, BorderLayout.SOUTH);
			// Nebolo by optimalnejsie odstranit namiesto visible(false)?
			break;

		case SIMPLE_RIGHT:
			this.jSeparator1.setVisible(false);
			this.bottomPanelLeft.setVisible(false);
			this.bottomPanelRight.setLayout(new FlowLayout(wizard.getButtonsAlign(), 7, 7));
			wizard.getActions().stream().forEachOrdered(action -> this.bottomPanelRight.add(action.asButton()));
			// bottomPanelParent moves into rightPanelParent's centre and that panel goes EAST, so
			// the buttons form a side column instead of a bottom bar.
			this.remove(bottomPanelParent);
			this.rightPanelParent.removeAll();
			this.rightPanelParent.add(bottomPanelParent, BorderLayout.CENTER);
			this.add(rightPanelParent, BorderLayout.EAST);
			break;

		case WIZARD:
			this.jSeparator1.setVisible(true);
			this.bottomPanelLeft.setVisible(false);
			this.bottomPanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 7, 7));
			wizard.getActions().stream().forEachOrdered(action -> this.bottomPanelRight.add(action.asButton()));
			this.remove(rightPanelParent);
			this.add(bottomPanelParent, BorderLayout.SOUTH);
			break;

		// The first action becomes the left checkbox and the others become right-aligned buttons;
		// for actions [A, B, C], A is the checkbox and B and C are buttons. The filter compares by
		// identity, and an empty list throws.
		case WIZARD_LEFT_CHECKBOX:
			this.jSeparator1.setVisible(true);
			this.bottomPanelLeft.setVisible(true);
			this.bottomPanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 7, 7));
			List<ActionsSubpanelInterface.Action> actions = wizard.getActions();
			ActionsSubpanelInterface.Action checkboxAction = Iterables.getFirst(actions, null);
			if (checkboxAction == null)
				throw new RuntimeException("musite vratiti nejaku akciu");
			this.bottomPanelLeft.add(checkboxAction.asCheckbox());
			actions.stream().filter((candidate -> candidate != checkboxAction)).forEachOrdered(action -> this.bottomPanelRight.add(action.asButton()));
			this.remove(rightPanelParent);
			this.add(bottomPanelParent, BorderLayout.SOUTH);
			break;

		}
	}

	private void initComponents() {
		this.mainPanel = new JPanel();
		this.bottomPanelParent = new JPanel();
		this.jSeparator1 = new JSeparator();
		this.bottomPanel = new JPanel();
		this.bottomPanelLeft = new JPanel();
		this.scrollPaneBottomRight = new JScrollPane();
		this.bottomPanelRight = new JPanel();
		this.rightPanelParent = new JPanel();

		this.setLayout(new BorderLayout());
		this.mainPanel.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
		// In SOUTH only the preferred height of 50 counts, giving a fixed-height bar; when it is
		// placed EAST inside rightPanelParent, the 200 width sets the column width.
		this.bottomPanelParent.setPreferredSize(new Dimension(200, 50));
		this.bottomPanelParent.setLayout(new BorderLayout());
		this.bottomPanelParent.add(jSeparator1, BorderLayout.NORTH);
		this.bottomPanel.setLayout(new BorderLayout());
		this.bottomPanelLeft.setLayout(new FlowLayout(FlowLayout.LEFT, 7, 7));
		this.bottomPanel.add(bottomPanelLeft, BorderLayout.WEST);
		this.scrollPaneBottomRight.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Both scrollbars are disabled, so buttons that do not fit the viewport are clipped rather
		// than scrolled.
		this.scrollPaneBottomRight.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPaneBottomRight.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.scrollPaneBottomRight.setViewportBorder(null);
		this.scrollPaneBottomRight.setFont(getFont());

		this.bottomPanelRight.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		this.bottomPanelRight.setLayout(new FlowLayout(FlowLayout.CENTER, 7, 5));
		this.scrollPaneBottomRight.setViewportView(bottomPanelRight);

		this.bottomPanel.add(scrollPaneBottomRight, BorderLayout.CENTER);

		this.bottomPanelParent.add(bottomPanel, BorderLayout.CENTER);

		this.add(bottomPanelParent, BorderLayout.SOUTH);

		this.rightPanelParent.setLayout(new BorderLayout());
		this.add(rightPanelParent, BorderLayout.EAST);
	}

}
