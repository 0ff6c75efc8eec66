/*
 * Base Swing panel for MVC views. It applies the default font and, when a controller is set, wires
 * standard buttons found in the panel to that controller if it is a Completion, then calls the
 * initEvents hook. Buttons are looked up only at setController time, so they must already be added
 * to the panel by then.
 */
package com.brisarex.components.mvcpattern;

import app.document2.Completion;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.ChangeButton;
import com.brisarex.components.swing.buttons.CloseButton;
import com.brisarex.components.swing.buttons.OkButton;
import com.brisarex.components.swing.buttons.SaveButton;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.awt.Component;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class JPanelView<Model extends ObservableModel, Controller extends MvcController>
        extends JPanel
        implements MvcView<Model, Controller> {

    private Controller controller;

    @SuppressWarnings("LeakingThisInConstructor")
    public JPanelView() {
        super.setFont(AppSwingUtils.DEFAULT_FONT.get());
    }

    public Controller getController() {
        return controller;
    }

    /**
     * The controller field is set first because both the button wiring and initEvents read it.
     */
    @Override
    public void setController(Controller controller) {
        this.controller = controller;

        initBasicButtonsEvents();

        initEvents();
    }

    /**
     * Hook for subclasses to attach their own listeners; it runs after the standard buttons are
     * wired, when getController is already available.
     */
    protected void initEvents() {
    }

    private void initBasicButtonsEvents() {
        if (controller instanceof Completion) {
            // Groups every JButton in the component tree by its exact runtime class, so subclasses
            // of CancelButton and the other button types are not matched by the lookups below.
            final Multimap<Class<?>, JButton> buttons = ArrayListMultimap.create();
            AppSwingUtils.forEachComponent(this, new Function<Component, Void>() {

                @Override
                public Void apply(Component input) {
                    if (input instanceof JButton) {
                        buttons.put(input.getClass(), (JButton) input);
                    }
                    return null;
                }
            });

            // A button kind is used only if exactly one such button exists; zero or several give
            // null.
            JButton cancelButton = buttons.get(CancelButton.class).size() == 1 ? (JButton) buttons.get(CancelButton.class).toArray()[0] : null;
            JButton closeButton = buttons.get(CloseButton.class).size() == 1 ? (JButton) buttons.get(CloseButton.class).toArray()[0] : null;

            // A unique Cancel button takes precedence over a unique Close button.
            JButton cancelOrCloseButton = Optional.fromNullable(cancelButton).or(Optional.fromNullable(closeButton)).orNull();

            if (cancelOrCloseButton != null) {
                SwingSafeListeners.addSafeValueAction(cancelOrCloseButton, (Completion) controller, Completion::onConfirm);
            }

            JButton okButton = buttons.get(OkButton.class).size() == 1 ? (JButton) buttons.get(OkButton.class).toArray()[0] : null;
            JButton saveButton = buttons.get(SaveButton.class).size() == 1 ? (JButton) buttons.get(SaveButton.class).toArray()[0] : null;
            JButton changeButton = buttons.get(ChangeButton.class).size() == 1 ? (JButton) buttons.get(ChangeButton.class).toArray()[0] : null;

            // The preference order is OK, then Save, then Change; if none of them is unique, no
            // action is attached.
            JButton confirmButton = Optional.fromNullable(okButton).or(Optional.fromNullable(saveButton)).or(Optional.fromNullable(changeButton)).orNull();

            if (confirmButton != null) {
                SwingSafeListeners.addSafeValueAction(confirmButton, (Completion) controller, Completion::onCancel);
            }
        }

    }

}
