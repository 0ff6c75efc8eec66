/*
 * Finds, within one TSPType, the TSP services whose digital identities include a certificate with
 * the same SHA-1 digest as a given signing certificate. findService and findServiceOfType both go
 * through loadServices, which walks every service and every X.509 identity of the TSP. A type
 * filter then picks the first service whose type identifier is in the given collection.
 * ServiceLookupCache relies on equals to find the lookup that wraps a given TSPType.
 */
package com.brisarex.crypto.trustedList;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.etsi.uri._02231.v2_.DigitalIdentityType;
import org.etsi.uri._02231.v2_.TSPServiceType;
import org.etsi.uri._02231.v2_.TSPType;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.crypto.DigestUtils;
import certificate.CertificateWrapper;

public class ServiceLookup {
	private static XLogger logger = XLoggerFactory.getXLogger(ServiceLookup.class);

	private final TSPType tspType;
	private final Map<ByteBuffer, List<TspService>> servicesByCertificate = new HashMap<>();

	private ServiceLookup(TSPType tspType) {
		this.tspType = tspType;
	}

	public static ServiceLookup forTsp(TSPType tspType) {
		return new ServiceLookup(tspType);
	}

	public TspService findService(CertificateWrapper signingCertificate) {
		return findServiceOfType(signingCertificate, null);
	}

	public TspService findServiceOfType(CertificateWrapper signingCertificate, Collection<String> serviceTypes) {
		if (signingCertificate == null)
			throw new IllegalArgumentException("certificate could not be null.");

		// Wrapping the digest in a ByteBuffer makes equals and hashCode compare byte content
		// rather than array identity, so it can serve as a map key and be compared with each
		// identity's digest.
		ByteBuffer thumbprint = ByteBuffer.wrap(signingCertificate.getDigest("SHA1"));
		List<TspService> services;
		try {
			services = loadServices(thumbprint);
			// With no type filter, the first matching service in the TSP's list order is returned.
			if (serviceTypes == null || serviceTypes.isEmpty()) {
				for (TspService s : services) {
					return s;
				}
			} else {
				for (TspService s : services) {
					if (s.hasServiceType(serviceTypes)) {
						return s;
					}
				}
			}
			// No service matched, or none had one of the requested types.
			return null;
		} catch (Exception e) {
			// Any failure, including the RuntimeException from loadServices, is logged again and
			// rethrown unchecked.
			logger.catching(e);
			throw new RuntimeException(e);
		}
	}

	private List<TspService> loadServices(ByteBuffer thumbprint) {
		try {
			if (servicesByCertificate.containsKey(thumbprint)) {
				return servicesByCertificate.get(thumbprint);
			}

			List<TspService> services = new LinkedList<TspService>();
			// A missing TSP or a missing or empty service list yields an empty list, so
			// findServiceOfType returns null.
			if (tspType == null || tspType.getTSPServices() == null || tspType.getTSPServices().getTSPService() == null
					|| tspType.getTSPServices().getTSPService().isEmpty()) {
				return services;
			}
			for (TSPServiceType tspService : tspType.getTSPServices().getTSPService()) {
				if (tspService.getServiceInformation() == null || tspService.getServiceInformation().getServiceDigitalIdentity() == null
						|| tspService.getServiceInformation().getServiceDigitalIdentity().getDigitalId() == null
						|| tspService.getServiceInformation().getServiceDigitalIdentity().getDigitalId().isEmpty()) {
					continue;
				}
				for (DigitalIdentityType digitalId : tspService.getServiceInformation().getServiceDigitalIdentity().getDigitalId()) {
					if (digitalId == null || digitalId.getX509Certificate() == null) {
						continue;
					}
					byte[] digest = null;
					digest = DigestUtils.digest2("SHA1", digitalId.getX509Certificate());
					// A service is added once for each of its identities whose digest matches, so
					// it can appear more than once.
					if (!thumbprint.equals(ByteBuffer.wrap(digest))) {
						continue;
					}
					services.add(new TspService(tspService));
				}
			}
			return services;
		} catch (Exception e) {
			logger.error("Could not load TSPType for certificate " + new String(thumbprint.array()), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * A lookup equals only itself, or the very TSPType instance it wraps; equal but distinct
	 * TSPType objects do not match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ServiceLookup)
			return obj == this;
		if (obj instanceof TSPType)
			return obj == tspType;
		return false;
	}
}
