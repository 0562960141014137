/*
 * Declares one byte-array transformation that may throw GeneralSecurityException on failure.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface ByteArrayCipher {
    byte[] transform(byte[] bytes) throws GeneralSecurityException;
}
