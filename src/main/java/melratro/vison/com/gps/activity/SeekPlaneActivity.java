/*
 * Shows saved plane positions on a map. When the map reports it is ready, every stored location is
 * read from SharedPreferencesUtils and sorted oldest first by time. Only the newest one is drawn,
 * with marker index -1, and it is then removed from the list. A long press on the back button
 * draws the remaining positions, numbered from 1 upward in time order, and empties the list, so
 * later long presses add nothing until the map-ready callback reloads it. A plain tap on the back
 * button closes the screen, and a separate button toggles the map between type 0 and type 1.
 */
package melratro.vison.com.gps.activity;

import android.os.Bundle;
import android.view.View;

import com.vison.baselibrary.utils.ObjectUtils;
import com.vison.baselibrary.widgets.CustomButton;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;

public class SeekPlaneActivity extends BActivity {

    private CustomMapView customMv;
    private CustomButton mapTypeBtn;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Assigned in onMapReady and null before then; after that it holds only the older positions,
     * because the newest has been taken off.
     */
    private List<LngLat> lngLats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFullscreen();
        setContentView(R.layout.activity_seek_plane);
        customMv = (CustomMapView) this.findViewById(R.id.custom_mv);
        customMv.setCheckLocationChange(false);
        mapTypeBtn = (CustomButton) this.findViewById(R.id.map_type_btn);
        customMv.init(this);
        // The tag holds the current map type. It must be set here because the click handler
        // unboxes getTag() to int, and a null tag would throw.
        mapTypeBtn.setTag(0);
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        initListener();

    }

    private void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back_btn).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!ObjectUtils.isEmpty(lngLats)){
                    for (int i = 0; i < lngLats.size(); i++) {
                        // Index i+1 numbers the markers from 1. For example, three positions left
                        // with times 10, 20 and 30 get numbers 1, 2 and 3.
                        customMv.addPlaneMarker(lngLats.get(i).getLongitude(),lngLats.get(i).getLatitude(),lngLats.get(i).getTime(),i+1);
                    }
                    lngLats.clear();
                }
                return true;
            }
        });

        customMv.setOnMapReadyListener(new CustomMapView.OnMapReadyListener() {
            @Override
            public void onMapReady() {
                lngLats = sharedPreferencesUtils.getAllLocation();
                if (ObjectUtils.isEmpty(lngLats)){
                    showToast(R.string.no_plane_position);
                }else{
                    Collections.sort(lngLats, new Comparator<LngLat>() {
                        @Override
                        public int compare(LngLat o1, LngLat o2) {
                            // Long.compare avoids the overflow that subtracting two long times and
                            // casting the result to int could cause.
                            return Long.compare(o1.getTime(), o2.getTime());
                        }
                    });
                    // After the ascending sort, the last element is the one with the latest time.
                    customMv.addPlaneMarker(lngLats.get(lngLats.size() - 1).getLongitude(),lngLats.get(lngLats.size() - 1).getLatitude(),lngLats.get(lngLats.size() - 1).getTime(),-1);
                    lngLats.remove(lngLats.size() - 1);
                }

            }
        });
        mapTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 switches to type 0 with the normal icon; any other tag switches to type 1
                // with the satellite icon.
                if ((int) mapTypeBtn.getTag() == 1) {
                    customMv.setMapType(0);
                    mapTypeBtn.setTag(0);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_normal);
                } else {
                    customMv.setMapType(1);
                    mapTypeBtn.setTag(1);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_satellite);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the map view after the activity's own handling.
        customMv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customMv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customMv.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        customMv.onSaveInstanceState(outState);
    }
}
