/*
 * JPA entity for one digest: up to 255 bytes, required by the column, linked to the Algorithm that
 * produced it and to the HashValues group it belongs to.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Jeden odtlacok objektu vypocitany algoritmom {@link Algorithm}, patriaci do skupiny {@link HashValues}.
 */
@Entity
@Table(name = "HashValue")
public class HashValue implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "hashValue", nullable = false, length = 255)
    private byte[] hashValue;

    @ManyToOne
    @JoinColumn(name = "algorithm", referencedColumnName = "id")
    private Algorithm algorithm;

    /**
     * Owning side of HashValues.hashValueCollection (mappedBy = "hashValues"). Only setHashValues
     * writes this join column; adding to the group's collection alone is not persisted.
     */
    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    public HashValue() {
    }

    /**
     * Algorithm and group are set afterwards through their setters; the id must be supplied
     * because it is not generated.
     */
    public HashValue(Integer id, byte[] hashValue) {
        this.id = id;
        this.hashValue = hashValue;
    }

    public Integer getId() {
        return id;
    }

    public byte[] getHashValue() {
        return hashValue;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setHashValues(HashValues hashValues) {
        this.hashValues = hashValues;
    }
}
