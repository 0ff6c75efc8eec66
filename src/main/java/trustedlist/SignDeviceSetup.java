/*
 * Version-update step that edits sign-device entries in user preferences in two passes.
 * registerDrivers builds a Windows x86 and an x64 PKCS#11 driver whose folder comes from a
 * registry value. It adds each one to the first device whose name contains "eid sk", unless
 * hasDriver already finds a match. resetStarcosPinStrategy then sets the pin strategy of every
 * driver on every device whose name contains "starcos" to the simple name of PlainPinStrategy.
 * Each pass disposes the preferences when it finishes.
 */
package trustedlist;

import app.pin.PlainPinStrategy;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignDeviceSetup implements VersionUpdate {

	private static final XLogger logger = XLoggerFactory.getXLogger(SignDeviceSetup.class);

	@Override
	public void execute() {
		logger.entry();

		registerDrivers();
		resetStarcosPinStrategy();

		logger.exit();
	}

	private void registerDrivers() {
		// The two drivers differ only in dll name and architecture, and both use
		// BlankBlankPinStrategy.
		SignDeviceXsdDriver driverX86 = new SignDeviceXsdDriver();
		driverX86.setPath("{Registry:HKLM\\SOFTWARE\\Wow6432Node\\MV SR, NASES\\eID klient@location}pkcs11_x86.dll");
		driverX86.setOs("windows");
		driverX86.setArchitecture("x86");
		driverX86.setPinStrategy("BlankBlankPinStrategy");

		SignDeviceXsdDriver driverX64 = new SignDeviceXsdDriver();
		driverX64.setPath("{Registry:HKLM\\SOFTWARE\\Wow6432Node\\MV SR, NASES\\eID klient@location}pkcs11_x64.dll");
		driverX64.setOs("windows");
		driverX64.setArchitecture("x64");
		driverX64.setPinStrategy("BlankBlankPinStrategy");

		// Iterables.find with a null default returns null, rather than throwing, when no device
		// name contains "eid sk".
		final SignDeviceXsdModel skEidDeviceModel = Iterables.find(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices(), new Predicate<SignDeviceXsdModel>() {
			@Override
			public boolean apply(SignDeviceXsdModel input) {
				return input.getName().toLowerCase().contains("eid sk");
			}
		}, null);

		if (skEidDeviceModel != null) {
			for (SignDeviceXsdDriver driver : ImmutableList.of(driverX86, driverX64)) {
				// The check runs once per driver, so rerunning the step adds nothing once both
				// entries exist. It searches every "eid sk" device, not only the one found above.
				if (!hasDriver("eid sk", driver.getPath(), driver.getOs(), driver.getArchitecture(), driver.getPinStrategy())) {
					skEidDeviceModel.getDrivers().add(driver);
				}
			}
		}

		// Disposal runs whether or not a matching device was found.
		SettingsProvider.disposeUserPreferences();
	}

	// Checks whether a device whose name contains the given text already has a matching driver
	private boolean hasDriver(final String name, final String path, final String os, final String architecture, final String pinStrategy) {

		// Flattens the drivers of every device whose lowercased name contains name, then keeps
		// those whose four fields each contain the matching argument, ignoring case. The name
		// argument itself is not lowercased, so it must be passed in lowercase to match. Matching
		// is by substring, so an existing architecture "x86_64" would count as a match for "x86".
		List<SignDeviceXsdDriver> filteredDrivers = FluentIterable.from(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices())
				.filter(new Predicate<SignDeviceXsdModel>() {
					@Override
					public boolean apply(SignDeviceXsdModel model) {
						return model.getName().toLowerCase().contains(name);
					}
				})
				.transformAndConcat(new Function<SignDeviceXsdModel, List<SignDeviceXsdDriver>>() {
					@Override
					public List<SignDeviceXsdDriver> apply(SignDeviceXsdModel model) {
						return model.getDrivers();
					}
				})
				.filter(new Predicate<SignDeviceXsdDriver>() {
					@Override
					public boolean apply(SignDeviceXsdDriver driver) {
						return driver.getArchitecture().toLowerCase().contains(architecture.toLowerCase())
								&& driver.getOs().toLowerCase().contains(os.toLowerCase())
								&& driver.getPath().toLowerCase().contains(path.toLowerCase())
								&& driver.getPinStrategy().toLowerCase().contains(pinStrategy.toLowerCase());
					}
				})
				.toList();

		// Returns true as soon as at least one driver passes all the filters.
		return !filteredDrivers.isEmpty();
	}

	private void resetStarcosPinStrategy() {
		// Drivers of all matching devices are gathered into one list. If the list is empty,
		// nothing is changed, but the preferences are still disposed.
		List<SignDeviceXsdDriver> starcosDrivers = FluentIterable.from(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices())
				.filter(new Predicate<SignDeviceXsdModel>() {
					@Override
					public boolean apply(SignDeviceXsdModel model) {
						return model.getName().toLowerCase().contains("starcos");
					}
				})
				.transformAndConcat(new Function<SignDeviceXsdModel, List<SignDeviceXsdDriver>>() {
					@Override
					public List<SignDeviceXsdDriver> apply(SignDeviceXsdModel model) {
						return model.getDrivers();
					}
				})
				.toList();

		for (SignDeviceXsdDriver driver : starcosDrivers) {
			// Splitting "app.pin.PlainPinStrategy" on '.' and taking the last part gives
			// "PlainPinStrategy".
			driver.setPinStrategy(Iterables.getLast(Splitter.on('.').split(PlainPinStrategy.class.getName())));
		}

		SettingsProvider.disposeUserPreferences();
	}
}
