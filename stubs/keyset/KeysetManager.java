// Stand-in for the crypto library's keyset manager: hands on to Tink's AndroidKeysetManager.
package keyset;

import android.content.Context;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class KeysetManager {
    private final AndroidKeysetManager manager;

    private KeysetManager(AndroidKeysetManager manager) {
        this.manager = manager;
    }

    public KeysetHandle getKeysetHandle() throws GeneralSecurityException {
        return manager.getKeysetHandle();
    }

    public static final class Builder {
        private final AndroidKeysetManager.Builder builder = new AndroidKeysetManager.Builder();

        public Builder withTemplate(KeyTemplate template) {
            builder.withKeyTemplate(template);
            return this;
        }

        public Builder withSharedPreferences(Context context, String keysetName, String prefFileName) throws IOException {
            builder.withSharedPref(context, keysetName, prefFileName);
            return this;
        }

        public Builder withMasterKey(String masterKeyUri) {
            builder.withMasterKeyUri(masterKeyUri);
            return this;
        }

        public KeysetManager build() throws GeneralSecurityException, IOException {
            return new KeysetManager(builder.build());
        }
    }
}
