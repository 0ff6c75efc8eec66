/*
 * Shows progress of a batch signing as three label/value rows: total documents, successfully
 * signed and failed. The constructor builds the grid, replaces the built-in label texts with
 * configured ones, sets the total and blanks the two counters until the first call to updateData.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import resources.ApplicationResources;

import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BatchSignInfoPanel extends JPanel {
	/**
	 * initComponents must run first because the fields it creates are used by initResourceBundles
	 * and by the value updates. The counters start as empty strings, not "--", so before the first
	 * updateData no count is shown at all.
	 */
	public BatchSignInfoPanel(int totalDocuments) {
		initComponents();
		initResourceBundles();
		documentsCountValue.setText(String.valueOf(totalDocuments));
		signedOkCountValue.setText("");
		signedErrorCountValue.setText("");
	}

	/**
	 * These configured texts replace the hardcoded Slovak label texts set in initComponents.
	 */
	private void initResourceBundles() {
		documentsCountLabel.setText(ApplicationResources.config.batch.getDocumentsCountText());
		signedOkCountLabel.setText(ApplicationResources.config.batch.getSignedOkCountText());
		signedErrorCountLabel.setText(ApplicationResources.config.batch.getSignedErrorCountText());
	}

	/**
	 * A zero count is shown as "--" instead of "0"; for example updateData(3, 0) shows "3" signed
	 * and "--" failed.
	 */
	public void updateData(int docsOkCount, int docsErrorCount) {
		signedOkCountValue.setText(docsOkCount == 0 ? "--" : String.valueOf(docsOkCount));
		signedErrorCountValue.setText(docsErrorCount == 0 ? "--" : String.valueOf(docsErrorCount));
	}

	/**
	 * Grid of two columns and three rows: labels in column 0 fill horizontally, values in column 1
	 * get weightx 1.0 so all extra width goes to the value column. The "999" texts are
	 * placeholders overwritten by the constructor.
	 */
	private void initComponents() {
		documentsCountLabel = new JLabel();
		signedOkCountLabel = new JLabel();
		documentsCountValue = new JLabel();
		signedOkCountValue = new JLabel();
		signedErrorCountLabel = new JLabel();
		signedErrorCountValue = new JLabel();

		//======== this ========
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		// The minimum size keeps the three rows and the longest label visible when the panel is
		// squeezed.
		setMinimumSize(new Dimension(378, 54));
		setLayout(new GridBagLayout());

		//---- documentsCountLabel ----
		documentsCountLabel.setFont(getFont());
		documentsCountLabel.setText("Celkov\u00fd po\u010det dokumentov na podpis:");
		documentsCountLabel.setMaximumSize(null);
		documentsCountLabel.setMinimumSize(null);
		documentsCountLabel.setPreferredSize(null);
		add(documentsCountLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 0), 0, 0));

		//---- signedOkCountLabel ----
		signedOkCountLabel.setFont(getFont());
		signedOkCountLabel.setText("Po\u010det u\u017e podp\u00edsan\u00fdch dokumentov:");
		signedOkCountLabel.setMaximumSize(null);
		signedOkCountLabel.setMinimumSize(null);
		signedOkCountLabel.setPreferredSize(null);
		// Weighty 1.0 on this row is the only vertical weight, so any extra height is added to the
		// middle row.
		add(signedOkCountLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 0), 0, 0));

		//---- documentsCountValue ----
		documentsCountValue.setFont(getFont());
		documentsCountValue.setText("999");
		documentsCountValue.setMaximumSize(null);
		documentsCountValue.setMinimumSize(null);
		documentsCountValue.setPreferredSize(null);
		add(documentsCountValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));

		//---- signedOkCountValue ----
		signedOkCountValue.setFont(getFont());
		signedOkCountValue.setText("999");
		signedOkCountValue.setMaximumSize(null);
		signedOkCountValue.setMinimumSize(null);
		signedOkCountValue.setPreferredSize(null);
		add(signedOkCountValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));

		//---- signedErrorCountLabel ----
		signedErrorCountLabel.setFont(getFont());
		signedErrorCountLabel.setText("Nepodarilo sa podp\u00edsa\u0165 dokumentov:");
		signedErrorCountLabel.setMaximumSize(null);
		signedErrorCountLabel.setMinimumSize(null);
		signedErrorCountLabel.setPreferredSize(null);
		add(signedErrorCountLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 0), 0, 0));

		//---- signedErrorCountValue ----
		signedErrorCountValue.setFont(getFont());
		signedErrorCountValue.setText("999");
		signedErrorCountValue.setMaximumSize(null);
		signedErrorCountValue.setMinimumSize(null);
		signedErrorCountValue.setPreferredSize(null);
		add(signedErrorCountValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 3, 0, 0), 0, 0));
	}

	/**
	 * Fields are created in initComponents; every use of them depends on it running first.
	 */
	private JLabel documentsCountLabel;
	private JLabel signedOkCountLabel;
	private JLabel documentsCountValue;
	private JLabel signedOkCountValue;
	private JLabel signedErrorCountLabel;
	private JLabel signedErrorCountValue;
}
