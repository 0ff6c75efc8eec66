/*
 * Table controller for DeviceModel rows, adding nothing to TableMvcController.
 */
package app.controllers;

import app.keystore.DeviceModel;
import com.brisarex.components.table.TableMvcController;

public class SignatureTableController extends TableMvcController<DeviceModel> {
}
