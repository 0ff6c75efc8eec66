package com.brisarex.components.swing;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

/** * Text field accepting only integer values, optionally limited by bounds. */ public class NumericTextField extends JTextField {
	//~ Instance fields /////////////////////////////////////////////////////////////////////////

	/** Number Filter. */ private final NumericDocumentFilter valueFilter;

	//~ Constructors ////////////////////////////////////////////////////////////////////////////

	/** Creates a new NumericTextField object. */ public NumericTextField() {
		this.valueFilter = new NumericDocumentFilter();

		// JTextField's default model is a PlainDocument; installing another document later drops
		// this filter.
		final PlainDocument doc = (PlainDocument) getDocument();
		doc.setDocumentFilter(valueFilter);
	}

	//~ Methods /////////////////////////////////////////////////////////////////////////////////

	/** * Sets the accepted value range. * * @param min lowest accepted value * @param max highest accepted value */ public void setNumberBounds(final int min, final int max) {
		// Takes effect on the next edit; the current text is not rechecked. With min above max
		// every edit is refused.
		valueFilter.setBounds(new ValueBounds(min, max));
	}

	//~ Inner Classes ///////////////////////////////////////////////////////////////////////////

	/** Inclusive range of accepted values. */ public static class ValueBounds {
		//~ Instance fields /////////////////////////////////////////////////////////////////////

		private final int min;

		private final int max;

		//~ Constructors ////////////////////////////////////////////////////////////////////////

		/** * Creates a new ValueBounds object. */ public ValueBounds(final int min, final int max) {
			this.min = min;
			this.max = max;
		}

		//~ Methods /////////////////////////////////////////////////////////////////////////////

		public int getMin() {
			return min;
		}

		public int getMax() {
			return max;
		}
	} // end class ValueBounds
} // end class NumericTextField
