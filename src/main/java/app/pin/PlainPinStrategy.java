package app.pin;

import app.crypto.Password;

import com.brisarex.components.CustomPinDialog;
import com.google.common.base.Optional;

/**
 * The user types the PIN into the program's own PIN dialog before signing; certificates are read without a PIN.
 */
public class PlainPinStrategy implements PinStrategy {

    @Override
    public Optional<Password> getPin() {
        // Absent means the certificates are read without logging in.
        return Optional.absent();
    }

    @Override
    public Optional<Password> requestPin() {
        // The dialog has no parent window. Its result is returned unchanged.
        return CustomPinDialog.showDialog(null);
    }
}
