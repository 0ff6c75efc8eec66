/*
 * Detached signs without embedding the data; Enveloping embeds it in the CMS container.
 */
package com.brisarex.crypto.signcontainers.cms;

public enum CadesPackagingEnum {
	Detached,
	Enveloping
}
