/*
 * JPA entity for a group of HashValue rows. It holds only its id and the inverse side of their
 * many-to-one link.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Skupina odtlackov jedneho objektu (certifikatu, CRL, politiky, XSD, XSLT) roznymi algoritmami.
 */
@Entity
@Table(name = "HashValues")
public class HashValues implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    /**
     * Starts as an empty list, so it is never null on a new instance. Being the inverse side,
     * edits to it are not written; each HashValue's setHashValues makes the link.
     */
    @OneToMany(mappedBy = "hashValues")
    private Collection<HashValue> hashValueCollection = new ArrayList<HashValue>();

    public HashValues() {
    }

    public HashValues(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public Collection<HashValue> getHashValueCollection() {
        return hashValueCollection;
    }
}
