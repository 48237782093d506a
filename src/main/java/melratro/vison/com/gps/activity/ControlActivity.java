/*
 * Turns on-screen sticks, trim sliders and mode buttons into a control packet that
 * SendControlThread rebuilds and writes over UDP every 20 ms while control is switched on. Clicks,
 * voice results, gesture messages and device callbacks only change shared fields such as stick
 * values, trims and one-shot flags. The thread reads them on its next pass, and MyHandler on the
 * main thread clears the one-shot flags after a delay, so each command is sent for a fixed window.
 * onCreate binds views before initView sets the tags that onClick and data() cast. The thread
 * stops when control is switched off, VR opens or the activity is destroyed.
 */
package melratro.vison.com.gps.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.bravetra.activity.MediaActivity;
import com.bravetra.utils.LanguageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vison.baselibrary.base.BaseApplication;
import com.vison.baselibrary.base.BaseFilterActivity;
import com.vison.baselibrary.helper.FunctionHelper;
import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.listeners.OnPhotographListener;
import com.vison.baselibrary.listeners.OnRecordListener;
import com.vison.baselibrary.listeners.OnSwitchVRModeListener;
import com.vison.baselibrary.model.MediaPixel;
import com.vison.baselibrary.utils.GravityUtils;
import com.vison.baselibrary.utils.LogRecordUtils;
import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.utils.ObjectUtils;
import com.vison.baselibrary.utils.SoundPoolUtil;
import com.vison.baselibrary.utils.ViewUtils;
import com.vison.baselibrary.widgets.CustomButton;
import com.vison.baselibrary.widgets.HeliwayRockerView;
import com.vison.baselibrary.widgets.RockerGroupView;
import com.vison.baselibrary.widgets.TrackView;
import com.vison.baselibrary.widgets.TrimView;
import com.vison.baselibrary.widgets.VerticalTrimView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.enums.VoiceEnum;
import melratro.vison.com.gps.thread.DetectorHandThread;
import melratro.vison.com.gps.thread.vs.VisonParse;
import melratro.vison.com.gps.utils.DataTransformUtils;
import melratro.vison.com.gps.utils.SharePreferenceHelp;
import melratro.vison.com.gps.utils.SpeechRecognizerUtils;

public class ControlActivity extends BaseFilterActivity implements AnalysisListener, RockerGroupView.OnRockerGroupTouchListener, SpeechRecognizerUtils.ResultListener {

    /**
     * These what codes share one space with the bare codes 2004, 2005, 2006, 2007 and 2012 and
     * with DetectorHandThread's gesture codes. A new code must differ from all of them, or
     * MyHandler's switch would run the wrong case.
     */
    private final static int NOTIFY_PHOTO = 3008;
    private final static int NOTIFY_TO_ROCKERVIEW_Y = 3009;
    private final static int NOTIFY_CONTINUE_DETECTOR = 3011;
    private final static int NOTIFY_PLANE_FLY_INFO = 3003;
    private final static int NOTIFY_PLANE_LAND_INFO = 3004;
    private final static int NOTIFY_PLANE_RETURN_INFO = 3005;
    private final static int NOTIFY_PLANE_HINT_INFO = 3006;
    private final static int NOTIFY_TO_360_ROLL_CLEAN = 5;
    private final static int NOTIFY_TO_CALIBRATION = 6;
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * SendControlThread posts to it, and DetectorHandThread is given it, which is how their
     * results reach the views.
     */
    private final MyHandler myHandler = new MyHandler(this);

    @Bind(R.id.rocker_left)
    HeliwayRockerView leftRocker;
    @Bind(R.id.rocker_right)
    HeliwayRockerView rightRocker;
    @Bind(R.id.power_trim_htv)
    TrimView rotateTrimHtv;
    @Bind(R.id.direction_trim_htv)
    TrimView leftRightTrimHtv;
    @Bind(R.id.up_down_trim_vtv)
    VerticalTrimView upDownTrimVtv;
    @Bind(R.id.trackView)
    TrackView trackView;
    @Bind(R.id.imageBg)
    ImageView imageBg;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Its tag holds the speed level as an Integer from 0 to 2, mirrored into mSpeedValue.
     */
    @Bind(R.id.speed)
    CustomButton speedBtn;         //速度
    @Bind(R.id.btn_return)
    CustomButton returnBtn;        //一键返航
    @Bind(R.id.vr_mode)
    CustomButton vrBtn;            //VR模式
    @Bind(R.id.video)
    CustomButton videoBtn;         //录像
    @Bind(R.id.fly_line)
    CustomButton flyLine;          //定点巡航
    @Bind(R.id.video_time_button)
    Chronometer videoTimeButton;
    @Bind(R.id.layout_menu)
    LinearLayout menuLayout;
    @Bind(R.id.menu)
    CustomButton menuBtn;
    @Bind(R.id.layout_middle)
    LinearLayout middleLayout;
    @Bind(R.id.btn_up_down)
    CustomButton toUpDownBtn;     //起飞降落按钮


    /**
     * Every clickable id funnels here, and the switch on the view id picks the action. Several
     * cases cast a button tag to boolean or int, so initView must have set those tags before the
     * first click. Many cases only change fields that SendControlThread or MyHandler read later,
     * rather than sending anything directly.
     */
    @OnClick({R.id.gravity, R.id.camera, R.id.speed, R.id.video, R.id.fly_line, R.id.vr_mode, R.id.btn_return,
            R.id.back, R.id.on_off, R.id.album, R.id.headless, R.id.level_calibration,
            R.id.menu, R.id.btn_up_down, R.id.btn_gesture, R.id.btn_audio, R.id.btn_stop, R.id.roll,
            R.id.btn_track_level})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.gravity:
                // gravity() stores the new tag only once the change takes effect. A failed start
                // leaves the tag false, so the next tap tries again.
                gravity(!(boolean) gravityBtn.getTag());
                break;
            case R.id.camera:
                photograph();
                break;
            case R.id.speed:
                // Cycles 0, 1, 2, 0: from tag 2 the sum 3 wraps to 0. mSpeedValue lands in the low
                // two bits of packet byte 9.
                int value = (int) speedBtn.getTag() + 1;
                if (value > 2) value = 0;
                mSpeedValue = value;
                speedBtn.setTag(value);
                switch (value) {
                    case 0:
                        speedBtn.setBackgroundResource(R.drawable.icon_speed_one);
                        break;
                    case 1:
                        speedBtn.setBackgroundResource(R.drawable.icon_speed_two);
                        break;
                    case 2:
                        speedBtn.setBackgroundResource(R.drawable.icon_speed_three);
                        break;
                }
                break;
            case R.id.video:
                if (MyApplication.isDeviceConnected()) {
                    // The tag says whether recording runs; record's listener updates it, not this
                    // case.
                    record(!(boolean) videoBtn.getTag());
                }
                break;
            case R.id.fly_line:
                // SendControlThread reads trackMode on its next packet and takes stick values from
                // trackView instead of rightRocker. Track mode dims onOffBtn and gravityBtn, and
                // gravity() dims flyLine, so the two modes are kept apart on screen.
                trackMode = !(boolean) flyLine.getTag();
                flyLine.setTag(trackMode);
                if (trackMode) {
                    flyLine.setBackgroundResource(R.drawable.icon_trak_press);
                    rightRocker.setVisibility(View.GONE);
                    trackView.setVisibility(View.VISIBLE);
                    trackLevelBtn.setVisibility(View.VISIBLE);
                    ViewUtils.setEnabledByAlpha(onOffBtn, false);
                    ViewUtils.setEnabledByAlpha(gravityBtn, false);
                } else {
                    flyLine.setBackgroundResource(R.drawable.icon_track);
                    rightRocker.setVisibility(View.VISIBLE);
                    trackView.setVisibility(View.GONE);
                    trackLevelBtn.setVisibility(View.GONE);
                    ViewUtils.setEnabledByAlpha(onOffBtn, true);
                    ViewUtils.setEnabledByAlpha(gravityBtn, true);
                    // Leaving track mode resets isLeft from the saved hand setting, as switching
                    // control on and switching gravity off also do. isLeft chooses which stick
                    // fills which packet bytes.
                    if (rightHand) {
                        isLeft = true;
                    } else {
                        isLeft = false;
                    }
                }
                break;
            case R.id.vr_mode:
                // Opening VR switches control off the same way the on_off button does: isControl
                // goes false, the packet thread is cancelled, the takeoff button is disabled and
                // the trims are saved, so switching control back on can restore them.
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrMode = true;
                        vrBtn.setBackgroundResource(R.drawable.icon_vr_press);
                        contentView.setVisibility(View.GONE);
                        // Code 2012 hides the overlay again. onTouchEvent shows the overlay on
                        // each touch release and restarts this 2 s timer, and onClose removes the
                        // timer.
                        myHandler.sendEmptyMessageDelayed(2012, 2000);
                        middleLayout.setVisibility(View.GONE);
                        onOffBtn.setBackgroundResource(R.drawable.icon_on);
                        isControl = false;
                        if (mSendControlThread != null) {
                            mSendControlThread.cancel();
                            mSendControlThread = null;
                        }
                        toUpDownBtn.setEnabled(false);
                        ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                        sharePreferenceHelp.setIntValue("rotate", rotateTrimHtv.getPosition());
                        sharePreferenceHelp.setIntValue("leftRight", leftRightTrimHtv.getPosition());
                        sharePreferenceHelp.setIntValue("upDown", upDownTrimVtv.getPosition());
                    }

                    @Override
                    public void onClose() {
                        vrMode = false;
                        vrBtn.setBackgroundResource(R.drawable.icon_vr);
                        myHandler.removeMessages(2012);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });

                break;

            case R.id.btn_return:
                isReturn = !isReturn;
                // isReturn toggles, so taps alternate between commandReturn(1) and
                // commandReturn(2). NOTIFY_PLANE_RETURN_INFO and a touch on the right rocker both
                // set isReturn back to false. After 3 s, or once the right stick is touched, the
                // next tap sends 1 again.
                if (isReturn) {
                    DataTransformUtils.getInstance().commandReturn(1);
                    returnBtn.setBackgroundResource(R.drawable.icon_return);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_PLANE_RETURN_INFO, 3000);
                } else {
                    DataTransformUtils.getInstance().commandReturn(2);
                    returnBtn.setBackgroundResource(R.drawable.icon_return);

                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.album:
                // This screen finishes right after launching the media browser, so onDestroy stops
                // recording, the threads and the recognizer and saves the trims.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH,isGravity));
                finish();
                break;
            case R.id.on_off:
                // isControl decides whether the packet thread runs. A new thread is made on each
                // switch-on, because switching off cancels and nulls the old one and a Thread
                // cannot be started twice.
                isControl = !isControl;
                if (isControl) {
                    middleLayout.setVisibility(View.VISIBLE);
                    if (mSendControlThread == null) {
                        mSendControlThread = new SendControlThread();
                        mSendControlThread.start();
                    }
                    onOffBtn.setBackgroundResource(R.drawable.icon_off);
                    toUpDownBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, true);
                    if (rightHand) {
                        isLeft = true;
                    } else {
                        isLeft = false;
                    }
                    // Trim restore priority: "reset" true forces all three trims to 16. Otherwise
                    // "save" (true when unset) restores the stored values, each defaulting to 16,
                    // and if "save" is false all three go to 16. With no preferences stored, reset
                    // is false, save is true and every getIntValue returns 16.
                    if (sharePreferenceHelp.getBooleanValue("reset", false)) {
                        rotateTrimHtv.setPosition(16);
                        leftRightTrimHtv.setPosition(16);
                        upDownTrimVtv.setPosition(16);
                    } else {
                        boolean isSave = sharePreferenceHelp.getBooleanValue("save", true);
                        if (isSave) {
                            rotateTrimHtv.setPosition(sharePreferenceHelp.getIntValue("rotate", 16));
                            leftRightTrimHtv.setPosition(sharePreferenceHelp.getIntValue("leftRight", 16));
                            upDownTrimVtv.setPosition(sharePreferenceHelp.getIntValue("upDown", 16));
                        } else {
                            rotateTrimHtv.setPosition(16);
                            leftRightTrimHtv.setPosition(16);
                            upDownTrimVtv.setPosition(16);
                        }
                    }
                } else {
                    middleLayout.setVisibility(View.GONE);
                    onOffBtn.setBackgroundResource(R.drawable.icon_on);
                    if (mSendControlThread != null) {
                        mSendControlThread.cancel();
                        mSendControlThread = null;
                    }
                    toUpDownBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                    // The trims are stored on switch-off so the next switch-on can restore them
                    // while "save" is on.
                    sharePreferenceHelp.setIntValue("rotate", rotateTrimHtv.getPosition());
                    sharePreferenceHelp.setIntValue("leftRight", leftRightTrimHtv.getPosition());
                    sharePreferenceHelp.setIntValue("upDown", upDownTrimVtv.getPosition());

                }
                break;
            case R.id.headless:
                isNoHead = !isNoHead;
                // mNoHeadValue is bit 4 of packet byte 9 and stays set for as long as headless
                // mode is on, unlike the timed flags.
                if (isNoHead) {
                    mNoHeadValue = 1;
                    headlessBtn.setBackgroundResource(R.drawable.icon_headless_press);
                } else {
                    mNoHeadValue = 0;
                    headlessBtn.setBackgroundResource(R.drawable.icon_headless);
                }
                break;
            case R.id.level_calibration:
                // mCalibrationValue goes into bit 6 of packet byte 6. The button stays disabled
                // while the value is 1, and NOTIFY_TO_CALIBRATION clears it and re-enables the
                // button 2 s later, so at most about 100 packets, one per 20 ms, carry it.
                mCalibrationValue = 1;
                levelBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(levelBtn, false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_CALIBRATION, 2000);
                break;
            case R.id.menu:
                isMenu = !isMenu;
                if (isMenu) {
                    menuLayout.setVisibility(View.VISIBLE);
                    menuBtn.setBackgroundResource(R.drawable.icon_menu_press);
                } else {
                    menuLayout.setVisibility(View.INVISIBLE);
                    menuBtn.setBackgroundResource(R.drawable.icon_menu);
                }

                break;
            case R.id.btn_up_down:
                // isGoDown says the next press is a landing. Takeoff sets bit 6 and landing bit 7
                // of packet byte 9 for 2 s, and codes 2005 and 2006 clear the flag and re-enable
                // the button. The button stays disabled meanwhile, so this button never sets both
                // flags at once.
                if (!isGoDown) {
                    isGoDown = true;
                    mToFlyValue = 1;
                    toUpDownBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                    toUpDownBtn.setBackgroundResource(R.drawable.icon_down);
                    myHandler.sendEmptyMessageDelayed(2005, 2000);

                } else {
                    isGoDown = false;
                    mToLandValue = 1;
                    toUpDownBtn.setEnabled(false);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                    toUpDownBtn.setBackgroundResource(R.drawable.icon_up);
                    myHandler.sendEmptyMessageDelayed(2006, 2000);
                }
                break;
            case R.id.btn_audio:
                // The tag becomes true only in the grant callback, so a denied or failed request
                // leaves voice off. The recognizer is created on the first grant and reused on
                // later ones, with this activity as its result listener.
                if (!(boolean) voiceBtn.getTag()) {
                    new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        if (speechRecognizerUtils == null) {
                                            speechRecognizerUtils = new SpeechRecognizerUtils(getApplicationContext());
                                            speechRecognizerUtils.setResultListener(ControlActivity.this);
                                        }
                                        speechRecognizerUtils.start();
                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText(R.string.hint_text);
                                        // After 4 s the hint text is emptied; the view stays
                                        // visible until voice is switched off.
                                        myHandler.sendEmptyMessageDelayed(NOTIFY_PLANE_HINT_INFO, 4000);
                                        voiceBtn.setBackgroundResource(R.drawable.icon_audio_press);
                                        voiceBtn.setTag(true);
                                    } else {
                                        Toast.makeText(getContext(), "Error! Please open permissions",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                                }
                            });

                } else {
                    hintText.setVisibility(View.GONE);
                    // 63 is the centre of the 0 to 127 stick range set in initView, so switching
                    // voice off releases any direction a voice command left on the right stick.
                    rightRocker.setXV(63);
                    rightRocker.setYV(63);
                    if (speechRecognizerUtils != null) {
                        speechRecognizerUtils.suspend();
                    }
                    voiceBtn.setBackgroundResource(R.drawable.icon_audio);
                    voiceBtn.setTag(false);
                }
                break;
            case R.id.btn_gesture:
                isHand = !isHand;
                // The detector thread is created only when none exists, and it is cancelled and
                // nulled on switch-off, so each switch-on gets a new one. It receives frames
                // through onUpdateFrame and holds myHandler, whose gesture cases handle its
                // results.
                if (isHand) {
                    handBtn.setBackgroundResource(R.drawable.icon_gesture_press);
                    if (detectorHandThread == null) {
                        detectorHandThread = new DetectorHandThread(myHandler);
                        setOutputVideo(true);
                        detectorHandThread.start();
                    }
                } else {
                    handBtn.setBackgroundResource(R.drawable.icon_gesture);
                    if (detectorHandThread != null) {
                        detectorHandThread.cancel();
                        detectorHandThread = null;
                    }
                }
                break;
            case R.id.btn_stop:
                // Stop sets bit 5 of packet byte 9. Removing any pending 2007 first makes a
                // repeated tap restart the 2 s window, rather than letting an earlier message
                // clear mStopValue too soon. isGoDown false makes the next up/down press a
                // takeoff.
                mStopValue = 1;
                isGoDown = false;
                myHandler.removeMessages(2007);
                myHandler.sendEmptyMessageDelayed(2007, 2000);
                break;
            case R.id.roll:
                isRoll = !isRoll;
                // m360RollValue is bit 2 of packet byte 9 and is sent from the moment roll is
                // armed. SendControlThread later has MyHandler disarm it through
                // NOTIFY_TO_360_ROLL_CLEAN.
                if (isRoll) {
                    m360RollValue = 1;
                    rollBtn.setBackgroundResource(R.drawable.icon_roll_press);
                } else {
                    m360RollValue = 0;
                    rollBtn.setBackgroundResource(R.drawable.icon_roll);
                }
                break;
            case R.id.btn_track_level:
                // trackLevel runs from 0 to 4, and the view level is trackLevel + 1. The press
                // that reaches 5 shows level 1 and resets the counter: 4 goes to 5, which sets
                // level 1 and trackLevel 0.
                trackLevel++;
                if (trackLevel == 1) {
                    trackLevelBtn.setBackgroundResource(R.drawable.icon_track_two);
                    trackView.setLevel(2);
                } else if (trackLevel == 2) {
                    trackLevelBtn.setBackgroundResource(R.drawable.icon_track_three);
                    trackView.setLevel(3);
                } else if (trackLevel == 3) {
                    trackLevelBtn.setBackgroundResource(R.drawable.icon_track_four);
                    trackView.setLevel(4);
                } else if (trackLevel == 4) {
                    trackLevelBtn.setBackgroundResource(R.drawable.icon_track_five);
                    trackView.setLevel(5);
                } else if (trackLevel == 5) {
                    trackLevelBtn.setBackgroundResource(R.drawable.icon_track_one);
                    trackView.setLevel(1);
                    trackLevel = 0;
                }
                break;
        }

    }

    /**
     * These flags and the int values below are written on the main thread and read by
     * SendControlThread on its own thread, which picks up each change on its next packet.
     */
    private boolean trackMode = false;
    private boolean vrMode = false;
    private boolean isMenu = false;
    private boolean isControl = false;
    private boolean isNoHead = false;
    /**
     * isLeft picks the packet layout in SendControlThread. It is reset from rightHand on
     * switch-on, on leaving track mode and on gravity off.
     */
    private boolean isLeft = false;
    private boolean isRoll = false;
    private boolean isGoDown = false;
    private boolean isHand = false;
    private boolean isReturn = false;
    private boolean isGravity = false;

    private int trackLevel = 0;


    /**
     * The one-shot values are 0 or 1 and are shifted into flag bits of packet byte 9, or byte 6
     * for calibration; mSpeedValue ranges from 0 to 2.
     */
    private int m360RollValue;
    /**
     * Counts consecutive packets sent with roll armed while the stick is outside the centre band.
     * It resets to 0 when the stick returns or roll is off.
     */
    private int m360RollValueCount = 0;
    private int mNoHeadValue;
    private int mStopValue;
    private int mToFlyValue;
    private int mToLandValue;
    private int mCalibrationValue;
    private int mSpeedValue;
    /**
     * Read from the "hand" preference in initView; it picks the rocker backgrounds and the value
     * isLeft is reset to.
     */
    private boolean rightHand;
    private SendControlThread mSendControlThread;
    private SpeechRecognizerUtils speechRecognizerUtils;
    private SharePreferenceHelp sharePreferenceHelp;
    private DetectorHandThread detectorHandThread;
    private GravityUtils gravityUtils;

    @Bind(R.id.btn_gesture)
    CustomButton handBtn;
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @Bind(R.id.camera)
    CustomButton photoBtn;

    //一键校准
    @Bind(R.id.level_calibration)
    CustomButton levelBtn;
    @Bind(R.id.headless)
    CustomButton headlessBtn;
    @Bind(R.id.hint_text)
    TextView hintText;
    @Bind(R.id.btn_audio)
    CustomButton voiceBtn;
    @Bind(R.id.btn_stop)
    CustomButton stopBtn;
    @Bind(R.id.roll)
    CustomButton rollBtn;
    @Bind(R.id.level_control)
    ImageView levelControl;
    @Bind(R.id.up_down_trim)
    VerticalTrimView upDownTrim;
    @Bind(R.id.on_off)
    CustomButton onOffBtn;
    @Bind(R.id.gravity)
    CustomButton gravityBtn;
    @Bind(R.id.level_wifi)
    ImageView levelWifi;
    @Bind(R.id.btn_track_level)
    CustomButton trackLevelBtn;  //定点巡航层级

    /**
     * Order matters here. The locale is applied before setContentView inflates the layout, and
     * ButterKnife.bind fills the fields before initView uses them. Registering as the analysis
     * listener routes device reports to data(). The RSSI receiver registered last is unregistered
     * in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LanguageUtils.setLocale(this);
        setShowPhotoAnimation(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);
        MyApplication.getInstance().setAnalysisListener(this);
        initView();
        registerReceiver(mBroadcastReceiver, getFilter());
    }

    private void initView() {
        gravityUtils = new GravityUtils(getContext());
        setMJHideView(progressBar, imageBg);
        // A true tag marks the cover image as still shown. Code 2004 fades it once and sets the
        // tag false, so later 2004 messages do nothing.
        imageBg.setTag(true);
        // onClick and data() cast these tags, so each one must be set before the first click or
        // callback.
        gravityBtn.setTag(false);
        flyLine.setTag(false);
        vrBtn.setTag(0);
        speedBtn.setTag(0);
        voiceBtn.setTag(false);
        videoBtn.setTag(false);
        // Only the rotate trim is set here; all three trims are set when control is switched on.
        rotateTrimHtv.setPosition(16);
        rightRocker.showRocker(true);
        leftRocker.showRocker(true);
        //布局完成后设置摇杆背景
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The callback runs after initView has returned, so rightHand has been read by then
            // even though it is assigned further down. The listener removes itself, so the
            // backgrounds are set only once.
            @Override
            public void onGlobalLayout() {
                if (rightHand) {
                    rightRocker.setBackgroundId(R.drawable.icon_control_right);
                    leftRocker.setBackgroundId(R.drawable.icon_control_left);
                } else {
                    rightRocker.setBackgroundId(R.drawable.icon_control_right_x);
                    leftRocker.setBackgroundId(R.drawable.icon_control_left_x);
                }

                mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        rightHand = sharePreferenceHelp.getBooleanValue("hand", false);
        boolean reverse = sharePreferenceHelp.getBooleanValue("reverse", false);
        if (reverse) {
            // reverseChanged restricts this one-byte command to the first start of this screen after
            // reverse is changed in the settings. PlayInfo.mirror picks 0x02 or 0x01. Both arms of the "reverse" check
            // behave the same.
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0X02});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0X01});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        } else {
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0X02});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0X01});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        }

        // All sticks and trackView report 0 to 127 per axis. 63 is the centre used by the voice
        // and recentring code, and the inverted axes in SendControlThread are 127 minus the value.
        leftRocker.setMaxX(127);
        leftRocker.setMaxY(127);
        rightRocker.setMaxX(127);
        rightRocker.setMaxY(127);
        trackView.setMaxX(127);
        trackView.setMaxY(127);
        leftRocker.setOnRockerGroupTouchListener(this);
        rightRocker.setOnRockerGroupTouchListener(this);
        // The takeoff/landing button stays disabled until control is switched on.
        toUpDownBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
    }


    /**
     * A press on the right stick drops the local return state without sending a command, so the
     * next return tap sends commandReturn(1) again.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.rocker_right) {
                rightRocker.setVisibility(View.VISIBLE);
                isReturn = false;
                returnBtn.setBackgroundResource(R.drawable.icon_return);
            }
            if (v.getId() == R.id.rocker_left) {
                leftRocker.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Direction commands push the right stick to one end of one axis (0 or 127) with the other
     * axis at 63. NOTIFY_TO_ROCKERVIEW_Y recentres it 1 s later, so the packet thread sends that
     * deflection for about a second. Pending recentre messages are not removed, so a second
     * command within that second is recentred when the first message fires.
     */
    @Override
    public void onResult(VoiceEnum instruction) {
        LogUtils.d("语音", instruction);
        switch (instruction) {
            case FOR_WARD:
                rightRocker.setYV(127);
                rightRocker.setXV(63);
                rightRocker.refresh();
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                hintText.setText(R.string.text_foeward);
                break;
            case BACK_WARD:
                rightRocker.setYV(0);
                rightRocker.setXV(63);
                rightRocker.refresh();
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                hintText.setText(R.string.text_backwall);
                break;
            case LEFT:
                rightRocker.setXV(0);
                rightRocker.setYV(63);
                rightRocker.refresh();
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                hintText.setText(R.string.text_left);
                break;
            case RIGHT:
                rightRocker.setXV(127);
                rightRocker.setYV(63);
                rightRocker.refresh();
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                hintText.setText(R.string.text_right);
                break;
            case FLY:
                // FLY, DOWN and STOP set the same one-shot flags as their buttons, but only for 1
                // s, and they leave isGoDown unchanged.
                mToFlyValue = 1;
                ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                toUpDownBtn.setBackgroundResource(R.drawable.icon_down);
                myHandler.sendEmptyMessageDelayed(2005, 1000);
                hintText.setText(R.string.text_fly);
                break;
            case DOWN:
                mToLandValue = 1;
                ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                toUpDownBtn.setBackgroundResource(R.drawable.icon_up);
                myHandler.sendEmptyMessageDelayed(2006, 1000);
                hintText.setText(R.string.text_down);
                break;
            case STOP:
                mStopValue = 1;
                ViewUtils.setEnabledByAlpha(stopBtn, false);
                myHandler.sendEmptyMessageDelayed(2007, 1000);
                hintText.setText(R.string.text_stop);
                break;
        }
    }

    /**
     * The handler is static and holds the activity weakly, so queued delayed messages do not keep
     * a finished activity alive. Once the activity has been collected, messages are dropped. Each
     * case either clears a timed flag or drives an animation.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ControlActivity> mActivity;

        public MyHandler(ControlActivity activity) {
            mActivity = new WeakReference<ControlActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ControlActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Posted by SendControlThread after a roll has been sent; clearing isRoll
                    // stops the thread from posting it again.
                    case NOTIFY_TO_360_ROLL_CLEAN:
                        activity.rollBtn.setBackgroundResource(R.drawable.icon_roll);
                        activity.isRoll = false;
                        activity.m360RollValue = 0;
                        break;

                    case NOTIFY_TO_CALIBRATION:
                        activity.mCalibrationValue = 0;
                        activity.levelBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.levelBtn, true);
                        break;
                    // Hides the VR overlay again; onTouchEvent shows it and restarts this timer.
                    case 2012:
                        activity.contentView.setVisibility(View.GONE);
                        break;
                    case 2007:
                        activity.mStopValue = 0;
                        activity.hintText.setText("");
                        ViewUtils.setEnabledByAlpha(activity.stopBtn, true);
                        break;
                    case NOTIFY_PLANE_HINT_INFO:
                        activity.hintText.setText("");
                        break;
                    case 2006:
                        activity.mToLandValue = 0;
                        activity.hintText.setText("");
                        activity.toUpDownBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.toUpDownBtn, true);
                        break;
                    case 2005:
                        activity.mToFlyValue = 0;
                        activity.toUpDownBtn.setEnabled(true);
                        activity.hintText.setText("");
                        ViewUtils.setEnabledByAlpha(activity.toUpDownBtn, true);
                        break;

                    case NOTIFY_PLANE_RETURN_INFO:
                        activity.isReturn = false;
                        activity.returnBtn.setBackgroundResource(R.drawable.icon_return);
                        break;
                    case NOTIFY_TO_ROCKERVIEW_Y:
                        activity.rightRocker.setYV(63);
                        activity.rightRocker.setXV(63);
                        activity.rightRocker.refresh();
                        activity.hintText.setText("");
                        break;
                    // Sent from onCbData when callback code 5 arrives; the tag check lets the
                    // cover fade only once.
                    case 2004:
                        if ((boolean) activity.imageBg.getTag()) {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.imageBg.setTag(false);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.imageBg, "alpha", 1.0f, 0.0f);
                            animator.setDuration(1000);
                            animator.start();
                        }
                        break;
                    // The last step of the gesture countdown. callOnClick goes through onClick to
                    // photograph(), whose 500 ms guard still applies. The white flash fades from
                    // 0.9 to 0 over 800 ms, and NOTIFY_CONTINUE_DETECTOR re-arms the detector 1.2
                    // s later.
                    case NOTIFY_PHOTO:
                        activity.photoBtn.callOnClick();
                        activity.imageBg.setBackgroundColor(Color.WHITE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.imageBg, "alpha", 0.9f, 0.0f);
                        animator.setDuration(800);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                activity.imageBg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.imageBg.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animator.start();
                        activity.myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                        break;

                    // Arrives 1.2 s after a gesture photo or 3 s after a gesture recording toggle.
                    // It does nothing if gesture mode was switched off in the meantime.
                    case NOTIFY_CONTINUE_DETECTOR:
                        LogUtils.i("---clean---");
                        if (activity.detectorHandThread != null) {
                            activity.detectorHandThread.setAction(true);
                            activity.detectorHandThread.setNowHand(-1);
                            activity.detectorHandThread.setLastHand(-1);
                        }
                        break;
                    // A message with no obj starts at "3". Each pass shows its digit and posts the
                    // next one 1 s later, and "1", or any other text, posts NOTIFY_PHOTO instead.
                    // A bare GESTURE_PHOTO therefore shows 3, 2 and 1 at 0, 1 and 2 s and takes
                    // the photo at 3 s.
                    case DetectorHandThread.GESTURE_PHOTO:
                        SoundPoolUtil.play(activity, R.raw.countdown);
                        // The digit shrinks from 18 times its size to normal around its centre
                        // while fading out over 900 ms, finishing before the next digit arrives.
                        AnimationSet animationSet = new AnimationSet(true);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(18, 1, 18, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(900);
                        animationSet.addAnimation(scaleAnimation);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(900);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setFillAfter(true);
                        String text = "";
                        if (msg.obj == null) {
                            text = "3";
                        } else {
                            text = (String) msg.obj;
                        }
                        activity.handCountDownTv.setText(text);
                        activity.handCountDownTv.startAnimation(animationSet);
                        // A fresh Message is needed for each step, because the one being handled
                        // is still in use by the looper and cannot be sent again.
                        Message message = new Message();
                        message.what = DetectorHandThread.GESTURE_PHOTO;
                        switch (text) {
                            case "3":
                                message.obj = "2";
                                activity.myHandler.sendMessageDelayed(message, 1000);
                                break;
                            case "2":
                                message.obj = "1";
                                activity.myHandler.sendMessageDelayed(message, 1000);
                                break;
                            case "1":
                            default:
                                activity.myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                                break;
                        }
                        break;
                    // Toggles recording through the video button's click, so it has no effect
                    // unless the device is connected; detection re-arms after 3 s.
                    case DetectorHandThread.GESTURE_RECORD:
                        activity.videoBtn.callOnClick();
                        SoundPoolUtil.play(activity, R.raw.video_rec);
                        activity.myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                        break;
                }


            }
        }
    }

    /**
     * Builds and writes one 11-byte packet per loop. Byte 0 is 0xFF and byte 1 is 0x08; bytes 2 to
     * 5 are stick axes, byte 6 the rotate trim with flag bits, byte 7 the inverted up-down trim,
     * byte 8 the left-right trim, byte 9 the mode flags and byte 10 a checksum. It reads views and
     * activity fields directly on its own thread until cancel is called.
     */
    private class SendControlThread extends Thread {
        private boolean isRun = true;

        public SendControlThread() {
        }

        @Override
        public void run() {
            while (isRun) {
                byte[] data = new byte[11];
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0X08;
                // sum is a byte, so it wraps modulo 256. It covers bytes 1 to 9; byte 0 is left
                // out.
                byte sum = 0;
                sum += data[1];
                // With isLeft, the right stick (or trackView) fills bytes 2 and 5 and the left
                // stick bytes 3 and 4. Without it the Y axes swap, so the left stick fills bytes 2
                // and 3 and the right stick bytes 4 and 5. Byte 3 is always the left X and byte 5
                // the right X.
                if (isLeft) {
                    if (trackMode) {
                        // Y is doubled, so 0 to 127 becomes 0 to 254: 127 gives 0xFE and the
                        // centre 63 gives 126.
                        data[2] = (byte) (trackView.getYV() * 2);
                    } else {
                        data[2] = (byte) (rightRocker.getYV() * 2);
                    }
                    sum += data[2];
                    data[3] = (byte) leftRocker.getXV();
                    sum += data[3];
                    // The second Y axis is inverted as 127 minus Y, so 0 gives 127, 127 gives 0
                    // and the centre 63 gives 64.
                    data[4] = (byte) (leftRocker.getMaxY() - leftRocker.getYV());
                    sum += data[4];
                    if (trackMode) {
                        data[5] = (byte) trackView.getXV();
                    } else {
                        data[5] = (byte) rightRocker.getXV();
                    }
                    sum += data[5];
                } else {
                    data[2] = (byte) (leftRocker.getYV() * 2);
                    sum += data[2];
                    data[3] = (byte) leftRocker.getXV();
                    sum += data[3];
                    if (trackMode) {
                        data[4] = (byte) (trackView.getMaxY() - trackView.getYV());
                    } else {
                        data[4] = (byte) (rightRocker.getMaxY() - rightRocker.getYV());
                    }
                    sum += data[4];
                    if (trackMode) {
                        data[5] = (byte) trackView.getXV();
                    } else {
                        data[5] = (byte) rightRocker.getXV();
                    }
                    sum += data[5];

                }

                // && binds tighter than ||, so the count resets when bytes 4 and 5 both lie in 33
                // to 95, or when roll is not armed. With the right stick pushed fully right, byte
                // 5 is 127, outside the band, so each packet counts up.
                if ((data[4] < 96 && data[4] > 32) && (data[5] < 96 && data[5] > 32) || !isRoll) {
                    m360RollValueCount = 0;
                } else {
                    // Outside the band with roll armed, the roll bit is sent and counted. After
                    // more than 4 packets (about 100 ms), NOTIFY_TO_360_ROLL_CLEAN is posted on each
                    // packet until the handler clears isRoll.
                    m360RollValue = 1;
                    m360RollValueCount++;
                    if (m360RollValueCount > 4) {
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TO_360_ROLL_CLEAN, 0);
                    }
                }
                // Byte 6 holds the rotate trim position in the low bits, with bit 7 always set and
                // bit 6 the calibration flag. At the default position 16 during calibration it is
                // 16 | 0x80 | 0x40 = 0xD0. Positions of 64 or more would overlap those flag bits.
                data[6] = (byte) rotateTrimHtv.getPosition();
                data[6] |= 0x80;
                data[6] |= mCalibrationValue << 6;
                sum += data[6];
                // The trim is inverted against the view's maximum. isLeft picks upDownTrim;
                // otherwise upDownTrimVtv is used, the one saved and restored with the
                // preferences.
                if (isLeft) {
                    data[7] = (byte) (upDownTrim.getMax() - upDownTrim.getPosition());
                } else {
                    data[7] = (byte) (upDownTrimVtv.getMax() - upDownTrimVtv.getPosition());
                }

                sum += data[7];
                data[8] = (byte) leftRightTrimHtv.getPosition();
                sum += data[8];
                // Byte 9 layout: bits 0-1 speed, bit 2 roll, bit 4 headless, bit 5 stop, bit 6
                // takeoff, bit 7 landing; bit 3 is never set. Speed 2 with roll and takeoff gives
                // 0x02 | 0x04 | 0x40 = 0x46.
                data[9] = (byte) mSpeedValue;
                data[9] |= m360RollValue << 2;
                data[9] |= mNoHeadValue << 4;
                data[9] |= mStopValue << 5;
                data[9] |= mToFlyValue << 6;
                data[9] |= mToLandValue << 7;
                sum += data[9];
                // The checksum makes bytes 1 to 10 add up to 0xFF modulo 256. If bytes 1 to 9 sum
                // to 0x90, sum holds -112, 0xFF - (-112) is 367, and the cast keeps 0x6F; 0x90 +
                // 0x6F = 0xFF.
                data[10] = (byte) (0xFF - sum);
                MyApplication.getInstance().writeUDPCmd(data);

                try {
                    // The 20 ms pause caps the rate at about 50 packets a second. cancel
                    // interrupts this sleep; the exception is printed, and the loop test then sees
                    // isRun false and ends.
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            isRun = false;
            this.interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }


    /**
     * Stops recording, the receiver, both threads and the recognizer, then saves the trims so the
     * next switch-on can restore them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        record(false);
        unregisterReceiver(mBroadcastReceiver);
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if (mSendControlThread != null) {
            mSendControlThread.cancel();
            mSendControlThread = null;
        }
        if (speechRecognizerUtils != null) {
            speechRecognizerUtils.stop();
        }
        sharePreferenceHelp.setIntValue("rotate", rotateTrimHtv.getPosition());
        sharePreferenceHelp.setIntValue("leftRight", leftRightTrimHtv.getPosition());
        sharePreferenceHelp.setIntValue("upDown", upDownTrimVtv.getPosition());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In VR mode each touch release shows the overlay and restarts its 2 s hide timer.
        // Removing the pending 2012 first keeps an older timer from hiding the overlay early.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (vrMode) {
                contentView.setVisibility(View.VISIBLE);
                myHandler.removeMessages(2012);
                myHandler.sendEmptyMessageDelayed(2012, 2000);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * levelWifi is updated only from this broadcast.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        return filter;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(WifiManager.RSSI_CHANGED_ACTION, action)) {
                // Updates are skipped while no device is connected, so the icon keeps its last
                // level.
                if (MyApplication.isDeviceConnected()) {
                    refreshWifi();
                }
            }
        }
    };

    private void refreshWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        // calculateSignalLevel with 4 levels returns 0 to 3, which is used directly as the icon's
        // image level.
        int level = WifiManager.calculateSignalLevel(rssi, 4);
        levelWifi.setImageLevel(level);
    }


    /**
     * Turning on hands the right stick to the device's motion sensor through GravityUtils. If
     * startGravityControl returns false, only a toast is shown and the tag and views stay as they
     * were. While it is on, both sticks ignore touch and flyLine is dimmed. Turning off undoes
     * each step and resets isLeft from rightHand.
     */
    private void gravity(boolean isOn) {
        if (isOn) {
            if (gravityUtils.startGravityControl(rightRocker)) {
                gravityBtn.setBackgroundResource(R.drawable.icon_gravity_press);
                rightRocker.setCentre(false);
                rightRocker.setManual(false);
                rightRocker.setTouch(false);
                leftRocker.setTouch(false);
                gravityBtn.setTag(isOn);
                ViewUtils.setEnabledByAlpha(flyLine, false);
            } else {
                showToast(getString(R.string.not_gravity));
            }
        } else {
            gravityBtn.setBackgroundResource(R.drawable.icon_gravity);
            gravityUtils.closeGravityControl();
            rightRocker.setCentre(true);
            rightRocker.setManual(true);
            rightRocker.setTouch(true);
            leftRocker.setTouch(true);
            gravityBtn.setTag(isOn);
            ViewUtils.setEnabledByAlpha(flyLine, true);
            if (rightHand) {
                isLeft = true;
            } else {
                isLeft = false;
            }
        }
    }


    //拍照，500ms内的重复调用被忽略
    private void photograph() {
        long now = System.currentTimeMillis();
        // mPhotographLastTime starts at 0, so the first call always passes; a call 300 ms after
        // the last accepted one returns here.
        if (now - mPhotographLastTime <= 500) return;
        mPhotographLastTime = now;
        OnPhotographListener photographListener = new OnPhotographListener() {
            @Override
            public void onSuccess() {
                SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
            }
        };
        // UDP_1080 devices reporting firmware V3.2.4 or V3.8.4 take the photo at MediaPixel.P_2K;
        // any other device or version uses the default call.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
            if ("V3.2.4".equals(PlayInfo.firVersion) || "V3.8.4".equals(PlayInfo.firVersion)) {
                FunctionHelper.photograph(this, MediaPixel.P_2K, photographListener);
                return;
            }
        }
        FunctionHelper.photograph(this, photographListener);
    }

    private long mPhotographLastTime;

    /**
     * Each frame goes to the gesture detector, together with the current recording state, only
     * while gesture mode is on. The Boolean cast relies on videoBtn's tag having been set in
     * initView.
     */
    @Override
    public void onUpdateFrame(byte[] data, int width, int height) {
        super.onUpdateFrame(data, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(data, width, height);
            detectorHandThread.setRecording((Boolean) videoBtn.getTag());
        }
    }

    /**
     * Callback code 5 posts 2004, so the cover fade runs in MyHandler.
     */
    @Override
    public void onCbData(int cbCode, byte[] data, int length) {
        super.onCbData(cbCode, data, length);
        if (cbCode == 5) {
            myHandler.sendEmptyMessage(2004);
        }
    }

    /**
     * Recording is stopped whenever the screen leaves the foreground, not only on destroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        record(false);
    }

    /**
     * For battery reports, two bytes give millivolts, and (volts - 3.4) × 100 picks one of four
     * icon levels, split at 30, 60 and 90. For example, 3900 mV gives about 50 and level 1.
     * Photo/video status 1 takes a photo, 2 starts recording and 3 stops it; other statuses are
     * ignored.
     */
    @Override
    public void data(int code, byte[] data) {
        switch (code) {
            case VisonParse.TYPE_PLANE_V:
                int millivolts = ObjectUtils.byte2ToShort(data);
                float voltage = (float) millivolts / 1000;
                int voltageValue = (int) ((voltage - 3.4f) * 100);
                LogRecordUtils.addLog("电量：" + ObjectUtils.byte2ToShort(data) + "---" + voltage);
                LogUtils.i(ObjectUtils.bytesToHexString(data), ObjectUtils.byte2ToShort2(data), voltage, voltageValue);
                if (voltageValue <= 30) {
                    levelControl.setImageLevel(0);
                } else if (voltageValue <= 60) {
                    levelControl.setImageLevel(1);
                } else if (voltageValue <= 90) {
                    levelControl.setImageLevel(2);
                } else {
                    levelControl.setImageLevel(3);
                }

                break;
            case VisonParse.TYPE_PHOTO_VIDEO:
                byte status = data[0];
                LogUtils.d("拍照录像===", (int) status);
                switch (status) {
                    case 1:
                        photograph();
                        break;
                    case 2:
                        // A visible timer means a recording started through record is already
                        // running, so a repeated start status does not start a second one.
                        videoBtn.setTag(true);
                        if (videoTimeButton.getVisibility() == View.INVISIBLE) {
                            record(true);
                        }
                        break;
                    case 3:
                        record(false);
                        videoBtn.setTag(false);
                        break;
                }
                break;
        }
    }

    /**
     * The listener keeps videoBtn's tag, the chronometer and the photo button in step. While
     * recording, the timer counts from zero and the photo button is dimmed. data() uses the
     * timer's visibility to tell whether recording runs.
     */
    private void record(boolean start) {
        FunctionHelper.recordByGL(this, start, false, new OnRecordListener() {
            @Override
            public void onStart() {
                videoBtn.setTag(true);
                videoTimeButton.setVisibility(View.VISIBLE);
                videoTimeButton.setBase(SystemClock.elapsedRealtime());
                videoTimeButton.start();
                ViewUtils.setEnabledByAlpha(photoBtn, false);
            }

            @Override
            public void onStop() {
                videoBtn.setTag(false);
                videoTimeButton.setVisibility(View.INVISIBLE);
                videoTimeButton.setBase(SystemClock.elapsedRealtime());
                videoTimeButton.stop();
                ViewUtils.setEnabledByAlpha(photoBtn, true);
            }
        });

    }


}
