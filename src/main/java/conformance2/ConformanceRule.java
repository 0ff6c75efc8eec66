package conformance2;

/**
 * One requirement of a signature format profile (ETSI baseline, eIDAS), checked on one kind of input
 * (a CMS SignedData, a XAdES signature element, a PDF document ...).
 *
 * @param <T> the kind of input the requirement is checked on
 */
public interface ConformanceRule<T> {

    /**
     * Checks the requirement on the input.
     *
     * @param input the checked signature or document
     * @return whether the input meets the requirement, with the reason when it does not
     */
    ConformanceResult check(T input);

    /**
     * @return the requirement's name shown to the user
     */
    String getName();
}
