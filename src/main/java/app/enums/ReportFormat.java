/*
 * Two report formats with localized labels, looked up by id through the shared KeyedEnum registry.
 */
package app.enums;

import resources.ApplicationResources;

import com.google.common.collect.ImmutableList;

public class ReportFormat extends KeyedEnum {

    public static final ReportFormat VARIANT_1 = new ReportFormat(1, ApplicationResources.config.common.s());
    public static final ReportFormat VARIANT_2 = new ReportFormat(2, ApplicationResources.config.common.j());

    public static final ImmutableList<ReportFormat> VARIANTS = ImmutableList.of(VARIANT_1, VARIANT_2);


    private ReportFormat(Integer id, String text) {
        super(id, text);
    }

    public static ReportFormat fromId(Integer id) {
        // Ids 1 and 2 return their variants; any other id returns null.
        return (ReportFormat) KeyedEnum.find(ReportFormat.class, id);
    }

}
