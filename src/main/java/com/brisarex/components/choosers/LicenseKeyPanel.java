/*
 * Shows a prompt and a row of length-limited text fields, one per FieldLength, separated by dash
 * labels, and joins their texts into one license string. Key listeners move focus forward when a
 * field fills up and carry Backspace into the previous field when the current one is empty.
 * Pasting into any field splits the clipboard text on dashes and spreads the parts from the first
 * field. The order of fieldsComponents defines the order of the key parts for layout, navigation
 * and reading.
 */
package com.brisarex.components.choosers;

import resources.ApplicationResources;

import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LicenseKeyPanel extends JPanel {

	private final List<JTextField> fieldsComponents;

	public LicenseKeyPanel(FieldLength... fieldLengths) {
		initComponents();

		enterLicenseKeyLabel.setText(ApplicationResources.config.activation.enterLicenseKey());

		fieldsComponents = FluentIterable.from(Arrays.asList(fieldLengths)).transform(fl -> createTextFieldFrom(fl)).toList();

		// Replaces the flow layout set in initComponents with a single grid row in which the
		// fields share the extra width.
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints cns = new GridBagConstraints();
		cns.gridx = GridBagConstraints.RELATIVE;
		cns.gridy = 0;
		cns.anchor = GridBagConstraints.NORTHWEST;
		cns.insets = new Insets(3, 3, 3, 3);
		cns.fill = GridBagConstraints.HORIZONTAL;

		for (JTextField field : fieldsComponents) {
			cns.weightx = 1;
			mainPanel.add(field, cns);

			if (!Iterables.getLast(fieldsComponents).equals(field)) {
				cns.weightx = 0;
				mainPanel.add(new JLabel(" - "));
			}
		}
	}

	/**
	 * Index is one-based: 1 reads the first field.
	 */
	public String getLicensePart(int index) {
		return fieldsComponents.get(index - 1).getText();
	}

	public String getWholeLicenseNumber() {
		// Empty fields become null and are skipped by the joiner, so texts "1234", "", "5678",
		// "9012" give "1234-5678-9012".
		List<String> numbers = Lists.transform(fieldsComponents, field -> Strings.emptyToNull(field.getText()));

		return Joiner.on("-").skipNulls().join(numbers).trim();
	}

	private JTextField createTextFieldFrom(FieldLength fl) {
		JTextField tf = new JTextField() {
			@Override
			public void paste() {
				try {
					String value = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
					// Parts fill the fields from the first one, whichever field got the paste;
					// extra parts are ignored and each field's document cuts its part to the field
					// length.
					List<String> parts = Splitter.on("-").splitToList(value);
					for (int i = 0; i < Math.min(fieldsComponents.size(), parts.size()); i++) {
						fieldsComponents.get(i).setText(parts.get(i).trim());
					}
					Iterables.getLast(fieldsComponents).transferFocus();
				} catch (UnsupportedFlavorException e1) {
				} catch (IOException e1) {
				}
			}
		};

		ParentWindows.sizeComponent(tf, "9999", 12, 12);

		tf.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 8 is Backspace. When this field is empty and a previous one exists, the
				// previous field loses its last character and gets focus with the caret at its
				// end, so "1234" becomes "123".
				if (e.getKeyCode() == 8) {
					JTextField source = (JTextField) e.getSource();
					Optional<JTextField> prevField = getPreviousField(source);
					if (source.getText().length() == 0 && prevField.isPresent()) {
						prevField.get().setText(prevField.get().getText().substring(0, Math.max(prevField.get().getText().length() - 1, 0)));
						prevField.get().requestFocus();
						prevField.get().setCaretPosition(prevField.get().getText().length());
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				JTextField source = (JTextField) e.getSource();

				Optional<JTextField> textField = getNextField(source);
				// Uses this field's own length, so focus moves on right after the fourth character
				// of a four-long field.
				if (source.getText().length() == fl.length && textField.isPresent()) {
					e.consume();
					textField.get().requestFocus();
				}
			}
		});
		tf.setDocument(new LengthLimitedDocument(fl.length));
		return tf;
	}

	private Optional<JTextField> getNextField(JTextField source) {
		// The source is one of the listed fields, since only they carry these listeners; the last
		// field has no next one.
		int idx = fieldsComponents.indexOf(source);
		if (idx < fieldsComponents.size() - 1) {
			return Optional.of(fieldsComponents.get(idx + 1));
		} else {
			return Optional.absent();
		}
	}

	private Optional<JTextField> getPreviousField(JTextField source) {
		int idx = fieldsComponents.indexOf(source);
		if (idx > 0) {
			return Optional.of(fieldsComponents.get(idx - 1));
		} else {
			return Optional.absent();
		}
	}

	public List<JTextField> getFieldsComponents() {
		// Returns an immutable copy so callers cannot change the list the panel navigates by.
		return ImmutableList.copyOf(fieldsComponents);
	}

	static class LengthLimitedDocument extends PlainDocument {
		private final int maxLength;

		LengthLimitedDocument(int length) {
			maxLength = length;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}

			// Inserts only what still fits: with a maximum of 4 and 2 characters present,
			// inserting "5678" stores "56"; a full field takes nothing.
			if ((getLength() + str.length()) > maxLength) {
				str = str.substring(0, maxLength - getLength());
			}

			super.insertString(offset, str, a);
		}
	}

	public static class FieldLength {
		private final int length;

		public FieldLength(int length) {
			this.length = length;
		}
	}

	private JLabel enterLicenseKeyLabel;
	private JPanel mainPanel;

	private void initComponents() {
		enterLicenseKeyLabel = new JLabel();
		mainPanel = new JPanel();

		setMaximumSize(null);
		setMinimumSize(null);
		setPreferredSize(null);
		setLayout(new GridBagLayout());

		enterLicenseKeyLabel.setFont(ParentWindows.BOLD_FONT.get());
		// Placeholder; the constructor replaces it with the localized prompt.
		enterLicenseKeyLabel.setText("enter license key label");
		enterLicenseKeyLabel.setMaximumSize(null);
		enterLicenseKeyLabel.setMinimumSize(null);
		enterLicenseKeyLabel.setPreferredSize(null);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		add(enterLicenseKeyLabel, gridBagConstraints);

		mainPanel.setMaximumSize(null);
		mainPanel.setMinimumSize(null);
		mainPanel.setPreferredSize(null);
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 7));
		gridBagConstraints = new GridBagConstraints();
		// The prompt sits in row 0 and the field panel in row 1, which takes all extra space.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		add(mainPanel, gridBagConstraints);
	}
}
