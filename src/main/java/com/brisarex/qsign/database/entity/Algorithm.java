/*
 * JPA entity for a row of the Algorithm table, a non-null OID string under an integer key, with
 * the named query Algorithm.findByOid looking a row up by its :oid parameter.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Hashovaci algoritmus (OID), ktorym su vypocitane hodnoty v {@link HashValue}.
 */
@Entity
@Table(name = "Algorithm")
@NamedQueries({
        @NamedQuery(name = "Algorithm.findByOid", query = "SELECT a FROM Algorithm a WHERE a.oid = :oid") })
public class Algorithm implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "oid", nullable = false)
    private String oid;

    public Algorithm() {
    }

    // The id is not generated, so a new row needs its key passed in here before it is persisted.
    public Algorithm(Integer id, String oid) {
        this.id = id;
        this.oid = oid;
    }

    public Integer getId() {
        return id;
    }

    public String getOid() {
        return oid;
    }
}
