// Stand-in for androidx.core's FileProvider: only the Uri it hands out, content://<authority>/<file name>.
// No provider serves it here, so the receiving app cannot open it.
package androidx.core.content;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Uses only the file name; FileProvider maps configured roots and throws outside them.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(file.getName()).build();
    }
}
