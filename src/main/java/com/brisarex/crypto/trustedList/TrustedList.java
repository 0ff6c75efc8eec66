/*
 * Parses an ETSI trust status list from XML bytes into a JAXB TrustStatusListType and answers
 * questions about it, keeping the raw bytes for storage. Scheme-information getters feed
 * canBeUsedForVerify and toString, while walks over pointers and providers collect certificates
 * and territories. Certificate lookups go through ServiceLookupCache under this list's territory
 * and each provider, and take the first provider that yields a service. getTrustStatus then maps
 * that service's status at a given date onto CertificateTslStatus, with a different set of
 * accepted statuses before and after cutoffDate.
 */
package com.brisarex.crypto.trustedList;

import certificate.CertificateWrapper;
import trust.TrustVerifier;

import com.brisarex.qsign.xml.serialization.Deserializer;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.etsi.uri._02231.v2_.DigitalIdentityType;
import org.etsi.uri._02231.v2_.OtherTSLPointerType;
import org.etsi.uri._02231.v2_.OtherTSLPointersType;
import org.etsi.uri._02231.v2_.TSLSchemeInformationType;
import org.etsi.uri._02231.v2_.TSPServicesListType;
import org.etsi.uri._02231.v2_.TSPType;
import org.etsi.uri._02231.v2_.TrustServiceProviderListType;
import org.etsi.uri._02231.v2_.TrustStatusListType;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXException;

/**
 * TrustedList represents a trusted list which consists of subset of
 * certificates authorized to issue Qualified Certificates for eSignature (QC).
 * 
 */
public class TrustedList implements TrustVerifier {

	private static final XLogger LOG = XLoggerFactory.getXLogger(TrustedList.class);

	/**
	 * Dates before this are judged against supervisedStatuses and later ones against
	 * grantedStatuses; GregorianCalendar months are zero-based and the time is midnight in the
	 * default time zone.
	 */
	private static final Date cutoffDate = new GregorianCalendar(2016, 5, 30).getTime();

	/**
	 * Service types getTrustStatus accepts when locating the service for a certificate; a
	 * qualified time-stamping type sits next to the CA types.
	 */
	private static final Set<String> caServiceTypes = ImmutableSet.of("http://uri.etsi.org/TrstSvc/Svctype/NationalRootCA-QC",  //National root certification authority issuing qualified certificates
			"http://uri.etsi.org/TrstSvc/Svctype/RootCA-QC",  //Root certification authority issuing qualified certificates
			"http://uri.etsi.org/TrstSvc/Svctype/CA/QC",  //Certification authority issuing qualified certificates
			"http://uri.etsi.org/TrstSvc/Svctype/TSA/QTST"); // Time stamping

	/**
	 * Statuses that count as trusted for dates on or after cutoffDate.
	 */
	private static final Set<String> grantedStatuses = ImmutableSet.of("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/granted",
			"http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/recognisedatnationallevel");

	/**
	 * Statuses that count as trusted for dates before cutoffDate; granted is not among them.
	 */
	private static final Set<String> supervisedStatuses = ImmutableSet.of("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/undersupervision",
			"http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/supervisionincessation",
			"http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/accredited",
			"http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/setbynationallaw");

	public final String accreditedStatusUri = "http://uri.etsi.org/TrstSvc/eSigDir-1999-93-EC-TrustedList/Svcstatus/accredited";
	@Deprecated
	public final String legacyStatusDetermination = "http://uri.etsi.org/TrstSvc/eSigDir-1999-93-EC-TrustedList/StatusDetn/appropriate";
	/**
	 * canBeUsedForVerify accepts either this or the legacy approach URI, after trimming and
	 * ignoring case.
	 */
	public final String euStatusDetermination = "http://uri.etsi.org/TrstSvc/TrustedList/StatusDetn/EUappropriate";

	private final String defaultTerritory = "sk";
	private final String defaultLanguage = "en";

	private final TrustStatusListType trustStatusList;
	private final byte[] rawXml;

	/**
	 * Parse failures surface as the declared checked exceptions; the array is stored without
	 * copying, so getRawXml returns the caller's array and later changes to it do not reach the
	 * parsed list.
	 */
	public TrustedList(byte[] bytes) throws JAXBException, IOException, SAXException, ClassNotFoundException {
		trustStatusList = Deserializer.unmarshalXml(TrustStatusListType.class, bytes);
		this.rawXml = bytes;
	}

	public boolean isListOfLists() {
		return trustStatusList.getSchemeInformation().getTSLType()
				.equalsIgnoreCase("http://uri.etsi.org/TrstSvc/TrustedList/TSLType/EUlistofthelists");
	}

	/**
	 * Only checks that a signature element was parsed; the signature is not verified here.
	 */
	public boolean isSigned() {
		return trustStatusList.getSignature() != null;
	}

	public int getVersionIdentifier() {
		return trustStatusList.getSchemeInformation().getTSLVersionIdentifier().intValue();
	}

	public String getStatusDeterminationApproach() {
		return trustStatusList.getSchemeInformation().getStatusDeterminationApproach();
	}

	public Date getIssueDate() {
		return trustStatusList.getSchemeInformation().getListIssueDateTime().toGregorianCalendar().getTime();
	}

	public Date getNextUpdateDate() {
		return trustStatusList.getSchemeInformation().getNextUpdate().getDateTime().toGregorianCalendar().getTime();
	}

	/**
	 * Strictly after: at the exact next-update instant the list is not yet outdated.
	 */
	public boolean isOutdated() {
		return new Date().after(getNextUpdateDate());
	}

	public String getSchemeTerritory() {
		return trustStatusList.getSchemeInformation().getSchemeTerritory();
	}

	/**
	 * Two territories return fixed addresses instead of the list's own; any other returns the
	 * first distribution point URI, so a list without one throws.
	 */
	public String getAddress() {
		if ("HR".equalsIgnoreCase(getSchemeTerritory())) {
			return "https://www.mingo.hr/TLS/TSL-HR.xml";
		} else if ("IE".equalsIgnoreCase(getSchemeTerritory())) {
			return "http://files.dcenr.gov.ie/rh/Irelandtslsigned.xml";
		}
		return trustStatusList.getSchemeInformation().getDistributionPoints().getURI().get(0);
	}

	/**
	 * Concatenates each pointer's certificates in pointer order; the result is empty when there
	 * are no pointers.
	 */
	public List<byte[]> getPointerCertificates() {
		List<byte[]> certificates = new LinkedList<>();
		for (TslPointer pointer : getOtherTslPointers()) {
			certificates.addAll(pointer.getCertificates());
		}
		return certificates;
	}

	public List<byte[]> getServiceCertificates() {
		List<byte[]> certificates = new ArrayList<>();
		// Only a non-empty provider list whose first element is non-null is walked; within it, a
		// provider without a usable service list ends the walk, so providers after it add nothing.
		if (trustStatusList.getTrustServiceProviderList() != null &&
				trustStatusList.getTrustServiceProviderList().getTrustServiceProvider() != null &&
				!trustStatusList.getTrustServiceProviderList().getTrustServiceProvider().isEmpty() &&
				trustStatusList.getTrustServiceProviderList().getTrustServiceProvider().get(0) != null) {
			for (int i = 0; i < trustStatusList.getTrustServiceProviderList().getTrustServiceProvider().size(); i++) {
				TSPServicesListType services = trustStatusList.getTrustServiceProviderList().getTrustServiceProvider().get(i).getTSPServices();
				if (services != null && 
						services.getTSPService() != null &&
						!services.getTSPService().isEmpty() &&
						services.getTSPService().get(0) != null) {
					for (int j = 0; j < services.getTSPService().size(); j++) {
						for (DigitalIdentityType identity : services.getTSPService().get(j).getServiceInformation().getServiceDigitalIdentity().getDigitalId()) {
							// Digital ids without an X.509 certificate are skipped.
							if (identity.getX509Certificate() == null) continue;
							certificates.add(identity.getX509Certificate());
						}
					}
				} else {
					break;
				}
			}
		}
		return certificates;
	}

	/**
	 * A missing scheme information block throws, a missing or empty pointer list gives a new empty
	 * ArrayList, and otherwise each pointer becomes a TslPointer, in document order, in an
	 * immutable list.
	 */
	public List<TslPointer> getOtherTslPointers() {
		TSLSchemeInformationType schemeInformation = trustStatusList.getSchemeInformation();
		if (schemeInformation == null) {
			throw new RuntimeException("TSLSchemeInformationType is null.");
		}
		OtherTSLPointersType otherTSLPointers = schemeInformation.getPointersToOtherTSL();
		if (otherTSLPointers == null || otherTSLPointers.getOtherTSLPointer() == null ||
				otherTSLPointers.getOtherTSLPointer().isEmpty()) {
			return new ArrayList<>();
		}
		return FluentIterable.from(otherTSLPointers.getOtherTSLPointer()).transform(new Function<OtherTSLPointerType, TslPointer>() {

			@Override
			public TslPointer apply(OtherTSLPointerType ptr) {
				return TslPointer.forPointer(ptr);
			}
		}).toList();
	}
	
	public List<String> getPointerTerritories() {
		List<String> territories = new ArrayList<>();
		List<TslPointer> pointers = getOtherTslPointers();
		// Walks backwards and drops pointers without a location, so pointers A, B, C where B has
		// none give C's territory, then A's.
		for (int i = pointers.size() - 1; i >= 0 ; i--) {
			Optional<String> territory = pointers.get(i).getTslLocation();
			if (territory.isPresent()) {
				territories.add(territory.get());
			}
		}
		return territories;
	}

	/**
	 * Three checks run in order, each logging a warning with the territory and returning false on
	 * failure: the approach must match one of the two accepted URIs, the issue date must not lie
	 * in the future, and the list must not be outdated.
	 */
	public boolean canBeUsedForVerify() {
		String statusDeterminationApproach = getStatusDeterminationApproach().trim();
		if (!statusDeterminationApproach.equalsIgnoreCase(legacyStatusDetermination) &&
				!statusDeterminationApproach.equalsIgnoreCase(euStatusDetermination)) {
			LOG.warn("Trusted list is not EUappropriate. Territory: {}", getSchemeTerritory());
			return false;
		}
		Date now = new Date();
		if (getIssueDate().after(now)) {
			LOG.warn("Trusted list was issued after {}. Territory: {}", now, getSchemeTerritory());
			return false;
		}
		if (isOutdated()) {
			LOG.warn("Trusted list is out of date. Territory: {}", getSchemeTerritory());
			return false;
		}
		return true;
	}

	/**
	 * Looks only at certificates carried by pointers to other lists, not at service certificates,
	 * and stops at the first pointer that reports a match.
	 */
	public boolean containsCertificate(CertificateWrapper cert) {
		for (TslPointer pointer : getOtherTslPointers()) {
			if (pointer.containsCertificate(cert)) return true;
		}
		return false;
	}

	public byte[] getRawXml() {
		return rawXml;
	}

	public CertificateTslStatus getTrustStatus(CertificateWrapper cert, final Date forDate) {
		TrustServiceProviderListType serviceList = trustStatusList.getTrustServiceProviderList();
		// A list without providers trusts nothing.
		if (serviceList == null) return CertificateTslStatus.NOT_TRUSTED;
		// FluentIterable is lazy, so first() stops at the first provider whose cached lookup finds
		// a service of an accepted type, and later providers are never looked up.
		Optional<TspService> match = FluentIterable.from(serviceList.getTrustServiceProvider())
				.transform(tsp -> ServiceLookupCache.getOrCreate(getTerritory(), tsp).findServiceOfType(cert, caServiceTypes))
				.filter(service -> service != null)
				.first();
		if (match.isPresent()) {
			String status = match.get().getStatusAt(forDate);
			// A missing history entry for forDate is reported separately from plain distrust.
			if (status == null) {
				return CertificateTslStatus.CAN_NOT_FIND_HISTORY_RECORD;
			}
			// E.g. a service whose status at forDate is the accredited URI is TRUSTED for a date
			// before the cutoff but NOT_TRUSTED after it, while granted is trusted only from the
			// cutoff on.
			if (forDate.before(cutoffDate)) {
				return CertificateTslStatus.valueOf(supervisedStatuses.contains(status));
			} else {
				return CertificateTslStatus.valueOf(grantedStatuses.contains(status));
			}
		} else {			
			return CertificateTslStatus.NOT_TRUSTED;
		}
	}
	
	/**
	 * Returns the OCSP URLs of the first provider's service matching cert with no type
	 * restriction, or an empty immutable list when there are no providers or no match.
	 */
	public List<String> getServiceTypes(CertificateWrapper cert) {
		TrustServiceProviderListType serviceList = trustStatusList.getTrustServiceProviderList();
		if (serviceList == null) return ImmutableList.of();
		if (serviceList.getTrustServiceProvider() == null) return ImmutableList.of();
		for (TSPType tsp : serviceList.getTrustServiceProvider()) {
			TspService service = ServiceLookupCache.getOrCreate(getTerritory(), tsp).findService(cert);
			if (service != null) return service.getOcspUrls();
		}
		return ImmutableList.of();
	}

    /**
     * Same lookup as getTrustStatus but restricted to four time-stamping service types; returns
     * null rather than an absent Optional when there are no providers or no match.
     */
    public TspService findService(CertificateWrapper cert) {
        if (trustStatusList.getTrustServiceProviderList() != null &&
                trustStatusList.getTrustServiceProviderList().getTrustServiceProvider() != null) {
            Optional<TspService> match = FluentIterable.from(trustStatusList.getTrustServiceProviderList().getTrustServiceProvider())
                    .transform(tsp -> ServiceLookupCache.getOrCreate(getTerritory(), tsp).findServiceOfType(
                            cert, ImmutableSet.of(
                                    "http://uri.etsi.org/TrstSvc/Svctype/TSA/QTST",
                                    "http://uri.etsi.org/TrstSvc/Svctype/TSA",
                                    "http://uri.etsi.org/TrstSvc/Svctype/TSA/TSS-QC",
                                    "http://uri.etsi.org/TrstSvc/Svctype/TSA/TSS-AdESQCandQES"
                            )))
                    .filter(s -> s != null)
                    .first();
            return match.isPresent() ? match.get() : null;
        }
        return null;
    }

	@Override
	public String getTerritory() {
		// Falls back to UNKNOWN when the list, its scheme information or its territory is null;
		// this is the territory passed to ServiceLookupCache.
		if (trustStatusList != null && trustStatusList.getSchemeInformation() != null &&
				trustStatusList.getSchemeInformation().getSchemeTerritory() != null) {
			return getSchemeTerritory();
		}
		return "UNKNOWN";
	}
	
	@Override
	public String toString() {
		// Calls canBeUsedForVerify and getAddress, so printing a list can log warnings and throws
		// wherever getAddress does.
		StringBuilder sb = new StringBuilder();
		sb.append("VersionIdentifier: ").append(getVersionIdentifier()).append(" ");
		sb.append("SchemeTerritory: ").append(getSchemeTerritory()).append(" ");
		sb.append("Address: ").append(getAddress()).append(" ");
		sb.append("IssuedOn: ").append(getIssueDate()).append(" ");
		sb.append("NextUpdate: ").append(getNextUpdateDate()).append(" ");
		sb.append("CanBeUsedForVerify: ").append(canBeUsedForVerify()).append(" ");
		return sb.toString();
	}
}
