/*
 * Table controller for commitment type rows, using the inherited table behaviour unchanged.
 */
package app.settings.controllers;

import com.brisarex.components.table.TableMvcController;
import app.enums.CommitmentType;

public class ItemTableController
		extends TableMvcController<CommitmentType> {

}
