/*
 * Marker interface that adds no members to BaseModel's certificate info and title contract.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface BasicModel extends BaseModel {
}
