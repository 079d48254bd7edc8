// Stand-in for an AppLovin MAX reward; none is granted here.
package com.applovin.mediation;

public interface MaxReward {
}
