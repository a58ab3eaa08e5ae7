// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): the served library
// needs Google Play services on the device. A marker kept by the GoogleMap stand-in; ids are
// "m0", "m1", ... in the order markers are added to a map, as with the real map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final LatLng position;
    final BitmapDescriptor icon;
    final boolean visible;

    /** Made by GoogleMap.addMarker only (the real constructor is not public either). */
    public static Marker create(String id, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position is specified");
        }
        return new Marker(id, options);
    }

    private Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }
}
