/*
 * Callback interface with confirm and cancel hooks; both return Void, so only null can come back.
 */
package app.document2;

public interface Completion {

    Void onConfirm();

    Void onCancel();
}
