// Stand-in for the ad SDK: ad networks are not rebuilt here. Only the members the app calls.
package com.facebook.ads;

public interface Ad {
}
