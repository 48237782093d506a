/*
 * Part of the map SDK stand-ins: the View that AMap's TextureMapView and Google's MapView extend.
 * It keeps the camera, the shapes and the my-location point it is given and draws them on a plain
 * background (no tiles), in a simple projection: Web Mercator scale at the camera's zoom, flat
 * around the camera target, turned by the camera bearing. A tap reports the marker under it or
 * the map point there; a drag pans the camera.
 */
package mapstub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class MapStubView extends View {
    private static final double EARTH_RADIUS = 6378137;
    /** Size of the default pin and of the plain my-location dot, in dp. */
    private static final int PIN_DP = 24;

    /** Camera: target in the map's degrees, zoom level, tilt (not drawn), bearing in degrees. */
    public double targetLat, targetLng;
    public float zoom = 10, tilt, bearing;

    private final String name;
    private final List<MapShape> shapes = new ArrayList<>();
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private boolean satellite;
    private double[] myLocation;
    private int myLocationIcon;
    private MapShape infoShape;
    private boolean loaded;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    protected MapStubView(Context context, String name) {
        super(context);
        this.name = name;
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Runs once, on the main thread, after the view was first laid out. */
    protected abstract void onLaidOut();

    /** A tap on a marker; returns true when a listener handled it. */
    protected abstract boolean onMarkerTap(MapShape marker);

    /** A tap on the map away from markers, at the map point tapped. */
    protected abstract void onMapTap(double lat, double lng);

    /** Every touch event, after the view has acted on it. */
    protected void onMapTouch(MotionEvent event) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setCamera(double lat, double lng, float zoom, float tilt, float bearing) {
        targetLat = lat;
        targetLng = lng;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        invalidate();
    }

    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        invalidate();
    }

    public void addShape(MapShape shape) {
        shape.view = this;
        shapes.add(shape);
        invalidate();
    }

    void removeShape(MapShape shape) {
        shapes.remove(shape);
        shape.view = null;
        if (infoShape == shape) infoShape = null;
        invalidate();
    }

    public boolean hasMyLocation() {
        return myLocation != null;
    }

    /** Moves the my-location dot, and the camera target to it when asked. */
    public void setMyLocation(double lat, double lng, boolean moveCamera) {
        myLocation = new double[]{lat, lng};
        if (moveCamera) setCamera(lat, lng, zoom, tilt, bearing);
        invalidate();
    }

    /** Icon of the my-location dot; 0 draws a plain blue dot. */
    public void setMyLocationIcon(int resId) {
        myLocationIcon = resId;
        invalidate();
    }

    /** Screen pixels per degree of longitude (Web Mercator: 256 dp per world at zoom 0). */
    private double pixelsPerDegree() {
        return 256 * density * Math.pow(2, zoom) / 360;
    }

    /** cos(latitude) at the target: north-south degrees are stretched by its inverse. */
    private double cosTarget() {
        return Math.max(0.01, Math.cos(Math.toRadians(targetLat)));
    }

    /** Screen point {x, y} of a map point. */
    private float[] project(double lat, double lng) {
        double s = pixelsPerDegree();
        double east = (lng - targetLng) * s, north = (lat - targetLat) * s / cosTarget();
        double b = Math.toRadians(bearing);
        double right = east * Math.cos(b) - north * Math.sin(b);
        double up = east * Math.sin(b) + north * Math.cos(b);
        return new float[]{(float) (getWidth() / 2.0 + right), (float) (getHeight() / 2.0 - up)};
    }

    /** Map point {lat, lng} at a screen point. */
    private double[] unproject(float x, float y) {
        double s = pixelsPerDegree();
        double right = x - getWidth() / 2.0, up = getHeight() / 2.0 - y;
        double b = Math.toRadians(bearing);
        double east = right * Math.cos(b) + up * Math.sin(b);
        double north = -right * Math.sin(b) + up * Math.cos(b);
        return new double[]{targetLat + north * cosTarget() / s, targetLng + east / s};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    onLaidOut();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    // The map point under the finger stays under it.
                    double[] from = unproject(lastX, lastY), to = unproject(x, y);
                    setCamera(targetLat + from[0] - to[0], targetLng + from[1] - to[1], zoom, tilt, bearing);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(x, y);
                break;
        }
        onMapTouch(event);
        return true;
    }

    private void tap(float x, float y) {
        // Topmost (last added) marker first; an unhandled tap on one toggles its title box.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            MapShape shape = shapes.get(i);
            if (shape.kind != MapShape.MARKER) continue;
            float[] b = iconBounds(shape);
            if (b != null && x >= b[0] && x <= b[0] + b[2] && y >= b[1] && y <= b[1] + b[3]) {
                if (!onMarkerTap(shape)) {
                    infoShape = infoShape == shape || shape.title == null ? null : shape;
                    invalidate();
                }
                return;
            }
        }
        infoShape = null;
        invalidate();
        double[] point = unproject(x, y);
        onMapTap(point[0], point[1]);
    }

    /** {left, top, width, height} of a marker's icon on screen, or null while it has no position. */
    private float[] iconBounds(MapShape marker) {
        if (marker.points.length < 2) return null;
        float[] p = project(marker.points[0], marker.points[1]);
        Bitmap icon = icon(marker.iconRes);
        float w = icon != null ? icon.getWidth() : PIN_DP * density;
        float h = icon != null ? icon.getHeight() : PIN_DP * density;
        return new float[]{p[0] - marker.anchorU * w, p[1] - marker.anchorV * h, w, h};
    }

    private Bitmap icon(int resId) {
        if (resId == 0) return null;
        if (!icons.containsKey(resId)) icons.put(resId, BitmapFactory.decodeResource(getResources(), resId));
        return icons.get(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(0x3B, 0x4A, 0x35) : Color.rgb(0xEC, 0xE7, 0xDC));
        // Which stand-in this is and where its camera looks, at the top centre (the screens put
        // their own buttons in the corners), under everything drawn on the map.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * density);
        paint.setColor(satellite ? Color.WHITE : Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format(Locale.ENGLISH, "%s stand-in  %.6f, %.6f  zoom %.1f", name,
                targetLat, targetLng, zoom), getWidth() / 2f, 40 * density, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        double metre = pixelsPerDegree() / cosTarget() * 360 / (2 * Math.PI * EARTH_RADIUS);
        for (MapShape s : shapes) {
            if (s.kind == MapShape.CIRCLE && s.points.length >= 2) {
                float[] c = project(s.points[0], s.points[1]);
                float r = (float) (s.radius * metre);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.fillColor);
                canvas.drawCircle(c[0], c[1], r, paint);
                stroke(s.color, s.width);
                canvas.drawCircle(c[0], c[1], r, paint);
            }
        }
        for (MapShape s : shapes) {
            if (s.kind == MapShape.POLYLINE && s.points.length >= 4) {
                Path path = new Path();
                for (int i = 0; i + 1 < s.points.length; i += 2) {
                    float[] p = project(s.points[i], s.points[i + 1]);
                    if (i == 0) path.moveTo(p[0], p[1]);
                    else path.lineTo(p[0], p[1]);
                }
                stroke(s.color, s.width);
                canvas.drawPath(path, paint);
            }
        }
        if (myLocation != null) {
            float[] p = project(myLocation[0], myLocation[1]);
            Bitmap icon = icon(myLocationIcon);
            if (icon != null) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p[0], p[1], PIN_DP * density / 3, paint);
                stroke(Color.WHITE, 3 * density);
                canvas.drawCircle(p[0], p[1], PIN_DP * density / 3, paint);
            }
        }
        for (MapShape s : shapes) {
            if (s.kind != MapShape.MARKER || s.points.length < 2) continue;
            float[] p = project(s.points[0], s.points[1]);
            float[] b = iconBounds(s);
            canvas.save();
            canvas.rotate(s.rotation, p[0], p[1]);
            Bitmap icon = icon(s.iconRes);
            if (icon != null) {
                canvas.drawBitmap(icon, b[0], b[1], null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(b[0] + b[2] / 2, b[1] + b[3] / 2, b[2] / 2, paint);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * density);
        if (infoShape != null) {
            float[] b = iconBounds(infoShape);
            String[] lines = infoShape.title.split("\n");
            float lineHeight = paint.getFontSpacing(), width = 0, pad = 6 * density;
            for (String line : lines) width = Math.max(width, paint.measureText(line));
            float left = b[0] + b[2] / 2 - width / 2 - pad, top = b[1] - lines.length * lineHeight - 2 * pad;
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + width + 2 * pad, b[1], paint);
            paint.setColor(Color.BLACK);
            for (int i = 0; i < lines.length; i++)
                canvas.drawText(lines[i], left + pad, top + pad + (i + 1) * lineHeight - paint.descent(), paint);
        }
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
