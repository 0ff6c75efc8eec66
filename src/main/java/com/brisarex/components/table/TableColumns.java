/*
 * Defines the column abstraction that drives the tables and trees in this package: each Column2
 * turns an item into a cell value and supplies the title, width, flags, comparator, renderers and
 * editor for that column. AbstractColumn holds the shared state and Swing defaults, and its
 * subclasses and factory methods need only supply getValue. IconDecoratedColumn wraps another
 * column and forwards all calls to it except rendering, where it adds an icon chosen from the cell
 * value. The table models read titles and values through these columns, and the views ask them for
 * renderers, cursors and comparators.
 */
package com.brisarex.components.table;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.google.common.base.Function;
import com.google.common.base.Functions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.font.TextAttribute;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public final class TableColumns {

    /**
     * Contract for one table column over items of type ItemModel whose cells hold ColumnValue; the
     * with methods may change this instance or return a new one, so callers must use the returned
     * column.
     */
    public static interface Column2<ItemModel, ColumnValue> {

        public String getTitle();

        public int getWidth();

        public boolean isVisible();

        public Column2<ItemModel, ColumnValue> withVisible(boolean value);

        public boolean isRequired();

        public Column2<ItemModel, ColumnValue> withRequired(boolean value);

        public boolean isSortable();

        public Column2<ItemModel, ColumnValue> withSortable(boolean value);

        /** Columns hold no filter of their own: the table shows every row, so this changes nothing. */
        public default Column2<ItemModel, ColumnValue> withFilterable(boolean value) {
            return this;
        }

        /**
         * Derives the cell value from a row item; the table models call this for every cell they
         * show and the comparator calls it for sorting.
         */
        public abstract ColumnValue getValue(ItemModel item);

        /**
         * Writes an edited cell value back to the item; CustomTableModel.setValueAt routes edits
         * here.
         */
        public void setValue2(ItemModel item, ColumnValue value);

        public void configureComponent(ItemModel item, Component component);

        public void resetComponent(ItemModel item, Component component);

        public Cursor getCursor();

        /**
         * Orders whole items, not cell values, so a sorter can apply it to the item list directly.
         */
        public Comparator<ItemModel> getComparator();

        public TableCellRenderer getCellRenderer();

        public TableCellEditor getCellEditor();

        public TreeCellRenderer getTreeCellRenderer();

        public Class<?> getValueType();
    }

    /**
     * Builds a column whose value is the function applied to the item, with AbstractColumn's
     * defaults: visible, sortable and not required.
     */
    public static <F, T> Column2<F, T> createColumn(final String title, final int width, final Function<F, T> valueFunction) {
        return new AbstractColumn<F, T>(title, width) {
            @Override
            public T getValue(final F item) {
                return valueFunction.apply(item);
            }
        };
    }

    /**
     * Builds a DateColumn (width 195, formatted date renderer) that takes its Date from the
     * function; the result is returned as a raw Column2.
     */
    public static <F> Column2 createDateColumn(final String title, final Function<F, Date> valueFunction) {
        return new DateColumn<F>(title) {
            public Date toDate(final F itemModel) {
                return valueFunction.apply(itemModel);
            }

            @Override
            public Date getValue(final F item) {
                return this.toDate(item);
            }
        };
    }

    /**
     * Column with an empty title and the icon's width whose cells show only the icon and never any
     * text.
     */
    public static class IconColumn extends AbstractColumn {

        private final Icon icon;

        public IconColumn(final Icon icon) {
            super("", icon.getIconWidth());
            // Hidden, optional and unsortable by default; setSortable(false) matters because every
            // cell value is the same empty string.
            this.setVisible(false);
            this.setRequired(Boolean.FALSE);
            this.setSortable(Boolean.FALSE);
            this.icon = icon;
        }

        @Override
        public TableCellRenderer getCellRenderer() {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                        final int row, final int col) {
                    // The superclass still sets colours and borders for selection and focus; only
                    // the text and icon are replaced afterwards.
                    final JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                    l.setText("");
                    l.setIcon(IconColumn.this.icon);
                    return l;
                }
            };
        }

        public String toText(final Object itemModel) {
            return "";
        }

        /**
         * Every item maps to the empty string, which is all the comparator and models will see for
         * this column.
         */
        @Override
        public Object getValue(final Object item) {
            return this.toText(item);
        }
    }

    /**
     * Column titled "ID", 100 wide, whose value is the item's getId3 result.
     */
    public static class IdColumn<ItemModel extends Identifiable<IdType>, IdType> extends AbstractColumn<ItemModel, IdType> {

        public IdColumn() {
            super("ID", 100);
        }

        @Override
        public IdType getValue(final ItemModel item) {
            return item.getId3();
        }
    }

    /**
     * Decorator that prepends an icon chosen from the cell value to another column's rendering,
     * and forwards all other calls to that column.
     */
    public static class IconDecoratedColumn<ItemModel, ColumnValue> implements Column2<ItemModel, ColumnValue> {

        private final Column2<ItemModel, ColumnValue> delegate;
        /**
         * A renderer used only for the icon label, separate from the delegate's renderer, so both
         * components can sit in one panel at the same time.
         */
        private final DefaultTableCellRenderer labelRenderer;
        private final Function<ColumnValue, Icon> iconFunction;
        private boolean onlyIcon;

        public IconDecoratedColumn(final Column2<ItemModel, ColumnValue> column, final Function<ColumnValue, Icon> iconFunction, final boolean onlyIcon) {
            this.delegate = column;
            this.labelRenderer = new DefaultTableCellRenderer();
            this.onlyIcon = onlyIcon;
            this.iconFunction = iconFunction;
        }

        /**
         * Guava's Functions.forMap with a null default gives null for values missing from the map,
         * so those cells show no icon.
         */
        public IconDecoratedColumn(final Column2<ItemModel, ColumnValue> column, final Map<ColumnValue, Icon> iconMap, final boolean onlyIcon) {
            this(column, Functions.forMap(iconMap, null), onlyIcon);
        }

        public IconDecoratedColumn(final Column2<ItemModel, ColumnValue> column, final Map<ColumnValue, Icon> iconMap) {
            this(column, Functions.forMap(iconMap, null), false);
        }

        @Override
        public TableCellRenderer getCellRenderer() {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                        final int row, final int col) {
                    // Rendered with an empty value and no focus so the icon label gets the
                    // selection colours but no focus border; the focus state goes to the
                    // delegate's component instead.
                    final JLabel label = (JLabel) IconDecoratedColumn.this.labelRenderer.getTableCellRendererComponent(table, "", isSelected, false, row, col);
                    label.setText("");
                    label.setIcon(IconDecoratedColumn.this.iconFunction.apply((ColumnValue) value));
                    label.setHorizontalAlignment(SwingConstants.CENTER);

                    // With onlyIcon the delegate renderer is never asked, so the cell shows the
                    // icon alone and no text.
                    if (IconDecoratedColumn.this.onlyIcon) {
                        return label;
                    }
                    else {
                        final JPanel labelPanel = new JPanel(new BorderLayout());
                        labelPanel.add(label, BorderLayout.WEST);
                        // The delegate's renderer is fetched again for every cell; for
                        // AbstractColumn that builds a new DefaultTableCellRenderer each time.
                        labelPanel.add(IconDecoratedColumn.this.delegate.getCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col),
                                BorderLayout.CENTER);
                        return labelPanel;
                    }
                }
            };
        }

        @Override
        public TreeCellRenderer getTreeCellRenderer() {
            return this.delegate.getTreeCellRenderer();
        }

        @Override
        public String getTitle() {
            return this.delegate.getTitle();
        }

        @Override
        public int getWidth() {
            return this.delegate.getWidth();
        }

        @Override
        public boolean isVisible() {
            return this.delegate.isVisible();
        }

        @Override
        public Column2<ItemModel, ColumnValue> withVisible(final boolean visible) {
            // Re-wraps whatever the delegate returns, so the icon and onlyIcon settings carry over
            // even when the delegate returns a new column.
            return new IconDecoratedColumn<ItemModel, ColumnValue>(this.delegate.withVisible(visible), this.iconFunction, this.onlyIcon);
        }

        @Override
        public boolean isRequired() {
            return this.delegate.isRequired();
        }

        @Override
        public Column2<ItemModel, ColumnValue> withRequired(final boolean required) {
            return new IconDecoratedColumn<ItemModel, ColumnValue>(this.delegate.withRequired(required), this.iconFunction, this.onlyIcon);
        }

        @Override
        public boolean isSortable() {
            return this.delegate.isSortable();
        }

        @Override
        public Column2<ItemModel, ColumnValue> withSortable(final boolean sortable) {
            return new IconDecoratedColumn<ItemModel, ColumnValue>(this.delegate.withSortable(sortable), this.iconFunction, this.onlyIcon);
        }

        @Override
        public ColumnValue getValue(final ItemModel item) {
            return this.delegate.getValue(item);
        }

        @Override
        public void setValue2(final ItemModel item, final ColumnValue value) {
            this.delegate.setValue2(item, value);
        }

        @Override
        public void configureComponent(final ItemModel item, final Component component) {
            this.delegate.configureComponent(item, component);
        }

        @Override
        public void resetComponent(final ItemModel item, final Component component) {
            this.delegate.resetComponent(item, component);
        }

        @Override
        public Cursor getCursor() {
            return this.delegate.getCursor();
        }

        @Override
        public Comparator<ItemModel> getComparator() {
            return this.delegate.getComparator();
        }

        @Override
        public TableCellEditor getCellEditor() {
            return this.delegate.getCellEditor();
        }

        @Override
        public Class<?> getValueType() {
            return this.delegate.getValueType();
        }
    }

    /**
     * Base for most columns: it keeps title, width and the three flags in mutable fields and gives
     * default Swing components, leaving only getValue to subclasses.
     */
    public static abstract class AbstractColumn<ItemModel, ColumnValue> implements Column2<ItemModel, ColumnValue> {

        private String title;
        private int width;
        private boolean visible;
        private boolean required;
        private boolean sortable;

        /**
         * Defaults: visible, not required, sortable.
         */
        public AbstractColumn(final String title, final int width) {
            this.title = title;
            this.width = width;
            this.visible = true;
            this.required = false;
            this.sortable = true;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getWidth() {
            return this.width;
        }

        @Override
        public boolean isVisible() {
            return this.visible;
        }

        @Override
        public boolean isRequired() {
            return this.required;
        }

        @Override
        public boolean isSortable() {
            return this.sortable;
        }

        /**
         * The setters change this instance and return it, and the with methods below call them, so
         * a column shared by several tables changes in all of them.
         */
        public AbstractColumn<ItemModel, ColumnValue> setVisible(final boolean value) {
            this.visible = value;
            return this;
        }

        public AbstractColumn<ItemModel, ColumnValue> setRequired(final boolean value) {
            this.required = value;
            return this;
        }

        public AbstractColumn<ItemModel, ColumnValue> setSortable(final boolean value) {
            this.sortable = value;
            return this;
        }

        @Override
        public void setValue2(final ItemModel item, final ColumnValue value) {
            // Columns are read-only unless a subclass overrides this; an edit reaching here throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void configureComponent(final ItemModel item, final Component component) {
        }

        @Override
        public void resetComponent(final ItemModel item, final Component component) {
        }

        @Override
        public Cursor getCursor() {
            return DEFAULT_CURSOR;
        }

        @Override
        public Comparator<ItemModel> getComparator() {
            return new Comparator<ItemModel>() {
                @Override
                public int compare(final ItemModel o1, final ItemModel o2) {
                    // missing items or values sort first; non-comparable values count as equal
                    int result = 0;
                    // Example: values null and 5 give -1, and 5 and null give 1, so rows without a
                    // value come first in ascending order.
                    if ((o1 == null || AbstractColumn.this.getValue(o1) == null) && (o2 == null || AbstractColumn.this.getValue(o2) == null)) {
                        result = 0;
                    }
                    else if (o1 == null || AbstractColumn.this.getValue(o1) == null) {
                        result = -1;
                    }
                    else if (o2 == null || AbstractColumn.this.getValue(o2) == null) {
                        result = 1;
                    }
                    else if (AbstractColumn.this.getValue(o1) instanceof Comparable && AbstractColumn.this.getValue(o2) instanceof Comparable) {
                        // Both values must be Comparable; the first one's compareTo decides the
                        // order.
                        result = ((Comparable<Object>) AbstractColumn.this.getValue(o1)).compareTo(AbstractColumn.this.getValue(o2));
                    }
                    return result;
                }
            };
        }

        @Override
        public TableCellRenderer getCellRenderer() {
            // A new renderer and, below, a new editor or tree renderer is created on each call, so
            // callers that keep one must hold on to it.
            return new DefaultTableCellRenderer();
        }

        @Override
        public TableCellEditor getCellEditor() {
            // The text field editor only writes back through setValue2, which throws unless a
            // subclass overrides it.
            return new DefaultCellEditor(new JTextField());
        }

        @Override
        public TreeCellRenderer getTreeCellRenderer() {
            return new DefaultTreeCellRenderer();
        }

        @Override
        public Class<?> getValueType() {
            return AbstractColumn.this.getClass();
        }

        @Override
        public Column2<ItemModel, ColumnValue> withSortable(final boolean sortable) {
            return this.setSortable(sortable);
        }

        @Override
        public Column2<ItemModel, ColumnValue> withRequired(final boolean required) {
            return this.setRequired(required);
        }

        @Override
        public Column2<ItemModel, ColumnValue> withVisible(final boolean visible) {
            return this.setVisible(visible);
        }
    }

    /**
     * Date column with a fixed width of 195 that formats its cells through
     * ParentWindows.formatDateTimeLong.
     */
    public static abstract class DateColumn<ItemModel> extends AbstractColumn<ItemModel, Date> {

        public DateColumn(final String title) {
            super(title, 195);
        }

        @Override
        public TableCellRenderer getCellRenderer() {
            return new DefaultTableCellRenderer() {
                @Override
                protected void setValue(final Object value) {
                    // Only the text is replaced; the value must be a Date or the cast fails.
                    this.setText(ParentWindows.formatDateTimeLong((Date) value));
                }
            };
        }
    }

    /**
     * String column drawn as blue link text that is underlined under the mouse pointer, with a
     * hand cursor.
     */
    public static abstract class HoverLinkColumn<ItemModel> extends AbstractColumn<ItemModel, String> {

        public HoverLinkColumn(final String title, final int width) {
            super(title, width);
        }

        @Override
        public TableCellRenderer getCellRenderer() {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                        final int row, final int col) {
                    final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                    label.setForeground(Color.BLUE);

                    // underline the cell under the mouse pointer
                    if (table.getMousePosition() != null) {
                        // getMousePosition is null when the pointer is outside the table, which
                        // the check above guards against.
                        final int hoverColumn = table.columnAtPoint(table.getMousePosition());
                        final int hoverRow = table.rowAtPoint(table.getMousePosition());

                        if (hoverColumn == col && hoverRow == row) {
                            @SuppressWarnings("unchecked")
                            final Map<TextAttribute, Object> fontAttributes = (Map<TextAttribute, Object>) label.getFont().getAttributes();
                            fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                            // deriveFont builds a new font with underlining; the superclass call
                            // above sets the table's font again on the next cell, so the underline
                            // does not carry over to other cells.
                            label.setFont(label.getFont().deriveFont(fontAttributes));
                        }
                    }

                    return label;
                }
            };
        }

        @Override
        public Cursor getCursor() {
            return HAND_CURSOR;
        }

        /**
         * One cursor object shared by every HoverLinkColumn.
         */
        private static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    }

    /**
     * Shared cursor returned by AbstractColumn.getCursor for all columns that do not override it.
     */
    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
}
