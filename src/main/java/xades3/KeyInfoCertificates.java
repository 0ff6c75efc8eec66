/*
 * Pulls X.509 certificates out of a list of key-info items: hasCertificates reports whether any
 * X509Data entry holds one, and getCertificates collects every one found. Both walk the list the
 * constructor stores without copying, so later changes the caller makes to that list affect their
 * results.
 */
package xades3;

import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.xml.crypto.dsig.keyinfo.X509Data;

public class KeyInfoCertificates {
    List keyInfos;

    public KeyInfoCertificates(List keyInfos) {
        this.keyInfos = keyInfos;
    }

    /**
     * Returns on the first match; other item types and non-certificate X509Data content are
     * skipped.
     */
    public boolean hasCertificates(){
        //check if any keyinfo is x509data
        for(Object val: keyInfos){
            if(val instanceof X509Data){
                //check if this object in the list is still a certificate, if yes return
                X509Data data = (X509Data) val;
                for(Object o: data.getContent()){
                    if(o instanceof X509Certificate){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh list in key-info order, empty when nothing matches.
     */
    public List<X509Certificate> getCertificates(){
        List<X509Certificate> certs = new LinkedList<>();
        for(Object val: keyInfos){
            if(val instanceof X509Data){
                X509Data data = (X509Data) val;
                for(Object o: data.getContent()){
                    if(o instanceof X509Certificate){
                        certs.add((X509Certificate) o);
                    }
                }
            }
        }
        return certs;
    }

    public List getKeyInfos() {
        return keyInfos;
    }
}
