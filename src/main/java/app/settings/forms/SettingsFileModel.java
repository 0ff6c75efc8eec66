/*
 * Base model for file-backed settings entries such as schemas and stylesheets. It holds a name,
 * URI, content bytes, location and an entity value. These are exposed through the key store
 * interface, with name as key id, URI as subject, content as certificate bytes and location as
 * issuer. A static helper formats the SHA-256 hash from a hash collection.
 */
package app.settings.forms;

import app.crypto.DigestUtils;
import com.brisarex.common.CommonUtils;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;
import com.brisarex.qsign.database.entity.HashValue;
import com.brisarex.qsign.database.entity.HashValues;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

public abstract class SettingsFileModel<Entity> extends BaseModel implements KeyStoreSettingsInterface<Entity> {

	private String name;
	private String uri;
	private byte[] content;
	private String location;
	private Entity value;

	@Override
	public String getKeyId() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getSubject() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public byte[] getCertificateBytes() {
		// Returns the stored array itself, so a caller that modifies it also changes this model's
		// content.
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	public String getIssuer() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Entity getValue() {
		return value;
	}

	public void setValue(Entity value) {
		this.value = value;
	}

	/**
	 * Picks the first hash whose algorithm OID equals DigestUtils.sha256Oid() and formats it as
	 * spaced hex. The null default passed to find makes a missing SHA-256 entry return an empty
	 * string instead of throwing.
	 */
	public static String getHashValue(final HashValues hashValues) {
		final HashValue hashValue = Iterables.find(hashValues.getHashValueCollection(), new Predicate<HashValue>() {
			@Override
			public boolean apply(final HashValue input) {
				return DigestUtils.sha256Oid().equals(input.getAlgorithm().getOid());
			}
		}, null);

		return hashValue != null ? CommonUtils.bytesToSpacedHex(hashValue.getHashValue()) : "";
	}

}
