// Stand-in for the AnyThink (TopOn) ad SDK's ATInterstitial: only the scenario entry the app reports
// before showing, which this stand-in (keeping no statistics) accepts and drops.
package com.anythink.interstitial.api;

public class ATInterstitial {
    private ATInterstitial() {
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }
}
