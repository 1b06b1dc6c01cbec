/*
 * Creates and checks a 256-bit symmetric key in a platform keystore for both encryption and
 * decryption. The static initializer sets the provider, prefix, alias and default spec when the
 * class loads, so every later call works with those values. ensureKey runs validateSpec, then
 * keyExists, and calls generateKey only when the alias is absent, returning the alias either way.
 * The whole class needs API level M because it builds on KeyGenParameterSpec.
 */
package crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import codec.StringDecoder;

/**
 * Used For Using Top Level KeyStore Logic
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeyStoreHelper {

    /**
     * Required key size in bits
     */
    private static final int KEY_SIZE = 256;

    private static String keyStoreProvider = "";

    static final String keyStorePrefix;

    static String keyAlias = "";

    @NonNull
    public static final KeyGenParameterSpec keySpec;

    static {
        // The provider is assigned at class load, before any method can run, because keyExists and
        // generateKey both open the keystore through it.
        keyStoreProvider = StringDecoder.decode(new byte[]{}, "");
        keyStorePrefix = StringDecoder.decode(new byte[]{}, "");
        keyAlias = StringDecoder.decode(new byte[]{}, "");
        keySpec = createKeySpec(StringDecoder.decode(new byte[]{}, ""));
    }

    @NonNull

    private static KeyGenParameterSpec createKeySpec(@NonNull String keystoreAlias) {
        // Purposes are exactly encrypt plus decrypt, which is the combination validateSpec later
        // demands. The key size comes from KEY_SIZE, so specs made here pass the size check.
        return new KeyGenParameterSpec.Builder(keystoreAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }


    /**
     * Spec for the default key alias
     */

    @NonNull
    private static KeyGenParameterSpec defaultKeySpec() {
        return createKeySpec(keyAlias);
    }

    /**
     * Validates the spec, creates the key if it is missing
     * and returns the key alias of the spec
     */

    @NonNull
    public static String ensureKey(@NonNull KeyGenParameterSpec keySpec) throws GeneralSecurityException, IOException {
        validateSpec(keySpec);
        // An existing key under the alias is reused rather than regenerated, so repeated calls
        // return the same alias without touching the stored key.
        if (!keyExists(keySpec.getKeystoreAlias())) {
            generateKey(keySpec);
        }
        return keySpec.getKeystoreAlias();

    }

    /**
     * Uses
     * KeyStore.getInstance (KeyStoreProvider)
     * KeyStore.load (null)
     * KeyStore.containsAlias (Alias)
     */


    private static boolean keyExists(@NonNull String keyStoreAlias) throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
        // A KeyStore must be loaded before it can be queried; a null parameter loads the
        // provider's store without an input stream.
        keyStore.load(null);
        return keyStore.containsAlias(keyStoreAlias);
    }

    /**
     * Validate
     * keySize
     * -> _ block Modes
     * -> _ purposes
     * -> _ encryption paddings
     */

    private static void validateSpec(KeyGenParameterSpec keySpec) {
        // Checks run in order, and the first one that fails throws IllegalArgumentException with
        // the offending value appended. For example, a 128-bit spec fails here with 128 in the
        // message.
        if (keySpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + keySpec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        } else if (keySpec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(keySpec.getBlockModes()));
        } else if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + keySpec.getPurposes());
        } else if (keySpec.getEncryptionPaddings().equals(new String[]{StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(keySpec.getEncryptionPaddings()));
        }
    }

    /**
     * Generates Key According To
     * KeySpec
     * ToBeKeyAlias
     */
    private static void generateKey(@NonNull KeyGenParameterSpec keySpec) throws GeneralSecurityException {
        final KeyGenerator generator = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), keyStoreProvider);
        generator.init(keySpec);
        generator.generateKey();
    }
}
