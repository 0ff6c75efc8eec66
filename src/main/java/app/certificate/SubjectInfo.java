package app.certificate;

import java.util.ArrayList;
import java.util.List;

/**
 * Attributes of a certificate subject, split into the mandate (MANDANT) entries and the other subject entries.
 * <p>
 * The four attribute readers also name the digest algorithms that the database stores hashes with:
 * {@link #firstHashAlgorithm()} to {@link #fourthHashAlgorithm()} read them in that order, and
 * {@code app.crypto.DigestAlgorithms} answers them with the digest OIDs.
 */
public class SubjectInfo {

    private final List<SubjectEntry> subjectEntries = new ArrayList<>();
    private final List<SubjectEntry> mandantEntries = new ArrayList<>();

    public List<SubjectEntry> getSubjectEntries() {
        return subjectEntries;
    }

    public List<SubjectEntry> getMandantEntries() {
        return mandantEntries;
    }

    /** @return the value of the first entry with the attribute name (e.g. "CN"), or null */
    private String valueOf(String name) {
        // Subject entries are searched before mandate entries, so a subject attribute hides a
        // mandate one of the same name. Names match ignoring case: "cn" finds "CN".
        for (List<SubjectEntry> entries : List.of(subjectEntries, mandantEntries)) {
            for (SubjectEntry entry : entries) {
                if (name.equalsIgnoreCase(entry.getName())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public String getCommonName() {
        return valueOf("CN");
    }

    public String getOrganization() {
        return valueOf("O");
    }

    public String getCountry() {
        return valueOf("C");
    }

    public String getEmail() {
        // Only an entry named "E" (in any case) counts here.
        return valueOf("E");
    }

    public String firstHashAlgorithm() {
        return getCommonName();
    }

    public String secondHashAlgorithm() {
        return getOrganization();
    }

    public String thirdHashAlgorithm() {
        return getCountry();
    }

    public String fourthHashAlgorithm() {
        return getEmail();
    }
}
