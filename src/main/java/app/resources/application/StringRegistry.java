package app.resources.application;

public class StringRegistry {
	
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
	public static UnsortedStrings unsorted = new UnsortedStrings();
	public static WindowTitlesStrings windowTitles = new WindowTitlesStrings();
	public static WizardStrings wizard = new WizardStrings();
	public static WizardV2Strings wizardV2 = new WizardV2Strings();

}
