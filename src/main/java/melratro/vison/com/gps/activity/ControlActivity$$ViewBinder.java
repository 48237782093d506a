/*
 * Attaches ControlActivity's layout views to its fields and wires its buttons to its single
 * onClick method. bind looks up each id under source and stores the cast view in the matching
 * field. For clickable ids it also sets a listener that hands the clicked view to target.onClick,
 * where a switch on the view's id picks the action. unbind later nulls the same fields. The ids
 * and fields here must match the @Bind and @OnClick annotations in ControlActivity, because this
 * binder does the wiring at runtime.
 */
package melratro.vison.com.gps.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.gps.R;

/**
 * Binds ControlActivity: each view is looked up by id and stored in its matching field, and the
 * listed buttons route their clicks to onClick. unbind clears the fields again.
 */
public class ControlActivity$$ViewBinder<T extends melratro.vison.com.gps.activity.ControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an IllegalStateException naming the quoted field or method when an
   * id is absent from the layout. A layout that drops any of these ids therefore fails at bind
   * time, instead of leaving a null field for onClick or SendControlThread to hit later. castView
   * likewise fails with the same description if the view's class does not fit the field's type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call attaches to whatever
    // view was found just above it. Moving a lookup away from its listener would wire the click to
    // the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.rocker_left, "field 'leftRocker'");
    target.leftRocker = finder.castView(view, R.id.rocker_left, "field 'leftRocker'");
    view = finder.findRequiredView(source, R.id.rocker_right, "field 'rightRocker'");
    target.rightRocker = finder.castView(view, R.id.rocker_right, "field 'rightRocker'");
    view = finder.findRequiredView(source, R.id.power_trim_htv, "field 'rotateTrimHtv'");
    target.rotateTrimHtv = finder.castView(view, R.id.power_trim_htv, "field 'rotateTrimHtv'");
    view = finder.findRequiredView(source, R.id.direction_trim_htv, "field 'leftRightTrimHtv'");
    target.leftRightTrimHtv = finder.castView(view, R.id.direction_trim_htv, "field 'leftRightTrimHtv'");
    view = finder.findRequiredView(source, R.id.up_down_trim_vtv, "field 'upDownTrimVtv'");
    target.upDownTrimVtv = finder.castView(view, R.id.up_down_trim_vtv, "field 'upDownTrimVtv'");
    view = finder.findRequiredView(source, R.id.trackView, "field 'trackView'");
    target.trackView = finder.castView(view, R.id.trackView, "field 'trackView'");
    view = finder.findRequiredView(source, R.id.imageBg, "field 'imageBg'");
    target.imageBg = finder.castView(view, R.id.imageBg, "field 'imageBg'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // For click-bound ids the field and the listener come from the same lookup, and the
    // description names both uses so a missing view reports either of them.
    view = finder.findRequiredView(source, R.id.speed, "field 'speedBtn' and method 'onClick'");
    target.speedBtn = finder.castView(view, R.id.speed, "field 'speedBtn'");
    // DebouncingOnClickListener drops further clicks until the main thread runs its posted
    // re-enable. That gate is shared by all these listeners, so two buttons tapped in the same
    // frame produce only one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener passes the clicked view itself, not an id. target is captured as a final
        // parameter, so every button reaches onClick on the instance given to bind.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_return, "field 'returnBtn' and method 'onClick'");
    target.returnBtn = finder.castView(view, R.id.btn_return, "field 'returnBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vr_mode, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = finder.castView(view, R.id.vr_mode, "field 'vrBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video, "field 'videoBtn' and method 'onClick'");
    target.videoBtn = finder.castView(view, R.id.video, "field 'videoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fly_line, "field 'flyLine' and method 'onClick'");
    target.flyLine = finder.castView(view, R.id.fly_line, "field 'flyLine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ControlActivity.data checks this chronometer's visibility to decide whether a recording is
    // already running.
    view = finder.findRequiredView(source, R.id.video_time_button, "field 'videoTimeButton'");
    target.videoTimeButton = finder.castView(view, R.id.video_time_button, "field 'videoTimeButton'");
    // menuLayout and middleLayout are bound only as fields; onClick shows and hides them from the
    // menu and on_off cases.
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.layout_menu, "field 'menuLayout'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menuBtn' and method 'onClick'");
    target.menuBtn = finder.castView(view, R.id.menu, "field 'menuBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_middle, "field 'middleLayout'");
    target.middleLayout = finder.castView(view, R.id.layout_middle, "field 'middleLayout'");
    view = finder.findRequiredView(source, R.id.btn_up_down, "field 'toUpDownBtn' and method 'onClick'");
    target.toUpDownBtn = finder.castView(view, R.id.btn_up_down, "field 'toUpDownBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.on_off, "field 'onOffBtn' and method 'onClick'");
    target.onOffBtn = finder.castView(view, R.id.on_off, "field 'onOffBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // upDownTrim and upDownTrimVtv are separate views. SendControlThread reads one or the other
    // for the up-down trim byte depending on isLeft, while only upDownTrimVtv is saved to and
    // restored from preferences.
    view = finder.findRequiredView(source, R.id.up_down_trim, "field 'upDownTrim'");
    target.upDownTrim = finder.castView(view, R.id.up_down_trim, "field 'upDownTrim'");
    view = finder.findRequiredView(source, R.id.gravity, "field 'gravityBtn' and method 'onClick'");
    target.gravityBtn = finder.castView(view, R.id.gravity, "field 'gravityBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.headless, "field 'headlessBtn' and method 'onClick'");
    target.headlessBtn = finder.castView(view, R.id.headless, "field 'headlessBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.level_calibration, "field 'levelBtn' and method 'onClick'");
    target.levelBtn = finder.castView(view, R.id.level_calibration, "field 'levelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = finder.castView(view, R.id.camera, "field 'photoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    target.handCountDownTv = finder.castView(view, R.id.hand_count_down_tv, "field 'handCountDownTv'");
    view = finder.findRequiredView(source, R.id.btn_gesture, "field 'handBtn' and method 'onClick'");
    target.handBtn = finder.castView(view, R.id.btn_gesture, "field 'handBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hint_text, "field 'hintText'");
    target.hintText = finder.castView(view, R.id.hint_text, "field 'hintText'");
    view = finder.findRequiredView(source, R.id.btn_audio, "field 'voiceBtn' and method 'onClick'");
    target.voiceBtn = finder.castView(view, R.id.btn_audio, "field 'voiceBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'stopBtn' and method 'onClick'");
    target.stopBtn = finder.castView(view, R.id.btn_stop, "field 'stopBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.roll, "field 'rollBtn' and method 'onClick'");
    target.rollBtn = finder.castView(view, R.id.roll, "field 'rollBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.level_control, "field 'levelControl'");
    target.levelControl = finder.castView(view, R.id.level_control, "field 'levelControl'");
    view = finder.findRequiredView(source, R.id.level_wifi, "field 'levelWifi'");
    target.levelWifi = finder.castView(view, R.id.level_wifi, "field 'levelWifi'");
    view = finder.findRequiredView(source, R.id.btn_track_level, "field 'trackLevelBtn' and method 'onClick'");
    target.trackLevelBtn = finder.castView(view, R.id.btn_track_level, "field 'trackLevelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back and album get a listener but no field, so unbind has nothing of theirs to clear, and
    // the activity reaches them only through onClick's view argument.
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.album, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * SendControlThread reads the rockers, trackView and trim views on its own thread, so it has to
   * be cancelled before these fields are cleared; ControlActivity.onDestroy cancels it. Each
   * assignment is independent, so their order does not matter.
   */
  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views. onClick must
    // not run after this, because its branches dereference these fields.
    target.leftRocker = null;
    target.rightRocker = null;
    target.rotateTrimHtv = null;
    target.leftRightTrimHtv = null;
    target.upDownTrimVtv = null;
    target.trackView = null;
    target.imageBg = null;
    target.progressBar = null;
    target.speedBtn = null;
    target.returnBtn = null;
    target.vrBtn = null;
    target.videoBtn = null;
    target.flyLine = null;
    target.videoTimeButton = null;
    target.menuLayout = null;
    target.menuBtn = null;
    target.middleLayout = null;
    target.toUpDownBtn = null;
    target.onOffBtn = null;
    target.upDownTrim = null;
    target.gravityBtn = null;
    target.headlessBtn = null;
    target.levelBtn = null;
    target.photoBtn = null;
    target.handCountDownTv = null;
    target.handBtn = null;
    target.hintText = null;
    target.voiceBtn = null;
    target.stopBtn = null;
    target.rollBtn = null;
    target.levelControl = null;
    target.levelWifi = null;
    target.trackLevelBtn = null;
  }
}
