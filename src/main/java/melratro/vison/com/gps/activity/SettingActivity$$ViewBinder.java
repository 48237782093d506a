/*
 * Connects SettingActivity to its layout. bind looks up each required view by id, casts it and
 * stores it in the matching field of the target, then routes clicks on the back and start-up views
 * to target.onClick. findRequiredView fails, naming the quoted field or method, when an id is
 * missing from the layout, so bind must run after the content view has been set. unbind clears the
 * eight view fields, while the click listeners stay on the views.
 */
package melratro.vison.com.gps.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.gps.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_check, "field 'saveCheck'");
    target.saveCheck = finder.<CheckBox>castView(view, R.id.save_check, "field 'saveCheck'");
    view = finder.findRequiredView(source, R.id.reset_check, "field 'resetCheck'");
    target.resetCheck = finder.<CheckBox>castView(view, R.id.reset_check, "field 'resetCheck'");
    view = finder.findRequiredView(source, R.id.gravity_check, "field 'gravityCheck'");
    target.gravityCheck = finder.<CheckBox>castView(view, R.id.gravity_check, "field 'gravityCheck'");
    view = finder.findRequiredView(source, R.id.hand_check, "field 'handCheck'");
    target.handCheck = finder.<CheckBox>castView(view, R.id.hand_check, "field 'handCheck'");
    view = finder.findRequiredView(source, R.id.reverse_check, "field 'reverseCheck'");
    target.reverseCheck = finder.<CheckBox>castView(view, R.id.reverse_check, "field 'reverseCheck'");
    view = finder.findRequiredView(source, R.id.li_layout, "field 'liLayout'");
    target.liLayout = finder.<LinearLayout>castView(view, R.id.li_layout, "field 'liLayout'");
    view = finder.findRequiredView(source, R.id.li_layout1, "field 'liLayout1'");
    target.liLayout1 = finder.<LinearLayout>castView(view, R.id.li_layout1, "field 'liLayout1'");
    view = finder.findRequiredView(source, R.id.li_layout2, "field 'liLayout2'");
    target.liLayout2 = finder.<LinearLayout>castView(view, R.id.li_layout2, "field 'liLayout2'");
    view = finder.findRequiredView(source, R.id.setting_back, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
    // Both views share one onClick method, and the target tells them apart by view id.
    view = finder.findRequiredView(source, R.id.start_up, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.saveCheck = null;
    target.resetCheck = null;
    target.gravityCheck = null;
    target.handCheck = null;
    target.reverseCheck = null;
    target.liLayout = null;
    target.liLayout1 = null;
    target.liLayout2 = null;
  }
}
