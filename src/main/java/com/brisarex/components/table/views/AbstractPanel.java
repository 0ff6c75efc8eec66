/*
 * Builds a Swing panel for list data with a centre area for subclasses, a top strip holding a
 * toolbar and paging controls, a bottom strip, and a right strip with move-up and move-down
 * buttons. The constructor creates every widget and fills in labels, icons and hints from
 * ApplicationResources. It then empties the toolbar and popup menu and hides all three control
 * groups, so callers opt in through the toolbar, paging and moving objects and their show and hide
 * methods. initEvents routes clicks to the controller. modelChanged pushes the model's page state
 * into the paging widgets, and DataContext reads them back as a zero-based PageState.
 */
package com.brisarex.components.table.views;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.mvcpattern.ModelListener;
import com.brisarex.components.swing.HoverBorderHandler;
import com.brisarex.components.swing.NumericTextField;
import com.brisarex.components.table.TableColumns.Column2;
import com.brisarex.components.table.TableMvcController;
import com.brisarex.qsign.app.implementations.models.PageState;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Function;

import model.list.ItemListModel;
import model.list.TaskSet;

import resources.ApplicationResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Generic over the controller so getController() returns the subclass's TableMvcController type;
 * the panel reacts to ItemListModel changes through modelChanged.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractPanel<Controller extends TableMvcController> extends JPanelView<ItemListModel, Controller> implements
        ModelListener<ItemListModel> {

    /**
     * Public view onto the paging fields, created with the panel; as an inner instance it reads
     * this panel's widgets directly.
     */
    public final DataContext dataContext = new DataContext();

    /**
     * Kept by reference; getColumns returns this same list, so changes made through it are seen by
     * every holder.
     */
    private final List<Column2> columns;
    /**
     * Edge length in pixels used by setToolbarStyle when squaring toolbar buttons, labels and
     * separators.
     */
    private final int DEFAULT_BUTTON_SIZE = 20;

    /**
     * Order matters: widgets must exist before customInitComponents labels them, and toolbar and
     * popup are emptied afterwards so only items added through ToolbarControls appear.
     */
    public AbstractPanel(List<Column2> columns) {
        this.columns = columns;
        initComponents();
        customInitComponents();

        jtoolbar.removeAll();
        popupMenu.removeAll();

        // The three control objects are field initializers, which Java runs before this body, so
        // they are non-null here. Trace: hiding paging leaves the toolbar in topPanel; hiding the
        // toolbar empties topPanel, which is then hidden; rightPanel still holds the moving panel
        // and stays visible, since moving.hide only makes its content invisible.
        paging.hide();
        toolbar.hide();
        moving.hide();

        // The toolbar is empty at this point, so the resize pass inside touches nothing yet; only
        // icons and texts are applied.
        setToolbarStyle(TOOLBAR_STYLE.NORMAL);
    }

    public List<Column2> getColumns() {
        return columns;
    }

    /**
     * Without page state nothing changes. Otherwise the fields and count label are refreshed,
     * navigation buttons are enabled by position, and the numeric fields get bounds: page size 1
     * to 2000, page number 1 to the page count.
     */
    @Override
    public void modelChanged(ItemListModel model) {
        if (model.getPageState().isPresent()) {
            PageState pageState = (PageState) model.getPageState().get();
            dataContext.setPageInfo(pageState);
            // Pages are zero-based: page 0 of count 3 makes first true and last false, disabling
            // first/previous and enabling next/last; with a single page both hold and all four
            // buttons are disabled.
            boolean first = pageState.getPage() == 0;
            boolean last = pageState.getPage() == pageState.getCount() - 1;

            firstPageButton.setEnabled(!first);
            previousPageButton.setEnabled(!first);
            lastPageButton.setEnabled(!last);
            nextPageButton.setEnabled(!last);
            ((NumericTextField) pageSizeField).setNumberBounds(1, 2000);
            ((NumericTextField) pageNumberField).setNumberBounds(1, pageState.getCount());
        }
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override. Resizes current toolbar
     * children, clears every toolbar button's text, sets a style-dependent icon, and returns this
     * panel for chaining. A null style makes the switch throw NullPointerException after the
     * resize but before any text or icon changes.
     */
    public final AbstractPanel setToolbarStyle(TOOLBAR_STYLE style) {
        updateComponentsSize(jtoolbar, DEFAULT_BUTTON_SIZE);
        ImageIcon showDetails = null;
        ImageIcon add = null;
        ImageIcon remove = null;
        ImageIcon export = null;
        ImageIcon refresh = null;

        String showDetailsText = "";
        String addText = "";
        String removeText = "";
        String exportText = "";
        String refreshText = "";

        // Applied as the paging panel's FlowLayout horizontal gap at the end; every style sets 5,
        // replacing the 4 set in initComponents.
        int toolbarMargin = 5;

        // FILE uses the import and remove-file icons for add and remove; NORMAL and SMALL choose
        // identical icons and margin.
        switch (style) {
            case FILE:
                showDetails = ApplicationResources.icons.showDetailsIcon();
                add = ApplicationResources.icons.importIcon();
                remove = ApplicationResources.icons.removeFileIcon();
                export = ApplicationResources.icons.exportIcon();
                refresh = ApplicationResources.icons.refreshIcon();
                toolbarMargin = 5;
                break;
            case NORMAL:
                showDetails = ApplicationResources.icons.showDetailsIcon();
                add = ApplicationResources.icons.addIcon();
                remove = ApplicationResources.icons.removeIcon();
                export = ApplicationResources.icons.exportIcon();
                refresh = ApplicationResources.icons.refreshIcon();
                toolbarMargin = 5;
                break;
            case SMALL:
                showDetails = ApplicationResources.icons.showDetailsIcon();
                add = ApplicationResources.icons.addIcon();
                remove = ApplicationResources.icons.removeIcon();
                export = ApplicationResources.icons.exportIcon();
                refresh = ApplicationResources.icons.refreshIcon();
                toolbarMargin = 5;
                break;
        }

        // Empty texts leave these buttons icon-only; the tooltips set in customInitComponents are
        // untouched.
        getShowDetailsButton().setText(showDetailsText);
        getAddButton().setText(addText);
        getRemoveButton().setText(removeText);
        getExportButton().setText(exportText);
        getRefreshButton().setText(refreshText);

        getShowDetailsButton().setIcon(showDetails);
        getAddButton().setIcon(add);
        getRemoveButton().setIcon(remove);
        getExportButton().setIcon(export);
        getRefreshButton().setIcon(refresh);

        // moving panel
        moveUpButton.setIcon(ApplicationResources.icons.moveUpIcon());
        // The move icons are set the same way whatever the style.
        moveDownButton.setIcon(ApplicationResources.icons.moveDownIcon());

        // paging panel
        ((FlowLayout) pagingPanel.getLayout()).setHgap(toolbarMargin);

        return this;
    }

    /**
     * Pins each component that AppSwingUtils.forEachComponent yields: buttons and labels become
     * size-by-size squares and separators 2 pixels wide at that height, so size 20 gives 20x20 and
     * 2x20. Setting preferred, minimum and maximum together stops layouts from stretching or
     * shrinking them; other component types are left alone.
     */
    private void updateComponentsSize(Container container, final int size) {
        final Dimension buttonSize = new Dimension(size, size);
        final Dimension separatorSize = new Dimension(2, size);

        AppSwingUtils.forEachComponent(container, new Function<Component, Void>() {

            @Override
            public Void apply(Component input) {
                if (input instanceof JButton || input instanceof JLabel) {
                    input.setPreferredSize(buttonSize);
                    input.setMaximumSize(buttonSize);
                    input.setMinimumSize(buttonSize);
                } else if (input instanceof JSeparator) {
                    input.setPreferredSize(separatorSize);
                    input.setMaximumSize(separatorSize);
                    input.setMinimumSize(separatorSize);
                }
                // The Function's Void result carries nothing; null is the only value it can
                // return.
                return null;
            }
        });

    }

    /**
     * A strip is shown only while it holds at least one child, so removing the last group from a
     * strip collapses it instead of leaving an empty gap.
     */
    private void updatePanelsVisibility() {
        topPanel.setVisible(topPanel.getComponentCount() > 0);
        bottomPanel.setVisible(bottomPanel.getComponentCount() > 0);
        rightPanel.setVisible(rightPanel.getComponentCount() > 0);
    }

    /**
     * Puts a control group into exactly one strip: it is removed from all three, then added to the
     * matching BorderLayout slot, e.g. BOTTOM_RIGHT goes to bottomPanel's EAST. Two groups sent to
     * the same position share one slot, and the later add takes it over in the layout. Visibility
     * is not recomputed here; every caller follows with updatePanelsVisibility.
     */
    private void setPanelPosition(Container container, POSITION position) {
        topPanel.remove(container);
        bottomPanel.remove(container);
        rightPanel.remove(container);

        switch (position) {
            case BOTTOM_LEFT:
                bottomPanel.add(container, BorderLayout.WEST);
                break;
            case BOTTOM_RIGHT:
                bottomPanel.add(container, BorderLayout.EAST);
                break;
            case TOP_LEFT:
                topPanel.add(container, BorderLayout.WEST);
                break;
            case TOP_RIGHT:
                topPanel.add(container, BorderLayout.EAST);
                break;
            case RIGHT:
                rightPanel.add(container, BorderLayout.CENTER);
                break;
        }
    }

    /**
     * Takes add and remove out of both toolbar and popup; a later addAddButton or addRemoveButton
     * call puts them back. Container.remove does nothing for a component that is not a child.
     */
    public void disableAddRemoveButtons() {
        jtoolbar.remove(getAddButton());
        popupMenu.remove(getAddMenuItem());
        jtoolbar.remove(getRemoveButton());
        popupMenu.remove(getRemoveMenuItem());
    }

    /**
     * Replaces the texts set in initComponents and sets icons and tooltips. It runs before the
     * constructor empties toolbar and popup, so the detached components keep these settings when
     * ToolbarControls re-adds them.
     */
    private void customInitComponents() {
        getShowDetailsMenuItem().setText(ApplicationResources.versionInfo.actionStrings.showDetailsLabel());
        getAddMenuItem().setText(ApplicationResources.versionInfo.actionStrings.addLabel());
        getRemoveMenuItem().setText(ApplicationResources.versionInfo.actionStrings.removeLabel());
        getExportMenuItem().setText(ApplicationResources.versionInfo.actionStrings.exportLabel());
        getImportMenuItem().setText(ApplicationResources.versionInfo.actionStrings.importLabel());

        // set icons
        getGotoFirstButton().setIcon(ApplicationResources.icons.firstPageIcon());
        getGotoLastButton().setIcon(ApplicationResources.icons.lastPageIcon());
        getPrevButton().setIcon(ApplicationResources.icons.previousPageIcon());
        getNextButton().setIcon(ApplicationResources.icons.nextPageIcon());

        getShowDetailsMenuItem().setIcon(ApplicationResources.icons.showDetailsIcon());
        getAddMenuItem().setIcon(ApplicationResources.icons.addIcon());
        getRemoveMenuItem().setIcon(ApplicationResources.icons.removeIcon());
        getExportMenuItem().setIcon(ApplicationResources.icons.exportIcon());
        getImportMenuItem().setIcon(ApplicationResources.icons.importIcon());

        // set tooltips
        getShowDetailsButton().setToolTipText(ApplicationResources.config.hints.showDetailsHint());
        getAddButton().setToolTipText(ApplicationResources.config.hints.addHint());
        getRemoveButton().setToolTipText(ApplicationResources.config.hints.removeHint());
        getExportButton().setToolTipText(ApplicationResources.config.hints.exportHint());
        getImportMenuItem().setToolTipText(ApplicationResources.config.hints.importHint());
        getRefreshButton().setToolTipText(ApplicationResources.config.hints.refreshHint());

        getGotoFirstButton().setToolTipText(ApplicationResources.config.hints.firstPageHint());
        getGotoLastButton().setToolTipText(ApplicationResources.config.hints.lastPageHint());
        getPrevButton().setToolTipText(ApplicationResources.config.hints.previousPageHint());
        getNextButton().setToolTipText(ApplicationResources.config.hints.nextPageHint());

        // A right-aligned FlowLayout with 4-pixel gaps replaces the JToolBar's own layout, so
        // buttons sit in the order they were added.
        jtoolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 4));
    }

    /**
     * Selection is supplied by subclasses; this class holds no table of its own.
     */
    public abstract int getSelectedRow();

    public abstract int[] getSelectedRows();

    public abstract void setSelectedRow(int index);

    /**
     * Appends after any standard items; ToolbarControls.clear leaves it in place because clear
     * only empties the toolbar.
     */
    public void addCustomPopup(JMenuItem item) {
        popupMenu.add(item);
    }

    /**
     * Binds each button, menu item and paging field to one TaskSet operation on the controller
     * through SwingSafeListeners; the button and menu item of the same action share that
     * operation.
     */
    @Override
    protected void initEvents() {
        SwingSafeListeners.addSafeValueAction(showDetailsButton, getController(), TaskSet::showDetails);
        SwingSafeListeners.addSafeValueAction(showDetailsMenuItem, getController(), TaskSet::showDetails);

        // The popup check happens once, when this runs: a popup attached through
        // addAddButtonWithMenu before then turns the add button into a drop-down, while one
        // attached later leaves the plain add action in place.
        if (addButton.getComponentPopupMenu() == null) {
            SwingSafeListeners.addSafeValueAction(addButton, getController(), TaskSet::add);
        } else {
            addButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // JPopupMenu.show takes coordinates relative to its invoker, so the screen
                    // pointer position is converted into this panel's space and the menu opens
                    // under the cursor.
                    Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
                    SwingUtilities.convertPointFromScreen(mouseLocation, AbstractPanel.this);
                    addButton.getComponentPopupMenu().show(AbstractPanel.this, (int) mouseLocation.getX(), (int) mouseLocation.getY());
                }
            });
        }
        // The add menu item is bound to add directly, even when the add button opens a drop-down.
        SwingSafeListeners.addSafeValueAction(addMenuItem, getController(), TaskSet::add);
        SwingSafeListeners.addSafeValueAction(removeButton, getController(), TaskSet::remove);
        SwingSafeListeners.addSafeValueAction(removeMenuItem, getController(), TaskSet::remove);
        SwingSafeListeners.addSafeValueAction(exportButton, getController(), TaskSet::export);
        SwingSafeListeners.addSafeValueAction(exportMenuItem, getController(), TaskSet::export);
        SwingSafeListeners.addSafeValueAction(moveUpButton, getController(), TaskSet::moveUp);
        SwingSafeListeners.addSafeValueAction(moveDownButton, getController(), TaskSet::moveDown);
        SwingSafeListeners.addSafeValueAction(refreshButton, getController(), TaskSet::refresh);

        SwingSafeListeners.addSafeValueAction(firstPageButton, getController(), TaskSet::firstPage);
        SwingSafeListeners.addSafeValueAction(lastPageButton, getController(), TaskSet::lastPage);
        SwingSafeListeners.addSafeValueAction(previousPageButton, getController(), TaskSet::previousPage);
        SwingSafeListeners.addSafeValueAction(nextPageButton, getController(), TaskSet::nextPage);
        // The two page fields use the field-bound variant for goToPage and applyPageSize instead
        // of the plain button variant.
        SwingSafeListeners.addSafeFieldValueAction(pageNumberField, getController(), TaskSet::goToPage);
        SwingSafeListeners.addSafeFieldValueAction(pageSizeField, getController(), TaskSet::applyPageSize);
    }

    /**
     * Centre area for subclass content; in the outer BorderLayout it fills whatever space the
     * strips leave.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    private JButton getAddButton() {
        return addButton;
    }

    private JButton getExportButton() {
        return exportButton;
    }

    private JButton getGotoFirstButton() {
        return firstPageButton;
    }

    private JButton getGotoLastButton() {
        return lastPageButton;
    }

    private JButton getNextButton() {
        return nextPageButton;
    }

    private JButton getPrevButton() {
        return previousPageButton;
    }

    private JButton getRemoveButton() {
        return removeButton;
    }

    private JButton getRefreshButton() {
        return refreshButton;
    }

    private JButton getShowDetailsButton() {
        return showDetailsButton;
    }

    private JMenuItem getAddMenuItem() {
        return addMenuItem;
    }

    private JMenuItem getExportMenuItem() {
        return exportMenuItem;
    }

    private JMenuItem getImportMenuItem() {
        return importMenuItem;
    }

    private JMenuItem getRemoveMenuItem() {
        return removeMenuItem;
    }

    private JMenuItem getShowDetailsMenuItem() {
        return showDetailsMenuItem;
    }

    /**
     * Gives subclasses the row popup menu that ToolbarControls fills.
     */
    protected JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // All widgets are created before any is configured; each toolbar, paging and moving button
        // is a JButton passed through HoverBorderHandler, and its getComponent result is what the
        // field holds.
        popupMenu = new javax.swing.JPopupMenu();
        showDetailsMenuItem = new javax.swing.JMenuItem();
        addMenuItem = new javax.swing.JMenuItem();
        removeMenuItem = new javax.swing.JMenuItem();
        importMenuItem = new javax.swing.JMenuItem();
        exportMenuItem = new javax.swing.JMenuItem();
        topPanel = new javax.swing.JPanel();
        pagingPanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        pageSizeField = new NumericTextField();
        jSeparator3 = new javax.swing.JSeparator();
        firstPageButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        previousPageButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        pageNumberField = new NumericTextField();
        jLabel2 = new javax.swing.JLabel();
        pageCountLabel = new javax.swing.JLabel();
        nextPageButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        lastPageButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        jtoolbar = new javax.swing.JToolBar();
        showDetailsButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        exportButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        addButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        removeButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        refreshButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        mainPanel = new javax.swing.JPanel();
        bottomPanel = new javax.swing.JPanel();
        rightPanel = new javax.swing.JPanel();
        movingToolbarPanel = new javax.swing.JPanel();
        moveUpButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();
        moveDownButton = new HoverBorderHandler(new javax.swing.JButton()).getComponent();

        // customInitComponents overwrites these menu texts.
        showDetailsMenuItem.setText("jMenuItem1");
        popupMenu.add(showDetailsMenuItem);

        addMenuItem.setText("jMenuItem1");
        popupMenu.add(addMenuItem);

        removeMenuItem.setText("jMenuItem1");
        popupMenu.add(removeMenuItem);

        importMenuItem.setText("jMenuItem1");
        popupMenu.add(importMenuItem);

        exportMenuItem.setText("jMenuItem1");
        popupMenu.add(exportMenuItem);

        // The panel font is set first so each later getFont() call copies it onto a child widget.
        setFont(AppSwingUtils.DEFAULT_FONT.get());
        // Outer layout: topPanel NORTH, mainPanel CENTER, bottomPanel SOUTH, rightPanel EAST.
        setLayout(new java.awt.BorderLayout());

        // Passing null clears any explicit size so the value comes from the layout again.
        topPanel.setMaximumSize(null);
        topPanel.setMinimumSize(null);
        topPanel.setLayout(new java.awt.BorderLayout());

        pagingPanel.setMaximumSize(null);
        pagingPanel.setMinimumSize(null);
        pagingPanel.setPreferredSize(null);
        pagingPanel.setRequestFocusEnabled(false);
        // Right-aligned row in this order: label, page-size field, separator, first, previous,
        // page number, slash, page count, next, last.
        pagingPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 4, 4));

        jLabel3.setFont(getFont());
        jLabel3.setText("Po\u010det polo\u017eiek na stranu:");
        pagingPanel.add(jLabel3);

        pageSizeField.setFont(getFont());
        // Initial values before any model arrives, 25 per page and page 1; setPageInfo overwrites
        // them from modelChanged.
        pageSizeField.setText("25");
        pageSizeField.setPreferredSize(new java.awt.Dimension(32, 23));
        pagingPanel.add(pageSizeField);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jSeparator3.setPreferredSize(new java.awt.Dimension(2, 20));
        pagingPanel.add(jSeparator3);

        firstPageButton.setBorder(null);
        firstPageButton.setContentAreaFilled(false);
        firstPageButton.setFocusPainted(false);
        // FlowLayout lays out at preferred size, so these navigation buttons render 20x20 despite
        // the 32x32 minimum and maximum.
        firstPageButton.setMaximumSize(new java.awt.Dimension(32, 32));
        firstPageButton.setMinimumSize(new java.awt.Dimension(32, 32));
        firstPageButton.setPreferredSize(new java.awt.Dimension(20, 20));
        pagingPanel.add(firstPageButton);

        previousPageButton.setBorder(null);
        previousPageButton.setContentAreaFilled(false);
        previousPageButton.setFocusPainted(false);
        previousPageButton.setMaximumSize(new java.awt.Dimension(32, 32));
        previousPageButton.setMinimumSize(new java.awt.Dimension(32, 32));
        previousPageButton.setPreferredSize(new java.awt.Dimension(20, 20));
        pagingPanel.add(previousPageButton);

        pageNumberField.setFont(getFont());
        pageNumberField.setText("1");
        pageNumberField.setPreferredSize(new java.awt.Dimension(32, 23));
        pagingPanel.add(pageNumberField);

        jLabel2.setFont(getFont());
        jLabel2.setText("/");
        pagingPanel.add(jLabel2);

        pageCountLabel.setFont(getFont());
        pageCountLabel.setText("123");
        pagingPanel.add(pageCountLabel);

        nextPageButton.setBorder(null);
        nextPageButton.setContentAreaFilled(false);
        nextPageButton.setFocusPainted(false);
        nextPageButton.setMaximumSize(new java.awt.Dimension(32, 32));
        nextPageButton.setMinimumSize(new java.awt.Dimension(32, 32));
        nextPageButton.setPreferredSize(new java.awt.Dimension(20, 20));
        pagingPanel.add(nextPageButton);

        lastPageButton.setBorder(null);
        lastPageButton.setContentAreaFilled(false);
        lastPageButton.setFocusPainted(false);
        lastPageButton.setMaximumSize(new java.awt.Dimension(32, 32));
        lastPageButton.setMinimumSize(new java.awt.Dimension(32, 32));
        lastPageButton.setPreferredSize(new java.awt.Dimension(20, 20));
        pagingPanel.add(lastPageButton);

        // Paging sits in CENTER and the toolbar in WEST, so paging takes whatever width the
        // toolbar leaves.
        topPanel.add(pagingPanel, java.awt.BorderLayout.CENTER);

        jtoolbar.setBorder(null);
        jtoolbar.setFloatable(false);
        jtoolbar.setFont(getFont());
        jtoolbar.setMaximumSize(null);
        jtoolbar.setMinimumSize(null);
        jtoolbar.setPreferredSize(null);

        showDetailsButton.setFont(getFont());
        showDetailsButton.setContentAreaFilled(false);
        showDetailsButton.setFocusPainted(false);
        showDetailsButton.setMaximumSize(new java.awt.Dimension(20, 20));
        showDetailsButton.setMinimumSize(new java.awt.Dimension(20, 20));
        showDetailsButton.setPreferredSize(new java.awt.Dimension(20, 20));
        jtoolbar.add(showDetailsButton);

        exportButton.setFont(getFont());
        exportButton.setContentAreaFilled(false);
        exportButton.setFocusPainted(false);
        // Unlike showDetailsButton, this and the following toolbar buttons are not focusable, so
        // clicking them leaves keyboard focus where it was.
        exportButton.setFocusable(false);
        exportButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        exportButton.setMaximumSize(new java.awt.Dimension(20, 20));
        exportButton.setMinimumSize(new java.awt.Dimension(20, 20));
        exportButton.setPreferredSize(new java.awt.Dimension(20, 20));
        exportButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jtoolbar.add(exportButton);

        addButton.setFont(getFont());
        addButton.setContentAreaFilled(false);
        addButton.setFocusPainted(false);
        addButton.setFocusable(false);
        addButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        addButton.setMaximumSize(new java.awt.Dimension(20, 20));
        addButton.setMinimumSize(new java.awt.Dimension(20, 20));
        addButton.setPreferredSize(new java.awt.Dimension(20, 20));
        addButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jtoolbar.add(addButton);

        removeButton.setFont(getFont());
        removeButton.setContentAreaFilled(false);
        removeButton.setFocusPainted(false);
        removeButton.setFocusable(false);
        removeButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        removeButton.setMaximumSize(new java.awt.Dimension(20, 20));
        removeButton.setMinimumSize(new java.awt.Dimension(20, 20));
        removeButton.setPreferredSize(new java.awt.Dimension(20, 20));
        removeButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jtoolbar.add(removeButton);

        refreshButton.setFont(getFont());
        refreshButton.setContentAreaFilled(false);
        refreshButton.setFocusPainted(false);
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        refreshButton.setMaximumSize(new java.awt.Dimension(20, 20));
        refreshButton.setMinimumSize(new java.awt.Dimension(20, 20));
        refreshButton.setPreferredSize(new java.awt.Dimension(20, 20));
        refreshButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jtoolbar.add(refreshButton);

        topPanel.add(jtoolbar, java.awt.BorderLayout.WEST);

        add(topPanel, java.awt.BorderLayout.NORTH);

        mainPanel.setFont(getFont());
        mainPanel.setLayout(new java.awt.BorderLayout());
        add(mainPanel, java.awt.BorderLayout.CENTER);

        bottomPanel.setMaximumSize(null);
        bottomPanel.setMinimumSize(null);
        bottomPanel.setPreferredSize(null);
        bottomPanel.setLayout(new java.awt.BorderLayout());
        add(bottomPanel, java.awt.BorderLayout.SOUTH);

        rightPanel.setMaximumSize(null);
        rightPanel.setMinimumSize(null);
        rightPanel.setLayout(new java.awt.BorderLayout());

        movingToolbarPanel.setMaximumSize(null);
        movingToolbarPanel.setMinimumSize(null);
        movingToolbarPanel.setPreferredSize(null);
        // Vertical BoxLayout stacks move-up above move-down.
        movingToolbarPanel.setLayout(new javax.swing.BoxLayout(movingToolbarPanel, javax.swing.BoxLayout.Y_AXIS));

        moveUpButton.setFont(getFont());
        moveUpButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 6, 6, 6));
        moveUpButton.setContentAreaFilled(false);
        moveUpButton.setFocusPainted(false);
        moveUpButton.setMaximumSize(new java.awt.Dimension(20, 20));
        moveUpButton.setMinimumSize(new java.awt.Dimension(20, 20));
        moveUpButton.setPreferredSize(new java.awt.Dimension(20, 20));
        movingToolbarPanel.add(moveUpButton);

        moveDownButton.setFont(getFont());
        moveDownButton.setBorder(null);
        moveDownButton.setContentAreaFilled(false);
        moveDownButton.setFocusPainted(false);
        moveDownButton.setMaximumSize(new java.awt.Dimension(20, 20));
        moveDownButton.setMinimumSize(new java.awt.Dimension(20, 20));
        moveDownButton.setPreferredSize(new java.awt.Dimension(20, 20));
        movingToolbarPanel.add(moveDownButton);

        // The moving panel starts in rightPanel's EAST slot; MovingControls.show may move it to
        // another strip.
        rightPanel.add(movingToolbarPanel, java.awt.BorderLayout.EAST);

        add(rightPanel, java.awt.BorderLayout.EAST);
    }

    /**
     * The private constructor lets only AbstractPanel create it; it converts between the one-based
     * page number shown in the text field and the zero-based page in PageState.
     */
    public class DataContext {

        private DataContext() {
        }

        /**
         * Returns null while paging is hidden. Otherwise both fields are parsed, e.g. size 25 and
         * page field 3 give PageState(25, 2); non-numeric text makes Integer.parseInt throw
         * NumberFormatException.
         */
        public PageState getPaging() {
            if (paging.isShown()) {
                int pageSize = Integer.parseInt(pageSizeField.getText());
                int page = Integer.parseInt(pageNumberField.getText()) - 1;
                return new PageState(pageSize, page);
            }
            return null;
        }

        /**
         * Inverse of getPaging: zero-based page 2 of 7 is shown as 3 / 7. The count only reaches
         * the label here; the page-number bounds are set in modelChanged.
         */
        public void setPageInfo(PageState pageState) {
            pageSizeField.setText(String.valueOf(pageState.getPageSize()));
            pageNumberField.setText(String.valueOf(pageState.getPage() + 1));
            pageCountLabel.setText(String.valueOf(pageState.getCount()));
        }
    }

    /**
     * Picks the icon set that setToolbarStyle applies.
     */
    public enum TOOLBAR_STYLE {
        SMALL, NORMAL, FILE
    }

    /**
     * Target for setPanelPosition: the LEFT and RIGHT suffixes choose WEST or EAST in the top or
     * bottom strip, and RIGHT fills the centre of the right strip.
     */
    public enum POSITION {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, RIGHT
    }

    /**
     * ROW makes the toolbar horizontal, COLUMN vertical.
     */
    public enum ORIENTATION {
        ROW, COLUMN
    }

    public enum SELECTION_MODE {
        SINGLE, MULTI
    }

    /**
     * Fluent builder over the toolbar and row popup menu. Each add method appends a button to the
     * toolbar and, except for refresh, the matching item to the popup, so their order follows the
     * call order; show and hide place the toolbar in a strip or take it out.
     */
    public class ToolbarControls {

        public ToolbarControls addShowDetailsButton() {
            jtoolbar.add(getShowDetailsButton());
            popupMenu.add(getShowDetailsMenuItem());
            return this;
        }

        public ToolbarControls addAddButton() {
            jtoolbar.add(getAddButton());
            popupMenu.add(getAddMenuItem());
            return this;
        }

        /**
         * Attaches a new drop-down with one item per string. Choosing an item runs on
         * BackgroundTasks with a busy indicator, sets the controller's user data to that item's
         * index, then calls add; for items A and B, picking B sets user data 1. With no strings
         * the popup is still attached, but empty.
         */
        public ToolbarControls addAddButtonWithMenu(String... items) {
            JPopupMenu popup = new JPopupMenu();
            {

                for (int i = 0; i < items.length; i++) {
                    // Copied into a final local so each listener keeps its own index instead of
                    // the loop counter.
                    final int index = i;
                    JMenuItem addMenuItem = new JMenuItem(items[i]);
                    addMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            BackgroundTasks.runWithBusyIndicator(AbstractPanel.this, new Runnable() {
                                @Override
                                public void run() {
                                    // User data is set immediately before add, within the same
                                    // background task.
                                    getController().setUserData(index);
                                    getController().add();

                                }
                            });

                        }
                    });
                    popup.add(addMenuItem);
                }

            }
            // initEvents must run after this for the button to open the drop-down;
            // setComponentPopupMenu also makes it the button's context menu.
            getAddButton().setComponentPopupMenu(popup);

            jtoolbar.add(getAddButton());
            popupMenu.add(getAddMenuItem());
            return this;
        }

        public ToolbarControls addRemoveButton() {
            jtoolbar.add(getRemoveButton());
            popupMenu.add(getRemoveMenuItem());
            return this;
        }

        public ToolbarControls addExportButton() {
            jtoolbar.add(getExportButton());
            popupMenu.add(getExportMenuItem());
            return this;
        }

        /**
         * Refresh has no popup counterpart.
         */
        public ToolbarControls addRefreshButton() {
            jtoolbar.add(getRefreshButton());
            return this;
        }

        /**
         * Adds a separator to both toolbar and popup so the two stay grouped alike.
         */
        public ToolbarControls addSeparator() {
            jtoolbar.addSeparator();
            popupMenu.addSeparator();
            return this;
        }

        /**
         * Shorthand for a horizontal toolbar at the given position.
         */
        public ToolbarControls show(POSITION position) {
            return showWithOrientation(position, ORIENTATION.ROW);
        }

        /**
         * Returns the outer panel, not this builder, so a chain can continue with other panel
         * calls.
         */
        public AbstractPanel hide() {
            topPanel.remove(jtoolbar);
            bottomPanel.remove(jtoolbar);
            rightPanel.remove(jtoolbar);
            updatePanelsVisibility();
            return AbstractPanel.this;
        }

        /**
         * Places the toolbar first, then sets orientation, then recomputes strip visibility.
         */
        public ToolbarControls showWithOrientation(POSITION position, ORIENTATION orientation) {
            setPanelPosition(jtoolbar, position);
            switch (orientation) {
                case COLUMN:
                    jtoolbar.setOrientation(JToolBar.VERTICAL);
                    break;
                case ROW:
                    jtoolbar.setOrientation(JToolBar.HORIZONTAL);
                    break;

            }
            updatePanelsVisibility();
            return this;
        }

        /**
         * Empties only the toolbar; popup items and the add button's drop-down remain.
         */
        public ToolbarControls clear() {
            jtoolbar.removeAll();
            return this;
        }

        /**
         * True only when the details button is a direct toolbar child; Swing components compare by
         * identity.
         */
        public boolean hasShowDetailsButton() {
            return Arrays.asList(jtoolbar.getComponents()).indexOf(getShowDetailsButton()) >= 0;
        }
    }

    /**
     * hide only makes the move buttons invisible and leaves them in their strip without
     * recomputing strip visibility, so that strip still counts as non-empty. show makes them
     * visible again before placing them.
     */
    public class MovingControls {

        public MovingControls show(POSITION position) {
            movingToolbarPanel.setVisible(true);
            setPanelPosition(movingToolbarPanel, position);
            updatePanelsVisibility();
            return this;
        }

        public AbstractPanel hide() {
            movingToolbarPanel.setVisible(false);
            return AbstractPanel.this;
        }
    }

    public class PagingControls {

        /**
         * Read by DataContext.getPaging, which returns null while this is false.
         */
        private boolean shown = false;

        public PagingControls show(POSITION position) {
            setPanelPosition(pagingPanel, position);
            updatePanelsVisibility();
            shown = true;
            return this;
        }

        /**
         * Removes the paging row from whichever strip holds it and returns the outer panel.
         */
        public AbstractPanel hide() {
            topPanel.remove(pagingPanel);
            bottomPanel.remove(pagingPanel);
            rightPanel.remove(pagingPanel);
            updatePanelsVisibility();
            shown = false;
            return AbstractPanel.this;
        }

        public boolean isShown() {
            return shown;
        }
    }

    /**
     * Field initializers run before any constructor body, which lets the constructor hide these
     * groups; each is an inner instance bound to this panel.
     */
    public final ToolbarControls toolbar = new ToolbarControls();
    public final PagingControls paging = new PagingControls();
    public final MovingControls moving = new MovingControls();

    // Variables declaration
    private javax.swing.JButton addButton;
    private javax.swing.JMenuItem addMenuItem;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JButton exportButton;
    private javax.swing.JMenuItem exportMenuItem;
    private javax.swing.JButton firstPageButton;
    private javax.swing.JMenuItem importMenuItem;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToolBar jtoolbar;
    private javax.swing.JButton lastPageButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton moveDownButton;
    private javax.swing.JButton moveUpButton;
    private javax.swing.JPanel movingToolbarPanel;
    private javax.swing.JButton nextPageButton;
    private javax.swing.JLabel pageCountLabel;
    /**
     * Declared as JTextField but created as NumericTextField in initComponents, which modelChanged
     * relies on when it casts them to set bounds.
     */
    private javax.swing.JTextField pageNumberField;
    private javax.swing.JTextField pageSizeField;
    private javax.swing.JPanel pagingPanel;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JButton previousPageButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JMenuItem removeMenuItem;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JButton showDetailsButton;
    private javax.swing.JMenuItem showDetailsMenuItem;
    private javax.swing.JPanel topPanel;
    // End of variables declaration

}
