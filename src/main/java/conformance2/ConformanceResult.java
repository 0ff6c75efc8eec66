/*
 * ConformanceResult is an immutable outcome that only its two factories create. A conformant
 * result carries a null message, and a non-conformant one carries its reason. toString prints
 * either "conformant" or the reason after a prefix.
 */
package conformance2;

/**
 * The outcome of one {@link ConformanceRule}: conformant, or not conformant with the reason.
 */
public class ConformanceResult {

    private final boolean conformant;
    private final String message;

    private ConformanceResult(boolean conformant, String message) {
        this.conformant = conformant;
        this.message = message;
    }

    public static ConformanceResult conformant() {
        // getMessage returns null for every conformant result, so callers should check
        // getConformant before using the message.
        return new ConformanceResult(true, null);
    }

    public static ConformanceResult nonConformant(String message) {
        return new ConformanceResult(false, message);
    }

    public boolean getConformant() {
        return conformant;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return conformant ? "conformant" : "non conformant: " + message;
    }
}
