/*
 * Butter Knife binder for ContactActivity: bind finds the required contact_back view in the source
 * and sends its clicks to the target's onClick, which finishes the activity.
 */
package melratro.vison.com.gps.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.gps.R;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
    public ContactActivity$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
         View view;
        view = (View) finder.findRequiredView(source, R.id.contact_back, "method \'onClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    /**
     * Nothing needs clearing, because bind stores no view reference on the target.
     */
    public void unbind(T target) {
    }
}
