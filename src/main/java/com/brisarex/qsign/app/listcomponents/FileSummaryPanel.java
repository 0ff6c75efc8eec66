/*
 * Table view listing files with id, size, name and date columns, each reading a SignatureInfoModel
 * row. Paging and a full toolbar sit at the top, and the FILE toolbar style is applied last.
 */
package com.brisarex.qsign.app.listcomponents;

import com.brisarex.components.table.TableColumns;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.components.table.views.TablePanel;
import com.brisarex.qsign.app.interfaces.models.SignatureInfoModel;
import resources.ApplicationResources;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class FileSummaryPanel extends TablePanel {

    /**
     * Holds the column classes; each overrides getValue to pull one value from a row.
     */
    private static class FileSummaryColumns {

        private static class NameColumn extends TableColumns.AbstractColumn<SignatureInfoModel, String> {

            public NameColumn() {
                super(ApplicationResources.settings.commonSecurityAttribute.fileNameTitle(), 180);
            }

            @Override
            public String getValue(SignatureInfoModel info) {
                return info.getFileName();
            }
        }

        private static class DateColumn extends TableColumns.DateColumn<SignatureInfoModel> {

            public DateColumn() {
                super(ApplicationResources.settings.commonSecurityAttribute.dateTitle());
            }

            @Override
            public Date getValue(SignatureInfoModel info) {
                return info.getSignDate();
            }

        }

        private static class SizeColumn extends TableColumns.AbstractColumn<SignatureInfoModel, String> {

            public SizeColumn() {
                super(ApplicationResources.config.common.sizeTitle(), 110);
            }

            @Override
            public String getValue(SignatureInfoModel info) {
                // Divides the value of getPageCount() by 1024 twice, rounds to three decimals
                // half-up and appends " MB"; for 1572864 this gives 1.5, printed as "1.5 MB" since
                // floatValue drops trailing zeros.
                float fSize = info.getPageCount().intValue() / 1024.0f / 1024.0f;
                BigDecimal bSize = new BigDecimal(fSize).setScale(3, BigDecimal.ROUND_HALF_UP);
                return String.valueOf(bSize.floatValue()) + " MB";
            }

        }

    }

    /**
     * Static list shared by every FileSummaryPanel, so all instances hold the same column objects;
     * the order here is the display order.
     */
    private static final List<TableColumns.Column2> columns = Arrays.asList(
            new TableColumns.IdColumn(),
            new FileSummaryColumns.SizeColumn(),
            new FileSummaryColumns.NameColumn(),
            new FileSummaryColumns.DateColumn()
    );

    public FileSummaryPanel() {
        super(columns);
        paging.show(AbstractPanel.POSITION.TOP_RIGHT);
        toolbar
                .show(AbstractPanel.POSITION.TOP_LEFT)
                .addShowDetailsButton()
                .addSeparator()
                .addAddButton()
                .addExportButton()
                .addRemoveButton()
                .addRefreshButton();
        setToolbarStyle(AbstractPanel.TOOLBAR_STYLE.FILE);
    }

}
