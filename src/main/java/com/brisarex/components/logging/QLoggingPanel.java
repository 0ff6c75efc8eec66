/*
 * Shows log output in a read-only styled text pane inside an actions panel with OK and Cancel
 * actions. LogAppender feeds it through addMarkedMessage and addPlainMessasge. Both append at the
 * end of the document using one reused Style, whose bold and colour are reset before each insert,
 * then move the caret to the end. A task start line is left open so that the following OK or error
 * result completes it on the same line. The OK action runs the accept callback and closes the
 * panel; Cancel runs the cancel callback and disables itself.
 */
package com.brisarex.components.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.actionspanel.AbstractActionsSubpanel;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import resources.ApplicationResources;

public class QLoggingPanel extends AbstractActionsSubpanel {
    private static final Logger log = LoggerFactory.getLogger(QLoggingPanel.class);

    public static Color GREEN_COLOR = new Color(0, 190, 0);
    public static Color RED_COLOR = new Color(190, 0, 0);

    // possible markers for specific logging events
    public static final Marker TASK_START_MARKER = MarkerFactory.getMarker("TASK_START_MARKER");
    public static final Marker TASK_RESULT_OK_MARKER = MarkerFactory.getMarker("TASK_RESULT_OK_MARKER");
    public static final Marker TASK_RESULT_ERROR_MARKER = MarkerFactory.getMarker("TASK_RESULT_ERROR_MARKER");

    private final StyledDocument document;

    /**
     * A single mutable style shared by every insert. Callers must set bold and colour through
     * updateDocStyle right before inserting, or the text takes whatever the previous insert left.
     */
    private final Style docStyle;
    public final ActionsSubpanelInterface.Action postAction;
    public final ActionsSubpanelInterface.Action cancelAction;

    /**
     * Callbacks run by the OK and Cancel actions. The three-argument constructor replaces both
     * with present values.
     */
    private Optional<Runnable> okFunction = Optional.absent();
    private Optional<Runnable> cancelFunction = Optional.absent();

    private JScrollPane jScrollPane1;
    private JTextPane textPane;

    /**
     * Creates new form QLoggingPanel
     */
    public QLoggingPanel(final JPanel panel) {
        // Empty lambdas mean both actions do nothing beyond their own close or disable step.
        this(panel, () -> {
        }, () -> {
        });

    }

    @Override
    public List<ActionsSubpanelInterface.Action> getActions() {
        return ImmutableList.of(postAction, cancelAction);
    }

    @Override
    public String getWindowTitle() {
        return ApplicationResources.config.logging.windowTitle();
    }

    @Override
    public Dimension getWindowSize() {
        return AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(560);
    }

    @Override
    public PanelToWindowAdapter.WINDOW_TYPE getWindowType() {
        return PanelToWindowAdapter.WINDOW_TYPE.FRAME;
    }

    private void updateDocStyle(boolean bold, Color color) {
        StyleConstants.setBold(docStyle, bold);
        StyleConstants.setForeground(docStyle, color);
    }

    /**
     * Appends text for one of the three task markers. Trace: a start event with "Signing" writes
     * "Signing  ..........  " with no newline. A later OK event with "done" writes the success
     * title upper-cased in bold green, then "  done" and a newline in plain black, so both end up
     * on one line. Any other marker throws before anything is inserted.
     */
    public void addMarkedMessage(Marker marker, String message) {
        try {
            String text;
            if (TASK_START_MARKER.equals(marker)) {
                text = message + "  ..........  ";
            } else if (TASK_RESULT_OK_MARKER.equals(marker)) {
                updateDocStyle(true, GREEN_COLOR);
                document.insertString(document.getLength(), ApplicationResources.common.messageTitleStrings.success().toUpperCase(), docStyle);
                text = String.format("  %s\n", message);
            } else if (TASK_RESULT_ERROR_MARKER.equals(marker)) {
                updateDocStyle(true, RED_COLOR);
                document.insertString(document.getLength(), ApplicationResources.common.messageTitleStrings.error().toUpperCase(), docStyle);
                text = String.format("  %s\n", message);
            } else {
                throw new RuntimeException("unsupported marker");
            }
            // Resets to plain black so that the message itself, and the start text, are never bold
            // or coloured.
            updateDocStyle(false, Color.black);
            document.insertString(document.getLength(), text, docStyle);
            // Moving the caret to the end keeps the newest text scrolled into view.
            textPane.setCaretPosition(document.getLength());
            updateUI();
        } catch (BadLocationException e) {
            // Throwables.propagate wraps the checked exception in a RuntimeException and throws
            // it.
            Throwables.propagate(e);
        }
    }

    /**
     * Writes the event's toString() plus a newline in plain black; used for events without a
     * marker.
     */
    public void addPlainMessasge(ILoggingEvent event) {
        final String message = String.format("%s\n", event.toString());
        try {
            updateDocStyle(false, Color.black);
            document.insertString(document.getLength(), message, docStyle);
            textPane.setCaretPosition(document.getLength());
            updateUI();
        } catch (BadLocationException e) {
            Throwables.propagate(e);
        }

    }

    public QLoggingPanel() {
        // Passes a null host panel to the one-argument constructor, which adds no-op callbacks.
        this((JPanel) null);
    }

    /**
     * initComponents must run before the document and style are taken from textPane, because it
     * creates textPane. Optional.of rejects null, so both callbacks must be non-null.
     */
    public QLoggingPanel(final JPanel actionsPanel, final Runnable acceptAction, final Runnable cancelAction) {
        super(new ActionsPanel(actionsPanel));
        // The actions wrap inner functions that read okFunction and cancelFunction only when
        // triggered, so assigning those fields later in this constructor still takes effect.
        this.postAction = new ActionsSubpanelInterface.Action(ApplicationResources.common.buttonStrings.ok(), new OkFunction());
        this.cancelAction = new ActionsSubpanelInterface.Action(ApplicationResources.common.buttonStrings.cancel(), new CancelFunction());
        initComponents();
        document = textPane.getStyledDocument();
        // Initialize styled text objects to use in message creation
        docStyle = textPane.addStyle("style", null);

        okFunction = Optional.of(acceptAction);
        cancelFunction = Optional.of(cancelAction);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        textPane = new JTextPane();

        setLayout(new BorderLayout());

        textPane.setEditable(false);
        jScrollPane1.setViewportView(textPane);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Runs the accept callback, then closes the window holding this panel.
     */
    private class OkFunction implements Function<Object, Void> {

        @Override
        public Void apply(Object o) {
            if (okFunction.isPresent()) {
                okFunction.get().run();
            }
            AppSwingUtils.closeComponent(QLoggingPanel.this);
            return null;
        }

    }

    /**
     * Runs the cancel callback, then disables the Cancel action; the panel stays open. Here
     * cancelAction is the outer Action field, not the constructor parameter.
     */
    private class CancelFunction implements Function<Object, Void> {

        @Override
        public Void apply(Object o) {
            if (cancelFunction.isPresent()) {
                cancelFunction.get().run();
            }
            cancelAction.setEnabled(false);
            return null;
        }

    }

    /**
     * Initialises application settings, then shows an empty panel with no-op callbacks.
     */
    public static void main(String[] args) {
        Startup.initSettings();

        QLoggingPanel panel = new QLoggingPanel();
        panel.showWindow();
    }
}
