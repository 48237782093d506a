/*
 * Connects Control500GpsActivity's layout to the activity. bind looks up each required view by id
 * in the source and casts it into a field of the target. For 27 of those views it also installs a
 * debouncing listener that sends every click to the one target.onClick(View). Twenty views are
 * stored with no listener, twenty are stored and listened to, and seven only get a listener. The
 * target must already have its content view so every id can be found. unbind clears the 40 stored
 * fields but leaves the listeners on the views.
 */
package melratro.vison.com.gps.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vison.baselibrary.widgets.CustomButton;
import com.vison.baselibrary.widgets.RockerView;

import melratro.vison.com.gps.R;

/**
 * Generic over T so the same binder serves the activity and any subclass. The direct writes to
 * target fields compile only because those fields are not private and this class is in the
 * activity's package.
 */
public class Control500GpsActivity$$ViewBinder<T extends Control500GpsActivity> implements ButterKnife.ViewBinder<T> {
    public Control500GpsActivity$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
         // One local view variable is reused for every lookup. findRequiredView throws when an id
         // is missing from source, and the quoted text only names the field or method in that
         // error. A failure partway through leaves the fields assigned before it already set.
         View view;
        view = (View) finder.findRequiredView(source, R.id.button_wifi_level, "field \'wifiLevel\'");
        // castView throws if the found view is not of the field's declared type, so
        // button_wifi_level must be an ImageView, or a subclass of one, in the layout.
        target.wifiLevel = (ImageView) finder.castView(view, R.id.button_wifi_level, "field \'wifiLevel\'");

        view = (View) finder.findRequiredView(source, R.id.plane_level, "field \'planeVIv\'");
        // planeVIv and remoteControlVIv are only stored. Nothing in this binder changes their
        // images; the activity does that through these fields.
        target.planeVIv = (ImageView) finder.castView(view, R.id.plane_level, "field \'planeVIv\'");

        view = (View) finder.findRequiredView(source, R.id.plane_control, "field \'remoteControlVIv\'");
        target.remoteControlVIv = (ImageView) finder.castView(view, R.id.plane_control, "field \'remoteControlVIv\'");

        // This lookup both assigns vrBtn and adds a listener. The listener captures target, which
        // is why that parameter is final, and passes the clicked view on so the shared onClick can
        // tell which control fired.
        view = (View) finder.findRequiredView(source, R.id.button_vr, "field \'vrBtn\' and method \'onClick\'");
        target.vrBtn = (CustomButton) finder.castView(view, R.id.button_vr, "field \'vrBtn\'");
        // DebouncingOnClickListener in Butter Knife shares one enabled flag across all its
        // instances and turns it back on with a main-thread post. A second tap on any of these
        // controls before that post runs is therefore dropped, not delivered.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.button_control, "field \'controlBtn\' and method \'onClick\'");
        target.controlBtn = (CustomButton) finder.castView(view, R.id.button_control, "field \'controlBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_gps_middle, "field \'gpsMiddleLayout\'");
        target.gpsMiddleLayout = (LinearLayout) finder.castView(view, R.id.layout_gps_middle, "field \'gpsMiddleLayout\'");

        view = (View) finder.findRequiredView(source, R.id.button_lock, "field \'lockBtn\' and method \'onClick\'");
        // Every CustomButton below follows the same cast-then-listen pattern. Changing a control
        // in the layout to a widget that is not a CustomButton compiles fine but makes castView
        // throw when bind runs.
        target.lockBtn = (CustomButton) finder.castView(view, R.id.button_lock, "field \'lockBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.rocker_left, "field \'rockerLeft\'");
        // Both joysticks are RockerView widgets from the base library. This binder puts no
        // listener on them, so stick input is set up by the activity through these fields, not
        // here.
        target.rockerLeft = (RockerView) finder.castView(view, R.id.rocker_left, "field \'rockerLeft\'");

        view = (View) finder.findRequiredView(source, R.id.rocker_right, "field \'rockerRight\'");
        target.rockerRight = (RockerView) finder.castView(view, R.id.rocker_right, "field \'rockerRight\'");

        view = (View) finder.findRequiredView(source, R.id.button_rev, "field \'revBtn\' and method \'onClick\'");
        target.revBtn = (CustomButton) finder.castView(view, R.id.button_rev, "field \'revBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Field names need not match ids: btn_return feeds goHomeBtn, btn_cycle feeds surroundBtn,
        // btn_gesture feeds detectorHandBtn and button_point feeds mapShowBtn, so trace a control
        // by its id.
        view = (View) finder.findRequiredView(source, R.id.btn_return, "field \'goHomeBtn\' and method \'onClick\'");
        target.goHomeBtn = (CustomButton) finder.castView(view, R.id.btn_return, "field \'goHomeBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_cycle, "field \'surroundBtn\' and method \'onClick\'");
        target.surroundBtn = (CustomButton) finder.castView(view, R.id.btn_cycle, "field \'surroundBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_follow, "field \'gpsFollowBtn\' and method \'onClick\'");
        target.gpsFollowBtn = (CustomButton) finder.castView(view, R.id.btn_follow, "field \'gpsFollowBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.button_point, "field \'mapShowBtn\' and method \'onClick\'");
        target.mapShowBtn = (CustomButton) finder.castView(view, R.id.button_point, "field \'mapShowBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.hand_count_down_tv, "field \'handCountDownTv\'");
        // Text views such as handCountDownTv are only stored; whatever text they show is written
        // later by the activity.
        target.handCountDownTv = (TextView) finder.castView(view, R.id.hand_count_down_tv, "field \'handCountDownTv\'");

        view = (View) finder.findRequiredView(source, R.id.btn_video, "field \'recVideoBtn\' and method \'onClick\'");
        target.recVideoBtn = (CustomButton) finder.castView(view, R.id.btn_video, "field \'recVideoBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_photo, "field \'photoBtn\' and method \'onClick\'");
        target.photoBtn = (CustomButton) finder.castView(view, R.id.btn_photo, "field \'photoBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_gesture, "field \'detectorHandBtn\' and method \'onClick\'");
        // A tap here reaches target.onClick with the btn_gesture view as its argument, the same
        // method every other listener calls. The activity has to pick its action from that view
        // alone.
        target.detectorHandBtn = (CustomButton) finder.castView(view, R.id.btn_gesture, "field \'detectorHandBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_up_down, "field \'toUpDownBtn\' and method \'onClick\'");
        target.toUpDownBtn = (CustomButton) finder.castView(view, R.id.btn_up_down, "field \'toUpDownBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.button_album, "field \'albumBtn\' and method \'onClick\'");
        target.albumBtn = (CustomButton) finder.castView(view, R.id.button_album, "field \'albumBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.video_time_button, "field \'videoTimeChr\'");
        // The id says button, but the field type is Chronometer, so the layout element at
        // video_time_button must be a Chronometer or a subclass.
        target.videoTimeChr = (Chronometer) finder.castView(view, R.id.video_time_button, "field \'videoTimeChr\'");

        view = (View) finder.findRequiredView(source, R.id.plane_distance_info_tv, "field \'planeDistanceInfoTv\'");
        target.planeDistanceInfoTv = (TextView) finder.castView(view, R.id.plane_distance_info_tv, "field \'planeDistanceInfoTv\'");

        view = (View) finder.findRequiredView(source, R.id.button_gps_level, "field \'gpsStatusIv\' and method \'onClick\'");
        // gpsStatusIv is an ImageView yet still clickable. onClick can therefore receive a view
        // that is not a CustomButton and must not assume that type.
        target.gpsStatusIv = (ImageView) finder.castView(view, R.id.button_gps_level, "field \'gpsStatusIv\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.plane_alert_tv, "field \'planeAlertTv\'");
        target.planeAlertTv = (TextView) finder.castView(view, R.id.plane_alert_tv, "field \'planeAlertTv\'");

        view = (View) finder.findRequiredView(source, R.id.map_type_btn, "field \'mapTypeBtn\' and method \'onClick\'");
        target.mapTypeBtn = (CustomButton) finder.castView(view, R.id.map_type_btn, "field \'mapTypeBtn\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.wifi_hint, "field \'wifiHint\'");
        target.wifiHint = (TextView) finder.castView(view, R.id.wifi_hint, "field \'wifiHint\'");

        view = (View) finder.findRequiredView(source, R.id.wifiImg, "field \'wifiImg\'");
        target.wifiImg = (ImageView) finder.castView(view, R.id.wifiImg, "field \'wifiImg\'");

        view = (View) finder.findRequiredView(source, R.id.little_map, "field \'littleView\' and method \'onClick\'");
        // Assigned without castView, so any View class at little_map is accepted. This is the only
        // stored field that skips the type check.
        target.littleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.map_features_layout, "field \'mapFeaturesLayout\'");
        // The container views are stored without listeners. castView requires a RelativeLayout at
        // map_features_layout and a LinearLayout for each of the following containers, so changing
        // a container's class in the layout breaks bind.
        target.mapFeaturesLayout = (RelativeLayout) finder.castView(view, R.id.map_features_layout, "field \'mapFeaturesLayout\'");

        view = (View) finder.findRequiredView(source, R.id.layout_gps_left, "field \'leftLayout\'");
        target.leftLayout = (LinearLayout) finder.castView(view, R.id.layout_gps_left, "field \'leftLayout\'");

        view = (View) finder.findRequiredView(source, R.id.layout_gps_right, "field \'rightLayout\'");
        target.rightLayout = (LinearLayout) finder.castView(view, R.id.layout_gps_right, "field \'rightLayout\'");

        view = (View) finder.findRequiredView(source, R.id.layout_music, "field \'layoutMusic\'");
        target.layoutMusic = (LinearLayout) finder.castView(view, R.id.layout_music, "field \'layoutMusic\'");

        view = (View) finder.findRequiredView(source, R.id.layout_cycle, "field \'layoutCycle\'");
        target.layoutCycle = (LinearLayout) finder.castView(view, R.id.layout_cycle, "field \'layoutCycle\'");

        view = (View) finder.findRequiredView(source, R.id.btn_land, "field \'btnLand\' and method \'onClick\'");
        // btnLand and layoutLand, like the audio and follow pairs after them, bind a button and
        // the LinearLayout around it as two separate fields.
        target.btnLand = (CustomButton) finder.castView(view, R.id.btn_land, "field \'btnLand\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_land, "field \'layoutLand\'");
        target.layoutLand = (LinearLayout) finder.castView(view, R.id.layout_land, "field \'layoutLand\'");

        view = (View) finder.findRequiredView(source, R.id.btn_audio, "field \'btnAudio\' and method \'onClick\'");
        target.btnAudio = (CustomButton) finder.castView(view, R.id.btn_audio, "field \'btnAudio\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_audio, "field \'layoutAudio\'");
        target.layoutAudio = (LinearLayout) finder.castView(view, R.id.layout_audio, "field \'layoutAudio\'");

        view = (View) finder.findRequiredView(source, R.id.btn_gps_follow, "field \'btnGpsFollow\' and method \'onClick\'");
        // btnGpsFollow (btn_gps_follow) is a different view from gpsFollowBtn (btn_follow) bound
        // earlier. The names differ only by word order, so check the id before editing either.
        target.btnGpsFollow = (CustomButton) finder.castView(view, R.id.btn_gps_follow, "field \'btnGpsFollow\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_image_follow, "field \'btnImageFollow\' and method \'onClick\'");
        target.btnImageFollow = (CustomButton) finder.castView(view, R.id.btn_image_follow, "field \'btnImageFollow\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_follow, "field \'layoutFollow\'");
        target.layoutFollow = (LinearLayout) finder.castView(view, R.id.layout_follow, "field \'layoutFollow\'");

        // From here on nothing is kept on the target; only a listener is added. The activity can
        // reach these seven controls only through the View that onClick receives.
        view = (View) finder.findRequiredView(source, R.id.gps_back, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.delete_marker_btn, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.delete_single_marker_btn, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.marker_send_btn, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // button_record and button_set follow the same listener-only pattern. Any state they need
        // must come from other fields, since onClick gets nothing but the view.
        view = (View) finder.findRequiredView(source, R.id.button_record, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.button_set, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_music, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls exactly the 40 fields written in bind, in the same order, so the target stops holding
     * its views. Reading any of them after unbind gives null. The 27 click listeners set in bind
     * are not removed here and stay on their views.
     */
    public void unbind(T target) {
        target.wifiLevel = null;
        target.planeVIv = null;
        target.remoteControlVIv = null;
        target.vrBtn = null;
        target.controlBtn = null;
        target.gpsMiddleLayout = null;
        target.lockBtn = null;
        target.rockerLeft = null;
        target.rockerRight = null;
        target.revBtn = null;
        target.goHomeBtn = null;
        target.surroundBtn = null;
        target.gpsFollowBtn = null;
        target.mapShowBtn = null;
        target.handCountDownTv = null;
        target.recVideoBtn = null;
        target.photoBtn = null;
        target.detectorHandBtn = null;
        target.toUpDownBtn = null;
        target.albumBtn = null;
        target.videoTimeChr = null;
        target.planeDistanceInfoTv = null;
        target.gpsStatusIv = null;
        target.planeAlertTv = null;
        target.mapTypeBtn = null;
        target.wifiHint = null;
        target.wifiImg = null;
        target.littleView = null;
        target.mapFeaturesLayout = null;
        target.leftLayout = null;
        target.rightLayout = null;
        target.layoutMusic = null;
        target.layoutCycle = null;
        target.btnLand = null;
        target.layoutLand = null;
        target.btnAudio = null;
        target.layoutAudio = null;
        target.btnGpsFollow = null;
        target.btnImageFollow = null;
        // A field added to bind needs a matching line in this list, or it keeps its view after
        // unbind.
        target.layoutFollow = null;
    }
}
