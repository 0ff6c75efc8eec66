package crypto;

import app.crypto.DigestUtils;

/**
 * The digest helpers of {@link DigestUtils} (e.g. {@code digest2(algorithm, bytes)}) under the name some callers use.
 */
public class DigestHelper extends DigestUtils {
}
