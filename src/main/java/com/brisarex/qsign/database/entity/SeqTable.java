/*
 * JPA entity whose key is assigned by the persistence provider under GenerationType.AUTO, next to
 * one nullable integer column.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tabulka, ktorej vkladanim sa ziskavaju nove identifikatory pre ostatne entity (generator SEQ_GEN).
 */
@Entity
@Table(name = "SeqTable")
public class SeqTable implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id", nullable = false)
    private Integer id;

    /**
     * Has no accessor here; it is only the table's one non-key column.
     */
    @Column(name = "temporaryColumn")
    private Integer temporaryColumn;

    public SeqTable() {
    }

    public Integer getId() {
        return id;
    }
}
