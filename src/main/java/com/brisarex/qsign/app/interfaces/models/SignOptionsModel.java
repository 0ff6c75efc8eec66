/*
 * Observable bundle of signing options: self-signed flag, report format, language, output path,
 * password, timestamp server URL, proxy host and port, and an enabled flag.
 */
package com.brisarex.qsign.app.interfaces.models;

import com.brisarex.components.mvcpattern.ObservableModel;

import app.enums.ReportFormat;

public interface SignOptionsModel extends ObservableModel {

    public Boolean getSelfSigned();

    public ReportFormat getSignatureMode();

    public String getLanguage();

    public String getOutputPath();

    public String getPassword();

    public String getTsaUrl();

    public String getProxyHost();

    /**
     * The port is held as a String, so any numeric use needs parsing by the caller.
     */
    public String getProxyPort();


    public Boolean isEnabled();

    public void setSelfSigned(Boolean selfSigned);

    public void setSignatureMode(ReportFormat signatureMode);

    public void setLanguage(String language);

    public void setOutputPath(String outputPath);

    public void setPassword(String password);

    public void setTsaUrl(String tsaUrl);

    public void setProxyHost(String proxyHost);

    public void setProxyPort(String proxyPort);

    public void setEnabled(Boolean enabled);
}
