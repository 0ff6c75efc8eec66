/*
 * Static Swing helpers for a signing desktop client. They turn dates, byte hashes, certificate
 * chains and validation statuses into display text, icons and coloured labels. They also install
 * the look and feel with localized chooser and dialog strings and a shared font, build file
 * choosers sized through GoldenRatioDimensions, save or open files, and walk, size, hide and close
 * component trees. Shared state is limited to two memoized fonts and the ComponentTracker
 * multiset. ComponentTracker counts busy components, delays their activation, and shows the main
 * window again once nothing is tracked; trackChildren clears that state when a window is closed.
 */
package com.brisarex.qsign.app.utils;

import ui.busy.BusyRegistry;
import certificate.CertificateWrapper;
import com.brisarex.common.Base64Codec;
import com.brisarex.common.QConstants;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUnexpectedException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multiset;
import app.crypto.DigestUtils;
import resources.ApplicationResources;
import app.resources.application.StringRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.x509.Time;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ParentWindows {

    private static final XLogger LOG = XLoggerFactory.getXLogger(ParentWindows.class);

    /**
     * Formats with a long date style and a long time style in the default formatting locale. The
     * result is always rendered in UTC, whatever the machine's time zone. A null date yields the
     * placeholder "[NA]" instead of throwing.
     */
    public static String formatDateTime(Date a_date) {
        if (a_date == null) {
            return "[NA]";
        } else {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault(Locale.Category.FORMAT));
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(a_date);
        }
    }

    /**
     * Same null handling and UTC zone as formatDateTime, but pairs a short date style with a long
     * time style.
     */
    public static String formatDateTimeLong(Date a_date) {
        if (a_date == null) {
            return "[NA]";
        } else {
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, Locale.getDefault(Locale.Category.FORMAT));
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(a_date);
        }
    }

    /**
     * Date only, short style, UTC. Null gives "[NA]".
     */
    public static String formatDate(Date a_date) {
        if (a_date == null) {
            return "[NA]";
        } else {
            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault(Locale.Category.FORMAT));
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(a_date);
        }
    }

    /**
     * Splits the lowercase hex encoding into two-character groups separated by single spaces; for
     * example {0x0A, 0xFF} gives "0aff", then "0a ff". trim drops the trailing space, and an empty
     * array gives "".
     */
    public static String toHexString(byte[] array) {
        String out = "";
        String hex = Hex.encodeHexString(array);
        int n = hex.length() / 2;
        for (int i = 0; i < n; i++) {
            out += hex.substring(i * 2, i * 2 + 2) + " ";
        }
        return out.trim();
    }

    /**
     * Delegates to formatDateTime, so the output is in UTC. Only the Date inside the ASN.1 time is
     * used.
     */
    public static String formatTime(Time time) {
        return formatDateTime(time.getDate());
    }

    /**
     * Maps each known validation status to its localized message. An unknown enum value falls
     * through to an inline English error string instead of throwing, unlike statusIcon.
     */
    public static String statusText(SignatureValidationStatus status) {
        String output;
        switch (status) {
            case VALID:
                output = ApplicationResources.securityMessages.signatureValidationStatus.valid();
                break;
            case INVALID:
                output = ApplicationResources.securityMessages.signatureValidationStatus.invalid();
                break;
            case INCOMPLETE_VALIDATION:
                output = ApplicationResources.securityMessages.signatureValidationStatus.incompleteValidation();
                break;
            case INCOMPLETE_AUTOMATIC_VALIDATION:
                output = ApplicationResources.securityMessages.signatureValidationStatus.incompleteAutomaticValidation();
                break;
            case UNABLE_TO_VERIFY:
                output = ApplicationResources.securityMessages.signatureValidationStatus.unableToVerify();
                break;
            default:
                output = "ERROR: " + status + " is not valid signature state";
        }
        return output;
    }

    /**
     * Builds a three-section text report: the SHA-256 digest as spaced uppercase hex, the same
     * digest in Base64, and the full input in Base64. Sections are separated by blank lines.
     */
    public static String hashReport(byte[] buffer) {
        try {
            String data = Base64Codec.encode(buffer);
            byte[] raw = DigestUtils.sha256(buffer);
            String base64Hash = Base64Codec.encode(raw);
            String hex = toHexString(raw);

            StringBuilder sb = new StringBuilder();
            sb.append(String.format("===HASH VALUE %s HEX===\n", DigestUtils.sha256Name()));
            sb.append(hex.toUpperCase()).append("\n\n");
            sb.append(String.format("===HASH VALUE %s BASE64===\n", DigestUtils.sha256Name()));
            sb.append(base64Hash).append("\n\n");
            sb.append("===DATA BASE64===\n");
            sb.append(data).append("\n");
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            LOG.error("Chyba pri positani hashu.", ex);
            throw new QSignRuntimeException(ex);
        }
    }

    /**
     * Renders each certificate as its subject name, then reverses the list before joining with "
     * --> ". A chain given as [A, B, C] prints as "C --> B --> A". An empty chain gives an empty
     * string.
     */
    public static String certificateChain(List<CertificateInfoV4> chain) {
        List<String> list;
        list = FluentIterable.from(chain).transform(new Function<CertificateInfoV4, String>() {
            @Override
            public String apply(CertificateInfoV4 certificateInfo) {
                // Each entry is parsed again from its raw certificate value through
                // CertificateModel, so a malformed value fails here for the whole chain.
                CertificateModel model = CertificateModel.fromCertificate(new CertificateWrapper(certificateInfo.getCertificateValue()));
                return model.getSubjectName();
            }

        }).toList().reverse();
        return Joiner.on(" --> ").join(list);
    }

    /**
     * Pulls one attribute value out of a "KEY:value KEY:value" style string. With dn "CN:abc
     * OU:def" and attribute "CN", the text after "CN:" is "abc OU:def". Its next colon is at index
     * 6, so the cut is at 4, giving "abc " and then "abc" after trim. If the attribute text does
     * not occur at all, the whole dn is returned unchanged.
     */
    public static String extractValue(String dn, String attribute) {
        if (!dn.contains(attribute)) {
            return dn;
        }
        String result = dn.substring(dn.indexOf(attribute + ":") + attribute.length() + 1);
        // Steps back two characters from the next colon, which in the example drops the following
        // two-letter key. When no later colon exists, open is negative and the remainder is kept
        // whole.
        int open = result.indexOf(":") - 2;
        if (open > 0) {
            result = result.substring(0, open);
        }
        return result.trim();
    }

    /**
     * Picks the small or large icon per status. The incomplete, incomplete-automatic and
     * unable-to-verify statuses all share the same "incomplete" artwork. Any other value throws,
     * so callers get either an icon or an exception, never null.
     */
    public static Icon statusIcon(SignatureValidationStatus validationStatus, boolean small) throws RuntimeException {
        ImageIcon icon;
        switch (validationStatus) {
            case VALID:
                icon = small ? ApplicationResources.icons.validSmall() : ApplicationResources.icons.valid();
                break;
            case INVALID:
                icon = small ? ApplicationResources.icons.invalidSmall() : ApplicationResources.icons.invalid();
                break;
            case INCOMPLETE_VALIDATION:
                icon = small ? ApplicationResources.icons.incompleteSmall() : ApplicationResources.icons.incomplete();
                break;
            case INCOMPLETE_AUTOMATIC_VALIDATION:
                icon = small ? ApplicationResources.icons.incompleteSmall() : ApplicationResources.icons.incomplete();
                break;
            case UNABLE_TO_VERIFY:
                icon = small ? ApplicationResources.icons.incompleteSmall() : ApplicationResources.icons.incomplete();
                break;
            default:
                throw new RuntimeException("invalid signature validation status");
        }
        return icon;
    }

    /**
     * Sets both text and foreground colour of the label. Valid status is green-family VALID_COLOR,
     * the incomplete statuses use INCOMPLETE_COLOR, and the remaining known failures use
     * INVALID_COLOR. An unlisted enum value throws the checked QSignUnexpectedException before the
     * label is touched.
     */
    public static void setCertificateStatusLabel(Optional<CertificateStatusEnum> certificateStatus, JLabel textLabel) throws QSignUnexpectedException {
        if (certificateStatus.isPresent()) {
            switch (certificateStatus.get()) {
                case VALID:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.valid());
                    textLabel.setForeground(QConstants.VALID_COLOR);
                    break;
                case INVALID_SIGNATURE:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.invalidSignature());
                    textLabel.setForeground(QConstants.INVALID_COLOR);
                    break;
                case REVOKED:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.revoked());
                    textLabel.setForeground(QConstants.INVALID_COLOR);
                    break;
                case EXPIRED:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.expired());
                    textLabel.setForeground(QConstants.INVALID_COLOR);
                    break;
                case INCOMPLETE_VALIDATION:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.incompleteValidation());
                    textLabel.setForeground(QConstants.INCOMPLETE_COLOR);
                    break;
                case INCOMPLETE_AUTOMATIC_VALIDATION:
                    textLabel.setText(ApplicationResources.securityMessages.certificateStatus.incompleteAutomaticValidation());
                    textLabel.setForeground(QConstants.INCOMPLETE_COLOR);
                    break;
                default:
                    throw new QSignUnexpectedException("Undefined certificate status.");
            }
        } else {
            textLabel.setText("[NA]");
            textLabel.setForeground(QConstants.INVALID_COLOR);
        }
    }

    @SuppressWarnings({"REC_CATCH_EXCEPTION", "NP_NULL_ON_SOME_PATH_EXCEPTION"})
    public static void initLookAndFeel() {
        try {
            if (OsUtil.isWindows()) {
                // on windows, use the native look
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else {
                // Every non-Windows system gets the cross-platform look and feel rather than its
                // native one.
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }

            // force UTF-8 file encoding
            System.setProperty("file.encoding", "UTF-8");

            // clear the cached default charset so it is looked up again
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            // Nulling the cached static default charset makes the next Charset.defaultCharset()
            // call read the file.encoding property set just above. Without it the value cached at
            // startup would stay in effect.
            charset.setAccessible(true);
            charset.set(null, null);

            applyUiDefaults();
        } catch (ClassNotFoundException
                | InstantiationException
                | IllegalAccessException
                | UnsupportedLookAndFeelException
                | NoSuchFieldException
                | SecurityException ex1) {
            throw Throwables.propagate(ex1);
        }
    }

    /**
     * Fills Swing defaults with localized file chooser and option pane labels, a common background
     * colour for text, list, table, tree and viewport components, and DEFAULT_FONT for most
     * component types. Components created before this runs keep the values they already read.
     */
    private static void applyUiDefaults() {
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put("FileChooser.fileNameLabelText", ApplicationResources.config.fileChooser.fileNameLabelText());
        defaults.put("FileChooser.saveButtonText", ApplicationResources.config.fileChooser.saveButtonText());
        defaults.put("FileChooser.openButtonText", ApplicationResources.config.fileChooser.openButtonText());
        defaults.put("FileChooser.cancelButtonText", ApplicationResources.config.fileChooser.cancelButtonText());
        defaults.put("FileChooser.updateButtonText", ApplicationResources.config.fileChooser.updateButtonText());
        defaults.put("FileChooser.helpButtonText", ApplicationResources.config.fileChooser.helpButtonText());
        defaults.put("FileChooser.lookInLabelText", ApplicationResources.config.fileChooser.lookInLabelText());
        defaults.put("FileChooser.filesOfTypeLabelText", ApplicationResources.config.fileChooser.filesOfTypeLabelText());
        defaults.put("FileChooser.saveInLabelText", ApplicationResources.config.fileChooser.saveInLabelText());

        // Same background colour for all content areas so editors, lists and tables blend with the
        // rest of the UI.
        defaults.put("EditorPane.background", QConstants.BACKGROUND_COLOR);
        defaults.put("List.background", QConstants.BACKGROUND_COLOR);
        defaults.put("TabbedPane.background", QConstants.BACKGROUND_COLOR);
        defaults.put("Table.background", QConstants.BACKGROUND_COLOR);
        defaults.put("TextArea.background", QConstants.BACKGROUND_COLOR);
        defaults.put("TextPane.background", QConstants.BACKGROUND_COLOR);
        defaults.put("Tree.background", QConstants.BACKGROUND_COLOR);
        defaults.put("Viewport.background", QConstants.BACKGROUND_COLOR);

        defaults.put("OptionPane.yesButtonText", ApplicationResources.versionInfo.buttonStrings.yesButtonText());
        defaults.put("OptionPane.noButtonText", ApplicationResources.versionInfo.buttonStrings.noButtonText());
        defaults.put("OptionPane.cancelButtonText", ApplicationResources.versionInfo.buttonStrings.cancelButtonText());
        // The dialog title text goes through UIManager.put directly, unlike the button labels
        // above, which go through the defaults table.
        UIManager.put("OptionPane.titleText", ApplicationResources.versionInfo.buttonStrings.titleText());

        // DEFAULT_FONT is memoized, so every key below receives the same Font instance.
        UIManager.getLookAndFeelDefaults().put("defaultFont", DEFAULT_FONT.get());

        UIManager.put("Button.font", DEFAULT_FONT.get());
        UIManager.put("ToggleButton.font", DEFAULT_FONT.get());
        UIManager.put("RadioButton.font", DEFAULT_FONT.get());
        UIManager.put("CheckBox.font", DEFAULT_FONT.get());
        UIManager.put("ColorChooser.font", DEFAULT_FONT.get());
        UIManager.put("ComboBox.font", DEFAULT_FONT.get());
        UIManager.put("Label.font", DEFAULT_FONT.get());
        UIManager.put("List.font", DEFAULT_FONT.get());
        UIManager.put("MenuBar.font", DEFAULT_FONT.get());
        UIManager.put("MenuItem.font", DEFAULT_FONT.get());
        UIManager.put("RadioButtonMenuItem.font", DEFAULT_FONT.get());
        UIManager.put("CheckBoxMenuItem.font", DEFAULT_FONT.get());
        UIManager.put("Menu.font", DEFAULT_FONT.get());
        UIManager.put("Menu.acceleratorFont", DEFAULT_FONT.get());
        UIManager.put("PopupMenu.font", DEFAULT_FONT.get());
        UIManager.put("OptionPane.font", DEFAULT_FONT.get());
        UIManager.put("Panel.font", DEFAULT_FONT.get());
        UIManager.put("ProgressBar.font", DEFAULT_FONT.get());
        UIManager.put("ScrollPane.font", DEFAULT_FONT.get());
        UIManager.put("Viewport.font", DEFAULT_FONT.get());
        UIManager.put("TabbedPane.font", DEFAULT_FONT.get());
        UIManager.put("Table.font", DEFAULT_FONT.get());
        UIManager.put("TableHeader.font", DEFAULT_FONT.get());
        UIManager.put("TextField.font", DEFAULT_FONT.get());
        UIManager.put("PasswordField.font", DEFAULT_FONT.get());
        UIManager.put("TextArea.font", DEFAULT_FONT.get());
        UIManager.put("TextPane.font", DEFAULT_FONT.get());
        UIManager.put("EditorPane.font", DEFAULT_FONT.get());
        UIManager.put("TitledBorder.font", DEFAULT_FONT.get());
        UIManager.put("ToolBar.font", DEFAULT_FONT.get());
        UIManager.put("ToolTip.font", DEFAULT_FONT.get());
        UIManager.put("Tree.font", DEFAULT_FONT.get());
        UIManager.put("OptionPane.font", DEFAULT_FONT.get());
        UIManager.put("OptionPane.buttonFont", DEFAULT_FONT.get());
        UIManager.put("OptionPane.messageFont", DEFAULT_FONT.get());
    }

    /**
     * Pins current, preferred, minimum and maximum size to the same value, so any layout manager
     * that honours these hints cannot stretch or shrink the component.
     */
    public static void setFixedSize(Component component, int width, int height) {
        final Dimension dim = new Dimension(width, height);
        component.setSize(dim);
        component.setPreferredSize(dim);
        component.setMaximumSize(dim);
        component.setMinimumSize(dim);
    }

    /**
     * Creates a chooser with one entry per given filter and preselects the first one; an empty
     * list preselects null. passfile controls whether the generic accept-all filter is offered,
     * and multi enables multiple selection.
     */
    public static JFileChooser createFileChooser(String a_title, List<FileFilter> filters, boolean passfile, boolean multi) {
        LOG.entry(a_title, filters, passfile, multi);

        JFileChooser chooser = new RememberingFileChooser();
        // Width is derived from the filter descriptions before the filters are added, so the
        // filter combo box is not truncated.
        chooser.setPreferredSize(preferredChooserSize(filters));
        chooser.setDialogTitle(a_title);
        for (FileFilter f : filters) {
            chooser.addChoosableFileFilter(f);
        }
        chooser.setFileFilter(Iterables.getFirst(filters, null));
        chooser.setAcceptAllFileFilterUsed(passfile);
        chooser.setMultiSelectionEnabled(multi);

        LOG.exit();
        return chooser;
    }

    /**
     * Starts from a golden-ratio size 720 wide; dimensionFor with fixed width and long side gives
     * 720 x 445, since 720 / 1.618 rounds to 445. Only the part of the chosen description's pixel
     * width beyond 350 is added to the width; height stays 445. An empty filter list measures "",
     * so the result is 720 x 445.
     */
    private static Dimension preferredChooserSize(List<FileFilter> filters) {
        String longestFilterDescription = "";
        if (!filters.isEmpty()) {
            longestFilterDescription = Collections.max(filters, new Comparator<FileFilter>() {
                @Override
                public int compare(FileFilter o1, FileFilter o2) {
                    return -1 * o1.getDescription().compareTo(o2.getDescription());
                }
            }).getDescription();
        }

        // A throwaway label supplies the current default label font, so the measurement follows
        // the installed UI defaults.
        JLabel label = new JLabel();
        FontMetrics metrics = label.getFontMetrics(label.getFont());
        int descriptionWidth = metrics.stringWidth(longestFilterDescription);
        Dimension dim = GoldenRatioDimensions.fixedWidthDimension(720);
        int extraWidth = Math.max(0, descriptionWidth - 350);
        dim.width += extraWidth;
        return dim;
    }

    /**
     * Convenience overload with the accept-all filter turned off.
     */
    public static JFileChooser createFileChooser(String a_title, List<FileFilter> filters, boolean multi) {
        return createFileChooser(a_title, filters, false, multi);
    }

    /**
     * Single-file open dialog. Cancel, close or error all give absent; only approval returns the
     * selected file.
     */
    public static Optional<File> chooseOpenFile(Component parent, String a_title, List<FileFilter> filters) {
        JFileChooser chooser = createFileChooser(a_title, filters, false);
        int result = chooser.showOpenDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            return Optional.of(chooser.getSelectedFile());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Uses an empty filter list, then switches to directory-only selection before showing the
     * dialog, so the result is always a directory or absent.
     */
    public static Optional<File> chooseDirectory(Component parent, String a_title) {
        JFileChooser chooser = createFileChooser(a_title, ImmutableList.<FileFilter>of(), false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            return Optional.of(chooser.getSelectedFile());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Opens the file with the desktop's associated application. IllegalArgumentException, thrown
     * for instance when the file does not exist, propagates unchanged. An IOException, such as no
     * associated application, becomes a user-facing error naming the file's extension.
     */
    public static void openFile(File f) {
        try {
            Desktop.getDesktop().open(f);
        } catch (IllegalArgumentException ex) {
            Throwables.propagate(ex);
        } catch (IOException ex) {
            throw new QSignUserException(String.format(ApplicationResources.config.error.openFileFailed(), QFileNames.getExtension(f.getName())));
        }
    }

    /**
     * Overload with no filters; the accept-all filter is also off, so the chooser list is empty.
     */
    public static Optional<File> saveBytes(final byte[] bytes, Component parent, String windowTitle, String suggestedFileName) {
        return saveBytes(bytes, parent, windowTitle, suggestedFileName, ImmutableList.<FileFilter>of());
    }

    /**
     * Wraps the byte write as a saver callback so the retry and error handling of saveWithChooser
     * also cover plain byte saves.
     */
    public static Optional<File> saveBytes(final byte[] bytes, Component parent, String windowTitle, String suggestedFileName, List<FileFilter> filters) {
        return saveWithChooser(new Function<File, Void>() {
            @Override
            public Void apply(File target) {
                QFiles.saveByteData_unchecked(bytes, target.getAbsolutePath());
                return null;
            }
        }, parent, windowTitle, suggestedFileName, filters);
    }

    /**
     * Overload that selects files rather than directories.
     */
    public static Optional<File> saveWithChooser(Function<File, Void> saver, final Component parent, String windowTitle, String suggestedFileName, List<FileFilter> filters) {
        return saveWithChooser(saver, parent, windowTitle, suggestedFileName, filters, false);
    }

    /**
     * Shows a save dialog, optionally pre-filled with the suggested name, and runs saver on the
     * approved file. On success it returns that file; cancel returns absent.
     */
    public static Optional<File> saveWithChooser(Function<File, Void> saver, final Component parent, String windowTitle, String suggestedFileName, List<FileFilter> filters, boolean directoryMode) {
        JFileChooser chooser = createFileChooser(windowTitle, filters, false);
        if (directoryMode) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        if (suggestedFileName != null) {
            chooser.setSelectedFile(new File(suggestedFileName));
        }
        int result = chooser.showSaveDialog(parent);
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                saver.apply(chooser.getSelectedFile());
                return Optional.of(chooser.getSelectedFile());
            } catch (final Throwable ex) {
                // Only a failure whose direct cause is FileNotFoundException offers a retry.
                // Accepting reopens the whole dialog recursively with the original arguments;
                // declining falls through to absent. Any other failure is rethrown, wrapped
                // unchecked if it is a checked throwable.
                if (ex.getCause() instanceof FileNotFoundException) {
                    boolean choice = MessageDialogs.confirm(parent, StringRegistry.error.saveFailedRetry());
                    if (choice) {
                        return saveWithChooser(saver, parent, windowTitle, suggestedFileName, filters, directoryMode);
                    }
                } else {
                    Throwables.propagate(ex);
                }
            }
        }
        return Optional.absent();
    }

    /**
     * Walks up the parent chain until it reaches a Window. If the component is not inside any
     * window, the chain ends at null and null is returned.
     */
    public static Window findWindow(Component sourceComponent) {
        if (sourceComponent instanceof Window || sourceComponent == null) {
            return (Window) sourceComponent;
        } else {
            return findWindow(sourceComponent.getParent());
        }
    }

    /**
     * Only JFrame and JDialog carry a settable title here; other windows get a logged warning and
     * are left untouched.
     */
    public static void setWindowTitle(Window window, String title) {
        if (window instanceof JFrame) {
            ((JFrame) window).setTitle(title);
        } else if (window instanceof JDialog) {
            ((JDialog) window).setTitle(title);
        } else {
            LOG.warn("cannot set window title");
        }
    }

    /**
     * Depth-first, pre-order walk: each child is visited before its own children. The container
     * passed in is not itself handed to task.
     */
    public static void forEachComponent(Container container, Function<Component, Void> task) {
        for (Component c : container.getComponents()) {
            task.apply(c);
            if (c instanceof Container) {
                forEachComponent((Container) c, task);
            }
        }
    }

    /**
     * Collects the walk order from forEachComponent into a list. The list excludes the container
     * itself.
     */
    public static List<Component> getAllComponents(Container container) {
        final List<Component> comps = new LinkedList();
        forEachComponent(container, new Function<Component, Void>() {
            @Override
            public Void apply(Component input) {
                comps.add(input);
                return null;
            }
        });
        return comps;
    }

    /**
     * A non-negative extra value sizes that axis from the text width or font height plus the
     * extra. A negative value keeps the component's current preferred size on that axis. For
     * example, text 60 px wide in a font 15 px high with extras 40 and 12 gives 100 x 27. The size
     * is pinned as preferred, minimum and maximum, and the bounds are reset at the current
     * location.
     */
    public static void sizeComponent(JComponent component, String text, int extraWidth, int extraHeight) {
        final Dimension preferredSize = component.getPreferredSize();
        // Falls back to DEFAULT_FONT when the component has no font yet, so measuring never gets a
        // null font.
        final Font font = Optional.fromNullable(component.getFont()).or(DEFAULT_FONT.get());
        final FontMetrics fontMetrics = component.getFontMetrics(font);
        int width = extraWidth >= 0 ? fontMetrics.stringWidth(text) : preferredSize.width;
        int height = extraHeight >= 0 ? fontMetrics.getHeight() : preferredSize.height;
        final Dimension dim = new Dimension(width + Math.max(0, extraWidth), height + Math.max(0, extraHeight));
        component.setPreferredSize(dim);
        component.setMinimumSize(dim);
        component.setMaximumSize(dim);
        component.setBounds(new Rectangle(component.getLocation(), component.getPreferredSize()));
    }

    /**
     * Buttons get text width plus 40 and font height plus 12. Text fields keep their preferred
     * width (extra -1) and get font height plus 12.
     */
    public static void sizeButtonsAndFields(Container container) {
        final List<Component> comps = getAllComponents(container);
        comps.stream()
                .filter((comp) -> (comp instanceof JButton))
                .forEach((comp) -> {
                    sizeComponent((JButton) comp, ((JButton) comp).getText(), 40, 12);
                });

        comps.stream()
                .filter((comp) -> (comp instanceof JTextField))
                .forEach((comp) -> {
                    // An empty or null field text is replaced by "0" so the measured text is never
                    // empty. With extraWidth -1 only the height is taken from the font.
                    sizeComponent((JTextField) comp, Optional.fromNullable(Strings.emptyToNull(((JTextField) comp).getText())).or("0"), -1, 12);
                });
    }

    public static void setAppIcon(Window window) {
        window.setIconImage(ApplicationResources.icons.appIcon().getImage());
    }

    /**
     * Dispatching WINDOW_CLOSING first lets closing listeners run as if the user closed the
     * window. dispose then releases it and, for a displayable window, fires windowClosed, which
     * trackChildren relies on.
     */
    public static void closeWindow(Window window) {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        window.dispose();
    }

    /**
     * Hides and disposes without sending a closing event, so windowClosing listeners are skipped.
     * windowClosed listeners still fire on dispose.
     */
    public static void hideWindow(Window window) {
        window.setVisible(false);
        window.dispose();
    }

    /**
     * Resolves the enclosing window with findWindow; a component outside any window gives null
     * here.
     */
    public static void hideComponent(Component sourceComponent) {
        hideWindow(findWindow(sourceComponent));
    }

    public static void closeComponent(Component sourceComponent) {
        closeWindow(findWindow(sourceComponent));
    }

    /**
     * Only hides the enclosing window without disposing it, so it can be shown again later.
     */
    public static void setComponentHidden(Component sourceComponent) {
        findWindow(sourceComponent).setVisible(false);
    }

    /**
     * When the window closes, releases the busy state of the window and of every tracked component in it.
     */
    public static void trackChildren(final Window window) {
        // windowClosed fires after dispose, so the component tree is walked once the window is
        // gone. Tracked children are cleared first, then the window itself.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                for (Component c : getAllComponents(window)) {
                    if (ComponentTracker.isTracked(c)) {
                        ComponentTracker.untrackAll(c);
                    }
                }
                if (ComponentTracker.isTracked(window)) {
                    ComponentTracker.untrackAll(window);
                }
            }
        });
    }

    /**
     * Derives a width and height pair from one measured side using either the golden ratio 1.618
     * or the factor 1.382. Flags choose which side is fixed and whether the measured value is the
     * long or the short side.
     */
    public static class GoldenRatioDimensions {

        /**
         * Bit flags 32, 16, 8, 4, 2 and 1, meant to be OR-ed together in dimensionFor.
         */
        public static int FLAG_FIXED_HEIGHT = 0x1 << 5;
        public static int FLAG_FIXED_WIDTH = 0x1 << 4;
        public static int FLAG_SHORT_SIDE = 0x1 << 3;
        public static int FLAG_LONG_SIDE = 0x1 << 2;
        public static int FLAG_INVERSE = 0x1 << 1;
        public static int FLAG_PRIMARY = 0x1;

        /**
         * True only if every mask bit is set in flags; an empty mask yields true.
         */
        private static boolean hasAllFlags(int flags, int... mask) {
            for (int test : mask) {
                if ((flags & test) == 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Divides by 1.618 normally and by 1.382 in primary mode, rounding to the nearest integer;
         * 720 gives 445 normally.
         */
        private static int scaleDown(int length, boolean primaryScale) {
            return (int) Math.round(length / (!primaryScale ? 1.618 : 1.382));
        }

        /**
         * Multiplies by 1.618 normally or 1.382 in primary mode; 400 gives 647 normally and 553 in
         * primary mode.
         */
        private static int scaleUp(int length, boolean primaryScale) {
            return (int) Math.round(length * (!primaryScale ? 1.618 : 1.382));
        }

        public static Dimension dimensionFor(int measuredDimension, int flags) {
            // Primary mode needs FLAG_PRIMARY set and FLAG_INVERSE clear, so the inverse flag
            // cancels primary.
            final boolean primaryScale = hasAllFlags(flags, FLAG_PRIMARY) && !hasAllFlags(flags, FLAG_INVERSE);

            // Checks run in this order, so fixed height wins over fixed width if both are set, and
            // long side wins over short side. For example fixedHeightDimension(400) yields 400 x
            // 647. Flags without a side or orientation throw.
            if (hasAllFlags(flags, FLAG_FIXED_HEIGHT, FLAG_LONG_SIDE)) {
                return new Dimension(measuredDimension, scaleUp(measuredDimension, primaryScale));
            } else if (hasAllFlags(flags, FLAG_FIXED_HEIGHT, FLAG_SHORT_SIDE)) {
                return new Dimension(scaleDown(measuredDimension, primaryScale), measuredDimension);
            } else if (hasAllFlags(flags, FLAG_FIXED_WIDTH, FLAG_LONG_SIDE)) {
                return new Dimension(measuredDimension, scaleDown(measuredDimension, primaryScale));
            } else if (hasAllFlags(flags, FLAG_FIXED_WIDTH, FLAG_SHORT_SIDE)) {
                return new Dimension(scaleUp(measuredDimension, primaryScale), measuredDimension);
            } else {
                throw new RuntimeException("invalid golden ratio attributes");
            }
        }

        public static Dimension fixedWidthDimension(int width) {
            return dimensionFor(width, FLAG_FIXED_WIDTH | FLAG_LONG_SIDE);
        }

        public static Dimension fixedWidthPrimaryDimension(int width) {
            return dimensionFor(width, FLAG_FIXED_WIDTH | FLAG_LONG_SIDE | FLAG_PRIMARY);
        }

        public static Dimension fixedHeightDimension(int height) {
            return dimensionFor(height, FLAG_FIXED_HEIGHT | FLAG_LONG_SIDE);
        }

        public static Dimension fixedHeightPrimaryDimension(int height) {
            return dimensionFor(height, FLAG_FIXED_HEIGHT | FLAG_LONG_SIDE | FLAG_PRIMARY);
        }

        /**
         * Enlarges one side until the size reaches the ratio. For 800 x 300 (fixed width), wideDim
         * is 800 x 494 and tallDim is 485 x 300. Since 300 < 494 the result is 800 x 494. For 400
         * x 600 (fixed height), wideDim is 400 x 647, and since 600 < 647 that is returned. A size
         * already at or beyond both targets is returned as is.
         */
        public static Dimension goldenFit(Dimension dim) {
            int orientation = (dim.width < dim.height) ? FLAG_FIXED_HEIGHT : FLAG_FIXED_WIDTH;
            Dimension wideDim = dimensionFor(dim.width, orientation | FLAG_LONG_SIDE);
            Dimension tallDim = dimensionFor(dim.height, orientation | FLAG_SHORT_SIDE);

            if (dim.height < wideDim.height) {
                return wideDim;
            } else if (dim.width < tallDim.width) {
                return tallDim;
            } else {
                return dim;
            }
        }
    }

    /**
     * Lazily creates one shared font, Dialog plain 11, on first get and returns that same instance
     * afterwards.
     */
    public static final Supplier<Font> DEFAULT_FONT = Suppliers.memoize(new Supplier<Font>() {
        @Override
        public Font get() {
            if (OsUtil.isWindows()) {
                return new Font("Dialog", Font.PLAIN, 11);
            } else {
                return new Font("Dialog", Font.PLAIN, 11);
            }
        }
    });

    /**
     * Also memoized; it reads DEFAULT_FONT on first use, so both share the base font.
     */
    public static final Supplier<Font> BOLD_FONT = Suppliers.memoize(new Supplier<Font>() {
        @Override
        public Font get() {
            return DEFAULT_FONT.get().deriveFont(Font.BOLD);
        }
    });

    /**
     * Counts nested busy requests per component in a multiset. The first track schedules
     * activation, which marks the component busy and calls Startup.hideMainWindow. The count
     * reaching zero deactivates it, and the main window is shown again once no component at all is
     * tracked.
     */
    public static class ComponentTracker {

        private final static Multiset<Component> trackedComponents = HashMultiset.create();

        /**
         * Activation is deferred and then skipped if the component was untracked meanwhile. A
         * track quickly followed by untrack never turns the busy state on. The check runs under
         * the multiset's own lock.
         */
        private static synchronized void scheduleActivation(final Component component) {
            // wait a little for untracking, then activate
            BackgroundTasks.scheduleDelayed(33, new Runnable() {
                @Override
                public void run() {
                    synchronized (trackedComponents) {
                        if (trackedComponents.contains(component)) {
                            activate(component);
                        }
                    }
                }
            });
        }

        /**
         * Calls Startup.hideMainWindow even when the component is null; only the busy registry
         * call depends on a non-null component.
         */
        private static synchronized void activate(Component component) {
            Startup.hideMainWindow();
            if (component != null) {
                BusyRegistry.forComponent(component).activate();
            }
        }

        /**
         * Called after the removal in untrack and untrackAll, so the size check sees the remaining
         * count. The main window returns only when the multiset is empty.
         */
        private static synchronized void deactivate(Component component) {
            if (trackedComponents.size() == 0) {
                Startup.showMainWindow();
            }
            if (component != null) {
                BusyRegistry.forComponent(component).deactivate();
            }
        }

        /**
         * Each call adds one occurrence; scheduleActivation is queued first but runs only after
         * its delay, by which time the add has happened.
         */
        public static synchronized void track(Component c) {
            scheduleActivation(c);
            trackedComponents.add(c);
        }

        /**
         * Removes every occurrence however many tracks were made. Deactivates even when the
         * component was never tracked, so the main window may be shown and the busy state cleared
         * regardless.
         */
        public static synchronized void untrackAll(Component c) {
            while (trackedComponents.contains(c)) {
                trackedComponents.remove(c);
            }
            // always deactivate, even if the component was not tracked
            deactivate(c);
        }

        private static synchronized boolean isTracked(Component c) {
            return trackedComponents.contains(c);
        }

        /**
         * Removes one occurrence and deactivates only when none are left. After two track(a)
         * calls, the first untrack(a) leaves a count of 1 with no change and the second drops it
         * to 0 and deactivates. Untracking an untracked component does nothing.
         */
        public static synchronized void untrack(Component c) {
            if (trackedComponents.contains(c)) {
                trackedComponents.remove(c);
                if (trackedComponents.count(c) == 0) {
                    deactivate(c);
                }
            }
        }
    }
}
