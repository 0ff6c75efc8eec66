/*
 * Shows a list model as a single combo box whose entries are the first column's values for each
 * item, and maps the panel's row-selection calls onto the combo's selected index. Every model
 * change rebuilds the entries, and each newly selected entry is reported to the controller when
 * one is set.
 */
package com.brisarex.components.table.views;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.TableColumns.Column2;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import model.list.ItemListModel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComboPanel<Controller extends TableMvcController> extends AbstractPanel<Controller> {

    private final static Logger log = LoggerFactory.getLogger(ComboPanel.class);
    private JComboBox comboBox;


    @Override
    public void modelChanged(ItemListModel listModel)  {
        super.modelChanged(listModel);

        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Object item : listModel.getItems()) {
            model.addElement(getColumns().get(0).getValue(item));
        }
        // Read before setModel replaces the entries, so the old index is kept; with no selection
        // it falls back to the first entry.
        int index = getSelectedRow();
        if (index < 0)
            index = 0;

        comboBox.setModel(model);
        // Clamps to the new size: index 5 over 3 entries selects 2, and an empty list gives min(0,
        // -1) = -1, which clears the selection.
        comboBox.setSelectedIndex(Math.min(index, comboBox.getModel().getSize() - 1));
    }

    @Override
    public int getSelectedRow() {
        return comboBox.getSelectedIndex();
    }

    @Override
    public int[] getSelectedRows() {
        if (getSelectedRow() >= 0)
            return new int[]{getSelectedRow()};
        return new int[]{};
    }

    @Override
    public void setSelectedRow(int row) {
        // Clearing first means reselecting the current index still produces a SELECTED item event;
        // the DESELECTED event from this step is ignored by the listener below.
        comboBox.setSelectedIndex(-1); // Force Event
        comboBox.setSelectedIndex(row);
    }

    public ComboPanel(Column2 column) {
        super(Arrays.asList(column));
        customInitComponents();
        customInitEvents();
    }

    private void customInitComponents() {
        comboBox = new JComboBox();
        getMainPanel().add(comboBox, BorderLayout.CENTER);
    }

    private void customInitEvents() {


        SwingSafeListeners.addSafeItemListener(comboBox, new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (getController() != null)
                        getController().onSelectionChanged();
                }
            }
        });

    }

}
