/*
 * Keeps a persisted list of trusted items (key, canonicalization method, hash algorithm, item type
 * and digest) in a TrustedRecordSettingsStore that is loaded once when the singleton is built.
 * storeHash calls updateHash when an item with the same key, ignoring case, already exists, and
 * calls addHash otherwise. Both compute the digest through computeHash, then save the settings,
 * and wrap any failure in a RuntimeException carrying a localized message. matchesHash later
 * compares a caller's digest against the stored digests of one type.
 */
package com.brisarex.crypto.trustedList;

import com.brisarex.common.settings.TrustedRecordSettingsStore;
import com.sun.org.apache.xml.internal.security.c14n.CanonicalizationException;
import app.crypto.XmlCanonicalizer;
import com.sun.org.apache.xml.internal.security.c14n.InvalidCanonicalizerException;
import app.crypto.DigestUtils;

import generated.TrustedItemType;
import generated.TrustedRecordSettings.TrustedItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.util.Arrays;
import org.xml.sax.SAXException;
import resources.ApplicationResources;

public  class TrustedItemStore {
	
	TrustedRecordSettingsStore settings;

	private static TrustedItemStore instance;
	
	/**
	 * Lazily creates the single instance. The method is synchronized so concurrent first calls
	 * build only one store and load the settings once.
	 */
	public synchronized static TrustedItemStore getInstance() {
		if (instance==null) {
			instance = new TrustedItemStore();
		}
		return instance;
	}
	
	/**
	 * A load failure becomes an unchecked RuntimeException, so getInstance throws and instance
	 * stays null, letting a later call try again.
	 */
	private TrustedItemStore() {
		try {
			settings = new TrustedRecordSettingsStore();
			settings.load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public synchronized byte[] storeHash(String key, String transform, String hashAlgName, byte[] expected, TrustedItemType type) {
		// The key match ignores case, so keys that differ only in case update the same item, and
		// only the first match is used.
		Optional<TrustedItem> oTrust = settings.getSettings().getTrustedItem().stream().filter(ti -> ti.getKey().equalsIgnoreCase(key)).findFirst();
		
		if (oTrust.isPresent()) {
			return updateHash( oTrust.get(),  key,  transform,  hashAlgName, expected,  type);
		}
		else {
			return addHash( key,  transform,  hashAlgName, expected,  type) ;
		}
		
	}
		
	
	
	/**
	 * The item's key and type are left as stored; only the method, algorithm and digest are
	 * replaced before saving.
	 */
	private synchronized byte[] updateHash(TrustedItem ti, String key, String transform, String hashAlgName, byte[] expected, TrustedItemType type) {
		try {
			byte[] magic = computeHash(type, transform, expected, hashAlgName);
			
			ti.setCanonicalizationMethod(transform);
			ti.setHashAlgorithm(hashAlgName);
			ti.setHashValue(magic);		

			settings.save();			
			return magic;
		} catch (Exception e) {
			throw new RuntimeException(String.format(ApplicationResources.settings.hashStoreFailed.getText(), key, e.getMessage()),e);
		}
	}

	public synchronized byte[] addHash(String key, String transform, String hashAlgName, byte[] expected, TrustedItemType type) {
		
		try {
			byte[] magic = computeHash(type, transform, expected, hashAlgName);
			// A stored item with the same algorithm and an identical digest counts as already
			// present, whatever its key or type. In that case the digest is returned and nothing
			// is added or saved.
			for (int i = 0; i < settings.getSettings().getTrustedItem().size(); i++) {
				TrustedItem ti = settings.getSettings().getTrustedItem().get(i);
	
				if (ti.getHashAlgorithm().equals(hashAlgName)) {
					if (Arrays.areEqual(ti.getHashValue(), magic)) {
						return magic;
					}
				}
			}

			TrustedItem trustedItem = new TrustedItem();
			trustedItem.setKey(key);
			trustedItem.setCanonicalizationMethod(transform);
			trustedItem.setHashAlgorithm(hashAlgName);
			trustedItem.setItemType(type);
			trustedItem.setHashValue(magic);
			settings.getSettings().getTrustedItem().add(trustedItem);
			settings.save();
			
			return magic;
		} catch (Exception e) {
			throw new RuntimeException(String.format(ApplicationResources.settings.hashStoreFailed.getText(), key, e.getMessage()),e);
		}
		
	}

	/**
	 * Schemas and transformations are canonicalized with the given transform first, so equivalent
	 * XML yields one digest, while other types hash the raw bytes. Either result is then digested
	 * with hashAlgName.
	 */
	private byte[] computeHash(TrustedItemType type, String transform, byte[] expected, String hashAlgName)
			throws Exception {
		byte[] magic;
		if (type == TrustedItemType.TRUSTED_SCHEMA || type == TrustedItemType.TRUSTED_TRANSFORMATION) {
			magic = XmlCanonicalizer.canonicalizeWith(expected, transform);
		}
		else {
			magic= expected;
		}
		magic = DigestUtils.digest2(hashAlgName, magic);
		return magic;
	}

	public synchronized void removeItemsOfType(TrustedItemType type) throws JAXBException, FileNotFoundException, IOException {
		// Iterates backwards so that removing index i does not shift the items still to be
		// visited.
		for (int i = settings.getSettings().getTrustedItem().size() - 1; i >= 0; i--) {
			if (settings.getSettings().getTrustedItem().get(i).getItemType().equals(type)) {
				settings.getSettings().getTrustedItem().remove(i);
			}
		}
		
		settings.save();

	}

	/**
	 * A byte-equal digest of the requested type is accepted for schemas and transformations only
	 * when the item was stored with the Canonical XML 1.0 method. For every other type, the digest
	 * alone decides.
	 */
	public synchronized boolean matchesHash(byte[] magic, TrustedItemType type) {

		List<TrustedItem> saved = settings.getSettings().getTrustedItem().stream().filter(ti-> ti.getItemType() == type).collect(Collectors.toList());
		for (TrustedItem trustedItem : saved) {
			if (trustedItem.getItemType().equals(type)) {
				if (java.util.Arrays.equals(magic, trustedItem.getHashValue())) {

					if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(trustedItem.getCanonicalizationMethod())|| ( type != TrustedItemType.TRUSTED_SCHEMA && type != TrustedItemType.TRUSTED_TRANSFORMATION) )
						{
						return true;
					}
				}
			}
		}
		return false;
	}

	public synchronized boolean isEmpty() {
		return settings.getSettings().getTrustedItem() == null;
	}

}
