/*
 * Holds the two scheme enums. KeyScheme has one constant and no data, while ValueScheme's constant
 * carries the Tink template name it resolves on demand.
 */
package crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/**
 * The schemes StringCipher encrypts with; values use Tink's AES256_GCM key template.
 */
public final class CipherSchemes {

    public enum KeyScheme {
        DEFAULT_SCHEME
    }

    public enum ValueScheme {
        DEFAULT_SCHEME("AES256_GCM");

        private final String templateName;

        ValueScheme(String templateName) {
            this.templateName = templateName;
        }

        /**
         * Looks the name up in Tink's KeyTemplates on every call. It throws
         * GeneralSecurityException when no template of that name is registered.
         */
        public KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            return KeyTemplates.get(templateName);
        }
    }
}
