/*
 * Adjusts the ICEpdf Swing viewer builder: the utility toolbar comes from the parent unchanged,
 * while the tool, annotation and forms toolbar methods return null instead of a toolbar.
 */
package com.brisarex.components;

import javax.swing.JToolBar;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

class CustomViewBuilder extends SwingViewBuilder {
    /**
     * Create a new instance of the viewer builder.
     *
     * @param controller instance of the swing controller
     */
    public CustomViewBuilder(SwingController controller) {
        super(controller);
    }

    @Override
    public JToolBar buildUtilityToolBar(boolean toolbarButtons,
                                        PropertiesManager properties) {
        // Passes both arguments straight to the parent, so this bar is the same one the parent
        // would build.
        JToolBar utilityBar = super.buildUtilityToolBar(toolbarButtons, properties);
        return utilityBar;
    }

    public JToolBar buildToolToolBar() {
        return null;
    }

    public JToolBar buildAnnotationlToolBar() {
        return null;
    }

    public JToolBar buildFormsToolBar() {
        return null;
    }
}
