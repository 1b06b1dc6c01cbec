// Stand-in for androidx.multidex's MultiDexApplication: a plain Application (all classes are in one dex here).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
