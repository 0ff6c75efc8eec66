/*
 * Shows a dialog for a throwable, choosing its form by type. The cause chain is walked to the
 * innermost cause, stopping early at the application's own runtime exception; user exceptions get
 * a message box with their message and optional details, the application's runtime exceptions a
 * generic unexpected-error box with the exception message as details, and any other throwable a
 * SwingX error pane carrying it. System and client info is logged first for everything except user
 * exceptions.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.common.LogConfiguration;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.awt.Component;
import java.awt.Window;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import org.jdesktop.swingx.error.ErrorLevel;

import resources.ApplicationResources;

public class ExceptionDialogs {

    public static void showError(Throwable throwable) {
        showError(null, throwable);
    }

    public static void showError(Component parent, Throwable throwable) {
        while (throwable.getCause() != null && !(throwable instanceof QSignRuntimeException)) {
            throwable = throwable.getCause();
        }

        if (!(throwable instanceof QSignUserException)) {
            LogConfiguration.logSystemInfo();
            LogConfiguration.logClientInfo();
        }

        if (throwable instanceof QSignUserException) {
            // An empty detailed message becomes absent, so the plain option pane is used instead
            // of a box with empty details.
            MessageDialogs.showError(parent, throwable.getMessage(), Optional.fromNullable(Strings.emptyToNull(((QSignUserException) throwable).getDetailedMessage())));
        } else if (throwable instanceof QSignRuntimeException) {
            MessageDialogs.showError(parent, ApplicationResources.config.error.unexpectedError(), Optional.fromNullable(Strings.emptyToNull(throwable.getMessage())));
        } else {
            final Window owner = AppSwingUtils.findWindow(parent);
            final String message = throwable instanceof QSignUserException ? throwable.getMessage() : ApplicationResources.config.error.unexpectedError();
            final String detailedMessage = throwable instanceof QSignUserException ? ((QSignUserException) throwable).getDetailedMessage() : null;
            final Throwable error = throwable instanceof QSignUserException ? null : throwable;
            final ErrorInfo errorInfo = new ErrorInfo("QSign 5", message, detailedMessage, null, error, ErrorLevel.SEVERE, null);
            // The pane gets the throwable itself, so its stack trace is available in the dialog's
            // details.
            JXErrorPane.showDialog(owner, errorInfo);
        }
    }

}
