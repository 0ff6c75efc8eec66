/*
 * JPA entity for the Certificate table: the DER data as a required LOB, plus columns filled
 * separately through setters: validity dates, issuer, subject, key identifiers, serial number and
 * CA flag. It links many-to-one to a HashValues group and, through crlWeb, to a WebRalsaLia row.
 * Named queries load every row or delete one by :id. The setters only store values, so the caller
 * keeps the extra columns matching data.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Certifikat ulozeny v lokalnej databaze (DER) s udajmi, podla ktorych sa hladaju vydavatelia.
 */
@Entity
@Table(name = "Certificate")
@NamedQueries({
        @NamedQuery(name = "Certificate.findAll", query = "SELECT c FROM Certificate c"),
        @NamedQuery(name = "Certificate.deleteById", query = "DELETE FROM Certificate c WHERE c.id = :id") })
public class Certificate implements Serializable {

    private static final long serialVersionUID = 1L;

    // No @GeneratedValue, so the id must be given (for example through Certificate(Integer))
    // before the row is persisted.
    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "validFrom")
    @Temporal(TemporalType.TIMESTAMP)
    private Date validFrom;

    @Column(name = "validTo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date validTo;

    // Issuer and subject are kept as raw bytes, with the column length capped at 4096.
    @Column(name = "issuer", length = 4096)
    private byte[] issuer;

    @Column(name = "subject", length = 4096)
    private byte[] subject;

    // Both key identifiers and the serial number are capped at 1024 bytes by their column lengths.
    @Column(name = "authorityKeyIdentifier", length = 1024)
    private byte[] authorityKeyIdentifier;

    @Column(name = "subjectKeyIdentifier", length = 1024)
    private byte[] subjectKeyIdentifier;

    @Column(name = "serialNumber", length = 1024)
    private byte[] serialNumber;

    // Boxed Boolean, so the column can stay null when setIsCA was never called.
    @Column(name = "isCA")
    private Boolean isCA;

    @Lob
    @Column(name = "data", nullable = false)
    private byte[] data;

    // Join column hashValues refers to HashValues.id; many certificates may point to the same
    // group.
    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    @ManyToOne
    @JoinColumn(name = "crlWeb", referencedColumnName = "id")
    private WebRalsaLia crlWeb;

    public Certificate() {
    }

    public Certificate(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public void setIssuer(byte[] issuer) {
        this.issuer = issuer;
    }

    public void setSubject(byte[] subject) {
        this.subject = subject;
    }

    public void setAuthorityKeyIdentifier(byte[] authorityKeyIdentifier) {
        this.authorityKeyIdentifier = authorityKeyIdentifier;
    }

    public void setSubjectKeyIdentifier(byte[] subjectKeyIdentifier) {
        this.subjectKeyIdentifier = subjectKeyIdentifier;
    }

    public void setSerialNumber(byte[] serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIsCA(Boolean isCA) {
        this.isCA = isCA;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHashValues(HashValues hashValues) {
        this.hashValues = hashValues;
    }

    public void setCrlWeb(WebRalsaLia crlWeb) {
        this.crlWeb = crlWeb;
    }
}
