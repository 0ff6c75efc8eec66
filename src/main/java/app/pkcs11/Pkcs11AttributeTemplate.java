/*
 * Builds arrays of sun.security.pkcs11.wrapper.CK_ATTRIBUTE objects for PKCS#11 calls, turning
 * names such as CKA_LABEL into their numeric codes through Pkcs11ConstantLookup. The constructor
 * loads the CK_ATTRIBUTE class by name. Each addAttribute call appends one instance built through
 * a reflected constructor. toArray hands the collected instances out as a typed array and empties
 * the builder. The two static factories give the search template and the read template used by
 * Pkcs11CertificateFinder.
 */
package app.pkcs11;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * PKCS11 Attribute template builder, that supports string-based lookup.
 * <pre>
 *     new Pkcs11AttributeTemplate()
 *         .addAttribute("CKA_LABEL")
 *         .addAttribute("CKA_VALUE")
 *         .toArray();
 * </pre>
 */
public class Pkcs11AttributeTemplate {
    private final Class<?> attributeClass;
    private ArrayList<Object> attributes = new ArrayList<>();

    public Pkcs11AttributeTemplate() {
        try {
            // Loaded by name when the builder is constructed, so a JVM without this class fails
            // here with a RuntimeException rather than at first use.
            this.attributeClass = getClass().getClassLoader().loadClass("sun.security.pkcs11.wrapper.CK_ATTRIBUTE");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public Pkcs11AttributeTemplate addAttribute(String attributeType, String attributeValue) {
        try {
            // Both names are resolved as fields of PKCS11Constants, so ("CKA_CLASS",
            // "CKO_CERTIFICATE") becomes a pair of longs; an unknown name surfaces as a
            // RuntimeException.
            Constructor constructor = attributeClass.getConstructor(long.class, long.class);
            attributes.add(constructor.newInstance(Pkcs11ConstantLookup.getConstant(attributeType), Pkcs11ConstantLookup.getConstant(attributeValue)));
            return this;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Pkcs11AttributeTemplate addAttribute(String attributeType) {
        try {
            // The single-long constructor gives an attribute with only its type set, the form used
            // in the read template that getAttributeValue later fills.
            Constructor constructor = attributeClass.getConstructor(long.class);
            attributes.add(constructor.newInstance(Pkcs11ConstantLookup.getConstant(attributeType)));
            return this;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object[] toArray() {
        // Array.newInstance gives the array the runtime type CK_ATTRIBUTE[] rather than Object[],
        // which reflective calls expecting that array type need.
        Object[] attributeArray = (Object[]) Array.newInstance(attributeClass, attributes.size());
        int i = 0;
        for (Iterator<Object> it = attributes.iterator(); it.hasNext(); i++) {
            Object attribute = it.next();
            attributeArray[i] = attribute;
            // Removing each element drains the builder, so a second toArray on the same instance
            // returns an empty array.
            it.remove();
        }

        return attributeArray;
    }

    public static Object[] certificateTemplate() {
        Pkcs11AttributeTemplate template = new Pkcs11AttributeTemplate();
        template.addAttribute("CKA_CLASS", "CKO_CERTIFICATE");
        return template.toArray();
    }

    public static Object[] privateKeyTemplate() {
        Pkcs11AttributeTemplate template = new Pkcs11AttributeTemplate();
        // Order matters: the finder reads certificate bytes from index 2, which is CKA_VALUE in
        // this LABEL, ID, VALUE sequence.
        template.addAttribute("CKA_LABEL");
        // CKA_ID
        template.addAttribute("CKA_ID");
        template.addAttribute("CKA_VALUE");
        return template.toArray();
    }
}
