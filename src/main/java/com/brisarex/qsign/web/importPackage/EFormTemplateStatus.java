/*
 * Lists the lifecycle states that an EFormTemplate's status field can hold.
 */
package com.brisarex.qsign.web.importPackage;

public enum EFormTemplateStatus {
    EFormPublished,
    EFormInforce,
    EFormOutsideForce,
    EFormInvalidated,
    EFormMetadataChanged,
    EFormRelatedDocumentChanged
}
