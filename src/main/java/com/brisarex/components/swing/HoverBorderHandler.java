/*
 * Gives a component a bevel border that follows the mouse: raised while the pointer is over it,
 * lowered while a button is held on it, and empty otherwise or whenever the component is disabled.
 * The constructor installs one mouse listener. Its four callbacks update the shared hovered and
 * pressed flags and redraw the border on the event's source component.
 */
package com.brisarex.components.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

/** Shows a bevel border on the component while the mouse hovers over or presses it. */
public class HoverBorderHandler {
	private JComponent component;

	private boolean hovered = false;
	private boolean pressed = false;

	public HoverBorderHandler(JComponent component) {
		super();

		installMouseListener(component);
		this.component = component;
		// Starts with an empty border so no bevel shows until the pointer first enters.
		component.setBorder(BorderFactory.createEmptyBorder());
	}

	@SuppressWarnings("unchecked")
	public <T extends JComponent> T getComponent() {
		return (T) component;
	}

	/**
	 * A disabled component always gets the empty border, whatever type is asked for.
	 */
	private void applyBorder(JComponent component, int type) {
		if (component.isEnabled()) {
			component.setBorder(BorderFactory.createBevelBorder(type));
		} else {
			component.setBorder(BorderFactory.createEmptyBorder());
		}
	}

	private void onMouseEntered(MouseEvent e) {
		hovered = true;

		if (pressed) {
			applyBorder(((JComponent) e.getSource()), BevelBorder.LOWERED);
		} else {
			applyBorder(((JComponent) e.getSource()), BevelBorder.RAISED);
		}
	}

	/**
	 * Leaves pressed as it is, so re-entering with the button still held shows the lowered bevel.
	 */
	private void onMouseExited(MouseEvent e) {
		hovered = false;

		((JComponent) e.getSource()).setBorder(BorderFactory.createEmptyBorder());
	}

	private void onMousePressed(MouseEvent e) {
		applyBorder(((JComponent) e.getSource()), BevelBorder.LOWERED);
		pressed = true;
	}

	/**
	 * A release outside the component keeps the empty border that the exit set and only clears the
	 * pressed flag.
	 */
	private void onMouseReleased(MouseEvent e) {
		if (hovered) {
			applyBorder(((JComponent) e.getSource()), BevelBorder.RAISED);
		}

		pressed = false;
	}

	private JComponent installMouseListener(JComponent src) {
		src.addMouseListener(new MouseAdapter() {
			@Override public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}

			@Override public void mouseEntered(MouseEvent e) {
				onMouseEntered(e);
			}

			@Override public void mouseExited(MouseEvent e) {
				onMouseExited(e);
			}

			@Override public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}
		});
		return src;
	}
}
