// Stand-in for the Fyber SDK's z.r_2 (obfuscated): only its type is used here.
package com.fyber.inneractive.sdk.z;

public class r_2 {
}
