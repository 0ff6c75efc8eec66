/*
 * Holds the caller's signing settings as Guava Optionals that start absent, plus a boolean flag
 * that starts at the static defaultEnabled. Setters return this for chaining. Signers read the
 * values when prepare builds their parameters, and PadesSigner may clear the commitment type.
 */
package signing;

import com.google.common.base.Optional;

import eu.europa.esig.dss.enumerations.ASiCContainerType;
import eu.europa.esig.dss.enumerations.CommitmentTypeEnum;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.Policy;
import eu.europa.esig.dss.model.SignerLocation;

import java.util.Date;
import java.util.List;

public class SigningOptions
{
	/**
	 * Read when each instance is created, so changing it affects only options created afterwards.
	 */
	public static boolean defaultEnabled = false;

	private Optional<Policy> policy;

	private Optional<CommitmentTypeEnum> commitmentType;

	private Optional<SignerLocation> signerLocation;

	@SuppressWarnings( "HiddenField" )
	private Optional<Date> signingDate;

	private Optional<List<DSSDocument>> documents;

	private boolean en319122 = defaultEnabled;

	private Optional<ASiCContainerType> containerType;

	public SigningOptions()
	{
		policy = Optional.absent();

		commitmentType = Optional.absent();

		signerLocation = Optional.absent();

		signingDate = Optional.absent();

		// Repeats the field initializer; both read defaultEnabled at construction time.
		en319122 = defaultEnabled;

		containerType = Optional.absent();

		documents = Optional.absent();
	}

	public Optional<Policy> getPolicy() {
		return policy;
	}

	/**
	 * Stores the Optional as given; passing null instead of an absent Optional makes the signers'
	 * isPresent calls throw NullPointerException.
	 */
	public SigningOptions setPolicy( Optional<Policy> optional ) {
		policy = optional;
		return this;
	}

	public Optional<CommitmentTypeEnum> getCommitmentType() {
		return commitmentType;
	}

	public SigningOptions setCommitmentType( Optional<CommitmentTypeEnum> optional ) {
		commitmentType = optional;
		return this;
	}

	public Optional<SignerLocation> getSignerLocation() {
		return signerLocation;
	}

	public SigningOptions setSignerLocation( Optional<SignerLocation> location ) {
		signerLocation = location;
		return this;
	}

	/**
	 * @return the signingDate
	 */
	public Optional<Date> getSigningDate() {
		return signingDate;
	}

	/**
	 * @param signingDate the signingDate to set
	 */
	public SigningOptions setSigningDate( Optional<Date> signingDate ) {
		this.signingDate = signingDate;
		return this;
	}

	/**
	 * @return the containerType
	 */
	public Optional<ASiCContainerType> getContainerType() {
		return containerType;
	}

	/**
	 * @param containerType the containerType to set
	 */
	public SigningOptions setContainerType( Optional<ASiCContainerType> containerType ) {
		this.containerType = containerType;
		return this;
	}

	/**
	 * Read by every signer's createParameters; AsicXadesSigner passes it to its XAdES setting.
	 */
	public boolean getEn319122() {
		return en319122;
	}

	public SigningOptions setEn319122( boolean value ) {
		en319122 = value;
		return this;
	}
}
