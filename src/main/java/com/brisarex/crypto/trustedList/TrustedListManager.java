/*
 * Decides whether certificate chains are trusted by combining per-country EU trusted lists from a
 * TrustedListCache, an older Slovak list parsed by TrustedListParser, and fixed digests plus a
 * trust point read from QSignSettingsStore. Inner classes act as views onto the manager's state.
 * TrustedListSettings reads run-entity settings, SkStatusHolder lazily builds the Slovak parser,
 * and TrustedListChecker dispatches asynchronous list checks guarded by the checkInProgress flag.
 * isTrusted and findTrustedService walk countries in the order built by getOrderedCountries, which
 * puts configured countries first and appends the rest. The euTrusted flag is computed at
 * construction and recomputed during isTrusted.
 */
package com.brisarex.crypto.trustedList;

import certificate.CertificateWrapper;
import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.DataDigest;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.msgfw.qsignentity.trustedList.CheckEuTrustedListsRequest;
import com.brisarex.msgfw.qsignentity.trustedList.EidasTrustedListProcessor;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Throwables;
import app.settings2.QSignSettingsStore;
import app.service.RunEntityManager;
import trust.TrustVerifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Overall store for trusted lists and some settings.
 */
public class TrustedListManager {

	private static final XLogger logger = XLoggerFactory.getXLogger(TrustedListManager.class);

	/**
	 * Default order of trusted lists for certificate validation.
	 */
	public final String DEFAULT_COUNTRY_ORDER = "SK,CZ,AT,HU,DE,EE,BE,CY,EL,ES,FI,FR,HR,IE,IT,LT,LU,LV,MT,NL,NO,PL,PT,RO,SE,SI,UK,BG,DK,IS,LI"; 
	
	
	/**
	 * Settings for old trusted list from Slovakia.
	 */
	public final SkStatusHolder skStatusHolder = new SkStatusHolder();
	/**
	 * Interface for accessing current trusted list.
	 */
	public final TrustedListChecker checker = new TrustedListChecker();
    /**
     * Properties to access trusted list configuration. 
     */
	public final TrustedListSettings settings = new TrustedListSettings();
	
	/**
	 * Each getter reads through settingsProvider on every call instead of caching values.
	 */
	public class TrustedListSettings {

		public int getVerifyIntervalSec() {
			return settingsProvider.getSettings().getTrustedListRunEntitySettings().getVerifyIntervalSec();
		}

		public String getEuTslUrl() {
			return settingsProvider.getSettings().getTrustedListRunEntitySettings().getEuTslUrl();
		}

		public List<DataDigest> getEuTrustedCertificates() {
			return settingsProvider.getSettings().getTrustedListRunEntitySettings().getEuTrustedCertificateOjeu();
		}

		public byte[] getTrustPoint() {
			return settingsProvider.getSettings().getTrustedListRunEntitySettings().getTrustPoint();
		}

		/**
		 * Falls back to DEFAULT_COUNTRY_ORDER when the setting is null or empty, strips every
		 * space and splits on commas; for example, "SK, CZ ,AT" becomes [SK, CZ, AT]. The list
		 * comes from Arrays.asList, so it has a fixed size.
		 */
		public List<String> getCountryOrder() {
			String tmp = settingsProvider.getSettings().getTrustedListRunEntitySettings().getEuTslOrderByVerify();
			if (StringUtils.isEmpty(tmp)) {
				tmp = DEFAULT_COUNTRY_ORDER;
			}
			return Arrays.asList(tmp.replaceAll(" ", "").split(","));
		}
		
	}

    /**
     * Settings for access to trusted list store.
     */
	private final QSignSettingsStore settingsProvider;

	
    /**
     * Are trusted lists complete and up to date.
     */
	private boolean euTrusted;

	/**
     * There is a running check request.
     */
	private boolean checkInProgress = false;
	
	/**
	 * Cache of per-country lists, taken from TrustedListCache.getInstance during construction.
	 */
	private TrustedListCache trustedLists;

	private static TrustedListManager instance = null;
	private static Object instanceLock = new Object();

	/**
	 * The first call builds the manager with a new QSignSettingsStore; later calls return the
	 * existing instance.
	 */
	public static TrustedListManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				instance = new TrustedListManager();
			}
		}
		return instance;
	}

	/**
	 * The supplied settingsProvider is used only when no instance exists yet; otherwise it is
	 * ignored and the existing manager is returned.
	 */
	public static TrustedListManager getInstance(QSignSettingsStore settingsProvider) {
		if (instance == null) {
			synchronized (instanceLock) {
				instance = new TrustedListManager(settingsProvider);
			}
		}
		return instance;
	}

	
	private TrustedListManager() {
		this(new QSignSettingsStore());
	}

	/**
	 * settingsProvider and trustedLists are assigned before the checker calls below because those
	 * calls read the country order and the cache through them. euTrusted starts true only when
	 * enough lists are cached and none is unusable.
	 */
	private TrustedListManager(QSignSettingsStore settingsProvider) {
		try {
			this.settingsProvider = settingsProvider;
			settingsProvider.loadSettings();
			this.trustedLists = TrustedListCache.getInstance();
			euTrusted = checker.allCountriesPresent() && checker.allTrustedCertsValid();
			
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
	}

	
	public TrustedListCache getTrustedLists() {
		return this.trustedLists;
	}

	/**
     * Wrapper for access to old trusted list from Slovakia.
     */
	public class SkStatusHolder {
		private CertificateWrapper certificateWrapper = null;
		private TrustedListParser trustedListHolder = null;

		/**
		 * The parser is created on first use from the value of getTrustedListp7M and is reused
		 * afterwards.
		 */
		public TrustedListParser getTrustedListHolder() {
			if (this.trustedListHolder == null)
				this.trustedListHolder = new TrustedListParser(
						TrustedListManager.this.settingsProvider.getSettings()
								.getTrustedListRunEntitySettings()
								.getTrustedListp7M());
			return this.trustedListHolder;
		}

		public void setStatus(SkTrustedListStatus status) {
			getTrustedListHolder().setStatus(status);
		}
	}

	/**
     * Interface for referencing current trusted list.
     */
	public class TrustedListChecker {

		public void save(TrustedList trustedList) throws IOException {
			trustedLists.store(trustedList);
		}

		public void resetChecking() {
			checkInProgress = false;
		}

		public Optional<TrustedList> getCurrentTrustedList() {
			return TrustedListManager.this.trustedLists.getEuTrustedList();
		}

		/**
		 * Throws while checkInProgress is set. The flag is raised only after the request reaches
		 * the TRUST message loop, so a failed dispatch leaves checking possible. Only
		 * resetChecking clears the flag again, and the returned processor lets the caller follow
		 * the result.
		 */
		public EidasTrustedListProcessor startCheck(String url, boolean forcePush) throws SendMesssageException {

			if (checkInProgress)
				throw new IllegalStateException("Checking is in progress");
			EidasTrustedListProcessor processor = new EidasTrustedListProcessor(null);

			CheckEuTrustedListsRequest req = new CheckEuTrustedListsRequest(processor, url, forcePush);
			RunEntityManager.getInstance().dispatch(MessageLoopThreadType.TRUST, req);

			checkInProgress = true;

			return processor;
		}

		/**
		 * Uses the configured EU list URL with forcePush set to true.
		 */
		public EidasTrustedListProcessor startDefaultCheck() throws SendMesssageException {
			return startCheck(settings.getEuTslUrl(), true);
		}

		public boolean isLoaded() {
			return getCurrentTrustedList().isPresent();
		}

		/**
		 * Does nothing while a check is running, so repeated refresh calls do not throw the
		 * in-progress exception.
		 */
		public void refresh() throws SendMesssageException {
			if (!checkInProgress) {
				startDefaultCheck();
			}
		}

		/**
		 * Compares counts only: the result is true when the cache holds at least as many list
		 * names as there are configured countries, without checking which countries they are.
		 */
		public final boolean allCountriesPresent() {
			return getTrustedLists().listTrustedListNames().size() >= settings.getCountryOrder().size();
		}

		/**
		 * The predicate keeps lists that cannot be used for verification, because isUsable returns
		 * the negation. The result is therefore true only when no cached list is unusable, and
		 * also when the cache is empty.
		 */
		public final boolean allTrustedCertsValid() {
			TrustedListCache tls = getTrustedLists();
			return tls.getTrustedLists(tls.listTrustedListNames())
					.filter(new Predicate<TrustedList>() {
						public boolean isUsable(TrustedList item) {
							return !item.canBeUsedForVerify();
						}

						@Override
						public boolean apply(TrustedList arg0) {
							return isUsable(arg0);
						}
					}).size() == 0;
		}

	}


	/**
	 * Check if is current trusted list contains certificate digests. 
	 * 
	 * @param certificates Chain of certificates to be checked.
	 * @return True if eu trusted list is valid for certificate digest. 
	 * @throws IOException
	 */
	public boolean isTrustedByDigest(List<CertificateAndRevInfo> certificates) throws IOException {

		List<DataDigest> euTrustedCertificates = settings.getEuTrustedCertificates();

		byte[] trustPoint = settings.getTrustPoint();

		// Each certificate is checked against three sources in turn: the configured OJEU digests
		// (each computed with that entry's algorithm), the encoded trust point, and then the
		// current EU trusted list. The first hit records its source on that certificate and
		// returns true.
		for (CertificateAndRevInfo ctx : certificates) {
			for (DataDigest trusted : euTrustedCertificates) {
				if (Arrays.equals(ctx.getCertificate().getDigest(trusted.getAlgorithmName()), trusted.getDigest())) {
					ctx.setTrustedListIdentifier("OJEU"); 
					return true;
				}
			}

			if (Arrays.equals(ctx.getCertificate().getEncoded(), trustPoint)) {
				ctx.setTrustedListIdentifier("SK_OLD_TRUST_CERTIFICATE");
				return true;
			}

			Optional<TrustedList> oTrustedList = checker.getCurrentTrustedList();
			if (oTrustedList.isPresent() && oTrustedList.get().containsCertificate(ctx.getCertificate())) {
				ctx.setTrustedListIdentifier(oTrustedList.get().getName());
				return true;
			}

		}

		return false;
	}

	
	/**
	 * Verify if certificate chain is valid within trusted list. 
	 * 
	 * @param certChain Chain of certificates to be checked.
	 * @param verifyTime Time when certificate should be verified. 
	 * @return True if certificate chain is trusted.
	 */
	public boolean isTrusted(List<CertificateAndRevInfo> certChain, Date verifyTime) throws Exception {

		List<String> tslNames = getOrderedCountries();

		if (tslNames.isEmpty())
			logger.warn("No eidas trusted list found.");

		
		// euTrusted is reset here from the country count and cleared below when any ordered
		// country's list is missing or unusable.
		euTrusted = checker.allCountriesPresent();
		
		// Slovak trusted list
		if ((!tslNames.contains("SK"))) { 
			// When SK is not among the cached lists, the old Slovak list is tried before any
			// country.
			if (isTrustedBySk(certChain, verifyTime)) {
				return true;
			}
		}
		

		// Countries are tried in getOrderedCountries order, and within a usable list each chain
		// certificate is checked at verifyTime. The first TRUSTED result ends the search, while a
		// missing or unusable list is logged and skipped.
		for (String cntry : tslNames) {

			Optional<TrustedList> trustedList = trustedLists.getTrustedList(cntry);

			if (!trustedList.isPresent() || !trustedList.get().canBeUsedForVerify()) {
				euTrusted = false;
				logger.warn("Could not find trusted list {}", cntry);
			} else {
				for (CertificateAndRevInfo ctx : certChain) {
					if (trustedList.get().getTrustStatus(ctx.getCertificate(), verifyTime) == CertificateTslStatus.TRUSTED) {
						ctx.setTrustedListIdentifier(trustedList.get().getName());
						return true;
					}
				}
			}

			// When SK is present, the old Slovak list is tried right after the SK list, so it
			// keeps SK's place in the order.
			if (cntry.equalsIgnoreCase("SK")) {
				if (isTrustedBySk(certChain, verifyTime)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * The old list is consulted only while the parser status is VALID, and only the last entry of
	 * certChain is checked against it.
	 */
	private boolean isTrustedBySk(List<CertificateAndRevInfo> certChain, Date verifyTime) {
		if (skStatusHolder.getTrustedListHolder().getStatus() == SkTrustedListStatus.VALID) {
			CertificateAndRevInfo ctx = certChain.get(certChain.size() - 1);
			if (CertificateTslStatus.TRUSTED == skStatusHolder.getTrustedListHolder()
					.checkCertificateAt(ctx.getCertificate(), verifyTime)) {
				ctx.setTrustedListIdentifier(skStatusHolder.getTrustedListHolder().getName());
				return true;
			}
		}
		return false;
	}

	/**
	 * Only Slovak certificates are served: any other country yields null, as does a missing SK
	 * list.
	 */
	public List<String> getServiceTypes(CertificateWrapper certificate) {

		String cntry = certificate.getCountry().getValue();
		if (null == cntry || !"SK".equals(cntry.toUpperCase())) {
			return null;
		}

		Optional<TrustedList> opt = trustedLists.getTrustedList(cntry);
		if (!opt.isPresent())
			return null;

		return opt.get().getServiceTypes(certificate);

	}

	/**
	 * Find in trusted lists the appropriate service type for a certificate.
	 * 
	 * @param certificate  for which the service is to be found.
	 * @return The extended service type
	 */
	public Optional<TspService> findTrustedService(CertificateWrapper certificate) {
		// The certificate's own country list is searched first. If that yields no service, every
		// ordered country is searched, including the certificate's own country again.
		String cntry= certificate.getCountry().getValue();
		
		Optional<TrustedList> opt= Optional.absent();
		if (null != cntry) {
			opt = trustedLists.getTrustedList(cntry);
		}
		
		if(opt.isPresent()) {
			TrustedList tl = opt.get();
		    TspService service = tl.findService(certificate);
		    
		    if (service!=null)
		    	return Optional.of(service);		    
		}
		

		// Continue with default order 
		List<String> tslNames = getOrderedCountries();

		if (tslNames.isEmpty()) {
			logger.warn("No eidas trusted list found.");
		}

		
		
		for (String cntry2 : tslNames) {
			Optional<TrustedList> tl2 = trustedLists.getTrustedList(cntry2);
			if (tl2.isPresent()) {
				TrustedList tl = tl2.get();
			    TspService service = tl.findService(certificate);
			    
			    if (service!=null)
			    	return Optional.of(service);		    
			}
		}

		return Optional.absent();
	}

	/**
	 * Example: an order of [SK, CZ] with cached [AT, CZ, SK] gives [SK, CZ, AT]. Matched codes are
	 * removed from availableCountries so the second loop appends only unlisted codes, in cache
	 * order.
	 */
	public List<String> getOrderedCountries() {
		List<String> preferedOrder = settings.getCountryOrder();
		List<String> availableCountries = trustedLists.listTrustedListNames();

		List<String> result = new ArrayList<String>();
		// preferd contries
		for (String code : preferedOrder) {
			if (availableCountries.contains(code)) {
				availableCountries.remove(code);
				result.add(code);
			}
		}
		// unprefered countries
		for (String code : availableCountries) {
			result.add(code);
		}

		return result;
	}
	
	
	/**
	 * SK_OLD selects the old Slovak parser and any other code looks up the cached list, with both
	 * returned as a TrustVerifier. A null or unknown code gives absent.
	 */
	public  Optional<TrustVerifier> getTrustedList(String countryCode) {
		if (countryCode == null)
			return Optional.absent();

		if (("SK_OLD").equals(countryCode)) {
			return Optional.of((TrustVerifier)skStatusHolder.getTrustedListHolder());
		}

		Optional<TrustedList> opt = getTrustedLists().getTrustedList(countryCode);

		if (opt.isPresent()) {
			return (Optional<TrustVerifier>) Optional.of((TrustVerifier) opt.get());
		}

		
		return Optional.absent();
	}




}
