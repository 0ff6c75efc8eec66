/*
 * Offers zoom levels as radio buttons in a fixed-size, non-resizable window and returns the chosen
 * percentage. The value comes from ZoomPanel.selectedZoom, so a candidate exists whenever a button
 * is selected.
 */
package com.brisarex.components.choosers;

import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.Window;

public class ZoomChooser extends AbstractChooser<ZoomPanel, Integer> {

	public ZoomChooser(Predicate choosedFunction) {
		super(new ZoomPanel(), "Zoom", ParentWindows.GoldenRatioDimensions.fixedWidthDimension(268), choosedFunction);
	}

	public ZoomChooser() {
		this(Predicates.alwaysTrue());
	}

	@Override
	protected Integer getChoosedValue() {
		// Autoboxes the panel's int; the panel throws instead of returning when no button is
		// selected.
		return getChooserComponent().selectedZoom();
	}

	public static Optional<Integer> chooseZoom(Window parent) {
		ZoomChooser chooser = new ZoomChooser();
		return chooser.choose(parent, false);
	}

	public static Optional<Integer> chooseZoom(Window parent, Predicate<String> func) {
		ZoomChooser chooser = new ZoomChooser(func);
		return chooser.choose(parent, false);
	}

	@Override
	public boolean isWindowResizable() {
		return false;
	}

	public static void main(String[] args) {
		Startup.initSettings();
		System.out.println("aaaa = " + ZoomChooser.chooseZoom(null));
	}
}
