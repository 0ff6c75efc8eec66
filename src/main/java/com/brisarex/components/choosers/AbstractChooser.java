/*
 * Hosts a chooser component in a panel with a post and a cancel action, and turns the user's
 * choice into an Optional result. Subclasses supply the current candidate through getChoosedValue
 * and call onChooseValue when it changes, so the post action is enabled only while a candidate
 * exists. Posting validates the candidate with the predicate, stores it in selectedValue and
 * closes the window; cancelling stores absent and closes. choose shows the window and then reads
 * selectedValue.
 */
package com.brisarex.components.choosers;

import resources.ApplicationResources;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.actionspanel.AbstractActionsSubpanel;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

/**
 * Trieda z ActionsSubpanel. Vie vratit Optional
 */
public abstract class AbstractChooser<ChooserComponent extends Component, ResultType> extends AbstractActionsSubpanel {
	private final ChooserComponent chooserComponent;

	private final String windowTitle;

	private final Dimension windowSize;

	/**
	 * Validation run on post; a false result or an exception keeps the window open. Constructors
	 * without a predicate use one that accepts everything.
	 */
	private Predicate<ResultType> chooserFuncion;

	/**
	 * Starts absent and is reset to absent by cancel, so a window closed without a valid post
	 * yields absent.
	 */
	private Optional<ResultType> selectedValue = Optional.absent();

	/**
	 * Nastavi chooser funkciu. Pomocou tejto je mozne overit zvolenu hodnotu.
	 * 
	 * @param chooserFuncion
	 *            chooser funkcia
	 */
	protected void setChooserFunction(Predicate<ResultType> chooserFuncion) {
		this.chooserFuncion = chooserFuncion;
	}

	/**
	 * Tuto metodu je potrebne volat kazdy krat pri zmene vyberu. Ked getChoosedValue() vrati nenulovu hodnotu, je postAction povoleny.
	 */
	protected final void onChooseValue() {
		postAction.setEnabled(getChoosedValue() != null);
	}

	/**
	 * Field initializers run right after the superclass constructor, so getPostActionName and
	 * getCancelActionName are called before any subclass constructor has set its own fields.
	 */
	protected final ActionsSubpanelInterface.Action postAction = new ActionsSubpanelInterface.Action(getPostActionName(), new PostActionHandler());

	protected final ActionsSubpanelInterface.Action cancelAction = new ActionsSubpanelInterface.Action(getCancelActionName(), new CancelActionHandler());

	protected String getPostActionName() {
		return ApplicationResources.common.buttonStrings.post();
	}

	protected String getCancelActionName() {
		return ApplicationResources.common.buttonStrings.cancel();
	}

	private class PostActionHandler implements Function {
		@SuppressWarnings("unchecked")
		@Override
		public Object apply(Object o) {
			// A null candidate skips validation and still counts as valid, so posting with nothing
			// chosen closes the window with an absent result.
			boolean valid = true;
			Object choosedValue = getChoosedValue();
			if (choosedValue != null) {
				try {
					valid = chooserFuncion.apply((ResultType) choosedValue);
				} catch (Throwable e) {
					valid = false;
					ExceptionDialogs.showError(chooserComponent, e);
				}
			}

			if (valid) {
				selectedValue = Optional.fromNullable(getChoosedValue());
				onPost();
				ParentWindows.closeComponent(AbstractChooser.this);
			}

			return null;
		}
	}

	private class CancelActionHandler implements Function {
		@Override
		public Object apply(Object o) {
			selectedValue = Optional.absent();
			ParentWindows.closeComponent(AbstractChooser.this);
			return null;
		}
	}

	/**
	 * Hook run after a valid post has stored selectedValue and before the window closes; empty by
	 * default.
	 */
	protected void onPost() {
	}

	@Override
	public List<ActionsSubpanelInterface.Action> getActions() {
		return ImmutableList.of(postAction, cancelAction);
	}

	@Override
	public String getWindowTitle() {
		return windowTitle;
	}

	@Override
	public Dimension getWindowSize() {
		return windowSize;
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	public AbstractChooser(ChooserComponent component, String windowTitle, Dimension windowSize) {
		this(component, windowTitle, windowSize, Predicates.alwaysTrue());
	}

	public AbstractChooser(ChooserComponent component, String windowTitle) {
		this(component, windowTitle, null, Predicates.alwaysTrue());
	}

	public AbstractChooser(String windowTitle) {
		this(null, windowTitle, null, Predicates.alwaysTrue());
	}

	public AbstractChooser(ChooserComponent chooserComponent, String windowTitle, Dimension windowSize, Predicate chooserFuncion) {
		super(new ActionsPanel());

		initComponents();

		this.chooserComponent = chooserComponent;
		this.windowTitle = windowTitle;
		this.windowSize = windowSize;
		this.chooserFuncion = chooserFuncion;

		customInitComponents();
	}

	@Override
	protected PanelToWindowAdapter createWindow(final java.awt.Window parent) {
		// Closing the panel also disposes the window that encloses it.
		return super.createWindow(parent).onClose(o -> ParentWindows.findWindow(AbstractChooser.this).dispose());
	}

	public final Optional<ResultType> getSelectedValue() {
		return selectedValue;
	}

	protected final ChooserComponent getChooserComponent() {
		// Only the title-only constructor leaves the component null, so subclasses built that way
		// must not call this.
		if (chooserComponent == null) {
			throw new RuntimeException(
					"Atribut chooserComponent je nastaveny na null. Metoda getChooserComponent() tym padom nema zmysel.");
		}
		return chooserComponent;
	}

	private void customInitComponents() {
		// Clears the panel before placing the chooser component in the centre; with a null
		// component the panel stays empty.
		removeAll();
		if (chooserComponent != null) {
			add(chooserComponent, BorderLayout.CENTER);
		}
	}

	private void initComponents() {
		setLayout(new BorderLayout());
	}

	/**
	 * Vypyta od uzivatela nejaky vstup, blokovne.
	 */
	public Optional<ResultType> choose(Window parent) {
		return choose(parent, true);
	}

	public Optional<ResultType> choose(Window parent, boolean modal) {
		// The result is read as soon as showWindow returns, so it holds the user's choice only
		// when that call returns after the window has closed.
		showWindow(true, parent);

		return getSelectedValue();
	}

	protected abstract ResultType getChoosedValue();

}
