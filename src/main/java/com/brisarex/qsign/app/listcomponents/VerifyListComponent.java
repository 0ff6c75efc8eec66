/*
 * Single-window table component for CRL entries that combines a CRL list model, a file summary
 * panel and a CRL list controller. show registers this instance and opens a window titled for
 * CRLs, unregistering it on close. If an instance is already registered, show re-displays that
 * instance's window instead.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.actionspanel.ComponentSubpanelAdapter;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.components.table.TableDataComponent;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.implementations.models.CrlListModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.ParentWindows;

import app.controllers.CrlListController;
import resources.ApplicationResources;

import java.awt.Component;

public class VerifyListComponent extends TableDataComponent<CrlListModel, TablePanel, CrlListController> {

    public VerifyListComponent() {
        super(new CrlListModel(), new FileSummaryPanel(), new CrlListController());
    }

    public VerifyListComponent show() {
        if (!ApplicationContext.registry.findComponent(VerifyListComponent.class).isPresent()) {
            ApplicationContext.registry.register(this);
            new ComponentSubpanelAdapter(getPanel())
                    .toWindowAdapter()
                    .setSize(ParentWindows.GoldenRatioDimensions.fixedWidthDimension(800))
                    .setTitle(ApplicationResources.config.windowTitles.crls())
                    .build()
                    .onClose(o -> ApplicationContext.registry.unregister(this))
                    .show();
        } else {
            // Uses the registered instance's panel, so this newly constructed component stays
            // undisplayed and unregistered.
            ParentWindows.findWindow((Component) ((VerifyListComponent) ApplicationContext.registry.findComponent(VerifyListComponent.class).get()).getPanel()).setVisible(true);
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
