/*
 * Pairs a lookup deriving a parameter from a signer with signing raw bytes using that parameter.
 */
package app.signer;

public interface SignOperation<S, P> {

   ThrowingFunction<S, P> getLookup();

   byte[] signBytes(S signer, P param, byte[] content);

}
