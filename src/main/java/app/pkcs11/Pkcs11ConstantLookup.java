package app.pkcs11;

/**
 * The lookup class for named pkcs11 attributes/types (like "CKA_SIGN") and their constants.
 */
public class Pkcs11ConstantLookup {

    /**
     * Loaded on the first lookup and then kept for all later calls.
     */
    static Class<?> constantsClass = null;

    /**
     * Converts string constant into PKCS11 constant definition.
     *
     * <pre>
     *
     *     getConstant("CKA_SIGN");
     *
     * </pre>
     *
     * @param constant The name-based constant PKCS11 equivalent
     * @return The long value that is used within PKCS11
     */
    public static long getConstant(String constant) {
        try {
            if (constantsClass == null) {
                constantsClass = Pkcs11ConstantLookup.class.getClassLoader().loadClass("sun.security.pkcs11.wrapper.PKCS11Constants");
            }
            // Reads the public static field of that name. A missing name or a field that is not a
            // long ends in a RuntimeException.
            return (long) constantsClass.getField(constant).get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
