/*
 * Table component that shows certificate info rows in a standalone window, using a certificate
 * table model, the default list panel and a certificate list controller. show keeps at most one
 * window per class through the application registry. The first call registers the component and
 * opens a window whose close handler unregisters it. Later calls bring the registered instance's
 * window back into view.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.actionspanel.ComponentSubpanelAdapter;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.implementations.models.CertificateTableModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.ParentWindows;

import app.controllers.CertificateListController;
import model.list.ItemListModel;
import resources.ApplicationResources;

import java.awt.Component;

public class ActionsListComponent extends TableDataComponent<ItemListModel, TablePanel, CertificateListController> {

    /**
     * Lets subclasses supply their own item list model while keeping the default panel and
     * controller.
     */
    protected ActionsListComponent(ItemListModel model) {
        super(model, new DefaultListPanel(), new CertificateListController());
    }

    public ActionsListComponent() {
        super(new CertificateTableModel(), new DefaultListPanel(), new CertificateListController());
    }

    public ActionsListComponent show() {
        if (!ApplicationContext.registry.findComponent(ActionsListComponent.class).isPresent()) {
            ApplicationContext.registry.register(this);
            new ComponentSubpanelAdapter(getPanel())
                    .toWindowAdapter()
                    .setSize(ParentWindows.GoldenRatioDimensions.fixedWidthDimension(800))
                    .setTitle(ApplicationResources.config.windowTitles.certificates())
                    .build()
                    .onClose(o -> ApplicationContext.registry.unregister(this))
                    .show();
        } else {
            // Re-shows the window of the already registered instance, not this one, so a component
            // constructed while another is open is neither registered nor displayed.
            ParentWindows.findWindow((Component) ((ActionsListComponent) ApplicationContext.registry.findComponent(ActionsListComponent.class).get()).getPanel()).setVisible(true);
        }
        return this;
    }

    /**
     * Meets the MvcTriad-returning display contract by returning this component from show.
     */
    public MvcTriad display() {
        return show();
    }

}
