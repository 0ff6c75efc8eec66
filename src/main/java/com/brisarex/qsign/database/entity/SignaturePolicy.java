/*
 * JPA entity for the SignaturePolicy table: the DER policy as a required LOB, its OID as text of
 * up to 1024 characters, and a many-to-one link to a HashValues group. Named queries list all
 * policies, or find or delete them by :oid.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Podpisova politika (DER) ulozena v lokalnej databaze pod svojim identifikatorom.
 */
@Entity
@Table(name = "SignaturePolicy")
@NamedQueries({
        @NamedQuery(name = "SignaturePolicy.findAll", query = "SELECT s FROM SignaturePolicy s"),
        @NamedQuery(name = "SignaturePolicy.findByOid", query = "SELECT s FROM SignaturePolicy s WHERE s.oid = :oid"),
        @NamedQuery(name = "SignaturePolicy.deleteByOid", query = "DELETE FROM SignaturePolicy s WHERE s.oid = :oid") })
public class SignaturePolicy implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is not generated, so it comes from SignaturePolicy(Integer) before persisting.
    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    // Nullable; findByOid and deleteByOid never match rows whose oid is null.
    @Column(name = "oid", length = 1024)
    private String oid;

    @Lob
    @Column(name = "data", nullable = false)
    private byte[] data;

    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    public SignaturePolicy() {
    }

    public SignaturePolicy(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setOid(String oid) {
        this.oid = oid;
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
