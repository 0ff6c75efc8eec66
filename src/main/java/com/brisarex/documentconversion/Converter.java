/*
 * Single-method contract that turns source bytes into converted bytes.
 */
package com.brisarex.documentconversion;

public interface Converter {
    byte[] convert(byte[] source);
}
