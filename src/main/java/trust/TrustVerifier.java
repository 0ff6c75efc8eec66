package trust;

/**
 * A trusted list that certificates are checked against (the EU trusted lists or the Slovak list of trusted items).
 * <p>
 * An implementation names itself by {@link #getName()} or {@link #getTerritory()}; each of the two hands on to the
 * other one, so an implementation overrides at least one.
 */
public interface TrustVerifier {

    default String getName() {
        return getTerritory();
    }

    default String getTerritory() {
        return getName();
    }

    /** @return the identifier of the list shown in verification reports */
    default String getIdentifier() {
        // With neither method overridden, this call recurses without end through getName and
        // getTerritory.
        return getName();
    }
}
