/*
 * Base view for the document-processing panels, pairing a model and a controller through
 * JPanelView and holding one optional callback that receives Document2 results.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import app.document2.Document2;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.components.mvcpattern.ObservableModel;

import java.awt.Component;
import java.util.function.Consumer;

abstract public class AbstractDocProcessingPanel<Model extends ObservableModel, Controller extends MvcController> extends JPanelView<Model, Controller> {

	/**
	 * Null until set; subclasses must check for null before calling it.
	 */
	private Consumer<Document2> documentListener = null;

	public Consumer<Document2> getDocumentListener() {
		return documentListener;
	}

	public void setDocumentListener(Consumer<Document2> documentListener) {
		this.documentListener = documentListener;
	}

	/**
	 * The panel itself is the component shown in the view.
	 */
	public Component getViewComponent() {
		return this;
	}
}
