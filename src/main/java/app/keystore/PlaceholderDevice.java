/*
 * Device row that carries only a display name, used as a "select" prompt.
 */
package app.keystore;

public class PlaceholderDevice extends DeviceModel {
	public PlaceholderDevice(String name) {
		setFileName(name);
	}
}
