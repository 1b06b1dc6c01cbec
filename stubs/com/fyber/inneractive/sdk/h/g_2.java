// Stand-in for the Fyber SDK's h.g_2 (obfuscated): only its type is used here.
package com.fyber.inneractive.sdk.h;

public class g_2 {
}
