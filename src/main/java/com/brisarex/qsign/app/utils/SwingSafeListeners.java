/*
 * Registers Swing and AWT listeners wrapped so their work is handed to BackgroundTasks. Action
 * handlers, mouse clicks and combo-box selections go through runOnEdt, which calls
 * BackgroundTasks.runInBackground with the window of the reporting component. Table and tree
 * selections go through runWithBusyIndicator and show an error dialog if that call throws. Popup
 * menu items report against the component that opened the popup, and AWT menu and tray listeners
 * report with no component. getOrDefault turns a failing or null-returning supplier into a default
 * value.
 */
package com.brisarex.qsign.app.utils;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SwingSafeListeners {

    private static final XLogger LOG = XLoggerFactory.getXLogger(SwingSafeListeners.class);

    /**
     * Which thread runs the task is decided by BackgroundTasks.runInBackground; the identity
     * function is passed as its third argument. The method is synchronized on the class, so
     * concurrent callers hand off their tasks one at a time.
     */
    private synchronized static void runOnEdt(final Component parent, final Runnable task) {
        LOG.entry(parent, task);
        BackgroundTasks.runInBackground(ParentWindows.findWindow(parent), task, Functions.identity());
        LOG.exit();
    }

    public static void addSafeItemListener(final JComboBox comboBox, final ItemListener listener) {
        comboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Only SELECTED events are handed off, after the popup is closed; DESELECTED
                // events run the listener directly, with any throwable logged and shown in an
                // error dialog.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    comboBox.hidePopup();
                    runOnEdt(comboBox, new Runnable() {
                        @Override
                        public void run() {
                            listener.itemStateChanged(e);
                        }
                    });
                } else {
                    try {
                        listener.itemStateChanged(e);
                    } catch (Throwable thrown) {
                        LOG.error(thrown.getMessage(), thrown);
                        comboBox.hidePopup();
                        ExceptionDialogs.showError(comboBox, thrown);
                    }
                }
            }
        });
    }

    public static void addSafeSelectionListener(final JTable table, final ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent event) {
                try {
                    // The catch covers throwables that escape runWithBusyIndicator on the calling
                    // thread.
                    BackgroundTasks.runWithBusyIndicator(ParentWindows.findWindow(table), new Runnable() {
                        @Override
                        public void run() {
                            listener.valueChanged(event);
                        }
                    });

                } catch (Throwable thrown) {
                    LOG.error(thrown.getMessage(), thrown);
                    ExceptionDialogs.showError(table, thrown);
                }
            }
        });
    }

    public static void addSafeTreeSelectionListener(final JTree tree, final TreeSelectionListener listener) {
        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(final TreeSelectionEvent event) {
                try {
                    BackgroundTasks.runWithBusyIndicator(ParentWindows.findWindow(tree), new Runnable() {
                        @Override
                        public void run() {
                            listener.valueChanged(event);
                        }
                    });

                } catch (Throwable thrown) {
                    LOG.error(thrown.getMessage(), thrown);
                    ExceptionDialogs.showError(tree, thrown);
                }
            }
        });
    }

    public static <T> void addSafeValueAction(final AbstractButton button, final T value, final Function<T, Void> action) {
        final Component parent;
        // popup menu items report against the component that opened the popup
        if ((button instanceof JMenuItem) && (button.getParent() instanceof JPopupMenu))
            parent = ((JPopupMenu) ((JMenuItem) button).getParent()).getInvoker();
        else
            parent = button;

        // The value is captured at registration, so every click passes that same value; the
        // action's return value is ignored.
        button.addActionListener(event -> runOnEdt(parent, ()->{action.apply(value);}));
    }

    public static <T> void addSafeFieldValueAction(final JTextField field, final T value, final Function<T, Void> action) {
        field.addActionListener(event -> runOnEdt(field, ()->{action.apply(value);}));
    }

    public static void addSafeActionListener(final AbstractButton button, final ActionListener listener) {
        // Picks the same popup invoker as parent as addSafeValueAction does.
        final Component parent = (button instanceof JMenuItem) && (button.getParent() instanceof JPopupMenu) ? ((JPopupMenu) ((JMenuItem) button).getParent()).getInvoker() : button;
        button.addActionListener(event -> runOnEdt(parent, ()->{listener.actionPerformed(event);}));
    }

    public static void addSafeFieldActionListener(final JTextField field, final ActionListener listener) {
        field.addActionListener(event -> runOnEdt(field, ()->{listener.actionPerformed(event);}));
    }

    public static void addSafeMenuActionListener(final MenuItem item, final ActionListener listener) {
        // An AWT MenuItem is not a Component, so a null parent is passed on to findWindow.
        item.addActionListener(event -> runOnEdt(null, ()->{listener.actionPerformed(event);}));
    }

    public static void addSafeMouseListener(Component c, MouseListener listener) {
        c.addMouseListener(wrapMouseListener(c, listener));
    }

    public static void addSafeTrayMouseListener(TrayIcon trayIcon, MouseListener listener) {
        // A TrayIcon is not a Component either, so the wrapped listener uses a null parent.
        trayIcon.addMouseListener(wrapMouseListener(null, listener));
    }

    private static MouseListener wrapMouseListener(final Component c, final MouseListener listener) {
        return new MouseListener() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only clicks are handed off; press, release, enter and exit run the listener
                // directly on the calling thread.
                runOnEdt(c, () -> listener.mouseClicked(e));
            }

            @Override
            public void mousePressed(final MouseEvent e) {
                listener.mousePressed(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                listener.mouseReleased(e);
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
                listener.mouseEntered(e);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                listener.mouseExited(e);
            }
        };
    }

    public static <T> T getOrDefault(Supplier<T> supplier, T def) {
        try {
            T value = supplier.get();
            // A null result or any throwable, which is logged as a warning, gives def.
            return value != null ? value : def;
        } catch (Throwable thrown) {
            LOG.warn(thrown.getMessage(), thrown);
            return def;
        }
    }
}
