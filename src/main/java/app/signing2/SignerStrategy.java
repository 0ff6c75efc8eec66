package app.signing2;

import app.signer.ThrowingFunction;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

/**
 * Stategia pre vyhľadanie kľúča na podpisovanie.
 */
public interface SignerStrategy extends ThrowingFunction<SessionWrapper, ObjectWrapper> {
}
