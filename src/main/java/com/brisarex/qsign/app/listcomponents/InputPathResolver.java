/*
 * Table selection controller that adds no behavior beyond its superclass and has only a no-arg
 * constructor.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableSelectionController;

class InputPathResolver extends TableSelectionController {
	
	public InputPathResolver() {
	}

}
