// Stand-in for AppLovin MAX's MaxReward: handed to onUserRewarded; the project reads nothing from it.
package com.applovin.mediation;

/**
 * Empty; the library's reward carries a label and an amount.
 */
public class MaxReward {
}
