/*
 * Options that turn on both signing time and signer location, with the DigestUtils.sha256Oid()
 * default digest.
 */
package com.brisarex.crypto.signcontainers.cms;

public class CadesDefaultOptions extends CadesOptions{
    public CadesDefaultOptions(CadesPackagingEnum packaging){
        super(true, true, packaging);
    }
}
