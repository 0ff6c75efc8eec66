/*
 * Limits edits to a Swing document so its text always parses as an int within optional inclusive
 * bounds. insertString, replace and remove each build, on a copy of the current text, the text the
 * edit would leave. They pass the edit on only if isAcceptable approves that text; rejected edits
 * are silently dropped. Until setBounds is called, any int is accepted.
 */
package com.brisarex.components.swing;

import com.google.common.base.Optional;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/** * Accepts only edits that leave an integer within the optional bounds. */ class NumericDocumentFilter extends DocumentFilter {
	//~ Instance fields /////////////////////////////////////////////////////////////////////////

	private Optional<NumericTextField.ValueBounds> bounds;

	//~ Methods /////////////////////////////////////////////////////////////////////////////////

	/** Creates a new NumericDocumentFilter object. */ public NumericDocumentFilter() {
		bounds = Optional.absent();
	}

	public void setBounds(final NumericTextField.ValueBounds newBounds) {
		this.bounds = Optional.of(newBounds);
	}

	@Override public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		final Document document = fb.getDocument();
		final StringBuilder sb = new StringBuilder();
		sb.append(document.getText(0, document.getLength()));
		sb.insert(offset, string);

		if (isAcceptable(sb.toString())) {
			super.insertString(fb, offset, string, attr);
		}
	}

	private boolean isAcceptable(final String text) {
		try {
			// Empty text is rejected, so the last remaining character can never be deleted.
			if ("".equals(text)) {
				return false;
			}

			// "-7" parses, but a lone "-" or text beyond int range throws and is rejected.
			final Integer num = Integer.parseInt(text);

			if (!bounds.isPresent()) {
				return true;
			}

			// Both ends are inclusive. With bounds 10..99, deleting the "2" from "12" leaves "1",
			// which is below 10, so the removal is dropped.
			return (num >= bounds.get().getMin()) && (num <= bounds.get().getMax());
		} catch (final NumberFormatException e) {
			return false;
		}
	}

	@Override public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		final Document document = fb.getDocument();
		final StringBuilder sb = new StringBuilder();
		sb.append(document.getText(0, document.getLength()));
		sb.replace(offset, offset + length, text);

		if (isAcceptable(sb.toString())) {
			super.replace(fb, offset, length, text, attrs);
		}
	}

	@Override public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		final Document document = fb.getDocument();
		final StringBuilder sb = new StringBuilder();
		sb.append(document.getText(0, document.getLength()));
		sb.delete(offset, offset + length);

		if (isAcceptable(sb.toString())) {
			super.remove(fb, offset, length);
		}
	}
} // end class NumericDocumentFilter
