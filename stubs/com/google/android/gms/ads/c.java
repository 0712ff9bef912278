// Stand-in for the ad SDK's ad request builder: a() builds the request.
package com.google.android.gms.ads;

public class c {
    public b_2 a() {
        return new b_2();
    }
}
