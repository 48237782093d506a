/*
 * Connects the views of Control550GpsActivity's layout to that activity's fields and click
 * handling through ButterKnife. bind looks up each view by resource id in source and casts it to
 * the field's type. It stores the result on target, and for clickable views it also attaches a
 * debouncing listener that forwards the click to target.onClick. unbind clears the same fields so
 * the activity stops holding the views. The fields are usable only between a bind, which needs the
 * layout already set, and the matching unbind.
 */
package melratro.vison.com.gps.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.gps.R;

/**
 * Restricting T to Control550GpsActivity lets bind and unbind write the activity's fields
 * directly, and because this class sits in the same package those fields need only package-level
 * access.
 */
public class Control550GpsActivity$$ViewBinder<T extends Control550GpsActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Views are bound in the order of the statements below. findRequiredView throws
   * IllegalStateException naming the description string if an id is not found in source, and
   * castView throws one if the view is not of the field's type. A missing or mistyped view
   * therefore aborts binding and leaves only the fields before it assigned.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call must come right after
    // its own findRequiredView, before view is reassigned by the next lookup.
    View view;
    // If the layout lacks button_wifi_level, binding stops at this first lookup with no field
    // assigned at all.
    view = finder.findRequiredView(source, R.id.button_wifi_level, "field 'wifiLevel'");
    target.wifiLevel = finder.castView(view, R.id.button_wifi_level, "field 'wifiLevel'");
    view = finder.findRequiredView(source, R.id.plane_level, "field 'planeVIv'");
    target.planeVIv = finder.castView(view, R.id.plane_level, "field 'planeVIv'");
    view = finder.findRequiredView(source, R.id.plane_control, "field 'remoteControlVIv'");
    target.remoteControlVIv = finder.castView(view, R.id.plane_control, "field 'remoteControlVIv'");
    // The description string only feeds error messages; the words "and method 'onClick'" record
    // that a listener is attached below, they do not wire anything themselves.
    view = finder.findRequiredView(source, R.id.button_vr, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = finder.castView(view, R.id.button_vr, "field 'vrBtn'");
    // ButterKnife's DebouncingOnClickListener shares one static enabled flag across all its
    // instances and re-enables it by posting to the main thread. After one click, another click on
    // any of these debounced views that arrives before that post runs is dropped, not just a
    // repeat on the same button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can capture it. Every debounced listener in
        // bind calls this same target.onClick with the clicked view, so that handler has to tell
        // the buttons apart from v.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_control, "field 'controlBtn' and method 'onClick'");
    target.controlBtn = finder.castView(view, R.id.button_control, "field 'controlBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_gps_middle, "field 'gpsMiddleLayout'");
    target.gpsMiddleLayout = finder.castView(view, R.id.layout_gps_middle, "field 'gpsMiddleLayout'");
    view = finder.findRequiredView(source, R.id.button_lock, "field 'lockBtn' and method 'onClick'");
    target.lockBtn = finder.castView(view, R.id.button_lock, "field 'lockBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rocker_left, "field 'rockerLeft'");
    target.rockerLeft = finder.castView(view, R.id.rocker_left, "field 'rockerLeft'");
    view = finder.findRequiredView(source, R.id.rocker_right, "field 'rockerRight'");
    target.rockerRight = finder.castView(view, R.id.rocker_right, "field 'rockerRight'");
    view = finder.findRequiredView(source, R.id.button_rev, "field 'revBtn' and method 'onClick'");
    target.revBtn = finder.castView(view, R.id.button_rev, "field 'revBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_return, "field 'goHomeBtn' and method 'onClick'");
    target.goHomeBtn = finder.castView(view, R.id.btn_return, "field 'goHomeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cycle, "field 'surroundBtn' and method 'onClick'");
    target.surroundBtn = finder.castView(view, R.id.btn_cycle, "field 'surroundBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onClick'");
    target.btnFollow = finder.castView(view, R.id.btn_follow, "field 'btnFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_point, "field 'mapShowBtn' and method 'onClick'");
    target.mapShowBtn = finder.castView(view, R.id.button_point, "field 'mapShowBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    target.handCountDownTv = finder.castView(view, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    view = finder.findRequiredView(source, R.id.btn_video, "field 'recVideoBtn' and method 'onClick'");
    target.recVideoBtn = finder.castView(view, R.id.btn_video, "field 'recVideoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_photo, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = finder.castView(view, R.id.btn_photo, "field 'photoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_gesture, "field 'detectorHandBtn' and method 'onClick'");
    target.detectorHandBtn = finder.castView(view, R.id.btn_gesture, "field 'detectorHandBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_up_down, "field 'toUpDownBtn' and method 'onClick'");
    target.toUpDownBtn = finder.castView(view, R.id.btn_up_down, "field 'toUpDownBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_album, "field 'albumBtn' and method 'onClick'");
    target.albumBtn = finder.castView(view, R.id.button_album, "field 'albumBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.video_time_button, "field 'videoTimeChr'");
    target.videoTimeChr = finder.castView(view, R.id.video_time_button, "field 'videoTimeChr'");
    view = finder.findRequiredView(source, R.id.plane_distance_info_tv, "field 'planeDistanceInfoTv'");
    target.planeDistanceInfoTv = finder.castView(view, R.id.plane_distance_info_tv, "field 'planeDistanceInfoTv'");
    // gpsStatusIv is cast like the other fields but also gets the shared onClick listener, so
    // tapping the GPS status view reaches the same handler as the buttons.
    view = finder.findRequiredView(source, R.id.button_gps_level, "field 'gpsStatusIv' and method 'onClick'");
    target.gpsStatusIv = finder.castView(view, R.id.button_gps_level, "field 'gpsStatusIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.plane_alert_tv, "field 'planeAlertTv'");
    target.planeAlertTv = finder.castView(view, R.id.plane_alert_tv, "field 'planeAlertTv'");
    view = finder.findRequiredView(source, R.id.map_type_btn, "field 'mapTypeBtn' and method 'onClick'");
    target.mapTypeBtn = finder.castView(view, R.id.map_type_btn, "field 'mapTypeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.wifi_hint, "field 'wifiHint'");
    target.wifiHint = finder.castView(view, R.id.wifi_hint, "field 'wifiHint'");
    view = finder.findRequiredView(source, R.id.wifiImg, "field 'wifiImg'");
    target.wifiImg = finder.castView(view, R.id.wifiImg, "field 'wifiImg'");
    // littleView receives the found view with no castView call, so no type check is made and no
    // cast error can occur for this field; it still gets the shared onClick listener.
    view = finder.findRequiredView(source, R.id.little_map, "field 'littleView' and method 'onClick'");
    target.littleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.map_features_layout, "field 'mapFeaturesLayout'");
    target.mapFeaturesLayout = finder.castView(view, R.id.map_features_layout, "field 'mapFeaturesLayout'");
    view = finder.findRequiredView(source, R.id.layout_gps_left, "field 'leftLayout'");
    target.leftLayout = finder.castView(view, R.id.layout_gps_left, "field 'leftLayout'");
    view = finder.findRequiredView(source, R.id.layout_gps_right, "field 'rightLayout'");
    target.rightLayout = finder.castView(view, R.id.layout_gps_right, "field 'rightLayout'");
    view = finder.findRequiredView(source, R.id.layout_cycle, "field 'layoutCycle'");
    target.layoutCycle = finder.castView(view, R.id.layout_cycle, "field 'layoutCycle'");
    view = finder.findRequiredView(source, R.id.layout_land, "field 'layoutLand'");
    target.layoutLand = finder.castView(view, R.id.layout_land, "field 'layoutLand'");
    view = finder.findRequiredView(source, R.id.btn_gps_follow, "field 'btnGpsFollow' and method 'onClick'");
    target.btnGpsFollow = finder.castView(view, R.id.btn_gps_follow, "field 'btnGpsFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_image_follow, "field 'btnImageFollow' and method 'onClick'");
    target.btnImageFollow = finder.castView(view, R.id.btn_image_follow, "field 'btnImageFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_follow, "field 'layoutFollow'");
    target.layoutFollow = finder.castView(view, R.id.layout_follow, "field 'layoutFollow'");
    view = finder.findRequiredView(source, R.id.marker_cancel, "field 'markerCancel' and method 'onClick'");
    target.markerCancel = finder.castView(view, R.id.marker_cancel, "field 'markerCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btnMusic and layoutMusic are bound as fields only; no click listener is attached to
    // btn_music here, unlike btn_audio just below.
    view = finder.findRequiredView(source, R.id.btn_music, "field 'btnMusic'");
    target.btnMusic = finder.castView(view, R.id.btn_music, "field 'btnMusic'");
    view = finder.findRequiredView(source, R.id.layout_music, "field 'layoutMusic'");
    target.layoutMusic = finder.castView(view, R.id.layout_music, "field 'layoutMusic'");
    view = finder.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = finder.castView(view, R.id.btn_audio, "field 'btnAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = finder.castView(view, R.id.button_record, "field 'btnRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_set, "field 'btnSet' and method 'onClick'");
    target.btnSet = finder.castView(view, R.id.button_set, "field 'btnSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_audio, "field 'layoutAudio'");
    target.layoutAudio = finder.castView(view, R.id.layout_audio, "field 'layoutAudio'");
    // From here on, views are looked up only to attach the click listener and are not kept in any
    // field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.gps_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Even with no field kept, findRequiredView is used, so a layout without delete_marker_btn
    // still makes binding fail here.
    view = finder.findRequiredView(source, R.id.delete_marker_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_single_marker_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.marker_send_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets each field that bind assigned back to null so the activity drops its view references. The
   * click listeners set in bind stay on their views and are not removed here.
   */
  @Override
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
    target.btnFollow = null;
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
    target.layoutCycle = null;
    target.layoutLand = null;
    target.btnGpsFollow = null;
    target.btnImageFollow = null;
    target.layoutFollow = null;
    target.markerCancel = null;
    target.btnMusic = null;
    target.layoutMusic = null;
    target.btnAudio = null;
    target.btnRecord = null;
    target.btnSet = null;
    target.layoutAudio = null;
  }
}
