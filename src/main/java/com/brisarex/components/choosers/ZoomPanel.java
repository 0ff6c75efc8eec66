/*
 * Stacks radio buttons for 200, 100 and 75 percent in one column, with 100 percent selected at
 * start. All three share one button group, so at most one is selected, and selectedZoom maps it to
 * its percentage.
 */
package com.brisarex.components.choosers;

import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ZoomPanel extends JPanel {
	public ZoomPanel() {
		initComponents();
	}

	/**
	 * This method will return integer telling zoom percantage
	 */
	public int selectedZoom() {
		// Checks the buttons from the top; in the initial state it returns 100. With none selected
		// it throws a QSignRuntimeException rather than returning a default.
		if (zoom200rb.isSelected()) {
			return 200;
		} else if (zoom100rb.isSelected()) {
			return 100;
		} else if (zoom75rb.isSelected()) {
			return 75;
		}

		throw new QSignRuntimeException("nepodporovany zoom");
	}

	private ButtonGroup buttonGroup1;
	private JRadioButton zoom100rb;
	private JRadioButton zoom200rb;
	private JRadioButton zoom75rb;

	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		zoom200rb = new JRadioButton();
		zoom100rb = new JRadioButton();
		zoom75rb = new JRadioButton();

		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Each button copies this panel's font, so the font must be set before the buttons are
		// configured.
		setFont(ParentWindows.DEFAULT_FONT.get());
		setMaximumSize(null);
		setLayout(new GridBagLayout());

		buttonGroup1.add(zoom200rb);
		zoom200rb.setFont(getFont());
		zoom200rb.setText("200 %");
		zoom200rb.setMaximumSize(null);
		zoom200rb.setMinimumSize(null);
		zoom200rb.setPreferredSize(null);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		add(zoom200rb, gridBagConstraints);

		buttonGroup1.add(zoom100rb);
		zoom100rb.setFont(getFont());
		// Preselecting 100 percent keeps selectedZoom from throwing before the user clicks, since
		// clicking a selected button in a group does not clear the selection.
		zoom100rb.setSelected(true);
		zoom100rb.setText("100 %");
		zoom100rb.setMaximumSize(null);
		zoom100rb.setMinimumSize(null);
		zoom100rb.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		add(zoom100rb, gridBagConstraints);

		buttonGroup1.add(zoom75rb);
		zoom75rb.setFont(getFont());
		zoom75rb.setText("75 %");
		zoom75rb.setMaximumSize(null);
		zoom75rb.setMinimumSize(null);
		zoom75rb.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 6, 3, 6);
		add(zoom75rb, gridBagConstraints);
	}
}
