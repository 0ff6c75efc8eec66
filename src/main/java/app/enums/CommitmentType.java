/*
 * Fixed set of signature commitment types, each an id and a localized label, convertible to and
 * from the web service's CommitmentEnum. As footer settings an instance exposes its label as
 * footer text and its id as a string identifier, while the listener and setId operations of that
 * interface are rejected because the constants never change.
 */
package app.enums;

import resources.ApplicationResources;

import com.brisarex.components.mvcpattern.ModelListener;
import com.brisarex.qsign.app.settings.interfaces.FooterSettingsInterface;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.google.common.collect.ImmutableList;

public class CommitmentType extends KeyedEnum implements FooterSettingsInterface {

    /**
     * Ids run from 0 to 6 in declaration order, and ALL lists the constants in that same order.
     */
    public static final CommitmentType NOT_SET = new CommitmentType(0, ApplicationResources.settings.signatureReason.a());
    public static final CommitmentType ORIGIN = new CommitmentType(1, ApplicationResources.settings.signatureReason.b());
    public static final CommitmentType RECEIPT = new CommitmentType(2, ApplicationResources.settings.signatureReason.c());
    public static final CommitmentType DELIVERY = new CommitmentType(3, ApplicationResources.settings.signatureReason.d());
    public static final CommitmentType SENDER = new CommitmentType(4, ApplicationResources.settings.signatureReason.e());
    public static final CommitmentType APPROVAL = new CommitmentType(5, ApplicationResources.settings.signatureReason.g());
    public static final CommitmentType CREATION = new CommitmentType(6, ApplicationResources.settings.signatureReason.f());

    public static final ImmutableList<CommitmentType> ALL = ImmutableList.of(
            NOT_SET,
            ORIGIN,
            RECEIPT,
            DELIVERY,
            SENDER,
            APPROVAL,
            CREATION
    );

    private CommitmentType(Integer id, String text) {
        super(id, text);
    }

    public CommitmentEnum toCommitmentEnum() {
        // KeyedEnum does not override equals, so these checks compare identity with each constant.
        if (NOT_SET.equals(this)) {
            return CommitmentEnum.NotSet;
        } else if (ORIGIN.equals(this)) {
            return CommitmentEnum.Origin;
        } else if (RECEIPT.equals(this)) {
            return CommitmentEnum.Receipt;
        } else if (DELIVERY.equals(this)) {
            return CommitmentEnum.Delivery;
        } else if (SENDER.equals(this)) {
            return CommitmentEnum.Sender;
        } else if (APPROVAL.equals(this)) {
            return CommitmentEnum.Approval;
        } else if (CREATION.equals(this)) {
            return CommitmentEnum.Creation;
        }

        // All seven constants are matched above, so this fallback answers NotSet for any other
        // instance.
        return CommitmentEnum.NotSet;
    }

    public static CommitmentType fromCommitmentEnum(CommitmentEnum reason) {
        // A null argument throws NullPointerException from the switch, and an enum value with no
        // case falls through to the runtime error below.
        switch (reason) {
            case NotSet:
                return NOT_SET;
            case Origin:
                return ORIGIN;
            case Receipt:
                return RECEIPT;
            case Delivery:
                return DELIVERY;
            case Sender:
                return SENDER;
            case Approval:
                return APPROVAL;
            case Creation:
                return CREATION;
        }

        throw new QSignRuntimeException("invalid sign reason");


    }


    @Override
    public String getFooter() {
        // The footer is the localized label returned by toString.
        return toString();
    }

    public String getIdString() {
        // Gives the id as decimal text, for example "2" for RECEIPT.
        return getId().toString();
    }

    @Override
    public void addListener(ModelListener l) {
        // The constants are shared and their fields final, so listener registration and
        // notification are refused.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void notifyListeners() {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public void setId(String id) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Object getIdValue() {
        // Returns the string form, so comparisons with this value must use text, not an Integer.
        return getIdString();
    }

}
