/*
 * Keeps parsed trusted lists per territory in a process-wide Guava LoadingCache that reads each
 * list lazily from the territory's file in the TSL folder. store writes a new list's file and
 * records its hash with TrustedItemStore. It then drops the cached entry and marks the folder
 * listing stale, so the next read reparses the file and the next listTrustedListNames rescans.
 * Lookups report every failure as an absent result.
 */
package com.brisarex.crypto.trustedList;

import com.brisarex.common.QSignPaths;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import generated.TrustedItemType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds cached trusted lists.
 * 
 * Trusted list files are kept in the TSL folder, one file per territory,
 * named after the territory with the TSL file extension.
 *
 */
public class TrustedListCache {

	private static final XLogger LOG = XLoggerFactory.getXLogger(TrustedListCache.class);

	private final LoadingCache<String, Optional<TrustedList>> cache;

	private boolean stale = false;

	private List<String> cachedNames = null;

	private static TrustedListCache instance;

	public static TrustedListCache getInstance() {
		if (instance == null) instance = new TrustedListCache();
		return instance;
	}

	private TrustedListCache() {
		// Entries expire 30 minutes after last access, and at most 50 territories are held.
		cache = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.MINUTES).maximumSize(50)
				.build(new CacheLoader<String, Optional<TrustedList>>() {
					@Override
					public Optional<TrustedList> load(String territory) {
						return loadTrustedList(territory);
					}
				});
	}

	/**
	 * Invalidating after the write means any reload ends with the new file cached; if writing
	 * throws, the hash is not stored and the cached entry and name list stay as they were.
	 */
	public synchronized void store(TrustedList tl) throws IOException {
		String territory = tl.getSchemeTerritory();
		String fileName = Mimetypes.mimetypeToExt("application/vnd.etsi.tsl+xml");
		FileUtils.writeByteArrayToFile(new File(QSignPaths.resolveTslFile(territory + fileName)), tl.getRawXml());
		TrustedItemStore.getInstance().storeHash(tl.getAddress(), null, "http://www.w3.org/2001/04/xmlenc#sha256",
				tl.getRawXml(), TrustedItemType.TRUSTED_LIST);
		cache.invalidate(territory);
		stale = true;
	}

	public Optional<TrustedList> getEuTrustedList() {
		return getTrustedList("EU");
	}

	public Optional<TrustedList> getTrustedList(String territory) {
		try {
			Optional<TrustedList> trustedList = cache.get(territory);
			// An absent result is evicted at once, so a file that appears later is found on the
			// next call instead of staying absent until expiry.
			if (!trustedList.isPresent()) {
				cache.invalidate(territory);
			}
			return trustedList;
		} catch (Exception e) {
			LOG.catching(e);
			return Optional.absent();
		}
	}

	private Optional<TrustedList> loadTrustedList(String territory) {
		try {
			File fileToCheck = new File(QSignPaths
					.resolveTslFile(territory + Mimetypes.mimetypeToExt("application/vnd.etsi.tsl+xml")));
			// A missing file gives absent, while read or parse failures are logged and rethrown
			// for getTrustedList to catch.
			if (!fileToCheck.exists()) return Optional.absent();
			byte[] bytes = FileUtils.readFileToByteArray(fileToCheck);
			return Optional.of(new TrustedList(bytes));
		} catch (Exception e) {
			LOG.error("Could not load EidasTrustedList " + territory, e);
			throw new RuntimeException(e);
		}
	}

	public List<String> listTrustedListNames() {
		// Rescans when nothing is cached, the cached list is empty, or store marked it stale; a
		// missing folder returns an empty list and leaves the cache untouched.
		if (cachedNames == null || cachedNames.isEmpty() || stale) {
			File folder = new File(QSignPaths.getTslFolder());
			if (!folder.exists()) {
				return ImmutableList.of();
			}
			// E.g. files SK.xtsl, EU.xtsl and SK.sha2 yield [SK]: only regular .xtsl files count,
			// and the EU list is excluded.
			cachedNames = Arrays.asList(folder.listFiles()).stream()
					.filter(f -> f.isFile() && f.getName().endsWith(".xtsl")).map(f -> {
						return FilenameUtils.getBaseName(f.getName());
					}).filter(n -> !"EU".equalsIgnoreCase(n)).collect(Collectors.toList());
			stale = false;
		}
		// A copy is returned so callers cannot change the cached names.
		return new ArrayList<>(cachedNames);
	}

	public FluentIterable<TrustedList> getTrustedLists(List<String> names) {
		// The result is a lazy view: each iteration looks every territory up again and drops those
		// without a loadable list.
		return FluentIterable.from(names).transform(new Function<String, TrustedList>() {

			@Override
			public TrustedList apply(String territory) {
				return getTrustedList(territory).orNull();
			}
		}).filter(Predicates.notNull());
	}

}
