/*
 * The three XAdES signature forms; XadesSignatureBuilder starts with Enveloping.
 */
package com.brisarex.crypto.signcontainers.xades;

public enum XadesFormEnum {
    Detached,
    Enveloping,
    Enveloped
}
