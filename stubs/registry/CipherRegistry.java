// Stand-in for the crypto library's registry: registers Tink's AEAD primitives.
package registry;

import com.google.crypto.tink.aead.AeadConfig;

import java.security.GeneralSecurityException;

public final class CipherRegistry {

    public static void register() throws GeneralSecurityException {
        AeadConfig.register();
    }
}
