/*
 * Parses the signer rules sequence by position: an optional leading non-sequence element is
 * skipped, followed by the signer OID list, an alternate OID list and trailing tagged options. Tag
 * 0 decides fullPath and tag 1 sets certInfoReq through CertInfoReqEnum; other tags are ignored.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class SignerRules {

    public enum CertInfoReqEnum {
        None(0), SignerOnly(1), Fullpath(2);

        private int numVal;

        CertInfoReqEnum(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }

        /**
         * Maps 0, 1 and 2 to their constants and throws UnsupportedOperationException for any
         * other value.
         */
        public static CertInfoReqEnum get(int value) {

            switch (value) {
            case 0:
                return None;
            case 1:
                return SignerOnly;
            case 2:
                return Fullpath;
            default:
                throw new UnsupportedOperationException("CertInfoReqEnum has no defined value for: " + value);

            }
        }
    }

    private CertInfoReqEnum certInfoReq;
    private boolean fullPath;
    private LinkedList<String> signerOids;
    private LinkedList<String> altOids;

    public CertInfoReqEnum getCertInfoReq() {
        return certInfoReq;
    }

    public boolean isFullPath() {
        return fullPath;
    }

    public LinkedList<String> getSignerOids() {
        return signerOids;
    }

    public LinkedList<String> getAltOids() {
        return altOids;
    }

    public SignerRules(ASN1Encodable rules) throws IOException {
        ASN1Sequence ruleSeq = (ASN1Sequence) rules;
        int i = 0;

        // When the first element is not a sequence it is skipped, so for an input like [X, SEQ,
        // SEQ] the signer list comes from index 1.
        if (!(ruleSeq.getObjectAt(i) instanceof ASN1Sequence))
            i++;

        signerOids = OidListParser.parseOidList(ruleSeq.getObjectAt(i));
        i++;
        // The alternate list is read whenever the sequence has more than one element, at the index
        // right after the signer list.
        if (ruleSeq.size() > 1) {
            altOids = OidListParser.parseOidList(ruleSeq.getObjectAt(i));
            i++;
        }

        // These defaults apply when no tagged element sets them.
        fullPath = false;
        certInfoReq = CertInfoReqEnum.None;
        while (i < ruleSeq.size()) {
            ASN1TaggedObject taggedObj = (ASN1TaggedObject) ruleSeq.getObjectAt(i);
            switch (taggedObj.getTagNo()) {
            case 0:
                if (taggedObj.getBaseObject() == null) {
                    fullPath = false;
                    break;
                }
                int val = ((ASN1Enumerated) taggedObj.getBaseObject()).getValue().intValue();
                // fullPath becomes true only for the value 2; for example, [SEQ, SEQ, [0] 2] sets
                // it, while [0] 1 leaves it false.
                if (val == 2)
                    fullPath = true;
                break;
            case 1:
                if (taggedObj.getBaseObject() == null) {
                    certInfoReq = CertInfoReqEnum.None;
                    ;
                    break;
                }
                certInfoReq = CertInfoReqEnum
                        .get(((ASN1Enumerated) taggedObj.getBaseObject()).getValue().intValue());
                break;
            default:
                break;
            }
            i++;
        }
    }

}
