// Stand-in for the crypto library's cipher factory: the AEAD primitive of a Tink keyset.
package factory;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;

import java.security.GeneralSecurityException;

import primitive.AuthenticatedCipher;

public final class CipherFactory {

    public static AuthenticatedCipher create(KeysetHandle handle) throws GeneralSecurityException {
        final Aead aead = handle.getPrimitive(Aead.class);
        return new AuthenticatedCipher() {
            @Override
            public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
                return aead.encrypt(plaintext, associatedData);
            }

            @Override
            public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
                return aead.decrypt(ciphertext, associatedData);
            }
        };
    }
}
