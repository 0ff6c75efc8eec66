/*
 * Maps commitment type OIDs and URIs to CommitmentEnum values. The static block creates one
 * instance per known commitment, and each constructor registers its OID and URI in the two lookup
 * maps. findByOid and findByUri then query those maps.
 */
package app.signer.info;

import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CommitmentTypes {
    private static XLogger logger = XLoggerFactory.getXLogger(CommitmentTypes.class);
    private final static List<CommitmentTypes> commitments = new ArrayList<>();
    /**
     * These maps must be declared above the static block. Static initializers run in text order,
     * and the constructors called from that block write into the maps.
     */
    private final static Map<String,CommitmentEnum> commitmentsByOid = new HashMap<>();
    private final static Map<String,CommitmentEnum> commitmentsByUri = new HashMap<>();
    static {
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.1","http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin", CommitmentEnum.Origin));
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.2","http://uri.etsi.org/01903/v1.2.2#ProofOfReceipt",CommitmentEnum.Receipt));
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.3","http://uri.etsi.org/01903/v1.2.2#ProofOfDelivery",CommitmentEnum.Delivery));
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.4","http://uri.etsi.org/01903/v1.2.2#ProofOfSender",CommitmentEnum.Sender));
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.5","http://uri.etsi.org/01903/v1.2.2#ProofOfApproval",CommitmentEnum.Approval));
        commitments.add(new CommitmentTypes("1.2.840.113549.1.9.16.6.6","http://uri.etsi.org/01903/v1.2.2#ProofOfCreation",CommitmentEnum.Creation));
    }

    private final String oid;
    private final String uri;
    private final CommitmentEnum commitment;

    private CommitmentTypes(String oid, String uri, CommitmentEnum commitment){
        this.oid = oid;
        this.uri = uri;
        this.commitment = commitment;
        commitmentsByOid.put(oid,commitment);
        commitmentsByUri.put(uri,commitment);
    }

    /**
     * An unknown or null id logs a warning and returns CommitmentEnum.NotSet rather than null.
     */
    public static CommitmentEnum findByOid(String id){
        if (!commitmentsByOid.containsKey(id)){
            logger.warn("{} is not known commitment value", id);
            return CommitmentEnum.NotSet;
        }

        return commitmentsByOid.get(id);
    }

    /**
     * Same lookup, keyed by URI. The URI must match exactly, including case and fragment, because
     * HashMap compares keys with equals.
     */
    public static CommitmentEnum findByUri(String uri){
        if (!commitmentsByUri.containsKey(uri)){
            logger.warn("{} is not known commitment value", uri);
            return CommitmentEnum.NotSet;
        }

        return commitmentsByUri.get(uri);
    }
}
