/*
 * Encrypts and decrypts strings with a Tink AEAD primitive whose keyset lives in shared
 * preferences and is wrapped by the keystore master key that KeyStoreHelper ensures. getInstance
 * builds one shared instance lazily. The constructor registers the AEAD types, makes sure the
 * master key exists, then loads or creates the keyset. encrypt turns UTF-8 bytes into Base64
 * ciphertext, and decrypt undoes those steps in reverse order.
 */
package crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import codec.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Loads Plain Text and Returns EncryptedData Or Vice Versa
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class StringCipher {


    /**
     * Singleton
     */
    private static StringCipher instance;

    private static final String STORED_NAME;
    private static final String STORED_LABEL;

    static {
        STORED_NAME = StringDecoder.decode(new byte[]{}, "");
        STORED_LABEL = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Returns the shared instance, creating it on first use
     */
    public synchronized static StringCipher getInstance(Context context) throws GeneralSecurityException, IOException {
        // The class lock keeps concurrent first calls from building two instances. Later calls
        // return the first instance whatever context they pass. If construction throws, instance
        // stays null, so the next call tries again.
        if (instance == null) {
            instance = new StringCipher(context);
        }
        return instance;
    }

    /**
     * Actual Cipher Object
     */
    private final Aead cipher;
    /**
     * Package name of the context
     */
    private final String packageName;


    /**
     * Order matters: primitive types are registered before AeadFactory needs them, and ensureKey
     * creates the master key before the keyset manager is pointed at it by alias.
     */
    private StringCipher(Context context) throws GeneralSecurityException, IOException {

        //Makes sure the cipher primitives are registered
        AeadConfig.register();

        packageName = context.getPackageName();

        //Loads the key, creating it if missing
        String keyName = KeyStoreHelper.ensureKey(KeyStoreHelper.keySpec);

        CipherSchemes.KeyScheme keyScheme = CipherSchemes.KeyScheme.DEFAULT_SCHEME;

        //New Instance Of Cipher
        cipher = AeadFactory.getPrimitive(new AndroidKeysetManager.Builder().withKeyTemplate(CipherSchemes.ValueScheme.DEFAULT_SCHEME.getKeyTemplate())
                .withSharedPref(context
                        , StringDecoder.decode(new byte[]{}, "") + context.getPackageName()
                        , StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + keyName)
                .build().getKeysetHandle());
    }

    /**
     * If associatedData is Empty Will replace it with null
     */
    public String encrypt(String plainText, String associatedData)
            throws GeneralSecurityException {

        final byte[] plainBytes = plainText.getBytes(StandardCharsets.UTF_8);
        // Null and empty associated data both become null, and decrypt applies the same mapping. A
        // value must therefore be decrypted with associated data that maps the same way; any other
        // value fails with GeneralSecurityException.
        final byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        return Base64.encode(cipher.encrypt(plainBytes, associatedBytes));
    }

    public String decrypt(String encryptedText, String associatedData)
            throws GeneralSecurityException {

        final byte[] encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);
        final byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);

        final ByteBuffer dataBuffer = ByteBuffer.wrap(cipher.decrypt(encryptedBytes, associatedBytes));

        // Decoding as UTF-8 mirrors the getBytes call in encrypt, so the original string comes
        // back unchanged.
        final CharBuffer charBuffer = StandardCharsets.UTF_8.decode(dataBuffer);
        return charBuffer.toString();
    }

}
