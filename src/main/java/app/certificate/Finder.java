package app.certificate;

import java.util.Optional;

import org.bouncycastle.util.Selector;

/**
 * A source of objects (certificates, CRLs, OCSP responses) searched with a {@link Selector}.
 * <p>
 * {@link #findFirst(Selector)} and {@link #findFirst2(Selector)} are the same search; an implementation
 * overrides one of them and the other one hands on to it.
 */
public interface Finder<T> {

    /** @return the first object the selector matches, or an empty optional */
    default <F extends Selector<T>> Optional<T> findFirst(F selector) {
        // An implementation must override this or findFirst2; with neither overridden, the two
        // defaults call each other until StackOverflowError.
        return findFirst2(selector);
    }

    /** @return the first object the selector matches, or an empty optional */
    default <F extends Selector<T>> Optional<T> findFirst2(F selector) {
        return findFirst(selector);
    }
}
