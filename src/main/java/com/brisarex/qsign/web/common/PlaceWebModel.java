package com.brisarex.qsign.web.common;

/**
 * The place where a signature is produced (XAdES SignatureProductionPlace, CAdES signer-location), as the web
 * service and the sign-place panel pass it.
 * <p>
 * The sign-place panel (SignPlaceModel) reads and writes it under its own names: outputPath is the city, proxyHost
 * the postal code (with the city), language the country code and proxyPort the country of a full address. The
 * country code is kept where DocumentMapper takes the signature's country name from (getStateOrProvince).
 */
public class PlaceWebModel {

	private String city;
	private String countryName;
	private String postalCode;
	private String stateOrProvince;

	public PlaceWebModel() {
	}

	public PlaceWebModel(String city, String countryName, String postalCode, String stateOrProvince) {
		this.city = city;
		this.countryName = countryName;
		this.postalCode = postalCode;
		this.stateOrProvince = stateOrProvince;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return countryName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getStateOrProvince() {
		return stateOrProvince;
	}

	public String getOutputPath() {
		return city;
	}

	public void setOutputPath(String city) {
		this.city = city;
	}

	public String getProxyHost() {
		return postalCode;
	}

	public void setProxyHost(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getLanguage() {
		return stateOrProvince;
	}

	public void setLanguage(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
	}

	public String getProxyPort() {
		return countryName;
	}

	public void setProxyPort(String countryName) {
		this.countryName = countryName;
	}
}
