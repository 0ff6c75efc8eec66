package app.pin;

import app.crypto.Password;

import com.google.common.base.Optional;

/**
 * How the PIN of a signing device (a PKCS#11 driver) is obtained. The strategy of a driver is named in the user
 * preferences (SignDeviceXsdDriver.pinStrategy) by the simple class name of one of the strategies of this package.
 */
public interface PinStrategy {

    /** The PIN for reading the certificates of the device; absent when they are read without logging in. */
    Optional<Password> getPin();

    /** The PIN for signing; absent when the user gave none. */
    Optional<Password> requestPin();
}
