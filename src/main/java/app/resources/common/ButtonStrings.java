/*
 * Returns localized button captions from the strings.common.Button bundle, loaded for the default
 * locale in the constructor, with one key read per call. Three pairs of methods are aliases over a
 * single key: getExit and exit, getActivate and activate, getClose and close. By contrast, yes, no
 * and cancel each have a second, separate key ending in ButtonText, read by its own method.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>Button.properties</em> resource bundle.<br>
 *
 */
public class ButtonStrings extends BundleStrings {
	//=========================================================================
    public ButtonStrings() {
		super(ResourceBundle.getBundle(
				"strings.common.Button", Locale.getDefault()));
	} // constructor

	//=========================================================================
	public String getSelectOption() {
		return bundle.getString("selectOption");
	}
	//=========================================================================
	public String getYes() {
		// yes and yesButtonText are independent entries, so getYes and yesButtonText can differ.
		return bundle.getString("yes");
	}
	//=========================================================================
	public String install() {
		return bundle.getString("install");
	}
	//=========================================================================
	public String getExit() {
		return bundle.getString("exit");
	}
	//=========================================================================
	public String getActivate() {
		return bundle.getString("activate");
	}
	//=========================================================================
	public String next() {
		return bundle.getString("next");
	}
	//=========================================================================
	public String ok() {
		return bundle.getString("ok");
	}
	//=========================================================================
	public String getNo() {
		return bundle.getString("no");
	}
	//=========================================================================
	public String cancel() {
		return bundle.getString("cancel");
	}
	//=========================================================================
	public String getClose() {
		return bundle.getString("close");
	}
	//=========================================================================
	public String activate() {
		// Same key as getActivate above.
		return bundle.getString("activate");
	}
	//=========================================================================
	public String cancelButtonText() {
		// cancelButtonText is its own key, so it can differ from the text cancel() returns.
		return bundle.getString("cancelButtonText");
	}
	//=========================================================================
	public String close() {
		// Same key as getClose above; exit() below likewise shares a key with getExit.
		return bundle.getString("close");
	}
	//=========================================================================
	public String confirm() {
		return bundle.getString("confirm");
	}
	//=========================================================================
	public String exit() {
		return bundle.getString("exit");
	}
	//=========================================================================
	public String noButtonText() {
		return bundle.getString("noButtonText");
	}
	//=========================================================================
	public String post() {
		return bundle.getString("post");
	}
	//=========================================================================
	public String titleText() {
		// titleText is read from the button bundle like any other key here.
		return bundle.getString("titleText");
	}
	//=========================================================================
	public String yesButtonText() {
		return bundle.getString("yesButtonText");
	}
}
