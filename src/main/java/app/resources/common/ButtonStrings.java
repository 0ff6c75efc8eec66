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
		return bundle.getString("yes");
	}
	//=========================================================================
	public String getInstall() {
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
	public String getNext() {
		return bundle.getString("next");
	}
	//=========================================================================
	public String getOk() {
		return bundle.getString("ok");
	}
	//=========================================================================
	public String getNo() {
		return bundle.getString("no");
	}
	//=========================================================================
	public String getCancel() {
		return bundle.getString("cancel");
	}
	//=========================================================================
	public String getClose() {
		return bundle.getString("close");
	}

}
