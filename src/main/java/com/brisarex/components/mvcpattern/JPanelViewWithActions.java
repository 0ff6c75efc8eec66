/*
 * View that also acts as a subpanel of an actions host, so it can be shown in a window together
 * with the host's button area. showWindow first installs this view in the host, then wraps the
 * host's panel in a non-modal window with the title and size supplied by the concrete subclass.
 * The other interface methods supply defaults: no icon, wizard layout, a resizable window that is
 * not always on top.
 */
package com.brisarex.components.mvcpattern;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.google.common.base.Optional;
import javax.swing.ImageIcon;

public abstract class JPanelViewWithActions<Model extends ObservableModel, Controller extends MvcController>
        extends JPanelView<Model, Controller>
        implements ActionsSubpanelInterface {

    @Override
    public final java.awt.Component getSubpanelComponent() {
        // The view itself is the content placed in the actions host.
        return this;
    }

    @Override
    public final java.awt.Component getActionstPanelComponent() {
        return actionsPanel.getPanel();
    }

    //---------------------------- ActionsSubpanelInterface --------------------
    @Override
    public void showWindow() {
        actionsPanel.showSubpanel(this);

        PanelToWindowAdapter.builder()
                .setComponent(getActionstPanelComponent())
                .setTitle(getWindowTitle())
                .setSize(getWindowSize())
                .setModal(false)
                .build()
                .show();
    }

    @Override
    public Optional<ImageIcon> getIcon() {
        return Optional.absent();
    }

    @Override
    public ActionsPanel.LAYOUT_TYPE getLayoutType() {
        return ActionsPanel.LAYOUT_TYPE.WIZARD;
    }

    @Override
    public int getButtonsAlign() {
        return 1;
    }

    @Override
    public boolean isWindowResizable() {
        return true;
    }

    public boolean isAlwaysOnTop() {
        return false;
    }
    //--------------------------------------------------------------------------

    protected final ActionsHost actionsPanel;

    /**
     * The host is fixed for the lifetime of the view and is used by showWindow and
     * getActionstPanelComponent.
     */
    public JPanelViewWithActions(ActionsHost actionsPanel) {
        this.actionsPanel = actionsPanel;
    }
}
