// Stand-in for the crypto library's byte codec: Base64 of the ciphertext, over android.util.Base64.
package codec;

import android.util.Base64;

public final class ByteCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
