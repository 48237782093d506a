/*
 * Runs a drone flight screen over the live video that the base activity provides. It adds rockers,
 * a small map and mode buttons, and user actions become flags and values on periodic RxThread
 * consumers for stick control, follow, orbit and waypoint flight. Parsed telemetry arrives in
 * data(), which updates the battery, GPS, distance and mode indicators and the idle flags that
 * decide what each mode button does next. Delayed work, and results from the gesture and tracking
 * threads, go through mHandler, which also resets one-shot command values about a second after
 * they are set.
 */
package melratro.vison.com.gps.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fh.lib.PlayInfo;
import com.bravetra.activity.MediaActivity;
import com.bravetra.utils.LanguageUtils;
import com.vison.baselibrary.base.BaseApplication;
import com.vison.baselibrary.base.BaseFilterActivity;
import com.vison.baselibrary.helper.FunctionHelper;
import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.listeners.OnPhotographListener;
import com.vison.baselibrary.listeners.OnRecordListener;
import com.vison.baselibrary.listeners.OnRevListener;
import com.vison.baselibrary.listeners.OnSwitchVRModeListener;
import com.vison.baselibrary.model.MediaPixel;
import com.vison.baselibrary.utils.AppUtils;
import com.vison.baselibrary.utils.LocationUtils;
import com.vison.baselibrary.utils.LogRecordUtils;
import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.utils.ObjectUtils;
import com.vison.baselibrary.utils.ScreenUtils;
import com.vison.baselibrary.utils.SoundPoolUtil;
import com.vison.baselibrary.utils.ViewUtils;
import com.vison.baselibrary.widgets.CustomButton;
import com.vison.baselibrary.widgets.RockerView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.dialog.SurroundDialog;
import melratro.vison.com.gps.dialog.UnLookDialog;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;
import melratro.vison.com.gps.flightRecord.ui.MainActivity;
import melratro.vison.com.gps.mv.EditModeView;
import melratro.vison.com.gps.thread.DetectorHandThread;
import melratro.vison.com.gps.thread.TrackThread;
import melratro.vison.com.gps.thread.vs.RxThread;
import melratro.vison.com.gps.thread.vs.VisonAroundConsumer;
import melratro.vison.com.gps.thread.vs.VisonControlConsumer;
import melratro.vison.com.gps.thread.vs.VisonFollowConsumer;
import melratro.vison.com.gps.thread.vs.VisonParse;
import melratro.vison.com.gps.thread.vs.VisonPointFlyConsumer;
import melratro.vison.com.gps.utils.ByteUtils;
import melratro.vison.com.gps.utils.ConvertUtils;
import melratro.vison.com.gps.utils.ElectricityUtils;
import melratro.vison.com.gps.utils.FollowUtils;
import melratro.vison.com.gps.utils.SharePreferenceHelp;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;
import melratro.vison.com.gps.utils.SwitchMapHelper;
import melratro.vison.com.gps.view.FollowView;
import melratro.vison.com.gps.view.SettingPopupWindow;

/**
 * Set as the application's analysis listener in onCreate so parsed frames reach data(), and as the
 * phone location listener through LocationUtils, which feeds the follow consumer and the accuracy
 * check for GPS follow.
 */
public class Control550GpsActivity extends BaseFilterActivity implements AnalysisListener, LocationListener {

    /**
     * onRecordListener.onStart starts it from elapsedRealtime, so it counts from zero for each
     * recording, and onStop hides it.
     */
    @Bind(R.id.video_time_button)
    Chronometer videoTimeChr;

    @Bind(R.id.button_record)
    CustomButton btnRecord;
    @Bind(R.id.button_rev)
    CustomButton revBtn;
    @Bind(R.id.button_vr)
    CustomButton vrBtn;
    @Bind(R.id.btn_audio)
    CustomButton btnAudio;
    @Bind(R.id.btn_music)
    CustomButton btnMusic;
    @Bind(R.id.button_album)
    CustomButton albumBtn;
    @Bind(R.id.button_set)
    CustomButton btnSet;

    /**
     * Image level 0..3 comes from planeBatteryLevel, which the plane-voltage frame computes.
     */
    @Bind(R.id.plane_level)
    ImageView planeVIv;
    /**
     * Image level 0..3 comes from remoteBatteryLevel, which the remote-voltage frame updates.
     */
    @Bind(R.id.plane_control)
    ImageView remoteControlVIv;
    @Bind(R.id.wifiImg)
    ImageView wifiImg;
    @Bind(R.id.wifi_hint)
    TextView wifiHint;

    @Bind(R.id.layout_audio)
    LinearLayout layoutAudio;
    @Bind(R.id.layout_music)
    LinearLayout layoutMusic;
    @Bind(R.id.layout_cycle)
    LinearLayout layoutCycle;
    @Bind(R.id.layout_land)
    LinearLayout layoutLand;
    @Bind(R.id.layout_follow)
    LinearLayout layoutFollow;

    @Bind(R.id.layout_gps_left)
    LinearLayout leftLayout;
    @Bind(R.id.layout_gps_middle)
    LinearLayout gpsMiddleLayout;
    @Bind(R.id.layout_gps_right)
    LinearLayout rightLayout;

    @Bind(R.id.btn_follow)
    CustomButton btnFollow;
    @Bind(R.id.btn_up_down)
    CustomButton toUpDownBtn;
    @Bind(R.id.btn_gesture)
    CustomButton detectorHandBtn;
    @Bind(R.id.btn_cycle)
    CustomButton surroundBtn;
    @Bind(R.id.btn_video)
    CustomButton recVideoBtn;
    @Bind(R.id.btn_photo)
    CustomButton photoBtn;
    @Bind(R.id.btn_return)
    CustomButton goHomeBtn;
    @Bind(R.id.button_control)
    CustomButton controlBtn;
    @Bind(R.id.button_point)
    CustomButton mapShowBtn;
    @Bind(R.id.button_lock)
    CustomButton lockBtn;
    @Bind(R.id.btn_image_follow)
    CustomButton btnImageFollow;
    @Bind(R.id.btn_gps_follow)
    CustomButton btnGpsFollow;

    @Bind(R.id.rocker_left)
    RockerView rockerLeft;
    @Bind(R.id.rocker_right)
    RockerView rockerRight;

    /**
     * refreshWifi uses image levels 0, 2 and 3 only.
     */
    @Bind(R.id.button_wifi_level)
    ImageView wifiLevel;
    @Bind(R.id.plane_alert_tv)
    TextView planeAlertTv;
    /**
     * Written by every fly-info frame; isFlying also compares its text with the all-zero reading.
     */
    @Bind(R.id.plane_distance_info_tv)
    TextView planeDistanceInfoTv;

    @Bind(R.id.marker_cancel)
    Button markerCancel;

    @Bind(R.id.map_type_btn)
    CustomButton mapTypeBtn;
    /**
     * The image level 0..4 follows the satellite count. Three quick taps open SeekPlaneActivity,
     * and the view stays disabled for 1.5 s afterwards.
     */
    @Bind(R.id.button_gps_level)
    ImageView gpsStatusIv;

    @Bind(R.id.little_map)
    View littleView;

    @Bind(R.id.map_features_layout)
    RelativeLayout mapFeaturesLayout;
    /**
     * Shows the 3, 2, 1 countdown of a gesture photo, each digit with its own shrink-and-fade
     * animation.
     */
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;

    /**
     * Added over the base layout and hidden at creation; editModeCloseListener hides it again and
     * shows the content view and map.
     */
    private EditModeView editModeView;

    /**
     * Message codes for mHandler. The handler also uses bare codes (2004, 2005, 2006, 2014, 2017)
     * and the thread codes DetectorHandThread.GESTURE_PHOTO/GESTURE_RECORD (180501, 180502) and
     * TrackThread.TRACK_LOSE/TRACK_RESULT (180600, 180601), so a new code must not reuse any of
     * these.
     */
    private static final int NOTIFY_HIDE_FLY_ALERT = 2007;
    private static final int NOTIFY_CLEAN_FOLLOW_RECT = 2080;
    private static final int NOTIFY_CLEAN_IMAGE_FOLLOW = 2081;
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    public static final int NOTIFY_TYPE_STREAM_INFO = 2018;
    public static final int NOTIFY_UPDATE_YUV = 2020;
    public static final int NOTIFY_TYPE_REV = 2021;
    public static final int NOTIFY_TYPE_GPS_STATUS_IV = 2026;
    public static final int NOTIFY_TYPE_PHOTO = 2027;
    public static final int NOTIFY_TYPE_FOLLOW = 2028;
    public static final int NOTIFY_TYPE_CONTENT_GONE = 2029;
    public static final int NOTIFY_TYPE_CANCEL_POINT = 2030;

    /**
     * Loaded from resources in initView.
     */
    private String[] prompt;
    private AlertDialog promptDialog;
    /**
     * 飞机/遥控电量等级
     */
    private int planeBatteryLevel = 3;
    /**
     * Remote level, mapped from ElectricityUtils.control's result 1..4 to 0..3. Any other result
     * keeps the previous level, which goes back in, one up, as control's level.
     */
    private int remoteBatteryLevel = 4;

    /**
     * 飞机电压
     */
    private float planeV;

    /**
     * Recomputed from the alarm bit on every drone-status frame. btn_gps_follow, btn_image_follow
     * and marker_send_btn check it first and return with a centred toast.
     */
    private boolean lowPower = false;

    /**
     * 飞机gps status
     */
    private int satelliteCount = 0;

    /**
     * 飞机gps经纬度 角度
     */
    private double nowPlaneLon = 0, nowPlaneLat = 0;
    /**
     * Heading from the head-angle frame. It is passed to movePlane and to the location log, and
     * stays 0 until the first angle frame.
     */
    private float nowPlaneAngle = 0;

    /**
     * Together with gpsButtonClickCount, these detect three taps on the GPS level icon, each
     * within a second of the one before.
     */
    private long gpsButtonClickTime = 0;
    private int gpsButtonClickCount = 0;
    /**
     * Toggled only by switchMap; true while the map is enlarged and the rockers are hidden.
     */
    private boolean isShowMap = false;
    /**
     * 首帧到来时是否淡出背景  true=是
     */
    private boolean awaitingFirstFrame = false;

    /**
     * 摇杆飞行控制  true=是
     */
    private boolean isControl = true;
    /**
     * Read by every recordByGL call, so a change applies from the next start or stop of recording.
     */
    private boolean isAudio = false;
    /**
     * Set when the status frame reports point mode, and cleared by NOTIFY_TYPE_CANCEL_POINT once
     * plain GPS mode is reported again.
     */
    private boolean isPointing = false;
    /**
     * aroundIdle, returnHomeIdle and gpsFollowIdle are true while status frame 4012 does not report
     * that mode. When true, the buttons start the mode; otherwise they act on the running one.
     */
    private boolean aroundIdle = true;
    private boolean returnHomeIdle = true;
    /**
     * Chooses what the up/down button sends: true sends takeoff, false sends landing. The
     * takingOff bit sets it false; motors off or land mode set it true.
     */
    private boolean isTakeOff = true;
    private boolean gpsFollowIdle = true;
    private boolean isGravity;
    /**
     * Read from the "hand" preference. It swaps the rocker backgrounds and goes to the control
     * consumer, so both rockers stay consistent.
     */
    private boolean rightHand;
    /**
     * True while VR mode is on. In that mode a touch reveals the controls and map for a second.
     */
    private boolean isVr;
    /**
     * While true, the fly-mode alert and the takeoff-state switch are skipped.
     */
    private boolean isLand;
    /**
     * True once the user has drawn a target in followView. NOTIFY_CLEAN_IMAGE_FOLLOW clears it,
     * and orbit, gesture, GPS follow, takeoff/land and return buttons all post that message when
     * it is set.
     */
    private boolean isImageFollow = false;

    /**
     * Limits how many status frames show the fly-mode alert; it resets only when land mode is
     * reported.
     */
    private int flyModeAlertCount = 0;

    /**
     * Non-null exactly while gesture control runs. onUpdateFrame feeds it each frame, and the
     * handler resumes it after each gesture action.
     */
    private DetectorHandThread detectorHandThread;
    private CustomMapView mMapview;
    /**
     * Time of the last accepted photo request, used for the 800 ms debounce in photograph().
     */
    private long mPhotographLastTime;

    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Flight record open between a status frame with mElein set and one with it clear; fly-info
     * frames raise its maximum distance, altitude and speed.
     */
    private FlightBean flightBean;
    private SharePreferenceHelp sharePreferenceHelp;
    private FlightDao flightDao;

    /**
     * Scale factors from screen pixels to a 1280x720 frame, computed on the first follow() call;
     * zero means not yet computed.
     */
    private double coefficientX = 0, coefficientY = 0;
    /**
     * Non-null while image follow runs. It gets every frame and posts TRACK_RESULT or TRACK_LOSE
     * to mHandler.
     */
    private TrackThread trackThread;
    private FollowView followView;
    /**
     * Created in onCreate to send the stored settings; button_set recreates it only if it is null.
     * A settings result frame notifies it.
     */
    private SettingPopupWindow settingPopupWindow;
    private LocationUtils mLocationUtils;
    /**
     * Last phone fix; GPS follow refuses to start while it is null or its accuracy is worse than
     * 10 m.
     */
    private Location mLocation;
    /**
     * Built on the first 2K recording failure and reused for later failures.
     */
    private AlertDialog onErrorDialog;
    /**
     * Raw low-power alarm bit from the status frame. While it is nonzero, the plane battery icon
     * is forced to level 0 whatever the voltage.
     */
    private int mLowPower;
    /**
     * Each consumer is paired with the Disposable of its current subscription; every Disposable is
     * disposed in onDestroy.
     */
    private VisonAroundConsumer mAroundConsumer;
    private Disposable mAroundDisposable;
    private VisonFollowConsumer mFollowConsumer;
    private Disposable mFollowDisposable;
    private VisonControlConsumer mControlConsumer;
    private Disposable mControlDisposable;
    private VisonPointFlyConsumer mPointFlyConsumer;
    /**
     * mPointCountDisposable drives the waypoint send retries. Point mode from the status frame,
     * marker_cancel, a fourth tick or onDestroy stop it.
     */
    private Disposable mPointFlyDisposable, mPointCountDisposable;
    /**
     * Child 0 of the base layout. It holds the placeholder background that fades on the first
     * frame, and SwitchMapHelper swaps it with the map.
     */
    private View mGlFrameLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout or string is loaded.
        LanguageUtils.setLocale(this);
        setShowPhotoAnimation(true);

        super.onCreate(savedInstanceState);
        // Needs mLayout, so it must follow super.onCreate. The 2004 message fades this background
        // once onCbData reports the first frame.
        mGlFrameLayout = mLayout.getChildAt(0);
        mGlFrameLayout.setBackgroundResource(R.drawable.control_bg);
        awaitingFirstFrame = true;
        // The map starts as a 110x70 dp inset at the bottom. switchMap initialises it again if
        // isInit reports false.
        mMapview = new CustomMapView(this);
        mMapview.setLittleMap(false);
        mMapview.init(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dp2px(this, 110f), ViewUtils.dp2px(this, 70f));
        layoutParams.gravity = Gravity.BOTTOM;
        mLayout.addView(mMapview, layoutParams);
        // The content view must be set before ButterKnife.bind; every @Bind field is null until
        // then.
        setContentView(R.layout.activity_gps_control);
        ButterKnife.bind(this);
        editModeView = new EditModeView(this);
        mLayout.addView(editModeView);
        editModeView.setVisibility(View.GONE);
        editModeView.setOnCloseListener(editModeCloseListener);
        followView = new FollowView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // Full-screen and inserted at index 1, directly above the video layer at index 0 and below
        // views added later.
        mLayout.addView(followView, 1, params);
        mLocationUtils = new LocationUtils(this);
        mLocationUtils.setLocationListener(this);
        // initView reads bound views and creates the consumers that initListener, the click
        // handlers and data() rely on, so it runs after bind and before the others.
        initView();
        initListener();
        initFollowListener();
        MyApplication.getInstance().setAnalysisListener(this);
        settingPopupWindow = new SettingPopupWindow(getContext());
        settingPopupWindow.sendSettingData();
    }

    private void initFollowListener() {
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int left, int top, int right, int bottom) {
                // Example: on a 2560x1440 screen both factors are 0.5, so a drawn rect at left
                // 400, top 200 becomes 200, 100 in frame coordinates. The compound assignments
                // truncate back to int.
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280.0F / ScreenUtils.getPxWidth(Control550GpsActivity.this);
                    coefficientY = 720.0F / ScreenUtils.getPxHeight(Control550GpsActivity.this);
                }
                left *= coefficientX;
                top *= coefficientY;
                right *= coefficientX;
                bottom *= coefficientY;
                LogUtils.i("开始跟随", left, top, right, bottom);
                int[] data = new int[4];
                data[0] = left;
                data[1] = top;
                data[2] = right;
                data[3] = bottom;
                // Set even when no tracker exists; the handler clears it when follow is cancelled
                // or the target is lost.
                isImageFollow = true;
                if (trackThread != null) {
                    trackThread.setFollowData(data);
                }
                planeAlertTv.setText(getString(R.string.follow_mode));
            }

            @Override
            public void onError() {
                // TRACK_LOSE is handled as target lost, which clears image follow.
                mHandler.sendEmptyMessage(TrackThread.TRACK_LOSE);
            }
        });
    }

    private void initView() {
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        // Both axes of both rockers are capped at 127, the range the control consumer reads.
        rockerLeft.setMaxY(127);
        rockerLeft.setMaxX(127);
        rockerRight.setMaxY(127);
        rockerRight.setMaxX(127);

        // The middle GPS layout stays hidden, and the left and right rocker layouts start visible,
        // matching isControl true.
        gpsMiddleLayout.setVisibility(View.INVISIBLE);

        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);

        lockBtn.setVisibility(View.VISIBLE);

        layoutMusic.setVisibility(View.GONE);
        markerCancel.setVisibility(View.VISIBLE);
        layoutLand.setVisibility(View.GONE);
        layoutFollow.setVisibility(View.GONE);
        btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
        controlBtn.setBackgroundResource(R.drawable.icon_gps_control_press);
        // These tags carry state. recVideoBtn's tag is the recording flag cast to boolean in
        // onClick, onUpdateFrame and data(), and mapTypeBtn's tag is the map type 0 or 1. Both
        // must be seeded before the first cast, because casting a null tag fails.
        recVideoBtn.setTag(false);
        mapTypeBtn.setTag(0);

        prompt = getResources().getStringArray(R.array.prompt);

        mControlConsumer = new VisonControlConsumer(rockerLeft, rockerRight);
        // The control consumer samples the rockers and its one-shot values on every emission until
        // onDestroy disposes this subscription.
        mControlDisposable = RxThread.getInstance().getObservable(0, 80).subscribe(mControlConsumer);
        mFollowConsumer = new VisonFollowConsumer();
        // Runs for the whole screen; follow requests are one-second pulses of setFollow(true) on
        // this consumer.
        mFollowDisposable = RxThread.getInstance().getObservable(0, 200).subscribe(mFollowConsumer);

        // Created here but subscribed only after the user confirms a waypoint send.
        mPointFlyConsumer = new VisonPointFlyConsumer();

        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        rightHand = sharePreferenceHelp.getBooleanValue("hand", false);
        mControlConsumer.setRightHand(rightHand);
        boolean reverse = sharePreferenceHelp.getBooleanValue("reverse", false);

        if (reverse) {
            // The mirror command goes out once after each change of reverse in the settings, not on
            // every visit to this screen. PlayInfo.mirror picks the byte.
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        } else {
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        }

        // A one-shot listener: it sets the rocker backgrounds after the first layout pass, swapped
        // in right-hand mode, then removes itself.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rightHand) {
                    rockerLeft.setBackgroundId(R.drawable.icon_control_right_x);
                    rockerRight.setBackgroundId(R.drawable.icon_control_left_x);
                } else {
                    rockerLeft.setBackgroundId(R.drawable.icon_control_left_x);
                    rockerRight.setBackgroundId(R.drawable.icon_control_right_x);
                }
                mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Vibrates for 200 ms, and only if the device has a vibrator; used for gesture feedback.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }


    private void initListener() {
        // Each map tap adds a marker. marker_send_btn sends all markers as waypoints, and the
        // delete buttons remove all or the last one.
        mMapview.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                mMapview.addMarker(lngLat);
            }
        });
    }

    /**
     * Each decoded frame goes to whichever of the gesture and tracking threads exists. The gesture
     * thread also gets the current recording flag so it can tell which gesture to act on.
     */
    @Override
    public void onUpdateFrame(byte[] yuv, int width, int height) {
        super.onUpdateFrame(yuv, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuv, width, height);
            detectorHandThread.setRecording((boolean) recVideoBtn.getTag());
        }
        if (trackThread != null) {
            trackThread.setYuvInfo(yuv, width, height);
        }
    }

    /**
     * Any touch-down closes the follow menu. In VR it shows the controls and map and schedules
     * them to hide after one second.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (layoutFollow.getVisibility() == View.VISIBLE) {
                layoutFollow.setVisibility(View.GONE);
                btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
            }
            if (isVr) {
                contentView.setVisibility(View.VISIBLE);
                mMapview.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_CONTENT_GONE, 1000);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps RSSI to levels 0..5, then to three icon states. Example: -70 dBm gives level 4, the
     * connected icon and image level 3; -90 dBm gives level 2 and the weak icon; -100 dBm shows
     * the weak-connection hint.
     */
    private void refreshWifi() {
        int level;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int dbm = wifiInfo.getRssi();
        if (dbm > -65) {
            level = 5;
        } else if (dbm > -75) {
            level = 4;
        } else if (dbm > -85) {
            level = 3;
        } else if (dbm > -95) {
            level = 2;
        } else if (dbm > -105) {
            level = 1;
        } else {
            level = 0;
        }

        wifiHint.setText("");
        if (level >= 4) {
            wifiImg.setBackgroundResource(R.drawable.icon_connect);
            wifiLevel.setImageLevel(3);
        } else if (level >= 2) {
            wifiImg.setBackgroundResource(R.drawable.icon_weak_connect);
            wifiLevel.setImageLevel(2);
        } else {
            wifiLevel.setImageLevel(0);
            wifiHint.setText(R.string.text_weak_connect);
            wifiImg.setBackgroundResource(R.drawable.icon_unconnect);
        }
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        return filter;
    }

    @OnClick({R.id.btn_up_down, R.id.btn_gesture, R.id.btn_follow, R.id.btn_cycle, R.id.btn_video, R.id.btn_photo,
            R.id.button_rev, R.id.button_record, R.id.button_control, R.id.button_point, R.id.button_lock,
            R.id.button_vr, R.id.btn_return, R.id.btn_audio, R.id.btn_image_follow, R.id.btn_gps_follow,
            R.id.little_map, R.id.marker_cancel, R.id.marker_send_btn, R.id.button_set, R.id.button_album,
            R.id.gps_back, R.id.button_gps_level, R.id.delete_marker_btn, R.id.map_type_btn,
            R.id.delete_single_marker_btn
    })
    void onClick(View v) {

        // Most mode buttons confirm in a dialog, then set a consumer value, and mHandler resets it
        // about a second later. Buttons that change flight mode also cancel image follow.
        switch (v.getId()) {

            case R.id.button_vr:
                FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        isVr = true;
                        // Controls and map hide 100 ms after VR opens; closing VR cancels a
                        // pending hide and shows them again.
                        mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_CONTENT_GONE, 100);
                        vrBtn.setBackgroundResource(R.drawable.icon_gps_vr_press);
                        ViewUtils.setEnabledByAlpha(littleView, false);
                    }

                    @Override
                    public void onClose() {
                        isVr = false;
                        ViewUtils.setEnabledByAlpha(littleView, true);
                        contentView.setVisibility(View.VISIBLE);
                        mMapview.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(NOTIFY_TYPE_CONTENT_GONE);
                        vrBtn.setBackgroundResource(R.drawable.icon_gps_vr);
                    }
                });
                break;

            case R.id.btn_audio:
                isAudio = !isAudio;
                btnAudio.setBackgroundResource(isAudio ? R.drawable.ic_audio_press : R.drawable.ic_audio);
                break;
            case R.id.btn_cycle:
                // With no orbit reported, ask for a radius and start a new consumer. Otherwise the
                // existing consumer is resubscribed, which restarts its stream.
                // An orbit this screen did not start (no consumer yet) also asks for a radius.
                if (aroundIdle || mAroundConsumer == null) {
                    // The entered value becomes the orbit radius, and each entry starts a new
                    // consumer and subscription.
                    SurroundDialog surroundDialog = new SurroundDialog(getContext(), 5, 20);
                    surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(int value) {
                            mAroundConsumer = new VisonAroundConsumer();
                            mAroundConsumer.setRadius(value);
                            mAroundDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).subscribe(mAroundConsumer);
                        }
                    });
                    surroundDialog.show();
                } else {
                    // The previous subscription is disposed first, so only one orbit stream runs
                    // at a time.
                    RxThread.getInstance().dispose(mAroundDisposable);
                    mAroundDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).subscribe(mAroundConsumer);
                }
                if (isImageFollow) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                break;
            case R.id.btn_follow:
                // The follow menu toggles only when neither image follow nor GPS follow is
                // running.
                if (!isImageFollow && gpsFollowIdle) {
                    if (layoutFollow.getVisibility() == View.GONE) {
                        layoutFollow.setVisibility(View.VISIBLE);
                        btnFollow.setBackgroundResource(R.drawable.icon_follow_default_press);
                    } else {
                        layoutFollow.setVisibility(View.GONE);
                        btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                    }
                }
                // A running tracker means image follow is on, so tapping follow ends it.
                if (trackThread != null) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                    btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                }
                // GPS follow is already running, so the same one-second follow pulse acts on the
                // running mode.
                if (!gpsFollowIdle) {
                    btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                    mFollowConsumer.setFollow(true);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_FOLLOW, 1000);
                    btnGpsFollow.setBackgroundResource(R.drawable.icon_gps_follow);
                }
                break;
            case R.id.btn_gesture:
                if (detectorHandThread == null) {
                    final UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitleVisi(false);
                    dialog.setMessage(getDetectorHandDialogTitle(), 13);
                    dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            dialog.dismiss();
                            // Frame output is switched on before the thread starts, so it receives
                            // frames from onUpdateFrame.
                            setOutputVideo(true);
                            detectorHandThread = new DetectorHandThread(mHandler);
                            detectorHandThread.start();
                            detectorHandBtn.setBackgroundResource(R.drawable.icon_gps_gesture_press);
                        }
                    });
                    dialog.show();
                } else {
                    // A tracker waiting for its target still needs the frames.
                    setOutputVideo(trackThread != null);
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    detectorHandBtn.setBackgroundResource(R.drawable.icon_gps_gesture);
                }
                if (isImageFollow) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                break;
            case R.id.btn_gps_follow:
                if (gpsFollowIdle) {
                    if (lowPower) {
                        btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                        showLowPowerToast();
                        return;
                    }
                    // Example: a phone fix with 15 m accuracy shows the weak-signal toast and
                    // nothing is sent.
                    if (mLocation == null || mLocation.getAccuracy() > 10) {
                        btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                        showToast(R.string.weak_satellite_signal);
                    } else {
                        UnLookDialog dialog = new UnLookDialog(getContext());
                        dialog.setTitleVisi(false);
                        dialog.setMessage(R.string.gps_follow_dialog_title);
                        dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                            @Override
                            public void onYes() {
                                dialog.dismiss();
                                // The follow flag stays true for one second; NOTIFY_TYPE_FOLLOW
                                // sets it back to false.
                                mFollowConsumer.setFollow(true);
                                btnFollow.setBackgroundResource(R.drawable.icon_gps_follow_press);
                                btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow_press);
                                mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_FOLLOW, 1000);
                            }
                        });
                        dialog.setOnNoListener(new UnLookDialog.OnNoListener() {
                            @Override
                            public void onNo() {
                                btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Follow is running, so the button acts on it with the same one-second pulse.
                    btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                    mFollowConsumer.setFollow(true);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_FOLLOW, 1000);
                    btnGpsFollow.setBackgroundResource(R.drawable.icon_gps_follow);
                }
                // The menu closes whichever branch ran.
                layoutFollow.setVisibility(View.GONE);
                if (isImageFollow) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                break;
            case R.id.btn_image_follow:
                if (lowPower) {
                    btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                    showLowPowerToast();
                    return;
                }
                // The first tap starts a tracker after confirmation; a tap while one runs cancels
                // image follow.
                if (trackThread == null) {
                    final UnLookDialog trackDialog = new UnLookDialog(getContext());
                    trackDialog.setTitleVisi(false);
                    trackDialog.setMessage(getString(R.string.track_dialog_title));
                    trackDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            trackDialog.dismiss();
                            setOutputVideo(true);
                            trackThread = new TrackThread(mHandler);
                            trackThread.start();
                            // Touch in followView lets the user draw the target, which arrives in
                            // follow() and goes to the tracker.
                            followView.setTouch(true);
                            btnFollow.setBackgroundResource(R.drawable.ic_image_follow_press);
                            btnImageFollow.setBackgroundResource(R.drawable.ic_image_follow_press);
                            // GPS follow stays disabled while image tracking runs; the clean-up
                            // message enables it again.
                            ViewUtils.setEnabledByAlpha(btnGpsFollow,false);
                        }
                    });
                    trackDialog.setOnNoListener(new UnLookDialog.OnNoListener() {
                        @Override
                        public void onNo() {
                            btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                        }
                    });
                    trackDialog.show();
                } else {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                layoutFollow.setVisibility(View.GONE);
                btnFollow.setBackgroundResource(R.drawable.icon_follow_default);
                break;
            case R.id.btn_video:
                // The tag holds the current recording state, so each tap asks for the opposite.
                boolean recording = !(boolean) recVideoBtn.getTag();
                record(recording);
                break;
            case R.id.btn_photo:
                photograph();
                break;
            case R.id.button_rev:
                // The button stays disabled between the switch's start and end callbacks, which
                // blocks overlapping switches.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        ViewUtils.setEnabledByAlpha(revBtn, false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(revBtn, true);
                    }
                });
                break;
            case R.id.button_record:
                startActivity(MainActivity.class);
                break;
            case R.id.button_album:
                // Opens the album with the save path and this class as the return target, and
                // closes this screen.
                startActivity(MediaActivity.intent(getContext(), Control550GpsActivity.class, MyApplication.SAVE_PATH, isGravity));
                finish();
                break;
            case R.id.button_set:
                if (settingPopupWindow == null) {
                    settingPopupWindow = new SettingPopupWindow(getContext());
                }
                settingPopupWindow.show(v);
                break;
            case R.id.button_control:
                // The rockers and lock button show only while isControl is true; switchMap also
                // checks it when restoring the layout.
                isControl = !isControl;
                if (isControl) {
                    controlBtn.setBackgroundResource(R.drawable.icon_gps_control_press);
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                    lockBtn.setVisibility(View.VISIBLE);
                } else {
                    controlBtn.setBackgroundResource(R.drawable.icon_gps_control);
                    lockBtn.setVisibility(View.GONE);
                    leftLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.button_point:
                switchMap();
                break;
            case R.id.little_map:
                switchMap();
                break;
            case R.id.button_lock:
                // The unlock value stays 1 for one second, and message 2014 resets it and
                // re-enables the button.
                mControlConsumer.setUnLockValue(1);
                ViewUtils.setEnabledByAlpha(lockBtn, false);
                mHandler.sendEmptyMessageDelayed(2014, 1000);
                break;
            case R.id.btn_up_down:
                final UnLookDialog toFlyDialog = new UnLookDialog(getContext());
                toFlyDialog.setTitleVisi(false);
                toFlyDialog.setMessage(R.string.to_fly_dialog_title);
                toFlyDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                    @Override
                    public void onYes() {
                        toFlyDialog.dismiss();
                        // The choice between takeoff and landing is made when the user confirms,
                        // using isTakeOff as the latest status frame left it.
                        if (isTakeOff) {
                            mControlConsumer.setToFlyValue(1);
                            mHandler.sendEmptyMessageDelayed(2005, 1000);
                            ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                        } else {
                            mControlConsumer.setToLandValue(1);
                            ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                            mHandler.sendEmptyMessageDelayed(2006, 1000);
                        }
                    }
                });
                toFlyDialog.show();
                if (isImageFollow) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                break;

            case R.id.btn_return:
                // A confirmation is asked only when no return is running; during a return the tap
                // sends the pulse at once.
                if (returnHomeIdle) {
                    UnLookDialog goHomeDialog = new UnLookDialog(getContext());
                    goHomeDialog.setTitleVisi(false);
                    goHomeDialog.setMessage(R.string.go_home_dialog_title);
                    goHomeDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            goHomeDialog.dismiss();
                            mControlConsumer.setGoHome(1);
                            mHandler.sendEmptyMessageDelayed(2017, 1000);
                        }
                    });
                    goHomeDialog.show();
                } else {
                    mControlConsumer.setGoHome(1);
                    mHandler.sendEmptyMessageDelayed(2017, 1000);
                }
                if (isImageFollow) {
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                break;
            case R.id.gps_back:
                finish();
                break;
            case R.id.button_gps_level:
                // Example: taps at 0, 400 and 800 ms give counts 0, 1 and 2, so the third tap
                // opens SeekPlaneActivity; a gap of a second or more starts over at 0.
                long time = System.currentTimeMillis();
                if (time - gpsButtonClickTime < 1000) {
                    gpsButtonClickCount++;
                } else {
                    gpsButtonClickCount = 0;
                }
                gpsButtonClickTime = time;
                if (gpsButtonClickCount >= 2) {
                    gpsButtonClickCount = 0;
                    gpsStatusIv.setEnabled(false);
                    startActivity(SeekPlaneActivity.class);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_GPS_STATUS_IV, 1500);
                }
                break;
            case R.id.marker_send_btn:
                if (lowPower) {
                    showLowPowerToast();
                    return;
                }
                // With no markers nothing is sent and no dialog appears.
                if (mMapview.getAllLngLat().isEmpty()) {
                    return;
                }
                UnLookDialog unLookDialog = new UnLookDialog(getContext());
                unLookDialog.setTitleVisi(false);
                unLookDialog.setMessage(R.string.marker_dialog_title);
                unLookDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                    @Override
                    public void onYes() {
                        unLookDialog.dismiss();
                        // Each tick below 4 gives the consumer the current markers and subscribes
                        // it again. If the count reaches a tick of 4 or more, a send failure is
                        // shown and the retries stop. A point-mode status frame stops the count
                        // earlier.
                        RxThread.getInstance().dispose(mPointFlyDisposable);
                        mPointCountDisposable = RxThread.getInstance().getObservable(1, 4, 0, 900).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                if (tick >= 4) {
                                    showToast(R.string.send_fail);
                                    RxThread.getInstance().dispose(mPointCountDisposable);
                                } else {
                                    mPointFlyConsumer.setLngLats(mMapview.getAllLngLat());
                                    mPointFlyDisposable = RxThread.getInstance().getObservable(1, 8, 0, 100).observeOn(Schedulers.io()).subscribe(mPointFlyConsumer);
                                }
                            }
                        });
                    }
                });
                unLookDialog.show();
                break;
            case R.id.marker_cancel:
                RxThread.getInstance().dispose(mPointCountDisposable);
                // Stops any pending waypoint retries first, then writes a 9-byte TCP command in
                // which byte 5 is the XOR of bytes 2 to 4 and bytes 6 to 8 stay zero.
                byte[] bytes = new byte[9];
                bytes[0] = (byte) 0xff;
                bytes[1] = (byte) 0xfd;
                bytes[2] = 0x03;
                bytes[3] = 0x10;
                bytes[4] = 0x01;
                bytes[5] = (byte) (bytes[2] ^ bytes[3] ^ bytes[4]);
                MyApplication.getInstance().writeTCPCmd(bytes);
                break;
            case R.id.map_type_btn:
                // The tag holds the current type, so taps alternate between 0 and 1 and the icon
                // follows.
                if (((int) mapTypeBtn.getTag()) == 1) {
                    mMapview.setMapType(0);
                    mapTypeBtn.setTag(0);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_normal);
                } else {
                    mMapview.setMapType(1);
                    mapTypeBtn.setTag(1);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_satellite);
                }
                break;
            case R.id.delete_marker_btn:
                mMapview.cleanAllMarker();
                break;
            case R.id.delete_single_marker_btn:
                mMapview.cleanLastMarker();
                break;
            default:
                break;
        }
    }

    private void photograph() {
        long time = System.currentTimeMillis();
        // Requests less than 800 ms after the last accepted one are dropped. For example, taps at
        // 0 and 500 ms give one photo; a third tap at 900 ms gives another.
        if (time - mPhotographLastTime > 800) {
            mPhotographLastTime = time;
            final OnPhotographListener listener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                    mHandler.removeMessages(NOTIFY_TYPE_PHOTO);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_PHOTO, 500);
                }
            };
            // Photos are requested at the 2K pixel setting; onSuccess plays the shutter sound.
            FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
        }
    }

    /**
     * Swaps the small map and the video. While the map is large, the rockers and lock button hide,
     * the control and VR buttons are disabled, and the map feature buttons show.
     */
    private void switchMap() {
        isShowMap = !isShowMap;
        if (!mMapview.isInit()) {
            mMapview.init(this);
            mMapview.onResume();
        }

        if (isShowMap) {
            ViewUtils.setEnabledByAlpha(controlBtn, false);
            ViewUtils.setEnabledByAlpha(vrBtn, false);
            SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, this);
        } else {
            ViewUtils.setEnabledByAlpha(controlBtn, true);
            ViewUtils.setEnabledByAlpha(vrBtn, true);
            SwitchMapHelper.zoomOutMap(mMapview, mGlFrameLayout, this);
        }
        mMapview.setLittleMap(isShowMap);
        mMapview.moveMyLocatioin();
        mapFeaturesLayout.setVisibility(isShowMap ? View.VISIBLE : View.GONE);
        if (isShowMap) {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            lockBtn.setVisibility(View.GONE);
        } else {
            // The rockers come back only if stick control was on before the map opened.
            if (isControl) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                lockBtn.setVisibility(View.VISIBLE);
            }
        }
        mapShowBtn.setBackgroundResource(isShowMap ? R.drawable.icon_point_press : R.drawable.icon_point);
        // Brought to front in this order so the content view sits above the snapshot view and the
        // edit-mode view ends on top of both, over the swapped map.
        snapshotView.bringToFront();
        contentView.bringToFront();
        editModeView.bringToFront();
    }

    private void record(boolean recording) {
        // Always at the 2K pixel setting; a failure leads to onVideoError, which offers 1080.
        FunctionHelper.recordByGL(this, recording, isAudio, MediaPixel.P_2K_2048, onRecordListener);
    }

    /**
     * onStart disables photo, album, VR, rev, record and settings, which stay off until onStop
     * enables them again; the tag is the recording flag the rest of the class reads.
     */
    OnRecordListener onRecordListener = new OnRecordListener() {
        @Override
        public void onStart() {
            recVideoBtn.setTag(true);
            ViewUtils.setEnabledByAlpha(photoBtn, false);
            ViewUtils.setEnabledByAlpha(albumBtn, false);
            ViewUtils.setEnabledByAlpha(vrBtn, false);
            ViewUtils.setEnabledByAlpha(revBtn, false);
            ViewUtils.setEnabledByAlpha(btnRecord, false);
            ViewUtils.setEnabledByAlpha(btnSet, false);

            videoTimeChr.setVisibility(View.VISIBLE);
            videoTimeChr.setBase(SystemClock.elapsedRealtime());
            videoTimeChr.start();
            recVideoBtn.setBackgroundResource(R.drawable.anim_reco);
            ((AnimationDrawable) recVideoBtn.getBackground()).start();
        }

        @Override
        public void onStop() {
            recVideoBtn.setTag(false);
            ViewUtils.setEnabledByAlpha(photoBtn, true);
            ViewUtils.setEnabledByAlpha(albumBtn, true);
            ViewUtils.setEnabledByAlpha(vrBtn, true);
            ViewUtils.setEnabledByAlpha(revBtn, true);
            ViewUtils.setEnabledByAlpha(btnRecord, true);
            ViewUtils.setEnabledByAlpha(btnSet, true);

            recVideoBtn.setBackgroundResource(R.drawable.icon_gps_video);
            videoTimeChr.setVisibility(View.GONE);
            videoTimeChr.stop();
        }

        @Override
        public void onError(Throwable e) {
            // The failure is logged before the user is asked whether to retry at 1080.
            super.onError(e);
            LogRecordUtils.addLog("当前手机不支持4K录像," +
                    "是否使用1080P录像 " + e.getMessage());
            LogUtils.d("当前手机不支持4K录像," +
                    "是否使用1080P录像");
            onVideoError();
        }
    };

    /**
     * Confirm retries recording at 1080, and cancel stops at 2K. A new builder is made each call,
     * but only the first one is shown.
     */
    private void onVideoError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.prompt);
        builder.setMessage(getString(R.string.mobile_not_2k));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FunctionHelper.recordByGL(Control550GpsActivity.this, true, isAudio, MediaPixel.P_1080, onRecordListener);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FunctionHelper.recordByGL(Control550GpsActivity.this, false, isAudio, MediaPixel.P_2K_2048, onRecordListener);
            }
        });
        // Later failures re-show the first dialog if it is closed. They reset the recording flag
        // and stop recording first, so the dialog's buttons start from a stopped state.
        if (onErrorDialog == null) {
            onErrorDialog = builder.show();
        } else {
            if (!onErrorDialog.isShowing()) {
                recVideoBtn.setTag(false);
                FunctionHelper.recordByGL(Control550GpsActivity.this, false, isAudio, MediaPixel.P_2K_2048, onRecordListener);
                onErrorDialog.show();
            }
        }
    }

    /**
     * Each nine-character placeholder in the text is covered by an image span, so the two hand
     * pictures appear inline where the markers stand.
     */
    public CharSequence getDetectorHandDialogTitle() {
        Bitmap recordHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap photoHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        ImageSpan recordHandSpan = new ImageSpan(getContext(), recordHandBitmap);
        ImageSpan photoHandSpan = new ImageSpan(getContext(), photoHandBitmap);
        String text;
        if (AppUtils.isChinese()) {
            text = "温馨提示:\n请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照";
        } else {
            text = "Tip:\nPlease make a [BITMAP0] gesture with your right hand for recording a video, a [BITMAP1] gesture for taking a photo within 3m under a light-filled circumstance.";
        }
        int start0 = text.indexOf("[BITMAP0]");
        int start1 = text.indexOf("[BITMAP1]");
        int placeholderLength = "[BITMAPX]".length();
        SpannableString title = new SpannableString(text);
        title.setSpan(recordHandSpan, start0, start0 + placeholderLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(photoHandSpan, start1, start1 + placeholderLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }

    /**
     * Created on the main thread with the activity, so everything posted by the gesture and
     * tracking threads, delayed resets and timers runs here on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_HIDE_FLY_ALERT:
                    planeAlertTv.setText("");
                    break;
                case NOTIFY_CLEAN_IMAGE_FOLLOW:
                    // Stops image follow completely. It cancels the tracker, turns off touch
                    // selection, cancels the PID, resets the consumer's follow and rotate values
                    // and re-enables GPS follow. It clears the rect after 200 ms and the alert
                    // after one second.
                    isImageFollow = false;
                    btnImageFollow.setBackgroundResource(R.drawable.ic_image_follow);
                    // The gesture thread, if running, still needs the frames.
                    setOutputVideo(detectorHandThread != null);
                    if (trackThread != null) {
                        trackThread.cancel();
                        trackThread = null;
                    }
                    if (followView != null) {
                        followView.setTouch(false);
                    }
                    FollowUtils.cancelPid();
                    if (mControlConsumer != null) {
                        mControlConsumer.setImageFollow(isImageFollow);
                        mControlConsumer.setRotate(64);
                    }
                    ViewUtils.setEnabledByAlpha(btnGpsFollow,true);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                    mHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, 1000);
                    break;
                case NOTIFY_CLEAN_FOLLOW_RECT:
                    if (followView != null) {
                        followView.cleanView();
                    }
                    break;
                // 跟随目标丢失
                case TrackThread.TRACK_LOSE:
                    // Posted by the tracker or by followView.onError; after the toast it runs the
                    // same clean-up as a user cancel.
                    LogUtils.e("跟丢了！！！！");
                    showToast(R.string.lost_please_reselect_the_target);
                    mHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                    break;
                // 解锁指令复位
                case 2014:
                    mControlConsumer.setUnLockValue(0);
                    ViewUtils.setEnabledByAlpha(lockBtn, true);
                    break;
                // 起飞指令复位
                case 2005:
                    mControlConsumer.setToFlyValue(0);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, true);
                    break;
                // 降落指令复位
                case 2006:
                    mControlConsumer.setToLandValue(0);
                    ViewUtils.setEnabledByAlpha(toUpDownBtn, true);
                    break;
                // 返航指令复位
                case 2017:
                    // Only the value is reset here; the return button stays enabled during the
                    // pulse.
                    mControlConsumer.setGoHome(0);
                    break;
                case NOTIFY_TYPE_CONTENT_GONE:
                    // Hides the controls and map in VR; a touch or closing VR shows them again.
                    contentView.setVisibility(View.GONE);
                    mMapview.setVisibility(View.GONE);
                    break;
                // 首帧到来后淡出背景
                case 2004:
                    // Alpha runs from 255 to 0 over 1500 ms, so the placeholder background fades
                    // out as the first frames play.
                    Drawable background = mGlFrameLayout.getBackground();
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(1500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (int) valueAnimator.getAnimatedValue();
                            background.setAlpha(value);
                        }
                    });
                    animator.start();
                    break;
                case NOTIFY_TYPE_GPS_STATUS_IV:
                    gpsStatusIv.setEnabled(true);
                    break;

                case NOTIFY_TYPE_FOLLOW:
                    if (mFollowConsumer != null) {
                        // Ends the one-second follow pulse started by the follow buttons.
                        mFollowConsumer.setFollow(false);
                    }
                    break;

                case NOTIFY_PHOTO:
                    // Takes the photo through the normal button path, so the debounce applies,
                    // then resumes detection 1.2 s later.
                    photoBtn.callOnClick();
                    mHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        // Re-arms the detector and clears both hand readings so the last gesture
                        // is not seen again.
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                case NOTIFY_TYPE_REV:
                    ViewUtils.setEnabledByAlpha(revBtn, true);
                    break;
                // 手势拍照倒计时
                case DetectorHandThread.GESTURE_PHOTO:
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    // Each digit scales from 18x to 1x and fades to transparent over 900 ms,
                    // pivoting on its centre, and stays faded afterwards.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    // The thread posts with no obj, which starts the count at "3". The handler
                    // then posts "2" and "1" a second apart, and after "1" schedules NOTIFY_PHOTO
                    // one second later, about three seconds in all. Only "3" vibrates.
                    String count = null == msg.obj ? "3" : (String) msg.obj;
                    handCountDownTv.setText(count);
                    handCountDownTv.startAnimation(animationSet);
                    Message message = new Message();
                    message.what = DetectorHandThread.GESTURE_PHOTO;
                    switch (count) {
                        case "3":
                            vibrate();
                            message.obj = "2";
                            mHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            mHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            mHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;
                    }
                    break;
                // 手势录像
                case DetectorHandThread.GESTURE_RECORD:
                    // Toggles recording through the button path, then resumes detection after
                    // three seconds.
                    recVideoBtn.callOnClick();
                    vibrate();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    mHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                // 图像跟随结果
                case TrackThread.TRACK_RESULT:
                    // Any zero field is ignored. Fields 0 and 1 are the corner, and fields 2 and 3
                    // the size. Example with factors 0.5: {200,100,64,48} gives the screen rect
                    // 400,200 to 528,296, and the frame centre 200+32 = 232 goes to the PID.
                    int[] data = (int[]) msg.obj;
                    if (data[0] == 0 || data[1] == 0 || data[2] == 0 || data[3] == 0) {
                        break;
                    }
                    Rect rect = new Rect();
                    rect.left = (int) (data[0] / coefficientX);
                    rect.top = (int) (data[1] / coefficientY);
                    rect.right = rect.left + (int) (data[2] / coefficientX);
                    rect.bottom = rect.top + (int) (data[3] / coefficientY);
                    followView.setFollowRect(rect);
                    int center = data[0] + data[2] / 2;
                    int rotateValue = FollowUtils.getPidRotate(center);
                    // Rotation is applied only while image follow is still on, so a result
                    // arriving after cancel does not restart turning.
                    if (isImageFollow && mControlConsumer != null) {
                        mControlConsumer.setImageFollow(isImageFollow);
                        mControlConsumer.setRotate(rotateValue);
                    }
                    break;
                case NOTIFY_TYPE_CANCEL_POINT:
                    isPointing = false;
                    Toast.makeText(Control550GpsActivity.this, getString(R.string.cancel_point_success), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private boolean isFlying() {

        // True when the fly-info text differs from the all-zero reading and both plane coordinates
        // are nonzero.
        return !("D:0.0 H:0.0 DS:0.0 VS:0.0".equals(planeDistanceInfoTv.getText().toString()))
                && 0 != nowPlaneLat && 0 != nowPlaneLon;

    }

    View.OnClickListener editModeCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            contentView.setVisibility(View.VISIBLE);
            mMapview.setVisibility(View.VISIBLE);
            editModeView.setVisibility(View.GONE);
        }
    };

    /**
     * The last strings written to the flight log, so repeated readings are not written on every
     * frame.
     */
    private String lastVoltageLog;
    private String lastFlyInfoLog;
    private String lastLocationLog;

    /**
     * Count repeats of an unchanged log line; the 20th repeat writes it again and restarts the
     * count.
     */
    private int voltageLogRepeatCount;
    private int flyInfoLogRepeatCount;

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapview != null) {
            mMapview.onResume();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered here and unregistered in onPause, so the receiver only runs while the screen
        // is in the foreground.
        registerReceiver(wifiReceiver, intentFilter);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapview != null) {
            mMapview.onPause();
        }
        // Any recording is stopped when the screen leaves the foreground.
        record(false);
        // Registered again in onResume.
        unregisterReceiver(wifiReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the threads and streams below are stopped.
        MyApplication.getInstance().setAnalysisListener(null);

        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
        }

        // Disposing each stream stops its consumer; the waypoint and orbit Disposables may still
        // be null if those modes were never used.
        RxThread.getInstance().dispose(mFollowDisposable);
        RxThread.getInstance().dispose(mControlDisposable);
        RxThread.getInstance().dispose(mAroundDisposable);
        RxThread.getInstance().dispose(mPointFlyDisposable);
        RxThread.getInstance().dispose(mPointCountDisposable);

        mLocationUtils.removeLocationListener(this);
        if (mMapview != null) {
            mMapview.onDestroy();
        }
    }

    /**
     * Any registered Wi-Fi broadcast refreshes the signal display while the device is connected;
     * otherwise only the unconnected hint is shown.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyApplication.isDeviceConnected()) {
                refreshWifi();
            } else {
                wifiHint.setText(R.string.text_unconnect);
            }
        }
    };

    @Override
    public void onCbData(int what, byte[] data, int size) {
        super.onCbData(what, data, size);
        // Case 2 posts the bytes to the handler as a string. Case 5 arrives per frame, but only
        // the first one matters here.
        switch (what) {
            case 2:
                Message m = new Message();
                m.what = NOTIFY_TYPE_STREAM_INFO;
                m.obj = new String(data);
                mHandler.sendMessage(m);
                break;
            case 5:
                // Only the first frame triggers the fade; awaitingFirstFrame is cleared at once.
                if (awaitingFirstFrame) {
                    awaitingFirstFrame = false;
                    mHandler.sendEmptyMessage(2004);
                }
                break;
        }
    }

    @Override
    public void data(int type, byte[] bytes) {
        switch (type) {
            // 飞机电压
            case VisonParse.TYPE_PLANE_V:
                // Raw value over 100 gives volts: raw 850 is 8.5 V and level 3, raw 800 is 8.0 V
                // and level 2, and raw 750 is 7.5 V and level 1.
                planeV = (float) (ByteUtils.byte2Short(bytes) / 100.0);
                if (mLowPower == 0) {
                    if (planeV >= 8.4F) {
                        planeBatteryLevel = 3;
                    } else if (planeV >= 7.9F) {
                        planeBatteryLevel = 2;
                    } else if (planeV >= 7.2F) {
                        planeBatteryLevel = 1;
                    } else {
                        planeBatteryLevel = 0;
                    }
                } else {
                    planeBatteryLevel = 0;
                }
                planeVIv.setImageLevel(planeBatteryLevel);
                break;
            // 遥控电压
            case VisonParse.TYPE_CONTROL_V:
                float remoteControlV = (float) (ByteUtils.byte2Short(bytes) / 100.0);
                String voltageLog = "飞机电压=" + planeV + "    遥控电压=" + remoteControlV;
                // Logs the pair when it changes. Unchanged pairs raise the repeat count, which
                // also keeps counting across changes.
                if (!voltageLog.equals(lastVoltageLog)) {
                    LogRecordUtils.addLog(voltageLog);
                    lastVoltageLog = voltageLog;
                } else {
                    voltageLogRepeatCount++;
                    if (voltageLogRepeatCount >= 20) {
                        voltageLogRepeatCount = 0;
                        LogRecordUtils.addLog(voltageLog);
                        lastVoltageLog = voltageLog;
                    }
                }

                // control() takes and gives levels 1..4; remoteBatteryLevel is the image level
                // 0..3.
                int remoteLevel = ElectricityUtils.control(remoteControlV, remoteBatteryLevel + 1);
                // Example: a result of 3 gives image level 2; any result outside 1..4 keeps the
                // previous level.
                switch (remoteLevel) {
                    case 1:
                        remoteBatteryLevel = 0;
                        break;
                    case 2:
                        remoteBatteryLevel = 1;
                        break;
                    case 3:
                        remoteBatteryLevel = 2;
                        break;
                    case 4:
                        remoteBatteryLevel = 3;
                        break;
                }
                remoteControlVIv.setImageLevel(remoteBatteryLevel);
                break;
            // 飞机经纬度
            case VisonParse.TYPE_LOCATION:
                // Both values are signed big-endian 32-bit integers over 10^7. Bytes 0x07 0x5B
                // 0xCD 0x15 give 123456789, or 12.3456789 degrees.
                nowPlaneLon = ((bytes[3] & 0xff) | (bytes[2] & 0xff) << 8 | (bytes[1] & 0xff) << 16 | (bytes[0] & 0xff) << 24) / 1.0E7;
                nowPlaneLat = ((bytes[7] & 0xff) | (bytes[6] & 0xff) << 8 | (bytes[5] & 0xff) << 16 | (bytes[4] & 0xff) << 24) / 1.0E7;

                // Zero coordinates leave the map, the saved last location and the log untouched.
                if (0 == nowPlaneLat || 0 == nowPlaneLon) {
                    return;
                }
                if (ViewUtils.isVisible(mMapview)) {
                    mMapview.movePlane(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                }
                // The last valid plane position is kept in preferences on every valid frame.
                sharedPreferencesUtils.savePlaneLastLocation(nowPlaneLon, nowPlaneLat);

                String phoneLocationLog;
                if (null == mLocation) {
                    phoneLocationLog = "";
                } else {
                    phoneLocationLog = String.format("坐标:[%s , %s] 精度:%s", mLocation.getLongitude(), mLocation.getLatitude(), mLocation.getAccuracy());
                }

                String locationLog = String.format("VS 飞机坐标[%s , %s]  gps信号:%s  飞机角度:%s  手机gps信息:%s", nowPlaneLon, nowPlaneLat, satelliteCount, nowPlaneAngle, phoneLocationLog);
                if (!locationLog.equals(lastLocationLog)) {
                    LogRecordUtils.addLog(locationLog);
                    lastLocationLog = locationLog;
                }
                break;
            // 卫星数
            case VisonParse.TYPE_GPS_NUMBER:
                // The byte is read signed. Example: 6 satellites give level 2, and 11 or more give
                // level 4.
                satelliteCount = bytes[0];
                if (satelliteCount == 0) {
                    gpsStatusIv.setImageLevel(0);
                } else if (satelliteCount < 4) {
                    gpsStatusIv.setImageLevel(1);
                } else if (satelliteCount < 8) {
                    gpsStatusIv.setImageLevel(2);
                } else if (satelliteCount < 11) {
                    gpsStatusIv.setImageLevel(3);
                } else {
                    gpsStatusIv.setImageLevel(4);
                }
                break;
            // 飞机角度
            case VisonParse.TYPE_HEAD_ANGLE:
                nowPlaneAngle = ConvertUtils.byte2Short(bytes);
                break;
            // 实时飞行信息
            case VisonParse.TYPE_FLY_INFO:
                // Each pair is a signed 16-bit value in tenths; 123 raw becomes 12.3. Distance,
                // altitude and horizontal speed are clamped to 0, and vertical speed may stay
                // negative.
                float distance = ConvertUtils.byte2Short(new byte[]{bytes[0], bytes[1]}) / 10f;
                float altitude = ConvertUtils.byte2Short(new byte[]{bytes[2], bytes[3]}) / 10f;
                float verticalSpeed = ConvertUtils.byte2Short(new byte[]{bytes[4], bytes[5]}) / 10f;
                float horizontalSpeed = ConvertUtils.byte2Short(new byte[]{bytes[6], bytes[7]}) / 10f;

                if (distance < 0) {
                    distance = 0;
                }
                if (altitude < 0) {
                    altitude = 0;
                }
                if (horizontalSpeed < 0) {
                    horizontalSpeed = 0;
                }

                StringBuffer infoSb = new StringBuffer(String.format("D:%s H:%s DS:%s VS:%s", distance, altitude, horizontalSpeed, verticalSpeed));
                planeDistanceInfoTv.setText(infoSb);
                // Past 1200 the raw bytes are appended to the log line only; the on-screen text
                // was already set.
                if (distance > 1200) {
                    infoSb.append("  byte:");
                    infoSb.append(ObjectUtils.bytesToHexString(bytes));
                }
                if (!infoSb.toString().equals(lastFlyInfoLog)) {
                    LogRecordUtils.addLog(infoSb.toString());
                    lastFlyInfoLog = infoSb.toString();
                } else {
                    flyInfoLogRepeatCount++;
                    if (flyInfoLogRepeatCount >= 20) {
                        flyInfoLogRepeatCount = 0;
                        LogRecordUtils.addLog(infoSb.toString());
                        lastFlyInfoLog = infoSb.toString();
                    }
                }
                // The record keeps the largest distance, altitude and horizontal speed seen;
                // saveFlightBean writes it only if all three are above zero.
                if (flightBean != null) {
                    if (distance > flightBean.getDistance()) {
                        flightBean.setDistance(distance);
                    }
                    if (altitude > flightBean.getAltitude()) {
                        flightBean.setAltitude(altitude);
                    }
                    if (horizontalSpeed > flightBean.getSpeed()) {
                        flightBean.setSpeed(horizontalSpeed);
                    }
                }
                break;
            // 遥控拍照/录像
            case VisonParse.TYPE_PHOTO_VIDEO:
                // Status 1 takes a photo, 2 starts recording if stopped, and 3 stops it if
                // running; each check reads the current recording flag.
                int status = ByteUtils.byteToInt(bytes[0]);
                if (status == 1) {
                    LogUtils.i("拍照 " + status);
                    photoBtn.callOnClick();
                }

                if ((status == 3) && (boolean) recVideoBtn.getTag()) {
                    record(false);
                }
                if (status == 2 && !(boolean) recVideoBtn.getTag()) {
                    LogUtils.i("录像 " + status);
                    record(true);
                }
                break;
            // 飞机状态位
            case VisonParse.TYPE_DRONE_STATUS:
                // Byte 0 carries one mode flag per bit, lowest first. Byte 2 carries the low-power
                // alarm and the four obstacle bits, and byte 1 bit 6 carries the gesture bit.
                byte mElein = (byte) (bytes[0] & 0x01);
                byte takingOff = (byte) ((bytes[0] >> 1) & 0x01);
                byte gpsMode = (byte) ((bytes[0] >> 2) & 0x01);
                byte followMode = (byte) ((bytes[0] >> 3) & 0x01);
                byte aroundMode = (byte) ((bytes[0] >> 4) & 0x01);
                byte pointBelowMode = (byte) ((bytes[0] >> 5) & 0x01);
                byte turnBackMode = (byte) ((bytes[0] >> 6) & 0x01);
                byte toLand = (byte) ((bytes[0] >> 7) & 0x01);

                byte alarmLowPower = (byte) ((bytes[2] >> 1) & 0x01);
                byte obstacleFrontLeft = (byte) ((bytes[2] >> 3) & 0x01);
                byte obstacleFrontRight = (byte) ((bytes[2] >> 4) & 0x01);
                byte obstacleRearRight = (byte) ((bytes[2] >> 5) & 0x01);
                byte obstacleRearLeft = (byte) ((bytes[2] >> 6) & 0x01);

                byte gestureLearnFinish = (byte) ((bytes[1] >> 6) & 0x01);
                mLowPower = alarmLowPower;
                // The alarm is what refuses follow, image follow and waypoints.
                lowPower = alarmLowPower == 1;
                if (obstacleFrontLeft == 1) {
                    planeAlertTv.setText(getString(R.string.before_left));
                }
                if (obstacleFrontRight == 1) {
                    planeAlertTv.setText(getString(R.string.before_right));
                }
                if (obstacleRearRight == 1) {
                    planeAlertTv.setText(getString(R.string.after_right));
                }
                if (obstacleRearLeft == 1) {
                    planeAlertTv.setText(getString(R.string.after_left));
                }
                // These flags decide what the return, orbit and follow buttons do on their next
                // tap, and the orbit and return icons follow them.
                if (turnBackMode == 1) {
                    returnHomeIdle = false;
                    goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return_press);
                } else {
                    returnHomeIdle = true;
                    goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return);
                }
                if (aroundMode == 1) {
                    aroundIdle = false;
                    surroundBtn.setBackgroundResource(R.drawable.icon_gps_cycle_press);
                } else {
                    aroundIdle = true;
                    surroundBtn.setBackgroundResource(R.drawable.icon_gps_cycle);
                }
                if (followMode == 1) {
                    gpsFollowIdle = false;
                } else {
                    gpsFollowIdle = true;
                }
                if (toLand == 1) {
                    isLand = true;
                } else {
                    isLand = false;
                }
                // Motors on opens a flight record if none is open; motors off saves the record and
                // puts the up/down button back to takeoff.
                if (mElein == 1) {
                    initFlightBean();
                } else {
                    saveFlightBean();
                    isTakeOff = true;
                    toUpDownBtn.setBackgroundResource(R.drawable.icon_gps_up_down);
                }
                // While taking off, and not landing, the fly-mode alert shows for at most four
                // status frames; after that, the GPS or indoor mode text is shown.
                if (takingOff == 1 && flyModeAlertCount < 4 && !isLand) {
                    planeAlertTv.setText(R.string.fly_mode);
                    isTakeOff = false;
                    toUpDownBtn.setBackgroundResource(R.drawable.icon_gps_up_down_press);
                    flyModeAlertCount++;
                } else if (gpsMode == 1) {
                    if (followMode == 1) {
                        planeAlertTv.setText(R.string.follow_mode);
                    } else if (aroundMode == 1) {
                        planeAlertTv.setText(R.string.around_mode);
                    } else if (pointBelowMode == 1) {
                        planeAlertTv.setText(getString(R.string.point_mode));
                        // Point mode confirms the waypoint send, so the retry count stops here.
                        RxThread.getInstance().dispose(mPointCountDisposable);
                        isPointing = true;
                    } else if (turnBackMode == 1) {
                        planeAlertTv.setText(getString(R.string.turn_back_mode));
                    } else if (toLand == 1) {
                        flyModeAlertCount = 0;
                        planeAlertTv.setText(R.string.land_mode);
                        isTakeOff = true;
                        toUpDownBtn.setBackgroundResource(R.drawable.icon_gps_up_down);
                    } else if (gestureLearnFinish == 1) {
                        planeAlertTv.setText(R.string.no_hand);
                    } else {
                        planeAlertTv.setText(R.string.gps_mode);
                        // Back in plain GPS mode after point flight: the cancel message clears
                        // isPointing and shows the cancel toast once.
                        if (isPointing) {
                            mHandler.sendEmptyMessage(NOTIFY_TYPE_CANCEL_POINT);
                        }
                    }
                } else {
                    planeAlertTv.setText(R.string.indoor_mode);
                }
                if (alarmLowPower == 1) {
                    // The low-power text replaces any mode text set above.
                    planeAlertTv.setText(getString(R.string.low_power));
                }
                // Restarted on each status frame, so the alert clears 1.5 s after the last one.
                mHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                mHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, 1500);
                break;
            // 设置发送结果
            case VisonParse.TYPE_SETTING_STATUS:
                // Only a result of 1 is passed on to the settings window.
                if (bytes[0] == 1) {
                    if (settingPopupWindow != null) {
                        settingPopupWindow.onVsSendSuccess();
                    }
                }
                break;
        }
    }

    public void showLowPowerToast() {
        // Centred on screen so it stands out from the bottom toasts the other checks use.
        showCenterToast(R.string.low_power_hint);
    }

    public void showCenterToast(@StringRes int resId) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void initFlightBean() {
        // A flight record is created only once per motor-on period, and its date is the first
        // motor-on frame.
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    /**
     * Nothing is written unless altitude, distance and speed are all above zero. The record is
     * dropped after saving, so the next motor-on starts a fresh one.
     */
    private void saveFlightBean() {
        if (flightBean != null && flightBean.getAltitude() > 0
                && flightBean.getDistance() > 0 && flightBean.getSpeed() > 0) {
            if (flightDao == null) {
                flightDao = new FlightDao(getContext());
            }
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);
            flightBean = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The phone position goes to the follow consumer, and the accuracy check and location log
        // read it later.
        if (mFollowConsumer != null) {
            mFollowConsumer.setLocation(location);
        }
        mLocation = location;
        LogUtils.d("经纬度", location.getAltitude(), location.getLongitude());
    }

    /**
     * LocationListener requires these callbacks; provider and status changes do not affect this
     * screen.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
