/*
 * Connects HelpActivity's pager, back button and page indicator to its fields through ButterKnife.
 * bind finds each view by id in source and casts it to the field type, throwing
 * IllegalStateException if one is missing or mistyped, and unbind nulls the three fields.
 */
package melratro.vison.com.gps.activity;

import android.view.View;

import butterknife.ButterKnife;

import melratro.vison.com.gps.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_vp, "field 'contentVp'");
    target.contentVp = finder.castView(view, R.id.content_vp, "field 'contentVp'");
    // backBtn is bound as a field only; its click handling is set in HelpActivity.onCreate.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.indicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.indicatorView, "field 'indicatorView'");
  }

  @Override
  public void unbind(T target) {
    target.contentVp = null;
    target.backBtn = null;
    target.indicatorView = null;
  }
}
