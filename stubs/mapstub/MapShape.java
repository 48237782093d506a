/*
 * Part of the map SDK stand-ins (AMap, Google Maps): one marker, polyline or circle drawn by a
 * MapStubView. The SDK classes (Marker, Polyline, Circle) each wrap one.
 */
package mapstub;

import android.graphics.Color;

public class MapShape {
    public static final int MARKER = 0, POLYLINE = 1, CIRCLE = 2;

    public final int kind;
    /** lat, lng pairs in the map's degrees: one for a marker or circle centre, any for a line. */
    public double[] points = new double[0];
    /** Line or circle outline colour and width in pixels. */
    public int color = Color.BLACK;
    public float width = 10;
    public int fillColor = Color.TRANSPARENT;
    /** Circle radius in metres. */
    public double radius;
    /** Marker icon drawable; 0 draws the default red pin. */
    public int iconRes;
    /** Point of the icon put on the position, as fractions of its width and height. */
    public float anchorU = 0.5f, anchorV = 1f;
    /** Marker icon rotation, clockwise degrees on screen. */
    public float rotation;
    /** Marker text, shown in a box above it when the marker is tapped. */
    public String title;
    /** The SDK object wrapping this shape, handed to marker click listeners. */
    public Object owner;
    MapStubView view;

    public MapShape(int kind) {
        this.kind = kind;
    }

    /** Redraws the map after a field was changed. */
    public void changed() {
        if (view != null) view.invalidate();
    }

    public void remove() {
        if (view != null) view.removeShape(this);
    }
}
