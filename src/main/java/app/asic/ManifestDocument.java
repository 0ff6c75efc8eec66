/*
 * Wraps manifest bytes as a DocumentInfo with the media type application/xml, unmarshalling them
 * into an ASiCManifestType in the constructor. Malformed data therefore fails construction, and
 * getManifest returns the parsed form.
 */
package app.asic;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.qsign.xml.serialization.Deserializer;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.etsi.uri._02918.v1_2.ASiCManifestType;
import org.xml.sax.SAXException;

public class ManifestDocument extends DocumentInfo {

	ASiCManifestType manifest; 
	
	
	public ManifestDocument(String name, byte[] data) throws IOException, JAXBException, ClassNotFoundException, SAXException
	{
		super(name, data, "application/xml");
		
		manifest = Deserializer.unmarshalXml(ASiCManifestType.class,  data);
	}


	public ASiCManifestType getManifest() {
		return manifest;
	}

	
}
