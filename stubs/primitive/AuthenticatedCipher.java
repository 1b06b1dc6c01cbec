// Stand-in for the crypto library's authenticated cipher: Tink's AEAD primitive.
package primitive;

import com.google.crypto.tink.Aead;

public interface AuthenticatedCipher extends Aead {
}
