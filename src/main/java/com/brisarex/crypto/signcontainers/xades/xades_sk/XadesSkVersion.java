/*
 * Lists three signature format versions and tells whether a version is 2.0: V1_0 and V1_1 give
 * false, V2_0 gives true.
 */
package com.brisarex.crypto.signcontainers.xades.xades_sk;

public enum XadesSkVersion {
    V1_0,
    V1_1,
    V2_0
    ;

    public static boolean isXades20(XadesSkVersion version) {
        switch (version)
        {
        case V1_0:
        case V1_1:
            return false;
        case V2_0:
            return true;
        }
        
        // Reached only by a constant without a case; a null argument throws NullPointerException
        // at the switch.
        throw new UnsupportedOperationException("Neplatny parameter version: " + version);
    }
}
