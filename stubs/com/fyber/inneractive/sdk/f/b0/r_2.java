// Stand-in for the Fyber SDK's f.b0.r_2 (obfuscated): only its type is used here.
package com.fyber.inneractive.sdk.f.b0;

public class r_2 {
}
