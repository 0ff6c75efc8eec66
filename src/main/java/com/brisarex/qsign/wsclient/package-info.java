/**
 * Qualifies every element in this package with the registry-integration namespace by default.
 */
@XmlSchema(namespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", elementFormDefault = XmlNsForm.QUALIFIED)
package com.brisarex.qsign.wsclient;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
