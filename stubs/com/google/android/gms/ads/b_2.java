// Stand-in for the ad SDK's ad request, as built by c.
package com.google.android.gms.ads;

public class b_2 {
}
