/*
 * Contract that lets ActionsPanel lay out a subpanel and lets a window be built for it: the
 * content component, host panel, actions, title, window type and size, icon, layout type and
 * button alignment. The nested Action supplies the buttons and checkboxes for the action bar. Each
 * Action creates one button and one checkbox lazily, on first request, and runs its function
 * through BackgroundTasks when triggered.
 */
package com.brisarex.components.actionspanel;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;

public interface ActionsSubpanelInterface {
	public static class Action extends AbstractAction {
		private final Runnable function;
		/**
		 * Memoized, so every asButton call returns the same JButton. The preferred size is at
		 * least 75 wide and exactly 25 high: a natural width of 60 becomes 75, and 110 stays 110.
		 */
		private Supplier<JButton> button = Suppliers.memoize(new Supplier<JButton>() {

			public JButton createButton() {
				final JButton button = new JButton(Action.this);
				button.setFont(AppSwingUtils.DEFAULT_FONT.get());
				button.setPreferredSize(new Dimension(Math.max(button.getPreferredSize().width, 75), 25));
				return button;
			}

			@Override
			public JButton get() {
				return createButton();
			}
		});
		private Supplier<JCheckBox> checkbox = Suppliers.memoize(new Supplier<JCheckBox>() {

			public JCheckBox createCheckbox() {
				return new JCheckBox(Action.this);
			}

			@Override
			public JCheckBox get() {
				return createCheckbox();
			}
		});

		public Action(String text) {
			this(text, Functions.<Object> identity());
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Action(String text, Function<?, ?> action) {
			super(text);
			// The function always gets null as its input, so any function passed in must accept
			// null.
			this.function = new Runnable() {
				@Override
				public void run() {
					action.apply(null);
				}
			};
		}

		/**
		 * @return the button
		 */
		public JButton asButton() {
			return this.button.get();
		}

		public JCheckBox asCheckbox() {
			return this.checkbox.get();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.AbstractAction#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean newValue) {
			// Calling the suppliers here creates the button and checkbox if they do not exist yet,
			// so both follow the enabled state even if they are shown later.
			super.setEnabled(newValue);
			this.button.get().setEnabled(newValue);
			this.checkbox.get().setEnabled(newValue);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The event source is cast to Component to find its window, which is passed to
			// BackgroundTasks together with the function.
			BackgroundTasks.runInBackground(AppSwingUtils.findWindow((Component) e.getSource()), function, Functions.identity());
		}

	}

	Component getSubpanelComponent();

	Component getActionstPanelComponent();

	List<Action> getActions();

	String getWindowTitle();

	PanelToWindowAdapter.WINDOW_TYPE getWindowType();

	Dimension getWindowSize();

	boolean isWindowResizable();

	Optional<ImageIcon> getIcon();

	ActionsPanel.LAYOUT_TYPE getLayoutType();

	int getButtonsAlign();

	void showWindow();

}
