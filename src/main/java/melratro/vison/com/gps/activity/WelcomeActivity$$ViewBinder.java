/*
 * Connects the welcome screen's view fields and click handlers to the inflated layout. bind looks
 * up each view by id, casts it into the matching field of the target, and gives each clickable
 * view a debouncing listener that forwards to target.onClick. unbind nulls the same fields, so
 * bind must run before the fields are read.
 */
package melratro.vison.com.gps.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vison.baselibrary.widgets.CustomButton;

import melratro.vison.com.gps.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the layout, so every id used here must exist
   * in the inflated hierarchy; the description string is what the finder reports in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv' and method 'onClick'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    // DebouncingOnClickListener drops a click that arrives right after a previous one, so rapid
    // taps reach onClick once; onClick switches on the view id, so one handler serves all six
    // clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_plane_type, "field 'tvPlaneType'");
    target.tvPlaneType = finder.castView(view, R.id.tv_plane_type, "field 'tvPlaneType'");
    view = finder.findRequiredView(source, R.id.rl_plane_type, "field 'rlPlaneType' and method 'onClick'");
    target.rlPlaneType = finder.castView(view, R.id.rl_plane_type, "field 'rlPlaneType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcome_bg, "field 'welcomeBg'");
    target.welcomeBg = finder.castView(view, R.id.welcome_bg, "field 'welcomeBg'");
    view = finder.findRequiredView(source, R.id.btn_gallery, "field 'btnGallery' and method 'onClick'");
    target.btnGallery = finder.castView(view, R.id.btn_gallery, "field 'btnGallery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_contact, "field 'btnContact' and method 'onClick'");
    target.btnContact = finder.castView(view, R.id.btn_contact, "field 'btnContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClick'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_video, "field 'btnVideo'");
    target.btnVideo = finder.castView(view, R.id.btn_video, "field 'btnVideo'");
    view = finder.findRequiredView(source, R.id.tv_connect, "field 'tvConnect'");
    target.tvConnect = finder.castView(view, R.id.tv_connect, "field 'tvConnect'");
    // The more button gets only the click handler and no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each bound field so the target no longer holds the views; the click listeners set in
   * bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.versionTv = null;
    target.tvPlaneType = null;
    target.rlPlaneType = null;
    target.welcomeBg = null;
    target.btnGallery = null;
    target.btnContact = null;
    target.btnStart = null;
    target.btnVideo = null;
    target.tvConnect = null;
  }
}
