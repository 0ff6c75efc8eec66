package app.signing2;

import app.signer.SignOperation;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

/**
 * Pre daný algoritmus podpisu vráti kód operácie na podpisovanie bajtov.
 */
public interface SignerProvider extends SignOperation<SessionWrapper, ObjectWrapper> {
}
