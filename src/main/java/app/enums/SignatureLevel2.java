/*
 * Four signature profile levels with ids 1 to 4 and localized labels; LEVELS lists them in id
 * order.
 */
package app.enums;

import resources.ApplicationResources;

import com.google.common.collect.ImmutableList;

public class SignatureLevel2 extends KeyedEnum {

    public static final SignatureLevel2 LEVEL_1 = new SignatureLevel2(1, ApplicationResources.config.signProfile.a());
    public static final SignatureLevel2 LEVEL_2 = new SignatureLevel2(2, ApplicationResources.config.signProfile.e());
    public static final SignatureLevel2 LEVEL_3 = new SignatureLevel2(3, ApplicationResources.config.signProfile.d());
    public static final SignatureLevel2 LEVEL_4 = new SignatureLevel2(4, ApplicationResources.config.signProfile.b());

    /**
     * There is no fromId here, so callers use LEVELS or the constants directly, although the
     * KeyedEnum registry still records each level by id.
     */
    public static final ImmutableList<SignatureLevel2> LEVELS = ImmutableList
            .of(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4);

    private SignatureLevel2(Integer id, String text) {
        super(id, text);
    }

}
