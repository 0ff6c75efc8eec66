/*
 * Chooser over a list of documents: the items are set, the selection is read as an optional, the
 * AWT component is embedded in a window, and the chooser can be closed.
 */
package app.document2;

import com.google.common.base.Optional;

import java.awt.Component;
import java.util.List;

public interface ItemChooser {
  void close();

  void setItems(List<Document2> documents);
  Optional<Document2> getSelected();
  Component getView();
}
