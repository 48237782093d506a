/*
 * Runs the app's start screen: it shows the app and firmware version, picks a drone model, and
 * launches the control, gallery, contact, settings or log screens. The model comes either from
 * what the connected device reports or from a drop-down list. onCreate binds the views and posts
 * GET_PLAY_INFO to mHandler, which re-posts itself every 500 ms until onDestroy removes it. Until
 * a model is chosen, each tick derives one from MyApplication.protocol and PlayInfo.
 * onSelectedPlane writes the choice into the shared MyApplication.droneType, which the start
 * button reads to pick the control activity, and it also sets the background and the language.
 */
package melratro.vison.com.gps.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.bravetra.activity.MediaActivity;
import com.bravetra.utils.LanguageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vison.baselibrary.activity.LogListActivity;
import com.vison.baselibrary.base.BaseActivity;
import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.utils.LogRecordUtils;
import com.vison.baselibrary.widgets.CustomButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.mode.ProtocolEnum;
import melratro.vison.com.gps.utils.DroneTypeEnum;

public class WelcomeActivity extends BaseActivity implements AnalysisListener {

    @Bind(R.id.version_tv)
    TextView versionTv;
    @Bind(R.id.tv_plane_type)
    TextView tvPlaneType;
    @Bind(R.id.rl_plane_type)
    RelativeLayout rlPlaneType;
    @Bind(R.id.welcome_bg)
    RelativeLayout welcomeBg;
    @Bind(R.id.btn_gallery)
    CustomButton btnGallery;
    @Bind(R.id.btn_contact)
    CustomButton btnContact;
    @Bind(R.id.btn_start)
    CustomButton btnStart;
    @Bind(R.id.btn_video)
    CustomButton btnVideo;
    @Bind(R.id.tv_connect)
    TextView tvConnect;

    /**
     * Built lazily on the first tap of rlPlaneType and then reused; onSelectedPlane dismisses it
     * whenever it exists.
     */
    private PopupWindow productSelectPw;
    /**
     * Index i here is both the row label and the pos passed to onSelectedPlane, whose cases 0 to 5
     * map it to a drone type, so reordering entries changes what each row selects.
     */
    private String[] products = {"SP 500", "SP 500 Plus", "SP 510", "SP 550", "SP 650", "SP 650 Pro"};
    private static final int GET_PLAY_INFO = 0x407;

    /**
     * Becomes true after the first onSelectedPlane call, manual or automatic; from then on the
     * poll no longer overrides the choice.
     */
    private boolean planeSelected = false;//判断飞机选择是否自动手动

    /**
     * clickTime and clickCount drive the hidden tap counter on versionTv.
     */
    private long clickTime = 0;//记录上一次点击的时间
    private int clickCount = 0;
    /**
     * The handler is created while the activity is built, on the main thread, so its ticks run
     * there and may touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GET_PLAY_INFO) {
                // The null check skips the text update when the view field is not bound.
                if (versionTv != null) {
                    // setText replaces the whole text each tick, so the firmware suffix appended
                    // below never accumulates across ticks.
                    versionTv.setText(String.format(getString(R.string.app_ver), "1.8.6"));
                    // decodeType becomes 1 only when a device is connected, reports that device
                    // id, and the lowercased model plus manufacturer contains the checked
                    // substring; onCreate resets it to 0.
                    if (MyApplication.isDeviceConnected() && "RTSP1080P".equals(PlayInfo.deviceId)
                            && (Build.MODEL + Build.MANUFACTURER).toLowerCase().contains("google")) {
                        PlayInfo.decodeType = 1;
                    }
                    if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                        versionTv.append(String.format(getString(R.string.firmware_ver), PlayInfo.firmwareVer));
                    }
                }

                // The automatic choice is made once. For example, protocol SIJI gives pos 2, and
                // another protocol with VISON_GPS false and deviceId 3 gives pos 5. A null
                // protocol leaves planeSelected false, so the next tick tries again.
                if (!planeSelected) {
                    if (MyApplication.protocol != null) {
                        if (MyApplication.protocol == ProtocolEnum.LI_HUANG) {
                            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K
                                    || PlayInfo.deviceId == 7) {
                                onSelectedPlane(1);
                            } else {
                                onSelectedPlane(0);
                            }
                        } else if (MyApplication.protocol == ProtocolEnum.SIJI) {
                            onSelectedPlane(2);
                        } else {
                            LogRecordUtils.addLog("deviceId=" + PlayInfo.deviceId);
                            if (MyApplication.VISON_GPS) {
                                onSelectedPlane(3);
                            } else {
                                if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K
                                        || PlayInfo.deviceId == 3) {
                                    onSelectedPlane(5);
                                } else {
                                    onSelectedPlane(4);
                                }
                            }
                        }
                    }
                }

                // Re-posts for the activity's whole life, even after a plane is chosen, so the
                // version and decode checks keep running; onDestroy removes the pending message.
                mHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 500);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Resets decodeType before the first tick, which may set it to 1 again.
        PlayInfo.decodeType = 0;
        // Registers this screen as the application's analysis listener; data() ignores what
        // arrives.
        MyApplication.getInstance().setAnalysisListener(this);
        // The first tick runs as soon as the looper reaches it, with no delay; later ticks are 500
        // ms apart.
        mHandler.sendEmptyMessage(GET_PLAY_INFO);
        MyApplication.getInstance().initMainSaveFilePath();
    }

    @OnClick({R.id.rl_plane_type, R.id.btn_gallery, R.id.btn_contact, R.id.btn_start, R.id.btn_more, R.id.version_tv})
    void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rl_plane_type:
                // select_bg marks the row as open; it returns to unselect_bg only when an item is
                // tapped, not when the popup closes from an outside touch.
                rlPlaneType.setBackgroundResource(R.drawable.select_bg);
                if (productSelectPw == null) {
                    LinearLayout itemLayout = new LinearLayout(getContext());
                    itemLayout.setOrientation(LinearLayout.VERTICAL);
                    itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.draw_name_select_bg);

                    // Resolves the theme's selectableItemBackground so each row gets touch
                    // feedback; getDrawable(0) makes a separate drawable per row, and the array is
                    // recycled after the loop.
                    TypedValue value = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                    int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                    TypedArray array = getContext().getTheme().obtainStyledAttributes(value.resourceId, attribute);

                    for (int i = 0; i < products.length; i++) {
                        TextView item = new TextView(getContext());
                        item.setId(R.id.product_item);
                        item.setTag(products[i]);
                        item.setTextSize(16);
                        item.setTextColor(Color.WHITE);
                        item.setGravity(Gravity.CENTER);
                        item.setText(products[i]);
                        item.setBackground(array.getDrawable(0));

                        // Each row is as tall as the tapped rlPlaneType, and the popup below is as
                        // wide, so the list lines up under it.
                        itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getHeight()));
                        // Copies i into a final local so each listener captures its own index.
                        final int finalI = i;
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSelectedPlane(finalI);
                                rlPlaneType.setBackgroundResource(R.drawable.unselect_bg);
                            }
                        });
                    }
                    array.recycle();
                    productSelectPw = new PopupWindow(itemLayout, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable with a transparent background and outside touch enabled lets a tap
                    // outside or the back key dismiss the popup.
                    productSelectPw.setFocusable(true);
                    productSelectPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    productSelectPw.setOutsideTouchable(true);
                }
                productSelectPw.showAsDropDown(view);
                break;
            case R.id.btn_gallery:
                // Opens the media browser on the save path with this class as the screen to return
                // to, then finishes this screen.
                startActivity(MediaActivity.intent(getContext(), WelcomeActivity.class, MyApplication.SAVE_PATH));
                this.finish();
                break;
            case R.id.btn_contact:
                startActivity(ContactActivity.class);
                break;
            case R.id.btn_start:
                // The request emits true only if every listed permission is granted; the result is
                // observed on the main thread because it starts activities and shows toasts.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isOk) throws Exception {
                                if (isOk) {
                                    // Drone types from pos 0 to 2 open Control500GpsActivity, pos
                                    // 3 opens Control550GpsActivity, and any other value,
                                    // including none chosen yet, opens ControlActivity.
                                    if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
                                        startActivity(new Intent(WelcomeActivity.this, Control500GpsActivity.class));
                                    } else if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                                        startActivity(new Intent(WelcomeActivity.this, Control500GpsActivity.class));
                                    } else if (MyApplication.droneType == DroneTypeEnum.SP_550) {
                                        startActivity(new Intent(WelcomeActivity.this, Control550GpsActivity.class));
                                    } else {
                                        startActivity(new Intent(WelcomeActivity.this, ControlActivity.class));
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An error in the permission request gets the same message as a
                                // denial.
                                Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.btn_more:
                startActivity(SettingActivity.class);
                break;
            case R.id.version_tv:
                // A tap within 700 ms of the previous one increments clickCount, and a slower tap
                // resets it to 0. So nine quick taps in a row reach 8, which opens the log list
                // and restarts the count.
                long now = System.currentTimeMillis();
                final long intervalValue = 700;
                if (now - clickTime < intervalValue) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = now;
                if (clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
                break;
        }
    }

    /**
     * pos must be 0 to 5, because products[pos] throws outside that range and the switch has one
     * case per entry. The popup is dismissed before the label, background, shared droneType and
     * language are updated.
     */
    private void onSelectedPlane(int pos) {
        if (productSelectPw != null) {
            productSelectPw.dismiss();
        }
        tvPlaneType.setText(products[pos]);
        switch (pos) {
            case 0:
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_500);
                MyApplication.droneType = DroneTypeEnum.SP_500;
                switchLanguage(0);
                break;
            case 1:
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_500);
                MyApplication.droneType = DroneTypeEnum.SP_500_PLUS;
                switchLanguage(0);
                break;
            case 2:
                MyApplication.droneType = DroneTypeEnum.SP_510;
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_510);
                // For pos 2 and 3, language 1 is applied only when the current language is not
                // Chinese; otherwise the language is left as it is.
                if (!LanguageUtils.isChinese(this)) {
                    switchLanguage(1);
                }
                break;
            case 3:
                MyApplication.droneType = DroneTypeEnum.SP_550;
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_550);
                if (!LanguageUtils.isChinese(this)) {
                    switchLanguage(1);
                }
                break;
            case 4:
                MyApplication.droneType = DroneTypeEnum.SP_650;
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_650);
                switchLanguage(0);
                break;
            case 5:
                MyApplication.droneType = DroneTypeEnum.SP_650_PRO;
                welcomeBg.setBackgroundResource(R.drawable.bg_welcome_650);
                switchLanguage(0);
                break;
        }
        // Set on both the automatic and the manual path, which stops the poll from choosing again.
        planeSelected = true;
    }

    @Override
    public void data(int status, byte[] readData) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener this screen registered in onCreate and stops the poll started there.
        MyApplication.getInstance().setAnalysisListener(null);
        mHandler.removeMessages(GET_PLAY_INFO);
    }


    //切换语言并刷新界面
    public void switchLanguage(final int language) {
        // Once LanguageUtils reports the update, the callback reloads the connect text and button
        // images from resources so they match the new language; isRefresh and type are not used.
        LanguageUtils.toSetLanguage(getContext(), language, new LanguageUtils.OnLanguageUpdateListener() {
            @Override
            public void onLanguageUpdate(boolean isRefresh, int type) {

                tvConnect.setText(R.string.selected_dev);
                btnGallery.setImageResource(R.drawable.icon_gallery);
                btnContact.setImageResource(R.drawable.icon_contact);
                btnStart.setImageResource(R.drawable.icon_function);
                btnVideo.setImageResource(R.drawable.icon_video);
            }
        });


    }

}
