/*
 * Keeps one busy indicator per component and switches it on the Swing event thread. For a
 * component inside a root pane container, the indicator shows a transparent glass pane that
 * carries the wait cursor and swallows mouse events. Any other component just gets the wait cursor
 * itself. Deactivation restores the previous glass pane or cursor, and activations are not
 * counted.
 */
package ui.busy;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Busy indicators of the program's components: while one is active, its window shows the wait cursor
 * and takes no mouse input.
 */
public final class BusyRegistry {

    /**
     * The keys are weak so that a disposed component can drop out. The indicator holds its
     * component only weakly, because a strong reference from the value would keep the key alive.
     */
    private static final Map<Component, BusyIndicator> INDICATORS = new WeakHashMap<>();

    private BusyRegistry() {
    }

    /**
     * Synchronized for callers on any thread. Repeated calls for the same component return the
     * same indicator, so activate and deactivate reach one instance.
     */
    public static synchronized BusyIndicator forComponent(Component component) {
        BusyIndicator indicator = INDICATORS.get(component);
        if (indicator == null) {
            indicator = new BusyIndicator(component);
            INDICATORS.put(component, indicator);
        }
        return indicator;
    }

    public static final class BusyIndicator {

        private final WeakReference<Component> component;
        private Component previousGlassPane;
        private JPanel blocker;
        private Cursor previousCursor;

        private BusyIndicator(Component component) {
            this.component = new WeakReference<>(component);
        }

        public void activate() {
            runOnEdt(this::show);
        }

        public void deactivate() {
            runOnEdt(this::hide);
        }

        private void show() {
            // A second activation while busy is ignored, so the saved glass pane or cursor is not
            // overwritten with the busy one.
            if (blocker != null || previousCursor != null) {
                return;
            }
            RootPaneContainer container = rootPaneContainer();
            if (container != null) {
                blocker = new JPanel();
                blocker.setOpaque(false);
                blocker.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The empty listener makes the panel a mouse target, so clicks stop at the glass
                // pane instead of reaching the components beneath it.
                blocker.addMouseListener(new MouseAdapter() {
                });
                previousGlassPane = container.getGlassPane();
                container.setGlassPane(blocker);
                blocker.setVisible(true);
            } else {
                Component target = component.get();
                if (target == null) {
                    return;
                }
                previousCursor = target.getCursor();
                target.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }

        private void hide() {
            if (blocker != null) {
                RootPaneContainer container = rootPaneContainer();
                blocker.setVisible(false);
                // The old glass pane is put back only if nothing has replaced the blocker in the
                // meantime.
                if (container != null && container.getGlassPane() == blocker) {
                    container.setGlassPane(previousGlassPane);
                }
                blocker = null;
                previousGlassPane = null;
            }
            if (previousCursor != null) {
                Component target = component.get();
                if (target != null) {
                    target.setCursor(previousCursor);
                }
                previousCursor = null;
            }
        }

        private RootPaneContainer rootPaneContainer() {
            Component target = component.get();
            if (target instanceof RootPaneContainer) {
                return (RootPaneContainer) target;
            }
            if (target instanceof JComponent) {
                Component root = SwingUtilities.getRoot(target);
                if (root instanceof RootPaneContainer) {
                    return (RootPaneContainer) root;
                }
            }
            return null;
        }

        /**
         * Off the event thread the task is only queued, so the change can happen after activate or
         * deactivate has returned.
         */
        private static void runOnEdt(Runnable task) {
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
            } else {
                SwingUtilities.invokeLater(task);
            }
        }
    }
}
