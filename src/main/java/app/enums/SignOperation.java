/*
 * Signing operations with ids 1 to 3 whose text equals the constant name; ALL lists them in id
 * order, and ensureSignReady passes one of them to the license edition check.
 */
package app.enums;

import com.google.common.collect.ImmutableList;

public class SignOperation extends KeyedEnum {
    public static final SignOperation DOCUMENT_SIGN = new SignOperation(1, "DOCUMENT_SIGN");
    public static final SignOperation BATCH_SIGN = new SignOperation(2, "BATCH_SIGN");
    public static final SignOperation INTEGRITY_SIGN = new SignOperation(3, "INTEGRITY_SIGN");

    public static final ImmutableList<SignOperation> ALL = ImmutableList.of(DOCUMENT_SIGN, BATCH_SIGN, INTEGRITY_SIGN);

    private SignOperation(Integer id, String text) {
        super(id, text);
    }
}
