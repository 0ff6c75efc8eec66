/*
 * Keeps, per string key, a list of ServiceLookup instances so that repeated calls with the same
 * TSPType instance reuse one lookup. Entries are dropped 240 minutes after being written, and
 * later calls then start a new list.
 */
package com.brisarex.crypto.trustedList;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.FluentIterable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.etsi.uri._02231.v2_.TSPType;

public class ServiceLookupCache {
	public static LoadingCache<String, List<ServiceLookup>> cache;
	static {
		// The loader makes a fresh empty list for an unknown key, so cache.get never returns null
		// here.
		cache = CacheBuilder.newBuilder().expireAfterWrite(240, TimeUnit.MINUTES).build(new CacheLoader<String, List<ServiceLookup>>() {
			private List<ServiceLookup> createList(String key) throws Exception {
				return new LinkedList<ServiceLookup>();
			}

			@Override
			public List<ServiceLookup> load(String key) throws Exception {
				return createList(key);
			}
		});
	}

	public static ServiceLookup getOrCreate(String key, final TSPType tsp) {
		List<com.brisarex.crypto.trustedList.ServiceLookup> instances = null;
		try {
			instances = cache.get(key);
			Optional<ServiceLookup> opt = FluentIterable.from(instances).firstMatch(new Predicate<ServiceLookup>() {
				@Override
				public boolean apply(ServiceLookup i) {
					// Calls ServiceLookup.equals with a TSPType, which matches only the identical
					// instance.
					return i.equals(tsp);
				}
			});

			if (opt.isPresent()) {
				return opt.get();
			}
			ServiceLookup instance = ServiceLookup.forTsp(tsp);
			// The cached list is changed in place, so later calls with the same key and TSP find
			// this instance until the entry expires.
			instances.add(instance);
			return instance;
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}
}
