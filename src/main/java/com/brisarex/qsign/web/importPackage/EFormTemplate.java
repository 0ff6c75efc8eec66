/*
 * JAXB-mapped bean, registered under the XML type name EFormTemplate, that describes one form
 * template: its raw bytes, identifier, gestor, publisher, status, version and last-change date.
 * Every field is a plain property with a getter and a setter and no checks, so any of them may be
 * null. toString summarises the descriptive fields but leaves out the data bytes.
 */
package com.brisarex.qsign.web.importPackage;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EFormTemplate")
public class EFormTemplate {
    private Date changed;
    /**
     * Raw template content, stored and returned as the same array reference, so the caller and
     * this bean share one buffer.
     */
    private byte[] data;
    private String gestor;
    private String identifier;
    private String publisher;
    private EFormTemplateStatus status;
    private EFormTemplateVersion version;

    public Date getChanged() {
        return changed;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getGestor() {
        return gestor;
    }

    public void setGestor(String gestor) {
        this.gestor = gestor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public EFormTemplateStatus getStatus() {
        return status;
    }

    public void setStatus(EFormTemplateStatus status) {
        this.status = status;
    }

    public EFormTemplateVersion getVersion() {
        return version;
    }

    public void setVersion(EFormTemplateVersion version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The data array is left out of this summary. The version is rendered through
        // EFormTemplateVersion.toString, and any unset field prints as null.
        return "EFormTemplate{" +
                "identifier=" + identifier +
                ",changed=" + changed +
                ", gestor=" + gestor +
                ", publisher=" + publisher +
                ", status=" + status +
                ", version=" + version +
                '}';
    }
}
