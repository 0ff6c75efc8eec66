/*
 * BaseModel with an extra name that can be read and written.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface NamedModel extends BaseModel {
    String getName();

    void setName(String name);
}
