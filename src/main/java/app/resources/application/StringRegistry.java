/*
 * Collects one shared instance of each localized string group in public static fields, so code
 * reaches texts as, for example, StringRegistry.error.… without building bundles itself. All
 * fields are set during class initialization in declaration order. Each new … call resolves its
 * bundle for the default locale at that moment. Several fields are aliases holding the same object
 * as an earlier field, so they must stay below the field they copy.
 */
package app.resources.application;

import app.text.security.CertificateText;
import app.text.security.DocumentProcessingText;
import app.text.security.MessageDialogs;

public class StringRegistry {
	
	/**
	 * If any constructor here throws, for instance MissingResourceException for a missing bundle,
	 * class initialization fails with ExceptionInInitializerError, and later uses of
	 * StringRegistry throw NoClassDefFoundError.
	 */
	public static ActivationStrings activation = new ActivationStrings();
	public static CommandLineStrings commandLine = new CommandLineStrings();
	public static CommonStrings common = new CommonStrings();
	public static ErrorStrings error = new ErrorStrings();
	public static FileChooserStrings fileChooser = new FileChooserStrings();
	public static HintsStrings hints = new HintsStrings();
	public static InfoStrings info = new InfoStrings();
	public static SettingsStrings settings = new SettingsStrings();
	public static SignatureActionStrings signatureAction = new SignatureActionStrings();
	public static SignProfileStrings signProfile = new SignProfileStrings();
	public static SignServiceResultStrings signServiceResult = new SignServiceResultStrings();
	public static TrayMenuStrings trayMenu = new TrayMenuStrings();
	public static UnsortedStrings batch = new UnsortedStrings();
	public static WindowTitlesStrings windowTitles = new WindowTitlesStrings();
	public static WizardStrings wizard = new WizardStrings();
	public static WizardV2Strings gsWizard = new WizardV2Strings();
	/**
	 * An alias for common: the same instance, not a second bundle. Because the fields are not
	 * final, reassigning common later would not update labels.
	 */
	public static CommonStrings labels = common;
	/**
	 * errorMessages, config and current all reference the error instance and return the same
	 * texts. ErrorMessages on the next line differs only in letter case and holds a different
	 * type.
	 */
	public static ErrorStrings errorMessages = error;
	public static ErrorMessagesStrings ErrorMessages = new ErrorMessagesStrings();
	public static ErrorStrings config = error;
	public static ErrorStrings current = error;
	public static SignatureActionStrings signing = signatureAction;
	public static WindowTitlesStrings dialogs = windowTitles;
	public static WindowTitlesStrings chooserTitles = windowTitles;
	/**
	 * Takes the reference stored in MessageDialogs.documentProcessing when this class initializes.
	 * If that field is null or changes afterwards, this copy does not follow it; texts behaves the
	 * same way.
	 */
	public static DocumentProcessingText documentProcessing = MessageDialogs.documentProcessing;
	public static CertificateText texts = MessageDialogs.certificate;
	public static MessagesStrings messages = new MessagesStrings();
	public static ChoosersStrings choosers = new ChoosersStrings();
	public static ChooserStrings chooser = new ChooserStrings();
	public static CertificateChooserStrings certificateChooser = new CertificateChooserStrings();
	public static DateChooserStrings dateChooser = new DateChooserStrings();
	public static ViewerStrings viewer = new ViewerStrings();
	public static SaveDialogStrings saveDialog = new SaveDialogStrings();
	public static SaveDialogTitlesStrings saveDialogTitles = new SaveDialogTitlesStrings();
	public static WindowTitleStrings windowTitle = new WindowTitleStrings();
	public static LoggingStrings logging = new LoggingStrings();
	public static PngConversionErrorStrings pngConversionError = new PngConversionErrorStrings();
	public static CheckboxesStrings checkboxes = new CheckboxesStrings();
	public static ButtonsStrings buttons = new ButtonsStrings();

	/**
	 * An instance method that only delegates to the static error field, so callers need a
	 * StringRegistry object even though no instance state is involved.
	 */
	public String getDriverLoadError() {
		return error.getDriverLoadError();
	}

	/**
	 * Returns the format text unchanged; filling in any request details is up to the caller, and
	 * httpPostErrorFormat works the same way.
	 */
	public String httpGetErrorFormat() {
		return error.httpGetErrorFormat();
	}

	public String httpPostErrorFormat() {
		return error.httpPostErrorFormat();
	}

}
