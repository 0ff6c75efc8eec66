/*
 * Wraps one TSPServiceType to answer type checks, to work out the service status in force at a
 * given time from its current status and history, and to collect OCSP URLs from one extension
 * element. isGrantedAt builds on getStatusAt, which checks the current status first and only then
 * the history.
 */
package com.brisarex.crypto.trustedList;

import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.etsi.uri._02231.v2_.ExtensionType;
import org.etsi.uri._02231.v2_.ServiceHistoryInstanceType;
import org.etsi.uri._02231.v2_.TSPServiceInformationType;
import org.etsi.uri._02231.v2_.TSPServiceType;
import org.w3c.dom.Element;

public class TspService {
	private TSPServiceType service;

	public TspService(TSPServiceType tspServiceType) {
		if (tspServiceType == null)
			throw new IllegalArgumentException("tspServiceType could not be null");
		this.service = tspServiceType;
	}

	/**
	 * Membership uses Collection.contains, so the identifier must match exactly, case included.
	 */
	public boolean hasServiceType(Collection<String> serviceTypes) {
		if (service.getServiceInformation() == null) {
			return false;
		}
		return serviceTypes.contains(service.getServiceInformation().getServiceTypeIdentifier());
	}

	public boolean isQtst() {
		if (service.getServiceInformation() == null) {
			return false;
		}
		return "http://uri.etsi.org/TrstSvc/Svctype/TSA/QTST".equalsIgnoreCase(service.getServiceInformation().getServiceTypeIdentifier());
	}

	public boolean isGrantedAt(Date time) {
		// A null status, meaning no known state at that time, gives false.
		return "http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/granted".equalsIgnoreCase(getStatusAt(time));
	}

	public String getStatusAt(Date time) {
		// The current status applies only when it started strictly before the time; a time equal
		// to its start falls through to the history.
		if (service.getServiceInformation().getStatusStartingTime().toGregorianCalendar().getTime().before(time)) {
			return service.getServiceInformation().getServiceStatus();
		}

		// service was in a different state at the specified time
		if (service.getServiceHistory() == null || service.getServiceHistory().getServiceHistoryInstance() == null
				|| service.getServiceHistory().getServiceHistoryInstance().isEmpty()) {
			return null;
		}

		// History entries that started strictly before the time are sorted newest first, so the
		// first one is the state in force then.
		List<ServiceHistoryInstanceType> relevantStates = FluentIterable.from(service.getServiceHistory().getServiceHistoryInstance())
				.filter(new Predicate<ServiceHistoryInstanceType>() {
					@Override
					public boolean apply(ServiceHistoryInstanceType instance) {
						return instance != null && instance.getStatusStartingTime().toGregorianCalendar().getTime().before(time);
					}
				}).toSortedList(new Comparator<ServiceHistoryInstanceType>() {
					@Override
					public int compare(ServiceHistoryInstanceType t1, ServiceHistoryInstanceType t2) {
						Date start1 = t1.getStatusStartingTime().toGregorianCalendar().getTime();
						Date start2 = t2.getStatusStartingTime().toGregorianCalendar().getTime();
						return start2.compareTo(start1);
					}
				});

		if (relevantStates.isEmpty())
			return null;

		// A certificate is checked to be valid/invalid at a particular time. We
		// request the status at this specific time point.
		// Consider two status states:
		// 1) VALID with a startingTime 2016-01-01
		// 2) INVALID with a startingTime 2016-02-01
		// When the status is requested on 2016-01-15 we return valid, because
		// the interval ends at 2016-01-31.
		for (ServiceHistoryInstanceType i : relevantStates) {
			// Every entry passed the same test in the filter, so this returns the newest one.
			if (i.getStatusStartingTime().toGregorianCalendar().getTime().before(time)) {
				return i.getServiceStatus();
			}
		}
		return null;
	}

	public List<String> getOcspUrls() {
		List<String> ocspUrls = new LinkedList<String>();

		TSPServiceInformationType i = service.getServiceInformation();
		// Unlike the checks above, the service information is not tested for null here.
		if (i.getServiceInformationExtensions() == null || i.getServiceInformationExtensions().getExtension() == null) {
			return ocspUrls;
		}
		for (ExtensionType t : i.getServiceInformationExtensions().getExtension()) {
			for (Object o : t.getContent()) {
				if (!(o instanceof Element)) {
					continue;
				}
				Element element = (Element) o;
				// Only elements with this exact local name and namespace are read; any other
				// extension content is skipped.
				if (!"URLContentTypeAndAuthorizedServiceList".equals(element.getLocalName())
						|| !"http://ep.nbu.gov.sk/kca/tsl/x509types#".equals(element.getNamespaceURI())) {
					continue;
				}
				Element contentType = XmlUtil.getFirstElement(element, "ContentType", "http://ep.nbu.gov.sk/kca/tsl/x509types#");
				// Only entries whose ContentType text is exactly "application/ocsp-request" give a
				// URL.
				if (!"application/ocsp-request".equals(contentType.getFirstChild().getNodeValue())) {
					continue;
				}
				Element url = XmlUtil.getFirstElement(element, "URL", "http://ep.nbu.gov.sk/kca/tsl/x509types#");
				// A repeated URL is added once, keeping the order of first appearance.
				if (!ocspUrls.contains(url.getFirstChild().getNodeValue()))
					ocspUrls.add(url.getFirstChild().getNodeValue());
			}
		}
		return ocspUrls;
	}
}
