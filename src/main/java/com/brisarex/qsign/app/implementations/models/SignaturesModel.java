/*
 * Holds the list of per-signature info models. of stores the given list reference itself, so later
 * changes to that list show through here.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.BaseModel;

import java.util.List;

public class SignaturesModel extends BaseModel{
	
	private List<SignatureInfoModel> results;

	public List<SignatureInfoModel> getResults() {
		return results;
	}

	public static SignaturesModel of(List<SignatureInfoModel> results){
		SignaturesModel sm = new SignaturesModel();
		sm.results = results;
		return sm;
	}

}
