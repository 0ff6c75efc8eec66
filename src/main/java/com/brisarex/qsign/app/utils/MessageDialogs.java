/*
 * Static helpers that show message boxes for info, notices, warnings, errors and yes/no
 * confirmations. Each kind has a short form that delegates with absent details; when details are
 * present or a panel is given, a MessageBoxPanel opens over the parent's window, otherwise
 * showDialog uses a JOptionPane with the matching title, message type and icon. Titles and icons
 * come from ApplicationResources, except the detailed notice, the info panel and the detailed
 * error, which use fixed literal titles. The head object is turned into text with toString in the
 * box forms, so it must be non-null there.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.components.MessageBoxPanel;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.google.common.base.Optional;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import resources.ApplicationResources;

//
// Provides dialogs for displaying confirmations, warnings and errors / exceptions.
//
public class MessageDialogs {
    public static void showGenericError(Component parent) {
        // Passes the parent's window and the generic error text to the two-argument showError, so
        // the result is a plain option pane.
        MessageDialogs.showError(AppSwingUtils.findWindow(parent), ApplicationResources.config.error.genericError());
    }

    private static final XLogger logger = XLoggerFactory.getXLogger(MessageDialogs.class);

    public static void showWarning(Component parent, Object message) {
        logger.entry(message);
        showWarning(parent, message, Optional.absent());
    }

    public static void showWarningPanel(Component parent, Object head, Component message) {
        logger.entry(head);
        // The given component is embedded as the body of the box, below the head text.
        new MessageBoxPanel(new ActionsPanel(true), ApplicationResources.versionInfo.messageTitleStrings.warningTitle(), head.toString(), message, ApplicationResources.icons.warningIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
    }

    public static boolean confirm(Component parent, String message) {
        logger.entry(message);
        // Returns true only for Yes; No and closing the dialog both count as declining.
        final int selectedAnswer = JOptionPane.showConfirmDialog(parent, message, ApplicationResources.versionInfo.messageTitleStrings.confirmTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, ApplicationResources.icons.warningIcon());
        if (selectedAnswer == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean confirmFormatted(Component parent, String name) {
        // name fills the first placeholder of the resource format; String.format ignores surplus
        // arguments.
        return confirm(parent, String.format(ApplicationResources.config.info.confirmFormat(), name));
    }

    public static void showInfo(Component parent, Object message) {
        logger.entry(message);
        showInfo(parent, message, Optional.absent());
    }

    public static void showInfo(Component parent, Object head, Optional<String> details) {
        logger.entry(head);
        // Present details select the box with a details area; absent details fall back to a plain
        // option pane.
        if (details.isPresent()) {
            new MessageBoxPanel(new ActionsPanel(true), ApplicationResources.versionInfo.messageTitleStrings.infoTitle(), head.toString(), details.get(), ApplicationResources.icons.infoIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
        } else {
            showDialog(parent, head, ApplicationResources.versionInfo.messageTitleStrings.infoTitle(), JOptionPane.INFORMATION_MESSAGE, ApplicationResources.icons.infoIcon());
        }
    }

    public static void showWarning(Component parent, Object head, Optional<String> details) {
        logger.entry(head);
        if (details.isPresent()) {
            new MessageBoxPanel(new ActionsPanel(true), ApplicationResources.versionInfo.messageTitleStrings.warningTitle(), head.toString(), details.get(), ApplicationResources.icons.warningIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
        } else {
            showDialog(parent, head, ApplicationResources.versionInfo.messageTitleStrings.warningTitle(), JOptionPane.WARNING_MESSAGE, ApplicationResources.icons.warningIcon());
        }
    }

    public static void showNotice(Component parent, Object head) {
        logger.entry(head);
        showNotice(parent, head, Optional.absent());
    }

    public static void showNotice(Component parent, Object head, Optional<String> details) {
        logger.entry(head);
        if (details.isPresent()) {
            // Unlike showInfo, the detailed form uses a literal title and the notice icon, while
            // the plain form keeps the resource info title.
            new MessageBoxPanel(new ActionsPanel(true), "Informácia", head.toString(), details.get(), ApplicationResources.icons.noticeIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
        } else {
            showDialog(parent, head, ApplicationResources.versionInfo.messageTitleStrings.infoTitle(), JOptionPane.INFORMATION_MESSAGE, ApplicationResources.icons.noticeIcon());
        }
    }

    public static void showInfoPanel(Component parent, Object head, Component panel) {
        logger.entry(head);
        new MessageBoxPanel(new ActionsPanel(true), "Informácia", head.toString(), panel, ApplicationResources.icons.noticeIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
    }

    public static void showError(Component parent, Object head) {
        logger.entry(head);
        showError(parent, head, Optional.absent());
    }

    public static void showError(Component parent, Object head, Optional<String> details) {
        logger.entry(head);
        if (details.isPresent()) {
            // The detailed form uses a literal title; the plain form takes the error title from
            // the resources.
            new MessageBoxPanel(new ActionsPanel(true), "Chyba", head.toString(), details.get(), ApplicationResources.icons.errorIcon()).showWindow(true, AppSwingUtils.findWindow(parent));
        } else {
            showDialog(parent, head, ApplicationResources.versionInfo.messageTitleStrings.errorTitle(), JOptionPane.ERROR_MESSAGE, ApplicationResources.icons.errorIcon());
        }
    }

    private static void showDialog(Component parent, Object message, String title, int type, Icon icon) {
        logger.entry(message);
        // With a parent, the pane is placed on the parent's window; without one, the dialog is
        // built by hand so the application icon can be set before it is shown.
        if (parent != null) {
            JOptionPane.showMessageDialog(AppSwingUtils.findWindow(parent), message, title, type, icon);
        } else {
            JOptionPane pane = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION, icon);
            JDialog dialog = pane.createDialog(title);
            AppSwingUtils.setAppIcon(dialog);
            // Dialogs from createDialog are modal, so this call returns only after the user closes
            // it.
            dialog.setVisible(true);
        }
    }

}
