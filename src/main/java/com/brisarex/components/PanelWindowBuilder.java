/*
 * Staged builder for PanelToWindowAdapter. newBuilder hands out a ComponentStep, so setComponent
 * must be called first, and only its WindowBuilder result offers the other options and build. One
 * private object implements both interfaces, so every setter writes a field on that same instance
 * and returns it for chaining. build reads the fields at the moment it is called and passes them
 * to the PanelToWindowAdapter constructor.
 */
package com.brisarex.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JMenuBar;

public class PanelWindowBuilder {
	/**
	 * Option fields use boxed Boolean and Integer, so an option that is never set stays null and
	 * reaches the constructor as null rather than as false or 0; setting an option twice keeps the
	 * last value.
	 */
	private static class PanelWindowBuilderImpl implements ComponentStep, WindowBuilder {
		private Component component;
		private String title;
		private PanelToWindowAdapter.POSITION position;
		private Dimension size;
		private Boolean modal;
		private PanelToWindowAdapter.WINDOW_TYPE windowType;
		private Boolean resizable;
		private Boolean alwaysOnTop;
		private Boolean centered;
		private Window owner;
		private JMenuBar menuBar;
		private Integer layer;

		public PanelWindowBuilderImpl() {

		}

		/**
		 * Can be called more than once: each call builds a new adapter from the current field
		 * values, and later setter calls on this builder affect only later builds.
		 */
		@Override
		public PanelToWindowAdapter build() {
			return new PanelToWindowAdapter(component, title, position, size, null, windowType, resizable, alwaysOnTop,
					modal, owner, menuBar, null);
		}

		@Override
		public WindowBuilder setComponent(Component component) {
			this.component = component;
			return this;
		}

		@Override
		public WindowBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		@Override
		public WindowBuilder setPosition(PanelToWindowAdapter.POSITION position) {
			this.position = position;
			return this;
		}

		@Override
		public WindowBuilder setSize(Dimension size) {
			this.size = size;
			return this;
		}

		@Override
		public WindowBuilder setModal(Boolean modal) {
			this.modal = modal;
			return this;
		}

		@Override
		public WindowBuilder setWindowType(PanelToWindowAdapter.WINDOW_TYPE windowType) {
			this.windowType = windowType;
			return this;
		}

		@Override
		public WindowBuilder setResizable(Boolean resizable) {
			this.resizable = resizable;
			return this;
		}

		@Override
		public WindowBuilder setAlwaysOnTop(Boolean alwaysOnTop) {
			this.alwaysOnTop = alwaysOnTop;
			return this;
		}

		@Override
		public WindowBuilder setCentered(Boolean centered) {
			this.centered = centered;
			return this;
		}

		@Override
		public WindowBuilder setOwner(Window owner) {
			this.owner = owner;
			return this;
		}

		@Override
		public WindowBuilder setMenuBar(JMenuBar menuBar) {
			this.menuBar = menuBar;
			return this;
		}

		@Override
		public WindowBuilder setLayer(Integer layer) {
			this.layer = layer;
			return this;
		}
	}

	public static interface WindowBuilder {

		public PanelToWindowAdapter build();

		public WindowBuilder setTitle(String windowTitle);

		public WindowBuilder setPosition(PanelToWindowAdapter.POSITION position);

		public WindowBuilder setSize(Dimension size);

		public WindowBuilder setModal(Boolean modal);

		public WindowBuilder setWindowType(PanelToWindowAdapter.WINDOW_TYPE windowType);

		public WindowBuilder setResizable(Boolean resizable);

		public WindowBuilder setAlwaysOnTop(Boolean alwaysOnTop);

		public WindowBuilder setCentered(Boolean centered);

		public WindowBuilder setOwner(Window owner);

		public WindowBuilder setMenuBar(JMenuBar menuBar);

		public WindowBuilder setLayer(Integer layer);
	}

	public static interface ComponentStep {

		public WindowBuilder setComponent(Component component);
	}

	/**
	 * Each call returns a fresh builder object, so two builders never share option values.
	 */
	public static ComponentStep newBuilder() {
		return new PanelWindowBuilderImpl();
	}
}
