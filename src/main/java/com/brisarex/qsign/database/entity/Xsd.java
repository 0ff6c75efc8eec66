/*
 * JPA entity for table Xsd that stores a schema document as raw bytes under its uri, with an
 * optional description, an integer state and an optional link to a HashValues row. Named queries
 * read rows by uri, delete one by id, or delete all. The deletes are bulk JPQL statements, which
 * run in the database past the entity manager, so Xsd objects already loaded are not updated by
 * them.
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
 * XML schema (XSD) formulara ulozena v lokalnej databaze pod svojim URI.
 */
@Entity
@Table(name = "Xsd")
@NamedQueries({
        // findByUri matches by exact equality, and uri is not declared unique, so one uri can
        // return several rows.
        @NamedQuery(name = "Xsd.findAll", query = "SELECT x FROM Xsd x"),
        @NamedQuery(name = "Xsd.findByUri", query = "SELECT x FROM Xsd x WHERE x.uri = :uri"),
        @NamedQuery(name = "Xsd.deleteById", query = "DELETE FROM Xsd x WHERE x.id = :id"),
        @NamedQuery(name = "Xsd.deleteAll", query = "DELETE FROM Xsd x") })
public class Xsd implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is not generated; the value given to Xsd(Integer) must not be used by another row.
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

    // Many Xsd rows may point at one HashValues row; the hashValues column holds that row's id and
    // stays null when none is set.
    @ManyToOne
    @JoinColumn(name = "hashValues", referencedColumnName = "id")
    private HashValues hashValues;

    public Xsd() {
    }

    // Sets only the key; uri and value are non-null columns and must be set before the row is
    // persisted.
    public Xsd(Integer id) {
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

    public void setHashValues(HashValues hashValues) {
        this.hashValues = hashValues;
    }
}
