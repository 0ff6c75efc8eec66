/*
 * Provides tooltip-style hint texts for the document signing and verification screens and for the
 * item tables' buttons. The texts come from the strings.application.Hints bundle, resolved once
 * for the default locale at construction. Each getter reads one fixed key from the inherited
 * bundle field. The getters fall into two groups: screen-prefixed keys such as "documentSign_…"
 * and "itemsTable_…", and short keys ending in "Hint". Matching pairs across the two groups are
 * separate entries and can differ.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class HintsStrings extends BundleStrings {
	/**
	 * The bundle is fixed for the instance's lifetime, so a locale change needs a new instance.
	 */
	public HintsStrings() {
		super(ResourceBundle.getBundle("strings.application.Hints", Locale.getDefault()));
	}

	/**
	 * Keys are prefixed with the screen name and an underscore ("documentVerify_"), and the getter
	 * name drops the underscore.
	 */
	public String getDocumentVerifyAddSignatureButton() {
		return bundle.getString("documentVerify_addSignatureButton");
	}

	/**
	 * The item-table navigation keys (gotoFirst, prev, next, gotoLast) are independent of
	 * firstPageHint, previousPageHint, nextPageHint and lastPageHint further down.
	 */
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

	/**
	 * Reads "itemsTable_showDetailsButton", which is not the "showDetailsHint" key shared by
	 * getShowDetailsHint() and showDetailsHint().
	 */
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

	/**
	 * The short-named hint getters read keys formed from the method name, such as "addHint".
	 */
	public String addHint() {
		return bundle.getString("addHint");
	}

	public String addSignatureHint() {
		return bundle.getString("addSignatureHint");
	}

	public String exportHint() {
		return bundle.getString("exportHint");
	}

	public String firstPageHint() {
		return bundle.getString("firstPageHint");
	}

	public String getChangeCertificateHint() {
		return bundle.getString("changeCertificateHint");
	}

	/**
	 * Same key as showDetailsHint(), so the two always return identical text.
	 */
	public String getShowDetailsHint() {
		return bundle.getString("showDetailsHint");
	}

	public String getSignHint() {
		return bundle.getString("signHint");
	}

	public String getSignReasonHint() {
		return bundle.getString("signReasonHint");
	}

	public String getTimeStampHint() {
		return bundle.getString("timeStampHint");
	}

	public String importHint() {
		return bundle.getString("importHint");
	}

	public String lastPageHint() {
		return bundle.getString("lastPageHint");
	}

	public String nextPageHint() {
		return bundle.getString("nextPageHint");
	}

	public String openFileHint() {
		return bundle.getString("openFileHint");
	}

	public String previousPageHint() {
		return bundle.getString("previousPageHint");
	}

	public String refreshHint() {
		return bundle.getString("refreshHint");
	}

	public String removeHint() {
		return bundle.getString("removeHint");
	}

	/**
	 * Duplicate accessor for "showDetailsHint"; changing its key would split it from
	 * getShowDetailsHint().
	 */
	public String showDetailsHint() {
		return bundle.getString("showDetailsHint");
	}

}
