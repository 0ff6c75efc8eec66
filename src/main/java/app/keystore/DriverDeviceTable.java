/*
 * Lists the signing certificates on a hardware token reached through a PKCS#11 driver library.
 * `setDriver` picks the device and reloads the table. `loadItems` expands the driver path and gets
 * a PIN from a strategy chosen by the library's file name. It then opens the library and reads the
 * certificates. Only verified certificates whose key usage allows signing are kept. Driver and
 * token failures become user-facing errors, and the finder is always released.
 */
package app.keystore;

import com.brisarex.crypto.exceptions.CannotFindCertificateException;
import com.brisarex.crypto.exceptions.CannotFindDriverException;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.exceptions.DeviceDriverErrorException;
import com.brisarex.crypto.exceptions.ProcessCanceledException;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import certificate.CertificateWrapper;
import app.pin.PinStrategyFactory;
import app.pkcs11.Pkcs11CertificateFinder;
import app.resources.application.StringRegistry;
import app.verify.eidas.EidasCertificateInfo;

import java.util.LinkedList;
import java.util.List;

public class DriverDeviceTable extends PagedDataModel<CertificateModel> {
	private FileEntryModel driver = null;

	public void setDriver(FileEntryModel driver) {
		// `reload` calls back into `loadItems`, so setting a driver reaches the token at once and
		// may ask for a PIN.
		this.driver = driver;
		reload();
	}

	@Override
	protected List<CertificateModel> loadItems() {
		// With no device chosen the table is empty and no driver is touched.
		if (driver == null) {
			return new LinkedList<>();
		}

		String path = DriverPaths.PathExpander.expandPath(driver.getFilePath());
		// The PIN strategy is keyed by the library name without directory or extension, so
		// `/opt/x/token.so` gives `token`.
		Optional password = PinStrategyFactory.forDevice(Files.getNameWithoutExtension(path)).getPin();

		Pkcs11CertificateFinder pkcs11 = null;

		try {
			pkcs11 = Pkcs11CertificateFinder.open(path);
            List<CertificateWrapper> certificates = pkcs11.getCertificates(password);

            return FluentIterable.from(certificates)
				.transform(new Function<CertificateWrapper, CertificateModel>() {
					@Override
					public CertificateModel apply(final CertificateWrapper certificate) {
						return CertificateModel.fromCertificate(certificate);
					}
				})
				.filter(new Predicate<CertificateModel>() {
					@Override
					public boolean apply(final CertificateModel model) {
						return model.getStatus().getVerification().isVerified()
								&& EidasCertificateInfo.of(model.getStatus()).hasSignatureKeyUsage();
					}
				})
				.toList();

        }
        catch(NoClassDefFoundError e) {
            throw new QSignUserException(StringRegistry.error.missingLibrary(),e);
        }
		catch (ProcessCanceledException e) {
			// A cancelled PIN prompt is not an error, so the table is simply left empty.
			return ImmutableList.of();
		}
        catch (DeviceDriverErrorException e) {
            throw new QSignUserException(StringRegistry.error.deviceDriverError(),e);
        }
        catch(CannotFindTokenException e) {
            throw new QSignUserException(StringRegistry.error.tokenNotFound(),e);
        }
        catch(CannotFindCertificateException e) {
            throw new QSignUserException(StringRegistry.error.certificateNotFound(),e);
        }
        catch(CannotFindDriverException e) {
            throw new QSignUserException(StringRegistry.error.driverNotFound(),e);
        }
		catch (Exception e) {
            throw new QSignUserException(StringRegistry.error.deviceDriverError(),e);
		} finally {
			// `pkcs11` stays null if `open` itself threw, and only an opened finder is released.
			if (pkcs11 != null) {
				pkcs11.release();
			}
		}
	}
}
