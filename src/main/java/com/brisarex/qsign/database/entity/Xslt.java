/*
 * JPA entity for table Xslt that stores a transformation document as raw bytes under its uri,
 * tagged with a transformType string, an optional description, an integer state and an optional
 * HashValues link. Rows are found by uri alone or by uri together with transformType, so one uri
 * can hold several transformations that differ only by type. Deletes run as bulk JPQL statements
 * that bypass the entity manager, so Xslt objects already loaded are not updated by them.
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
 * Transformacia (XSLT) formulara do zobrazitelnej podoby (napr. HTML) ulozena v lokalnej databaze pod svojim URI.
 */
@Entity
@Table(name = "Xslt")
@NamedQueries({
        // All uri lookups use '='; in findByUriAndType a null transformType parameter matches no
        // row, because comparing with NULL in SQL is never true.
        @NamedQuery(name = "Xslt.findAll", query = "SELECT x FROM Xslt x"),
        @NamedQuery(name = "Xslt.findAllByUri", query = "SELECT x FROM Xslt x WHERE x.uri = :uri"),
        @NamedQuery(name = "Xslt.findByUriAndType", query = "SELECT x FROM Xslt x WHERE x.uri = :uri AND x.transformType = :transformType"),
        @NamedQuery(name = "Xslt.deleteById", query = "DELETE FROM Xslt x WHERE x.id = :id"),
        @NamedQuery(name = "Xslt.deleteAll", query = "DELETE FROM Xslt x") })
public class Xslt implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is not generated; the value given to Xslt(Integer) must not be used by another row.
    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "uri", nullable = false, length = 2048)
    private String uri;

    // getValue and setValue pass the array itself, not a copy, so a caller changing its bytes
    // changes the entity.
    @Lob
    @Column(name = "value", nullable = false)
    private byte[] value;

    @Column(name = "description", length = 2048)
    private String description;

    @Column(name = "state")
    private Integer state;

    // A free nullable string with no fixed set of values here; a row saved without it can still be
    // found by uri but never by findByUriAndType.
    @Column(name = "transformType")
    private String transformType;

    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    public Xslt() {
    }

    // Sets only the key; uri and value are non-null columns and must be set before the row is
    // persisted.
    public Xslt(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getTransformType() {
        return transformType;
    }

    public void setTransformType(String transformType) {
        this.transformType = transformType;
    }

    public void setHashValues(HashValues hashValues) {
        this.hashValues = hashValues;
    }
}
