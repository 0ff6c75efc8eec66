/*
 * Commitment kinds used by this service, translated to DSS CommitmentTypeEnum values through a
 * fixed immutable map.
 */
package com.brisarex.qsign.web.common;

import com.google.common.collect.ImmutableMap;

import eu.europa.esig.dss.enumerations.CommitmentTypeEnum;

import java.util.Map;

public enum CommitmentEnum

{

	NotSet,

	Origin,

	Receipt,

	Delivery,

	Sender,

	Approval,

	Creation

;




	/**
	 * NotSet is the only constant left out, so it is the one value for which toDssValue returns
	 * null.
	 */
	private static final Map<CommitmentEnum, CommitmentTypeEnum> qsignToDssMap =

	ImmutableMap.<CommitmentEnum, CommitmentTypeEnum>builder()

	.put(Approval, CommitmentTypeEnum.ProofOfApproval)

	.put(Creation, CommitmentTypeEnum.ProofOfCreation)

	.put(Delivery, CommitmentTypeEnum.ProofOfDelivery)

	.put(Origin, CommitmentTypeEnum.ProofOfOrigin)

	.put(Receipt, CommitmentTypeEnum.ProofOfReceipt)

	.put(Sender, CommitmentTypeEnum.ProofOfSender)

	.build();




	public static CommitmentTypeEnum toDssValue(CommitmentEnum ce) {

		// A plain map lookup; any constant without an entry (only NotSet) yields null, which
		// callers must handle.
		return qsignToDssMap.get(ce);

	}


}
