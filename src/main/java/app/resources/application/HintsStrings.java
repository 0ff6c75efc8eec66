package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class HintsStrings extends BundleStrings {
	public HintsStrings() {
		super(ResourceBundle.getBundle("strings.application.Hints", Locale.getDefault()));
	}

	public String getDocumentVerifyAddSignatureButton() {
		return bundle.getString("documentVerify_addSignatureButton");
	}

	public String getItemsTableGotoFirstButton() {
		return bundle.getString("itemsTable_gotoFirstButton");
	}

	public String getDocumentSignSignButton() {
		return bundle.getString("documentSign_signButton");
	}

	public String getDocumentSignChangeCertificateButton() {
		return bundle.getString("documentSign_changeCertificateButton");
	}

	public String getItemsTableNextButton() {
		return bundle.getString("itemsTable_nextButton");
	}

	public String getDocumentVerifyShowDetailsHypertext() {
		return bundle.getString("documentVerify_showDetailsHypertext");
	}

	public String getDocumentVerifyOpenFileLabel() {
		return bundle.getString("documentVerify_openFileLabel");
	}

	public String getItemsTableShowDetailsButton() {
		return bundle.getString("itemsTable_showDetailsButton");
	}

	public String getItemsTableImportMenuItem() {
		return bundle.getString("itemsTable_importMenuItem");
	}

	public String getItemsTableAddButton() {
		return bundle.getString("itemsTable_addButton");
	}

	public String getItemsTableGotoLastButton() {
		return bundle.getString("itemsTable_gotoLastButton");
	}

	public String getItemsTableRemoveButton() {
		return bundle.getString("itemsTable_removeButton");
	}

	public String getItemsTableExportButton() {
		return bundle.getString("itemsTable_exportButton");
	}

	public String getDocumentSignInsertTimeStampCheckbox() {
		return bundle.getString("documentSign_insertTimeStampCheckbox");
	}

	public String getItemsTablePrevButton() {
		return bundle.getString("itemsTable_prevButton");
	}

	public String getDocumentSignSignReasonLabel() {
		return bundle.getString("documentSign_signReasonLabel");
	}

	public String getDocumentSignShowDetailsLabel() {
		return bundle.getString("documentSign_showDetailsLabel");
	}

	public String getItemsTableRefreshButton() {
		return bundle.getString("itemsTable_refreshButton");
	}

}
