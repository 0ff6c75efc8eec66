package app.certificate;

/**
 * One attribute of a certificate subject, shown as "name: value".
 */
public class SubjectEntry {

    private final String group;
    private String name;
    private String value;

    /**
     * @param group the part of the certificate the attribute comes from (e.g. "Subject")
     */
    public SubjectEntry(String group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** @return the attribute as text, "name: value" (or either part alone) */
    public String getText() {
        // "CN" and "Jan" give "CN: Jan", a value alone gives the value, and neither gives "",
        // never null.
        if (name == null) {
            return value == null ? "" : value;
        }
        return value == null ? name : name + ": " + value;
    }

    @Override
    public String toString() {
        return getText();
    }
}
