package app.pin;

import app.crypto.Password;

import com.google.common.base.Optional;

/**
 * The device's own software asks for the PIN (eID card middleware, PIN pad): the program logs in with a blank PIN,
 * both when reading the certificates and when signing.
 */
public class BlankBlankPinStrategy implements PinStrategy {

    /**
     * Both PINs are present but empty rather than absent. Absent would mean reading certificates
     * without logging in.
     */
    @Override
    public Optional<Password> getPin() {
        return Optional.of(new Password(new char[0]));
    }

    @Override
    public Optional<Password> requestPin() {
        // Each call returns a new Password.
        return Optional.of(new Password(new char[0]));
    }
}
