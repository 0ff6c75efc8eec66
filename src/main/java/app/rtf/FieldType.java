/*
 * Form field kinds; FormField maps fftype 0, 1, 2 and other codes to these.
 */
package app.rtf;

enum FieldType {
    Text,
    CheckBox,
    List,
    Unknown,
    ;

    public static FieldType[] copyValues() {
        return (FieldType[])values().clone();
    }
}
