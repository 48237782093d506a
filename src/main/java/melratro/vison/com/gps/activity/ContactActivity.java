/*
 * Full-screen screen showing the contact layout, with one back control that closes it.
 */
package melratro.vison.com.gps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import melratro.vison.com.gps.R;

public class ContactActivity extends BActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_contact);
        // Must follow setContentView: the binder looks up contact_back in the inflated layout and
        // throws if it is not there.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.contact_back)
    void onClick() {
        finish();
    }
}
