/*
 * Builds one shared instance of each common string holder during class initialization and exposes
 * them as public static fields, some under several alias names.
 */
package app.resources.common;

/**
 * Includes a set of static fields, which refer to common standardized strings.<br>
 *
 */
public class CommonStrings {

	/**
	 * A missing bundle here makes class initialization fail with ExceptionInInitializerError, and
	 * every later use of CommonStrings then throws NoClassDefFoundError.
	 */
	public static ActionStrings actionStrings =
			new ActionStrings();

	public static ApplicationMenuStrings applicationMenuStrings =
			new ApplicationMenuStrings();

	public static ButtonStrings buttonStrings =
			new ButtonStrings();

	public static FileStrings fileStrings =
			new FileStrings();

	public static FileFiltersStrings fileFiltersStrings =
			new FileFiltersStrings();

	public static MessageTitleStrings messageTitleStrings =
			new MessageTitleStrings();

	/**
	 * Aliases come after their targets because static fields initialize in textual order; declared
	 * earlier, they would hold null. The fields are not final, so reassigning a target later
	 * leaves its aliases on the old instance.
	 */
	public static ButtonStrings buttons = buttonStrings;

	public static ActionStrings links = actionStrings;

	public static ActionStrings ActionTexts = actionStrings;

	public static ActionStrings fileActions = actionStrings;

	public static ApplicationMenuStrings menuItems = applicationMenuStrings;

	public static CloseCaptionStrings closeCaption =
			new CloseCaptionStrings();

	//=========================================================================
	public CommonStrings() {
		// no code
	}
	//=============================================================================
}
