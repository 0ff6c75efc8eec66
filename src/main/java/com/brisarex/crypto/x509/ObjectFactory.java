/*
 * JAXB registry that lets a context built on this package create the root entries element and its
 * nested policy element; each method returns a fresh, empty instance.
 */
package com.brisarex.crypto.x509;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public MandateCertificationPolicyEntries createMandateCertificationPolicyEntries() {
        return new MandateCertificationPolicyEntries();
    }

    public MandateCertificationPolicyEntries.MandateCertificationPolicy createMandateCertificationPolicyEntriesMandateCertificationPolicy() {
        return new MandateCertificationPolicyEntries.MandateCertificationPolicy();
    }

}
