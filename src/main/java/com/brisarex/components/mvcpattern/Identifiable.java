/*
 * Contract for objects carrying an ID, read through getId3 and assigned through setId.
 */
package com.brisarex.components.mvcpattern;

public interface Identifiable<IdType> {

    IdType getId3();

    void setId(IdType id);
}
