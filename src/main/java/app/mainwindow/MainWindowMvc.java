package app.mainwindow;

import app.document2.Document2;

import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;

import java.util.function.Consumer;

public interface MainWindowMvc extends MvcController<OptionalSourceModel, MainWindowPanel> {
  Consumer<Document2> getOnSelect();

  Void onAddDocuments();
  Void onRemoveDocument();
  Void onRemoveAllDocuments();
  Void onSign();
  Void onSignAll();
  Void onVerify();
  Void onOpenDocument();
  Void onSaveDocument();
  Void onSaveAll();
  Void onShowDocument();

  Void onShowSignatures();
  Void onShowCertificate();
  Void onShowSettings();
  Void onShowUserSettings();
  Void onShowPolicies();
  Void onShowTimeStampSettings();
  Void onShowProxySettings();
  Void onShowXmlForms();
  Void onImportXmlForms();
  Void onExport();

  Void onPrint();
  Void onShowHelp();
  Void onShowAbout();
  Void onCheckForUpdates();
  Void onShowLog();
  Void onRefresh();
  Void onExit();
}
