/*
 * Signature container kinds with ids 0 to 3, convertible to the web service's ContainerType.
 * SIGNING_CONTAINERS offers ZEP and ASiC-E, while ALTERNATIVE_CONTAINERS offers ZEPx and ASiC-E;
 * ASiC-S appears in neither list.
 */
package app.enums;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.web.common.ContainerType;
import com.google.common.collect.ImmutableList;

public class SignatureContainer extends KeyedEnum {

    public static final SignatureContainer ZEP = new SignatureContainer(0, "ZEP");
    public static final SignatureContainer ASIC_S = new SignatureContainer(1, "ASiC-S");
    public static final SignatureContainer ASIC_E = new SignatureContainer(2, "ASiC-E");
    public static final SignatureContainer ZEP_X = new SignatureContainer(3, "ZEPx");

    public static final ImmutableList<SignatureContainer> SIGNING_CONTAINERS = ImmutableList.of(ZEP, ASIC_E);
    public static final ImmutableList<SignatureContainer> ALTERNATIVE_CONTAINERS = ImmutableList.of(ZEP_X, ASIC_E);

    private SignatureContainer(Integer id, String text) {
        super(id, text);
    }


    public static SignatureContainer fromId(Integer id) {
        return (SignatureContainer) KeyedEnum.find(SignatureContainer.class, id);
    }


    public ContainerType toContainerType() {
        // The switch goes by id, not identity: 0 gives Implicit, 1 ASiCs, 2 ASiCe and 3 XAdES_SK,
        // so ZEPx maps to XAdES_SK.
        switch (getId()) {
            case 0:
                return ContainerType.Implicit;
            case 1:
                return ContainerType.ASiCs;
            case 2:
                return ContainerType.ASiCe;
            case 3:
                return ContainerType.XAdES_SK;
        }


        // No constant reaches this, as all four ids are handled above.
        throw new QSignRuntimeException("invalid signature container");
    }
}
