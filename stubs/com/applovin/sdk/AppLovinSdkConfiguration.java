// Stand-in for AppLovin's AppLovinSdkConfiguration: handed to onSdkInitialized; the project reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
