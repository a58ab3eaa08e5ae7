// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the served
// library needs Google Play services on the device. Holds the marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
