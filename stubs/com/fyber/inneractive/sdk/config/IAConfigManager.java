// Stand-in for the Fyber SDK's IAConfigManager (obfuscated members): the one instance K and its platform name v.
package com.fyber.inneractive.sdk.config;

public class IAConfigManager {
    public static final IAConfigManager K = new IAConfigManager();

    public String v;
}
