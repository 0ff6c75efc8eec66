/*
 * Loads, saves and queries signing service settings kept in an XML file, building on a generic
 * settings base whose inherited settings field and getSettings are used throughout. loadFromFile
 * and parseSettings turn the file bytes into a settings object, and serialize turns it back. The
 * two certificate methods read the signer token's certificate list. A static pending path is held
 * under the class lock for one consumer at a time.
 */
package app.settings2;

import com.brisarex.common.settings.ConfigSettings;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.P11OrP12;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerCertificatePathSettings;
import com.brisarex.qsign.xml.serialization.Deserializer;
import com.brisarex.qsign.xml.serialization.Serializer;

import certificate.CertificateWrapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.bind.JAXBException;

import org.jcp.xml.dsig.internal.dom.Utils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

public class QSignSettingsStore extends ConfigSettings<QSignServiceSettings>
{
	private static XLogger LOG = XLoggerFactory.getXLogger(QSignSettingsStore.class);
	/**
	 * Shared by all instances and guarded by the class monitor through the synchronized static
	 * methods.
	 */
	private static String pendingPath = null;

	public static synchronized boolean hasPendingPath()
	{
		return pendingPath != null;
	}

	/**
	 * Returns the pending path and clears it, so only one caller gets a given value; later calls
	 * get null until it is set again.
	 */
	public static synchronized String takePendingPath()
	{
		String tmp = pendingPath;
		pendingPath = null;

		return tmp;
	}


	@Override
	public String getFileName()
	{
		return "QSignServiceSettings.xml";
	}

	/**
	 * Checks for the file first, then parses it and stores the result in the inherited settings
	 * field; any read or parse failure is rethrown unchecked.
	 */
	public QSignServiceSettings loadSettings() throws FileNotFoundException
	{
		checkFileExists();

		try
		{
			settings = loadFromFile(getFilePath());
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}

		return settings;
	}

	@Override
	protected byte[] serialize()
	{
		try
		{
			// Marshals the current settings under the service's settings namespace, with
			// serviceSettings as the root element.
			return Serializer.marshal(
				"http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings", "serviceSettings", getSettings(), QSignServiceSettings.class);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Try-with-resources closes the stream whether or not parsing succeeds.
	 */
	public static QSignServiceSettings loadFromFile(String path)
		throws JAXBException, SAXException, FileNotFoundException, IOException, ClassNotFoundException
	{
		try (FileInputStream fis = new FileInputStream(path))
		{
			return parseSettings(fis);
		}
	}

	public static QSignServiceSettings parseSettings(InputStream is)
		throws SAXException, JAXBException, IOException, ClassNotFoundException
	{
		return (QSignServiceSettings) Deserializer.unmarshalXml(
			QSignServiceSettings.class, Utils.readBytesFromStream(is));
	}

	/**
	 * Returns the first configured certificate of the signer token, or null when any level is
	 * missing or the list is empty.
	 */
	public byte[] getSignerCertificate()
	{
		if (getSettings().getSignerRunEntitySettings() == null)
			return null;

		P11OrP12 signerSettings = getSettings().getSignerRunEntitySettings().getSignerTokenSettings();
		if (signerSettings == null)
			return null;

		SignerCertificatePathSettings signerPathSettings = null;

		if (signerSettings.getP11Token() != null)
			signerPathSettings = signerSettings.getP11Token().getSignerPathSettings();

		// This check comes after the P11 one, so when both tokens are configured the P12 path
		// settings win.
		if (signerSettings.getP12Token() != null)
			signerPathSettings = signerSettings.getP12Token().getSignerPathSettings();

		if (signerPathSettings != null && signerPathSettings.getCertificates() != null && !signerPathSettings.getCertificates().isEmpty())
		{
			return signerPathSettings.getCertificates().get(0);
		}

		return null;
	}

	/**
	 * Builds a chain from the signer certificate list, with the first entry as the signer and the
	 * current time as the reference date; it returns null under the same conditions as
	 * getSignerCertificate.
	 */
	public CertificateChain buildCertificatePath()
	{
		if (getSettings().getSignerRunEntitySettings() == null)
			return null;

		P11OrP12 signerSettings = getSettings().getSignerRunEntitySettings().getSignerTokenSettings();
		if (signerSettings == null)
			return null;

		SignerCertificatePathSettings signerPathSettings = null;

		if (signerSettings.getP11Token() != null)
			signerPathSettings = signerSettings.getP11Token().getSignerPathSettings();

		if (signerSettings.getP12Token() != null)
			signerPathSettings = signerSettings.getP12Token().getSignerPathSettings();

		if (signerPathSettings == null || signerPathSettings.getCertificates() == null || signerPathSettings.getCertificates().isEmpty())
			return null;

		CertificateWrapper cert = new CertificateWrapper(signerPathSettings.getCertificates().get(0));
		CertificateChain cc = new CertificateChain(cert, new Date());

		// a self-signed signer certificate forms a complete path on its own
		if (cert.isSelfSigned())
			return cc;

		try
		{
			// Appends the remaining entries in list order: for [signer, intermediate, root] it
			// adds the intermediate and then the root. If any entry fails to load or add, the
			// failure is logged and null is returned instead of a partial chain.
			for (int i = 1; i < signerPathSettings.getCertificates().size(); i++)
			{
				cert = new CertificateWrapper(signerPathSettings.getCertificates().get(i));
				cc.addCertificate(cert);
			}
		}
		catch (Exception exx)
		{
			LOG.error("Could not create certificate path from configuration", exx);
			return null;
		}

		return cc;
	}
}
