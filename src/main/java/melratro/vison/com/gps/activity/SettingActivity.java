/*
 * Settings screen with five check boxes, each mirrored to a boolean preference of the same name
 * through SharePreferenceHelp. onCreate binds the views, hides setting rows according to
 * MyApplication.droneType, and restores each box from its stored value. Only after that does it
 * attach this activity as the listener. onCheckedChanged writes each new state back under the
 * box's key, and a change to reverse also raises reverseChanged on the application. The back view
 * closes the screen and the start-up view opens HelpActivity.
 */
package melratro.vison.com.gps.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.SharePreferenceHelp;

public class SettingActivity extends BActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * These fields stay package-private because the view binder assigns them directly.
     */
    @Bind(R.id.save_check)
    CheckBox saveCheck;
    @Bind(R.id.reset_check)
    CheckBox resetCheck;
    @Bind(R.id.gravity_check)
    CheckBox gravityCheck;
    @Bind(R.id.hand_check)
    CheckBox handCheck;
    @Bind(R.id.reverse_check)
    CheckBox reverseCheck;
    @Bind(R.id.li_layout)
    LinearLayout liLayout;
    @Bind(R.id.li_layout1)
    LinearLayout liLayout1;
    @Bind(R.id.li_layout2)
    LinearLayout liLayout2;
    private SharePreferenceHelp sharePreferenceHelp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_setting);
        // Must follow setContentView so the binder can find the views in the inflated layout.
        ButterKnife.bind(this);
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        // SP_500 and SP_500_PLUS hide the first two rows. The separate if below hides all three
        // for SP_510, and any other type shows every row.
        if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
            liLayout.setVisibility(View.GONE);
            liLayout1.setVisibility(View.GONE);
        } if (MyApplication.droneType == DroneTypeEnum.SP_510 ) {
            liLayout.setVisibility(View.GONE);
            liLayout1.setVisibility(View.GONE);
            liLayout2.setVisibility(View.GONE);
        }
        // Listeners are detached while saved values are restored. Otherwise setChecked would call
        // onCheckedChanged and write the same values back, and a restored reverse would set
        // reverseChanged.
        saveCheck.setOnCheckedChangeListener(null);
        resetCheck.setOnCheckedChangeListener(null);
        gravityCheck.setOnCheckedChangeListener(null);
        handCheck.setOnCheckedChangeListener(null);
        reverseCheck.setOnCheckedChangeListener(null);
        // The defaults apply when nothing is stored yet: save starts on and the other four start
        // off.
        saveCheck.setChecked(sharePreferenceHelp.getBooleanValue("save", true));
        resetCheck.setChecked(sharePreferenceHelp.getBooleanValue("reset", false));
        gravityCheck.setChecked(sharePreferenceHelp.getBooleanValue("gravity", false));
        handCheck.setChecked(sharePreferenceHelp.getBooleanValue("hand", false));
        reverseCheck.setChecked(sharePreferenceHelp.getBooleanValue("reverse", false));
        saveCheck.setOnCheckedChangeListener(this);
        resetCheck.setOnCheckedChangeListener(this);
        gravityCheck.setOnCheckedChangeListener(this);
        handCheck.setOnCheckedChangeListener(this);
        reverseCheck.setOnCheckedChangeListener(this);
    }


    @OnClick({R.id.setting_back, R.id.start_up})
    void onClick(View view) {
        // Ids that are not listed fall through the switch and are ignored.
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.start_up:
                startActivity(HelpActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stores isChecked under the same fixed key that onCreate reads. For example,
        // unchecking gravity stores gravity=false, and the next onCreate restores the box as
        // unchecked.
        switch (buttonView.getId()) {
            case R.id.save_check:
                if (isChecked) {
                    sharePreferenceHelp.setBooleanValue("save", true);
                } else {
                    sharePreferenceHelp.setBooleanValue("save", false);
                }
                break;
            case R.id.reset_check:
                if (isChecked) {
                    sharePreferenceHelp.setBooleanValue("reset", true);
                } else {
                    sharePreferenceHelp.setBooleanValue("reset", false);
                }
                break;
            case R.id.gravity_check:
                if (isChecked) {
                    sharePreferenceHelp.setBooleanValue("gravity", true);
                } else {
                    sharePreferenceHelp.setBooleanValue("gravity", false);
                }
                break;
            case R.id.hand_check:
                if (isChecked) {
                    sharePreferenceHelp.setBooleanValue("hand", true);
                } else {
                    sharePreferenceHelp.setBooleanValue("hand", false);
                }
                break;
            case R.id.reverse_check:
                if (isChecked) {
                    sharePreferenceHelp.setBooleanValue("reverse", true);
                    // Any change of reverse, on or off, sets the application's reverseChanged flag.
                    MyApplication.getInstance().reverseChanged=true;
                } else {
                    // Turning reverse off sets the flag too, just as turning it on does.
                    sharePreferenceHelp.setBooleanValue("reverse", false);
                    MyApplication.getInstance().reverseChanged=true;
                }
                break;
        }
    }
}
