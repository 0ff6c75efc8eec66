/*
 * JPA entity for table WebRalsaLia holding a caller-assigned key, a required webCrl text of up to
 * 2048 characters and an optional nextUpdate timestamp. In code the fields are filled only by the
 * three-argument constructor. Because the annotations sit on the fields, the provider reads and
 * writes those fields directly.
 */
package com.brisarex.qsign.database.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Adresa distribucneho bodu CRL a cas jeho dalsej aktualizacie.
 */
@Entity
@Table(name = "WebRalsaLia")
@NamedQueries({
        // findByWebCrl compares with '=', so the parameter must match the stored string exactly,
        // case included.
        @NamedQuery(name = "WebRalsaLia.findAll", query = "SELECT w FROM WebRalsaLia w"),
        @NamedQuery(name = "WebRalsaLia.findByWebCrl", query = "SELECT w FROM WebRalsaLia w WHERE w.webCrl = :webCrl") })
public class WebRalsaLia implements Serializable {

    private static final long serialVersionUID = 1L;

    // The key is not generated, so the caller must pass a value no other row uses.
    @Id
    @Column(name = "id", nullable = false)
    private Integer id;

    @Column(name = "webCrl", nullable = false, length = 2048)
    private String webCrl;

    @Column(name = "nextUpdate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date nextUpdate;

    public WebRalsaLia() {
    }

    public WebRalsaLia(Integer id, String webCrl, Date nextUpdate) {
        this.id = id;
        this.webCrl = webCrl;
        this.nextUpdate = nextUpdate;
    }

    public Integer getId() {
        return id;
    }

    public String getWebCrl() {
        return webCrl;
    }
}
