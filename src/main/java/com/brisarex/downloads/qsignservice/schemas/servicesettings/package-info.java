/**
 * Places every class of this package in the ServiceSettings namespace and makes their child
 * elements namespace-qualified.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.brisarex.downloads.qsignservice.schemas.servicesettings;
