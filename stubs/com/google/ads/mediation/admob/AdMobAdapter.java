// Stand-in for the ad SDK's mediation adapter class, which no registry here serves: requests key
// their network extras by it.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
