/*
 * Wraps an OtherTSLPointerType to read where the pointed-to list lives and which certificates its
 * service digital identities hold. getTslLocation scans the pointer's additional information for a
 * MimeType and a TSLType. It returns the location only for the TSL XML MIME type when the list is
 * not the list-of-lists type. containsCertificate tests a certificate against the list built by
 * getCertificates.
 */
package com.brisarex.crypto.trustedList;

import com.google.common.base.Optional;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.xerces.dom.ElementNSImpl;
import org.etsi.uri._02231.v2_.AdditionalInformationType;
import org.etsi.uri._02231.v2_.AnyType;
import org.etsi.uri._02231.v2_.DigitalIdentityListType;
import org.etsi.uri._02231.v2_.DigitalIdentityType;
import org.etsi.uri._02231.v2_.OtherTSLPointerType;

import certificate.CertificateWrapper;

public class TslPointer {
	final OtherTSLPointerType pointer;

	private TslPointer(OtherTSLPointerType pointer) {
		this.pointer = pointer;
	}

	public static TslPointer forPointer(OtherTSLPointerType pointer) {
		return new TslPointer(pointer);
	}

	public Optional<String> getTslLocation() {
		AdditionalInformationType info = pointer.getAdditionalInformation();
		if (info == null)
			return Optional.absent();

		List<Object> list = info.getTextualInformationOrOtherInformation();
		if (list == null)
			return Optional.absent();

		// The empty defaults mean a pointer without a MimeType element always yields absent.
		String mime = "";
		String tslType = "";
		for (Object obj : list) {
			if (obj == null)
				continue;
			// Every non-null entry is cast to AnyType; an entry of another type throws
			// ClassCastException.
			AnyType anyType = (AnyType) obj;
			List<Object> list1 = anyType.getContent();
			for (Object item : list1) {
			// TSLType arrives as a JAXB element and MimeType as a DOM element; if either occurs
			// more than once, the last one read wins.
			if (item instanceof JAXBElement) {
				@SuppressWarnings("rawtypes")
				JAXBElement e1 = (JAXBElement) item;
				QName n = e1.getName();
				if (n.getLocalPart().equalsIgnoreCase("TSLType")) {
					tslType = e1.getValue().toString();
				}
			}
			if (item instanceof ElementNSImpl) {
				ElementNSImpl e = (ElementNSImpl) item;
				String nodeName = e.getLocalName();
				if (nodeName.equalsIgnoreCase("MimeType")) {
					mime = e.getFirstChild().getNodeValue();
				}
			}
			}
		}
		// Both comparisons ignore case.
		if (mime.equalsIgnoreCase("application/vnd.etsi.tsl+xml") && (!tslType.equalsIgnoreCase("http://uri.etsi.org/TrstSvc/TrustedList/TSLType/EUlistofthelists"))) {
			return Optional.of(pointer.getTSLLocation());
		}
		return Optional.absent();
	}

	public List<byte[]> getCertificates() {
		List<byte[]> certs = new LinkedList<byte[]>();
		// A pointer without service digital identities gives an empty list, so containsCertificate
		// returns false.
		if (this.pointer.getServiceDigitalIdentities() == null || this.pointer.getServiceDigitalIdentities().getServiceDigitalIdentity() == null) {
			return certs;
		}
		for (DigitalIdentityListType certList : this.pointer.getServiceDigitalIdentities().getServiceDigitalIdentity()) {
			List<DigitalIdentityType> digitalIds = certList.getDigitalId();
			if (digitalIds == null)
				continue;
			for (DigitalIdentityType c : digitalIds) {
				if (c.getX509Certificate() != null)
					certs.add(c.getX509Certificate());
			}
		}
		return certs;
	}

	public boolean containsCertificate(CertificateWrapper wrapper) {
		// The certificate list is rebuilt on each call; the search stops at the first certificate
		// the wrapper matches.
		for (byte[] cert : this.getCertificates()) {
			if (wrapper.matches(cert))
				return true;
		}
		return false;
	}
}
