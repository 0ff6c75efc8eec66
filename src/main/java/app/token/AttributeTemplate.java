/*
 * Collects PKCS#11 attribute type and value pairs in two parallel lists, and turns them into the
 * int[] and Object[] pair that SessionWrapper.findObjects passes to a search. keys() and values()
 * each empty their list while copying it, so a template is read once, with both calls made before
 * any further put. The static factories build ready-made search templates for a certificate, a
 * public key or a private key, each matched by the given bytes.
 */
package app.token;

import java.util.ArrayList;
import java.util.Iterator;

public class AttributeTemplate {
	private final ArrayList<Integer> keys = new ArrayList<Integer>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public AttributeTemplate put(int key, Object value) {
		// The sizes differ only when one of keys() or values() has emptied its list and the other
		// has not. For example, after keys() alone on a four-entry template, keys is empty and
		// values holds 4, so put throws.
		if (keys.size() != values.size()) {
			throw new RuntimeException("Neboli zavolane obe funkcie buildKeys a buildValues pred opatovnym naplnanim atributov");
		}
		
		keys.add(key);
		values.add(value);

		return this;
	}

	public int[] keys() {
		int[] primKeys = new int[keys.size()];

		int index = 0;
		for (Iterator it = keys.iterator(); it.hasNext();) {
			primKeys[index] = ((Integer) it.next()).intValue();
			// Removing each element as it is copied leaves the list empty, so a second call
			// returns an empty array.
			it.remove();
			
			index++;
		}

		return primKeys;
	}

	public Object[] values() {
		Object[] values = new Object[this.values.size()];

		int index = 0;
		for (Iterator it = this.values.iterator(); it.hasNext();) {
			values[index] = it.next();
			// Drained the same way as keys(), which keeps the two lists the same length once both
			// have been called.
			it.remove();
			
			index++;
		}

		return values;
	}

	// PKCS#11 attribute template (attribute type -> value) matching a certificate object with the given value
	public static AttributeTemplate certificateTemplate(byte[] certificateData) {
		AttributeTemplate template = new AttributeTemplate();

		template.put(0x00000000, Integer.valueOf(1));
		template.put(0x00000080, Integer.valueOf(0));
		template.put(0x00000001, Boolean.valueOf(true));
		template.put(0x00000011, certificateData);

		return template;
	}

	// PKCS#11 attribute template matching a public key object with the given key data
	public static AttributeTemplate publicKeyTemplate(byte[] keyData) {
		AttributeTemplate template = new AttributeTemplate();

		template.put(0x00000000, Integer.valueOf(2));
		template.put(0x00000100, Integer.valueOf(3));
		template.put(0x00000001, Boolean.valueOf(true));
		template.put(0x00000181, keyData);

		return template;
	}

	// PKCS#11 attribute template matching a private key object with the given key data
	public static AttributeTemplate privateKeyTemplate(byte[] keyData) {
		AttributeTemplate template = new AttributeTemplate();

		template.put(0x00000000, Integer.valueOf(3));
		template.put(0x00000001, Boolean.valueOf(true));
		template.put(0x00000102, keyData);

		return template;
	}
}
