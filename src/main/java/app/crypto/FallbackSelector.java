/*
 * Chains several Finder instances and asks each one in the order added, returning the first
 * non-empty Optional. Null entries given to the constructor or to add are skipped.
 */
package app.crypto;

import app.certificate.Finder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bouncycastle.util.Selector;

public class FallbackSelector<T> implements Finder<T>	{
	
	List<Finder> filters = new ArrayList<Finder>();
	
	public FallbackSelector(Finder ...filters) {
		addAll(filters);
	}
	
	public void add(Finder filter){
		addAll(filter);
	}
	
	private void addAll(Finder ...filters){
		if (filters != null && filters.length > 0){
			for (Finder f : filters) {
				if (f != null){
					this.filters.add(f);
				}
			}
		}
	}
	
	@Override
	public <F extends Selector<T>> Optional<T> findFirst(F selector) {
		Optional<T> result = Optional.empty();
		
		for (Finder filter : filters)
		{
			result = filter.findFirst(selector);
			// With no filters, or when no filter finds a match, the empty Optional is returned.
			if (result.isPresent()) return result;
		}
		
		return result;
	}
}
