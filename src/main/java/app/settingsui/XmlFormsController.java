/*
 * Opens a single XML forms window over a SelectedFormHolder, a list panel and an
 * XmlFormsDetailsController. It registers itself in the application registry while its window
 * exists and unregisters on close. A repeated open therefore shows the existing window again
 * instead of building another.
 */
package app.settingsui;

import app.config.AppConfig;
import app.settings.controllers.XmlFormsDetailsController;
import app.settings.forms.SelectedFormHolder;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.mvcpattern.MvcTriad;
import com.brisarex.qsign.app.settings.views.XmlFormsDetailsListPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;

import java.awt.Component;

public class XmlFormsController extends MvcBinding<SelectedFormHolder, XmlFormsDetailsListPanel, XmlFormsDetailsController> {

  public XmlFormsController() {
    super(
      new SelectedFormHolder(),
      new XmlFormsDetailsListPanel(),
      new XmlFormsDetailsController()
    );
  }

  public XmlFormsController open() {
    // The registry is keyed by class, so any registered XmlFormsController counts as an open
    // window.
    if (!ApplicationContext.registry.findComponent(XmlFormsController.class).isPresent()) {
      ApplicationContext.registry.register(this);
      // Builds a modal frame with a fixed height of 732 from the golden-ratio helper. The close
      // handler is what frees the registry slot.
      PanelToWindowAdapter pw =
        PanelToWindowAdapter.builder()
          .setComponent(this.getView())
          .setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME)
          .setSize(AppSwingUtils.GoldenRatioDimensions.fixedHeightDimension(732))
          .setModal(true)
          .setTitle(AppConfig.config.windowTitles.xmlFormsTitle())
          .build()
          .onClose(o -> ApplicationContext.registry.unregister(this));
      // Before showing, the divider is placed at the split pane's preferred height divided by
      // 1.618. For example, a preferred height of 500 gives about 309.02, which rounds to 309.
      this.getView()
        .getSplitPane()
        .setDividerLocation((int) Math.round(this.getView().getSplitPane().getPreferredSize().height / 1.618));
      pw.show();
    } else {
      // Reuses the registered instance's window; its view must be a Component for the cast to
      // succeed.
      AppSwingUtils.findWindow((Component) (ApplicationContext.registry.findComponent(XmlFormsController.class).get()).getView()
        ).setVisible(true);
    }
    return this;
  }

  @Override
  public MvcTriad show() {
    return open();
  }
}
