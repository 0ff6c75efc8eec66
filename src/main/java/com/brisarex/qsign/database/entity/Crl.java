/*
 * JPA entity for the Crl table: the DER list as a required LOB, with the issuer, its key
 * identifier and validFrom kept as separate columns and a many-to-one link to a HashValues group.
 * Named queries list every id or delete one row by :id.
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
 * Zoznam zrusenych certifikatov (CRL) ulozeny v lokalnej databaze.
 */
@Entity
@Table(name = "Crl")
@NamedQueries({
        // Selects ids only, so rows can be enumerated without loading their LOB data.
        @NamedQuery(name = "Crl.findAllIds", query = "SELECT c.id FROM Crl c"),
        @NamedQuery(name = "Crl.deleteById", query = "DELETE FROM Crl c WHERE c.id = :id") })
public class Crl implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is not generated, so it comes from Crl(Integer) or the caller.
    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "validFrom")
    @Temporal(TemporalType.TIMESTAMP)
    private Date validFrom;

    @Column(name = "issuer", length = 4096)
    private byte[] issuer;

    // Field and column are spelled autorityKeyIdentifier, unlike Certificate's
    // authorityKeyIdentifier, and JPQL against this entity must use this spelling.
    @Column(name = "autorityKeyIdentifier", length = 1024)
    private byte[] autorityKeyIdentifier;

    @Lob
    @Column(name = "data", nullable = false)
    private byte[] data;

    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    public Crl() {
    }

    public Crl(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public byte[] getIssuer() {
        return issuer;
    }

    public void setIssuer(byte[] issuer) {
        this.issuer = issuer;
    }

    public void setAutorityKeyIdentifier(byte[] autorityKeyIdentifier) {
        this.autorityKeyIdentifier = autorityKeyIdentifier;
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
}
