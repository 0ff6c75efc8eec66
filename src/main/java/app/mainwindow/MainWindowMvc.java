/*
 * Controller contract for the main window, binding an OptionalSourceModel to a MainWindowPanel. It
 * declares one method per user command, covering opening and signing documents, verification,
 * attachments, printing, zoom, help, updates and licensing.
 */
package app.mainwindow;

import app.document2.Document2;

import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;

import java.util.function.Consumer;

public interface MainWindowMvc extends MvcController<OptionalSourceModel, MainWindowPanel> {
  /**
   * Returns a consumer that accepts a Document2; what accepting one does is left to the
   * implementation.
   */
  Consumer<Document2> getOnSelect();

  /**
   * Every command returns Void, so implementations can only return null. This lets each command be
   * passed as a Callable<Void> or Supplier<Void> method reference.
   */
  Void openDocumentPicker();
  Void showBatchSignWindow();
  Void showMultiDocSignWindow();
  Void showIntegritySignWindow();
  Void clearSelection();
  Void saveSignedDocument();
  Void exportAttachments();
  Void removeAttachment();
  Void printDocumentAction();
  Void showPageSetup();
  Void exit();
  Void clearVerifyResults();
  Void addSignature();
  Void addTimeStamp();
  Void addAttachment();
  Void clearAttachments();
  Void chooseZoom();
  Void zoomIn();
  Void zoomOut();
  Void showInExternalApp();
  Void closeDocument();
  Void verifyWithTime();
  Void verifyWithPolicy();
  Void settings();
  Void showVerifyDetails();
  Void showVerifyCertificates();
  Void checkForUpdates();
  Void openUserManual();
  Void openHelpSite();
  Void openConverterSite();
  Void openAboutUrl();
  Void showLicenseWizard();
  Void showLicenseWizardAgain();
  Void autoUpdate();
  Void showLicenseInfo();
  Void showEditionWarning();
  Void showVerifyTab();
}
