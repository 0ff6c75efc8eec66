/*
 * Three signature formats, CAdES, PAdES and XAdES, with ids 1 to 3 and their format names as text;
 * ALL lists them in id order.
 */
package app.enums;

import com.google.common.collect.ImmutableList;

public class SignatureFormat extends KeyedEnum {

    public static final SignatureFormat CADES = new SignatureFormat(1, "CAdES");
    public static final SignatureFormat PADES = new SignatureFormat(2, "PAdES");
    public static final SignatureFormat XADES = new SignatureFormat(3, "XAdES");

    public static final ImmutableList<SignatureFormat> ALL = ImmutableList.of(
            CADES,
            PADES,
            XADES

    );

    private SignatureFormat(Integer id, String text) {
        super(id, text);
    }

    public static SignatureFormat fromId(Integer id) {
        // An unknown id, such as 0, returns null.
        return (SignatureFormat) KeyedEnum.find(SignatureFormat.class, id);
    }

}
