// Stand-in for the Fyber SDK's z.n_2 (obfuscated): a cache of the given size; only its constructor is used here.
package com.fyber.inneractive.sdk.z;

public class n_2<T> {
    public n_2(int maxSize) {
    }
}
