/*
 * Builds and shows a top-level window around one component: a JFrame, a JDialog, or an untitled,
 * undecorated JDialog for splash use. The constructor turns null options into defaults, and
 * onClose and setCloseOperation may still change the result before display. display() then builds
 * the window, sizes, positions and decorates it, closes the splash screen and makes it visible.
 * With display(true) the calling thread blocks on a one-permit semaphore until a close request on
 * the window releases it. Each display call builds a new window, and getWindow returns null until
 * the first one. WindowCloseBinding makes Escape act like the close button.
 */
package com.brisarex.components;

import com.brisarex.qsign.app.SplashScreen;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Shows a component in a frame, dialog or splash window.
 *
 * @see PanelWindowBuilder
 */
public class PanelToWindowAdapter {
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(PanelToWindowAdapter.class);

    public enum POSITION {
        CENTER_TO_SCREEN, CENTER_TO_PARENT, CENTER_TO_CURSOR
    }

    public enum WINDOW_TYPE {
        FRAME, DIALOG, SPLASH
    }

    private final Component component;
    private final String title;
    private final POSITION position;
    /**
     * When absent, the size comes from computeFittingSize, based on the packed window.
     */
    private final Optional<Dimension> size;
    private final Boolean maximized;
    private final WINDOW_TYPE windowType;
    private final Boolean resizable;
    private final Boolean alwaysOnTop;
    /**
     * Sets modality for DIALOG windows only; whether display blocks the caller is set separately
     * by display's argument.
     */
    private final Boolean modal;
    /**
     * Parent for dialogs and the reference for CENTER_TO_PARENT; may be null.
     */
    private final Window owner;
    private final JMenuBar menuBar;
    private Integer closeOperation;
    /**
     * Holds every consumer registered through onClose, chained into one; absent until the first
     * registration.
     */
    private Optional<Consumer> closeListener = Optional.absent();
    //output
    private Window window;
    /**
     * Set by display to a fresh one-permit semaphore for a blocking call and to absent otherwise;
     * the window-closing listener releases it.
     */
    protected Optional<Semaphore> modalSemaphore = Optional.absent();

    public PanelToWindowAdapter(final Component component, final String title, final POSITION position,
                                final Dimension size, final Boolean maximized, final WINDOW_TYPE windowType,
                                final Boolean resizable, final Boolean alwaysOnTop, final Boolean modal,
                                final Window owner, final JMenuBar menuBar,
                                final Integer closeOperation) {
        this.component = component;
        // Null options get defaults: the component's class name as title, screen centering, no
        // maximizing, FRAME, not always on top, modal, and DISPOSE_ON_CLOSE.
        this.title = Optional.fromNullable(title).or(component.getClass().getName());
        this.position = Optional.fromNullable(position).or(POSITION.CENTER_TO_SCREEN);
        this.size = Optional.fromNullable(size);
        this.maximized = Optional.fromNullable(maximized).or(false);
        this.windowType = Optional.fromNullable(windowType).or(WINDOW_TYPE.FRAME);
        // Resolved after windowType because its default depends on the resolved type.
        this.resizable = resolveResizable(resizable, this.windowType);
        this.alwaysOnTop = Optional.fromNullable(alwaysOnTop).or(false);
        this.modal = Optional.fromNullable(modal).or(true);
        this.owner = owner;
        this.menuBar = menuBar;
        this.closeOperation = Optional.fromNullable(closeOperation).or(JDialog.DISPOSE_ON_CLOSE);
    }

    public static PanelWindowBuilder.ComponentStep builder() {
        return PanelWindowBuilder.newBuilder();
    }

    private static Boolean resolveResizable(Boolean resizable, WINDOW_TYPE windowType) {
        // An explicit value wins; otherwise frames are resizable, while dialogs and splash windows
        // are not.
        if (resizable != null) {
            return resizable;
        }
        if (windowType.equals(WINDOW_TYPE.FRAME)) {
            return true;
        } else if (windowType.equals(WINDOW_TYPE.DIALOG)) {
            return false;
        }
        return false; //default
    }

    public Window getWindow() {
        return window;
    }

    public Window getOwner() {
        return owner;
    }

    public PanelToWindowAdapter onClose(Consumer eventConsumer) {
        // The first registration starts from a no-op, so consumers run in registration order when
        // the window closes; each one receives null.
        Consumer oldConsumer = closeListener.or((Consumer<Object>) o -> {
        });
        Consumer newConsumer = oldConsumer.andThen(eventConsumer);
        closeListener = Optional.of(newConsumer);
        return this;
    }

    /**
     * Only affects windows built by later display calls, and splash windows ignore it.
     */
    public PanelToWindowAdapter setCloseOperation(int closeOperation) {
        this.closeOperation = closeOperation;
        return this;
    }

    /**
     * The parameter only adds the listener that releases a blocking display call; dialog modality
     * comes from the modal field instead.
     */
    private void buildWindow(boolean modal) {
        switch (windowType) {
            case FRAME:
                window = new JFrame(title);
                // Keeps this frame usable while an application-modal dialog is open.
                Dialog.ModalExclusionType modalExclusion = Dialog.ModalExclusionType.APPLICATION_EXCLUDE;
                window.setModalExclusionType(modalExclusion);
                ((JFrame) window).setResizable(resizable);
                ((JFrame) window).setJMenuBar(menuBar);
                break;
            case DIALOG:
                // A modal dialog gets document modality when the owner is a frame or dialog, as
                // decided in createDialog.
                window = createDialog(owner, title, this.modal);
                ((JDialog) window).setResizable(resizable);
                break;
            case SPLASH:
                // Splash windows are never modal, have no title, and ignore the resizable and menu
                // bar options.
                window = createDialog(owner, "", false);
                ((JDialog) window).setUndecorated(true);
                break;
            default:
                break;
        }
        window.setAlwaysOnTop(this.alwaysOnTop);
        window.setLayout(new BorderLayout());
        window.add(component, BorderLayout.CENTER);
        // pack must come before sizing, because computeFittingSize reads the packed size as the
        // preferred size.
        window.pack();

        // An explicit size wins; computeFittingSize still runs, since the argument is evaluated
        // first, and an empty result keeps the packed size.
        Optional<Dimension> finalSize = size.or(computeFittingSize());
        if (finalSize.isPresent()) {
            window.setSize(finalSize.get());
        }
        // Maximizing applies only to frames; dialogs ignore the option.
        if (maximized && window instanceof JFrame) {
            JFrame jFrame = (JFrame) this.window;
            jFrame.setExtendedState(jFrame.getExtendedState() | Frame.MAXIMIZED_BOTH);
        }
        // Positioning runs after sizing because every centering mode uses the current window size.
        switch (position) {
            case CENTER_TO_SCREEN:
                centerOnScreen(window);
                break;
            case CENTER_TO_PARENT:
                centerOnParent(window, owner);
                break;
            case CENTER_TO_CURSOR:
                centerOnCursor(window);
                break;
            default:
                break;
        }

        AppSwingUtils.setAppIcon(window);

        // Close requests on splash windows do nothing, and splash windows get no Escape binding;
        // other windows use the configured close operation and also close on Escape.
        if (windowType == WINDOW_TYPE.SPLASH) {
            ((JDialog) window).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        } else if (window instanceof JDialog) {
            ((JDialog) window).setDefaultCloseOperation(closeOperation);
            WindowCloseBinding.install((JDialog) window);
        } else if (window instanceof JFrame) {
            ((JFrame) window).setDefaultCloseOperation(closeOperation);
            WindowCloseBinding.install((JFrame) window);
        }

        if (closeListener.isPresent()) {
            // Escape reaches this listener too, because the binding dispatches WINDOW_CLOSING.
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    closeListener.get().accept(null);
                }
            });
        }

        // The listener looks up modalSemaphore when the event fires, so it sees the semaphore that
        // display creates after building; only a close request releases the caller, while
        // dispose() fires windowClosed and not windowClosing.
        if (modal) {
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    //unblock the modal window
                    if (modalSemaphore.isPresent()) {
                        modalSemaphore.get().release();
                    }
                }
            });
        }
        AppSwingUtils.trackChildren(window);
    }

    private Optional<Dimension> computeFittingSize() {
        // The size after pack, used as the preferred size.
        Dimension preferred = window.getSize();
        Dimension goldenScaled = AppSwingUtils.GoldenRatioDimensions.goldenFit(preferred);
        Dimension fittingSize = null;
        // Resizable windows always take the golden-ratio size; fixed-size windows take it only
        // when the packed size reaches at least 70% of it in both dimensions, and otherwise the
        // result is empty and the packed size stays.
        if (resizable) {
            fittingSize = goldenScaled;
        } else {
            final double scalingThreshold = 0.7;
            // For example, packed 400×300 against a golden 480×300 gives ratios 1.0 and 0.83, so
            // the minimum 0.83 selects the golden size; packed 300×200 against 500×320 gives 0.6,
            // so the packed size stays.
            float ratioOfSizes = (float) window.getSize().height / goldenScaled.height;
            ratioOfSizes = Math.min(ratioOfSizes, (float) window.getSize().width / goldenScaled.width);
            if (ratioOfSizes >= scalingThreshold) {
                fittingSize = goldenScaled;
            }
        }
        return Optional.fromNullable(fittingSize);
    }

    /**
     * @return self
     */
    public PanelToWindowAdapter show() {
        return display(false);
    }

    /**
     * @param modal whether to block until the window is closed
     * @return self
     */
    public PanelToWindowAdapter display(boolean modal) {
        LOGGER.entry(title, modal);
        try {
            // The finally block runs even if building throws, so the splash screen closes and the
            // owner is untracked either way.
            buildWindow(modal);
        } finally {
            AppSwingUtils.ComponentTracker.untrack(owner);
            SplashScreen.closeSplash();
        }

        if (modal) {
            // The new semaphore is taken at once, so the second acquire below waits for the
            // release from windowClosing.
            modalSemaphore = Optional.of(new Semaphore(1));
            modalSemaphore.get().acquireUninterruptibly(); //acquire first
        } else {
            modalSemaphore = Optional.absent();
        }

        // For a modal dialog, setVisible itself blocks until the dialog is hidden; the semaphore
        // adds blocking for frames and modeless windows.
        window.setVisible(true);
        if (modalSemaphore.isPresent()) {
            // Uninterruptible, so the caller keeps waiting for the close request even if its
            // thread is interrupted.
            modalSemaphore.get().acquireUninterruptibly();//blocks until released
        }

        return LOGGER.exit(this);
    }


    public static void centerOnScreen(Window window) {
        // A null reference centers the window on the screen.
        window.setLocationRelativeTo(null);
    }

    private static void centerOnParent(Window window, Window owner) {
        window.setLocationRelativeTo(owner);
    }

    /**
     * Places the window so the cursor sits a third of its width and height in from the top-left
     * corner, then clamps it to the screen size reported by the default toolkit.
     */
    private static void centerOnCursor(Window window) {
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        int windowWidth = window.getSize().width;
        int windowHeight = window.getSize().height;
        // For example, with a 1920×1080 screen, a 600×300 window and the cursor at (1800, 100): x
        // = 1800 − 200 = 1600, clamped to 1920 − 600 = 1320, and y = 100 − 100 = 0.
        int windowX = MouseInfo.getPointerInfo().getLocation().x - windowWidth / 3;
        int windowY = MouseInfo.getPointerInfo().getLocation().y - windowHeight / 3;
        //keep the window's right edge on the screen
        windowX = Math.min(windowX, screenWidth - windowWidth);
        // The max runs after the min, so a window larger than the screen is pinned to the left and
        // top edges.
        windowX = Math.max(windowX, 0);//greater than 0 - screen left margin
        //keep the window's bottom edge on the screen
        windowY = Math.min(windowY, screenHeight - windowHeight);
        windowY = Math.max(windowY, 0);//greater than 0 - screen top margin
        window.setLocation(windowX, windowY);
    }

    public static JDialog createDialog(Window window, String title, boolean modal) {
        JDialog dialog;
        // A frame or dialog owner gives a dialog with document modality or none; any other window,
        // including null, gives an ownerless dialog, where setModal(true) means application
        // modality.
        if (window instanceof JFrame) {
            dialog = new JDialog((JFrame) window, title, modal ? Dialog.ModalityType.DOCUMENT_MODAL : Dialog.ModalityType.MODELESS);
        } else if (window instanceof JDialog) {
            dialog = new JDialog((JDialog) window, title, modal ? Dialog.ModalityType.DOCUMENT_MODAL : Dialog.ModalityType.MODELESS);
        } else {
            dialog = new JDialog();
            dialog.setTitle(title);
            dialog.setModal(modal);
        }
        return dialog;
    }

    public static class WindowCloseBinding {
        private static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        private static AbstractAction closeAction(final Window window) {
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Sends a close request rather than disposing, so the default close operation
                    // and the windowClosing listeners run as if the close button were pressed.
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            };
        }

        private static void bind(Window window, JRootPane rootPane) {
            // Only links the input map entry to the action below; the same key is used for both
            // maps.
            String actionKey = "com.spodding.tackline.dispatch:WINDOW_CLOSING";

            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the window has
            // focus.
            InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(ESCAPE_KEY, actionKey);

            ActionMap actionMap = rootPane.getActionMap();
            actionMap.put(actionKey, closeAction(window));
        }

        public static void install(JDialog dialog) {
            bind(dialog, dialog.getRootPane());
        }

        public static void install(JFrame frame) {
            bind(frame, frame.getRootPane());
        }
    }
}
