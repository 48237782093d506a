/*
 * Runs the drone control screen: live video with a map inset, on-screen sticks, and buttons for
 * take-off, landing, surround, return home, follow modes, photo and video. Button handlers set
 * values on a SendControlThread that transmits them, and a single main-thread Handler later resets
 * them, so most commands are short pulses. Decoded drone packets arrive through data() and
 * onCbData and update battery, GPS, distance readouts, flight records and button states. Video
 * frames reach the gesture and tracker threads through onUpdateFrame, and those threads post their
 * results back to the same Handler. The threads start from onCreate or from clicks, and onDestroy
 * cancels them.
 */
package melratro.vison.com.gps.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.vison.baselibrary.utils.LogRecordUtils;
import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.utils.ObjectUtils;
import com.vison.baselibrary.utils.SPUtils;
import com.vison.baselibrary.utils.ScreenUtils;
import com.vison.baselibrary.utils.SoundPoolUtil;
import com.vison.baselibrary.utils.ViewUtils;
import com.vison.baselibrary.widgets.CustomButton;
import com.vison.baselibrary.widgets.RockerView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.dialog.SurroundDialog;
import melratro.vison.com.gps.dialog.UnLookDialog;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;
import melratro.vison.com.gps.flightRecord.ui.MainActivity;
import melratro.vison.com.gps.manager.DataUtils;
import melratro.vison.com.gps.mv.EditModeView;
import melratro.vison.com.gps.thread.DetectorHandThread;
import melratro.vison.com.gps.thread.SendControlThread;
import melratro.vison.com.gps.thread.SendFollowThread;
import melratro.vison.com.gps.thread.SendPointThread;
import melratro.vison.com.gps.thread.TrackThread;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.ElectricityUtils;
import melratro.vison.com.gps.utils.FollowUtils;
import melratro.vison.com.gps.utils.SettingSPUtils;
import melratro.vison.com.gps.utils.SharePreferenceHelp;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;
import melratro.vison.com.gps.utils.SwitchMapHelper;
import melratro.vison.com.gps.view.FollowView;
import melratro.vison.com.gps.view.SettingPopupWindow;

/**
 * Inherits mLayout, contentView, snapshotView, getContext, showToast, setOutputVideo and the
 * class-based startActivity from its base activity. It receives decoded drone packets through
 * AnalysisListener.data once onCreate registers it with MyApplication, and onDestroy unregisters
 * it.
 */
public class Control500GpsActivity extends BaseFilterActivity implements AnalysisListener {

    /**
     * What-codes for myHandler's own delayed steps. NOTIFY_TO_FLY and NOTIFY_TO_LAND drop the
     * take-off or landing value back to 0 a second after a click raised it. NOTIFY_HIDE_FLY_ALERT
     * clears the alert text 3 s after the latest alert.
     */
    private static final int NOTIFY_HIDE_FLY_ALERT = 2007;
    private static final int NOTIFY_TO_FLY = 2008;
    private static final int NOTIFY_TO_LAND = 2009;
    private static final int NOTIFY_TO_STOP = 2010;

    /**
     * Posted by onCbData for callback type 2, carrying the payload decoded as a String.
     */
    public static final int NOTIFY_TYPE_STREAM_INFO = 2018;
    public static final int NOTIFY_TYPE_REV = 2021;

    /**
     * Handled by myHandler. UNLOCK ends the one-second unlock pulse, SETTING_SHOW opens the
     * settings popup on first launch, and GPS_STATUS_IV re-enables the GPS icon after the triple
     * tap.
     */
    public static final int NOTIFY_TYPE_UNLOCK = 2030;
    public static final int NOTIFY_TYPE_LOW_HINT = 2031;
    /**
     * 500RUN_OPEN sets the control thread's SP500 run flag with no condition. 500RUN_CLOSE clears
     * it only while the surround value is 0, so a close scheduled by lock, take-off or return home
     * does not cut off a running surround.
     */
    public static final int NOTIFY_TYPE_500RUN_OPEN = 2032;
    public static final int NOTIFY_TYPE_500RUN_CLOSE = 2033;
    public static final int NOTIFY_TYPE_SETTING_SHOW = 2034;
    public static final int NOTIFY_TYPE_GPS_STATUS_IV = 2026;
    /**
     * Posted 500 ms after a successful photo. Any pending copy is removed first, so a burst of
     * photos leaves a single message.
     */
    public static final int NOTIFY_TYPE_PHOTO = 2027;
    /**
     * NOTIFY_PHOTO presses the photo button at the end of the gesture countdown.
     * NOTIFY_CONTINUE_DETECTOR re-arms the gesture detector after a gesture's action. The two
     * CLEAN codes end image follow and then wipe its drawn box.
     */
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_CLEAN_FOLLOW_RECT = 2014;
    private static final int NOTIFY_CLEAN_IMAGE_FOLLOW = 2015;
    private static final int NOTIFY_UPDATE_YUV = 2020;
    private boolean awaitingFirstFrame;
    private boolean isGravity;
    /**
     * Child 0 of mLayout, the video layer. Its control_bg background fades out after the first
     * frame, and switchMap swaps its size with the map's.
     */
    private View mGlFrameLayout;
    /**
     * Built in code and added to mLayout before setContentView as an inset at the bottom.
     * switchMap enlarges it, and each tap on it adds a waypoint marker that marker_send_btn can
     * upload.
     */
    private CustomMapView mMapview;
    @Bind(R.id.button_album)
    CustomButton albumBtn;
    @Bind(R.id.button_vr)
    CustomButton vrBtn;
    @Bind(R.id.button_rev)
    CustomButton revBtn;
    @Bind(R.id.little_map)
    View littleView;
    @Bind(R.id.button_wifi_level)
    ImageView wifiLevel;
    @Bind(R.id.button_gps_level)
    ImageView gpsStatusIv;
    @Bind(R.id.button_point)
    CustomButton mapShowBtn;
    @Bind(R.id.map_features_layout)
    RelativeLayout mapFeaturesLayout;
    @Bind(R.id.plane_level)
    ImageView planeVIv;
    @Bind(R.id.video_time_button)
    Chronometer videoTimeChr;
    @Bind(R.id.plane_control)
    ImageView remoteControlVIv;
    @Bind(R.id.layout_cycle)
    LinearLayout layoutCycle;
    @Bind(R.id.btn_up_down)
    CustomButton toUpDownBtn;
    @Bind(R.id.layout_land)
    LinearLayout layoutLand;
    @Bind(R.id.btn_land)
    CustomButton btnLand;
    @Bind(R.id.button_control)
    CustomButton controlBtn;
    @Bind(R.id.layout_audio)
    LinearLayout layoutAudio;
    @Bind(R.id.btn_audio)
    CustomButton btnAudio;
    @Bind(R.id.button_lock)
    CustomButton lockBtn;
    @Bind(R.id.layout_gps_left)
    LinearLayout leftLayout;
    @Bind(R.id.layout_gps_right)
    LinearLayout rightLayout;
    @Bind(R.id.layout_gps_middle)
    LinearLayout gpsMiddleLayout;
    @Bind(R.id.rocker_left)
    RockerView rockerLeft;
    @Bind(R.id.rocker_right)
    RockerView rockerRight;
    /**
     * Created by startControlThread and nulled by cancelControlThread in onDestroy. Buttons write
     * values into it (fly, land, unlock, surround, go home, rotation) and the thread transmits
     * them. Delayed handler messages check it for null because they can still fire after
     * onDestroy.
     */
    private SendControlThread sendControlThread;
    @Bind(R.id.btn_return)
    CustomButton goHomeBtn;
    @Bind(R.id.btn_follow)
    CustomButton gpsFollowBtn;
    @Bind(R.id.layout_follow)
    LinearLayout layoutFollow;
    @Bind(R.id.btn_gps_follow)
    CustomButton btnGpsFollow;
    @Bind(R.id.btn_cycle)
    CustomButton surroundBtn;
    /**
     * mapTypeBtn's tag holds the current map type as an Integer, 0 for normal and 1 for satellite.
     * initView sets it before any click reads it.
     */
    @Bind(R.id.map_type_btn)
    CustomButton mapTypeBtn;
    @Bind(R.id.btn_photo)
    CustomButton photoBtn;
    /**
     * recVideoBtn's tag holds a Boolean that is true while recording. initView sets it to false,
     * and only the record listener's onStart and onStop change it. onUpdateFrame and the remote
     * record key both read it.
     */
    @Bind(R.id.btn_video)
    CustomButton recVideoBtn;
    /**
     * Started with phone location updates in initView. setFollow switches GPS follow on and off.
     * getAccuracy must be 10 or less before follow may start, and the thread's last location also
     * goes into the GPS log line.
     */
    private SendFollowThread sendFollowThread;
    /**
     * Static, so it outlives this instance. A new upload cancels the previous thread, and any
     * waypoint status from the drone cancels it as well.
     */
    public static SendPointThread sendPointThread;
    /**
     * Used only by the SP_500 and SP_500_PLUS take-off button, which toggles between take-off and
     * landing on this flag. It changes only when that button's dialog is confirmed, not from drone
     * reports.
     */
    private boolean isFly = false;
    /**
     * True between the drone's take-off status (3) and its stop statuses (2 or 8). While false, a
     * suppressed alert still reschedules clearing of the alert text; while true, it does not.
     */
    private boolean isFlyTip = false;
    /**
     * Last decoded plane voltage. It sets the battery icon and is written to the voltage log next
     * to the remote's voltage.
     */
    private float planeV;
    /**
     * Last plane battery level, 1 to 4, starting at 4. For SP_510 it is passed back into
     * ElectricityUtils.newPlane with each voltage reading, and settings status 15 forces it to 1.
     */
    private int planeBatteryLevel = 4;
    /**
     * When true, follow, image follow and waypoint upload are refused with a centred toast. A low
     * voltage reading or settings status 15 sets it; only a higher voltage reading clears it.
     */
    private boolean lowPower = false;
    /**
     * The stored "hand" stick layout preference. It is passed to the control thread and swaps the
     * two rocker background images.
     */
    private boolean rightHand;
    private SharePreferenceHelp sharePreferenceHelp;
    /**
     * GPS signal level from the drone. It is shown as the GPS icon's image level and written to
     * the location log.
     */
    private int gpsStatus = 0;
    private int planeYAngle = 0;
    private int planeXAngle = 0;
    /**
     * Sliding window of the status byte, data[8], from the last three distance packets. Three 15s
     * in a row reset the readout to zeros.
     */
    private List<Byte> flyInfoDistanceStats = new ArrayList<>();
    /**
     * Plane position in degrees; 0 means no fix yet. The map marker, the saved last location and
     * the take-off marker all skip a zero coordinate.
     */
    private double nowPlaneLon = 0;
    private double nowPlaneLat = 0;
    private float nowPlaneAngle = 0;
    /**
     * Triple-tap detection on the GPS icon. Holds the time of the last tap and the count of taps
     * that each came within 1 s of the one before.
     */
    private long gpsButtonClickTime = 0;
    private int gpsButtonClickCount = 0;
    /**
     * Whether the next recording includes audio.
     */
    private boolean isAudio = false;
    /**
     * True while switchMap has the map enlarged.
     */
    private boolean isShowMap = false;
    /**
     * Whether the on-screen sticks are shown. It starts false, and initView flips it to true for
     * SP_500 and SP_500_PLUS.
     */
    private boolean isSjControl = false;
    /**
     * returnHomeIdle and followIdle are true when no return home or GPS follow is active. Drone
     * reports and setDefaultStatus reset them along with their buttons.
     */
    private boolean returnHomeIdle = true;
    private boolean followIdle = true;
    /**
     * Set only once a target box is drawn, not when the tracker starts. Tracker rotation is
     * therefore sent only after a target is chosen. NOTIFY_CLEAN_IMAGE_FOLLOW clears it.
     */
    private boolean isImageFollow = false;

    private SharedPreferencesUtils sharedPreferencesUtils;
    private EditModeView editModeView;
    /**
     * Time of the last accepted photo click, used for the 800 ms debounce.
     */
    private long mPhotographLastTime;
    /**
     * Messages indexed by the SP_510 drone status code, 0 to 6.
     */
    private String[] prompt;
    private AlertDialog promptDialog;
    private SettingPopupWindow settingPopupWindow;
    private FlightDao flightDao;
    /**
     * The current flight's record. It is created on take-off or by the first distance packet,
     * updated with maxima, and saved then nulled on a stop status.
     */
    private FlightBean flightBean;
    private FollowView followView;
    /**
     * Each of these threads gets every video frame from onUpdateFrame and posts results back to
     * myHandler. Each field is null when its thread is not running.
     */
    private DetectorHandThread detectorHandThread;
    private TrackThread trackThread;
    /**
     * Scale from screen pixels to the 1280 by 720 frame the tracker works in, computed on the
     * first target box; 0 means not yet computed. TRACK_RESULT divides by these values to map
     * boxes back to the screen.
     */
    private double coefficientX = 0;
    private double coefficientY = 0;
    @Bind(R.id.btn_gesture)
    CustomButton detectorHandBtn;
    @Bind(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @Bind(R.id.btn_image_follow)
    CustomButton btnImageFollow;

    @Bind(R.id.layout_music)
    LinearLayout layoutMusic;

    /**
     * Deduplication state for the voltage, distance and location log lines. A line equal to the
     * last one is not written again, except that voltage and distance lines are rewritten after 20
     * repeats.
     */
    private String lastVoltageLog;
    private String lastFlyInfoLog;
    private int voltageLogRepeatCount;
    private int flyInfoLogRepeatCount;
    private String lastLocationLog;

    /**
     * Previous surround bit from the function status. A change from 1 to 0 resets the surround
     * button and control values.
     */
    private int lastSurroundStatus;

    /**
     * Sets the locale and photo animation before super.onCreate, which supplies mLayout and its
     * video child. The map and FollowView are added to mLayout in code. ButterKnife must bind
     * before initView uses any bound view, and the analysis listener is registered last, once all
     * views exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LanguageUtils.setLocale(this);
        setShowPhotoAnimation(true);
        super.onCreate(savedInstanceState);
        mGlFrameLayout = mLayout.getChildAt(0);
        mGlFrameLayout.setBackgroundResource(R.drawable.control_bg);
        awaitingFirstFrame = true;
        mMapview = new CustomMapView(this);
        mMapview.setLittleMap(false);
        mMapview.init(this);
        // 110 by 70 dp inset at the bottom; SwitchMapHelper later swaps its size with the video
        // layer.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewUtils.dp2px(this, 110), ViewUtils.dp2px(this, 70));
        layoutParam.gravity = Gravity.BOTTOM;
        mLayout.addView(mMapview, layoutParam);
        setContentView(R.layout.activity_gps_control);
        // Bound fields are null until this call, so initView and the listeners must come after it.
        ButterKnife.bind(this);
        editModeView = new EditModeView(this);
        mLayout.addView(editModeView);
        editModeView.setVisibility(View.GONE);
        editModeView.setOnCloseListener(editModeCloseListener);
        followView = new FollowView(getContext());
        FrameLayout.LayoutParams followViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at index 1, just above the video layer, so the box it draws sits over the video
        // while views added later stay above it.
        mLayout.addView(followView, 1, followViewLayoutParams);
        initView();
        initListener();
        initFollowListener();
        MyApplication.getInstance().setAnalysisListener(this);
    }


    /**
     * FollowView reports a target box in screen pixels, which is scaled to the 1280 by 720 frame
     * and handed to the tracker. On a 2340 by 1080 screen the coefficients are about 0.547 and
     * 0.667, so the box (1170, 540, 234, 108) becomes about (640, 360, 128, 72). onError takes the
     * same path as a lost target.
     */
    private void initFollowListener() {
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int x, int y, int width, int height) {
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280F / ScreenUtils.getPxWidth(Control500GpsActivity.this);
                    coefficientY = 720F / ScreenUtils.getPxHeight(Control500GpsActivity.this);
                }
                // The casts truncate toward zero, so each scaled value can lose up to one frame
                // pixel.
                int left = (int) (x * coefficientX);
                int top = (int) (y * coefficientY);
                int scaledWidth = (int) (width * coefficientX);
                int scaledHeight = (int) (height * coefficientY);
                LogUtils.i("开始跟随", left, top, scaledWidth, scaledHeight);
                int[] data = new int[4];
                data[0] = left;
                data[1] = top;
                data[2] = scaledWidth;
                data[3] = scaledHeight;
                // From here on, TRACK_RESULT may send rotation values to the control thread.
                isImageFollow = true;
                if (trackThread != null) {
                    trackThread.setFollowData(data);
                }
            }

            @Override
            public void onError() {
                // A FollowView error is treated like a lost target: a toast is shown, then image
                // follow is torn down.
                myHandler.sendEmptyMessage(TrackThread.TRACK_LOSE);
            }
        });
    }

    /**
     * Reached only for touches that no view consumed, so tapping empty screen closes the follow
     * submenu. The event still goes on to the base handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (layoutFollow.getVisibility() == View.VISIBLE) {
                layoutFollow.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs after ButterKnife.bind because it needs bound views. It sends the stored settings, sets
     * stick ranges, seeds button tags, starts the location and control threads, and then adjusts
     * the layout per drone type.
     */
    private void initView() {
        settingPopupWindow = new SettingPopupWindow(getContext());
        settingPopupWindow.sendSettingData();
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        // Each stick axis reports values from 0 to 255.
        rockerLeft.setMaxY(255);
        rockerLeft.setMaxX(255);
        rockerRight.setMaxY(255);
        rockerRight.setMaxX(255);
        // Seeds the tags so the Boolean and Integer casts in onClick and onUpdateFrame never meet
        // null.
        recVideoBtn.setTag(false);
        mapTypeBtn.setTag(0);
        prompt = getResources().getStringArray(R.array.prompt);
        sendFollowThread = new SendFollowThread(getContext());
        sendFollowThread.startLocation();
        startControlThread();
        // SP_510 hides the music, surround, stick and lock controls and uses the plain fly and
        // follow icons.
        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
            layoutMusic.setVisibility(View.GONE);
            layoutCycle.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            lockBtn.setVisibility(View.GONE);
            toUpDownBtn.setBackgroundResource(R.drawable.ic_fly);
            gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default);
            //首次进入时弹出设置窗口
            int indexStart = SPUtils.getInstance(this).getInt("index_start", 0);
            // index_start is 0 only until the popup has been shown once, because the handler
            // writes 2 when it shows it.
            if (indexStart == 0) {
                myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_SETTING_SHOW, 500);
            }

        }
        if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
            layoutLand.setVisibility(View.GONE);
            layoutAudio.setVisibility(View.GONE);
            // Flips false to true, so SP_500 types start with the sticks, the lock button and the
            // pressed control icon shown.
            isSjControl = !isSjControl;
            controlBtn.setBackgroundResource(R.drawable.icon_gps_control_press);
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.VISIBLE);
        }

        sharePreferenceHelp = SharePreferenceHelp.getInstance(this);
        rightHand = sharePreferenceHelp.getBooleanValue("hand", false);
        // initView is the only place the control thread receives the hand preference, read just
        // above.
        sendControlThread.setRightHand(rightHand);
        boolean reverse = sharePreferenceHelp.getBooleanValue("reverse", false);
        if (reverse) {
            // The command is sent once after each change of reverse, guarded by reverseChanged. It
            // is 2 when not mirrored and 1 when mirrored; the stored reverse flag does not change
            // what is sent.
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{2});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{1});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        } else {
            if (MyApplication.getInstance().reverseChanged) {
                if (!PlayInfo.mirror) {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{2});
                } else {
                    BaseApplication.getInstance().writeUDPCmd(new byte[]{1});
                }
                MyApplication.getInstance().reverseChanged = false;
            }
        }

        // Sets the rocker backgrounds after the first layout pass, then removes the listener so
        // this runs once. With rightHand set, the left and right images are swapped.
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
     * Starts a thread only when none exists, so repeated calls keep a single thread.
     * cancelControlThread nulls the field, so a later call would create a new one.
     */
    private void startControlThread() {
        if (sendControlThread == null) {
            sendControlThread = new SendControlThread(rockerLeft, rockerRight);
            sendControlThread.start();
        }
    }

    private void cancelControlThread() {
        if (sendControlThread != null) {
            sendControlThread.cancel();
            sendControlThread = null;
        }
    }

    /**
     * Undoes btn_music: shows the controls and map again and hides the edit view.
     */
    View.OnClickListener editModeCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            contentView.setVisibility(View.VISIBLE);
            mMapview.setVisibility(View.VISIBLE);
            editModeView.setVisibility(View.GONE);

        }
    };

    /**
     * A 200 ms buzz used by the gesture countdown and the gesture record. It does nothing when
     * there is no vibrator service or hardware.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    private void initListener() {
        // Each map tap adds a marker; marker_send_btn later uploads all markers from getAllLngLat.
        mMapview.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                mMapview.addMarker(lngLat);
            }
        });
    }

    /**
     * After the base class handles the frame, the same buffer goes to the gesture detector and the
     * tracker if they are running. The detector is also told whether recording is active, read
     * from recVideoBtn's tag.
     */
    @Override
    public void onUpdateFrame(byte[] data, int width, int height) {
        super.onUpdateFrame(data, width, height);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(data, width, height);
            detectorHandThread.setRecording((Boolean) recVideoBtn.getTag());
        }
        if (trackThread != null) {
            trackThread.setYuvInfo(data, width, height);
        }
    }

    /**
     * Created with the default looper when the activity is constructed, so every case runs on the
     * UI thread. Callbacks and worker threads post here to touch views, and delayed messages time
     * the command pulses and resets.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Countdown: the first message (obj null) shows 3 and vibrates, then reposts
                // itself with 2 after 1 s, then with 1. The default branch, reached on 1, posts
                // NOTIFY_PHOTO a second later, so the photo comes about 3 s after the gesture.
                // Each digit shrinks from 18 times size to normal while fading out.
                case DetectorHandThread.GESTURE_PHOTO://开始手势识别
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 900 ms fits inside the 1 s step. Fill-after holds the faded state until the
                    // next digit restarts the animation.
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    Animation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    String data;
                    if (msg.obj == null) {
                        data = "3";
                    } else {
                        data = (String) msg.obj;
                    }
                    handCountDownTv.setText(data);
                    handCountDownTv.startAnimation(animationSet);
                    Message message = new Message();
                    message.what = DetectorHandThread.GESTURE_PHOTO;
                    switch (data) {
                        case "3":
                            vibrate();
                            message.obj = "2";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;
                    }
                    break;
                // Toggles recording through the button so its listener updates the UI, then waits
                // 3 s before detection resumes.
                case DetectorHandThread.GESTURE_RECORD:
                    recVideoBtn.callOnClick();
                    vibrate();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                // Re-arms the detector after an action: 1.2 s after a gesture photo and 3 s after
                // a gesture record.
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                // Goes through the photo button so the 800 ms debounce and the resolution choice
                // still apply.
                case NOTIFY_PHOTO:
                    photoBtn.callOnClick();
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;
                case NOTIFY_CLEAN_FOLLOW_RECT:
                    if (followView != null) {
                        followView.cleanView();
                    }
                    break;
                // This stops image follow in a fixed order: flag, button, video output (kept while
                // the gesture thread runs), tracker thread, touch, PID, rotation back to 64. GPS
                // follow is re-enabled, and the drawn box is cleared 200 ms later.
                case NOTIFY_CLEAN_IMAGE_FOLLOW: {
                    isImageFollow = false;
                    btnImageFollow.setBackgroundResource(R.drawable.ic_image_follow);
                    setOutputVideo(detectorHandThread != null);
                    if (null != trackThread) {
                        trackThread.cancel();
                        trackThread = null;
                    }
                    if (followView != null) {
                        followView.setTouch(false);
                    }

                    FollowUtils.cancelPid();
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    ViewUtils.setEnabledByAlpha(btnGpsFollow, true);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                }
                break;
                // Ends the take-off pulse a second after it was raised and re-enables the button.
                // Non-500 types also restore the unpressed icon.
                case NOTIFY_TO_FLY:
                    if (sendControlThread != null) {
                        sendControlThread.setToFlyValue(0);
                    }
                    if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
                        ViewUtils.setEnabledByAlpha(toUpDownBtn, true);

                    } else {
                        toUpDownBtn.setBackgroundResource(R.drawable.ic_fly);
                        ViewUtils.setEnabledByAlpha(toUpDownBtn, true);

                    }
                    break;
                // Ends the landing pulse. SP_500 types land through toUpDownBtn, so that button is
                // re-enabled; other types re-enable btnLand.
                case NOTIFY_TO_LAND:
                    if (sendControlThread != null) {
                        sendControlThread.setToLandValue(0);
                    }
                    if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
                        ViewUtils.setEnabledByAlpha(toUpDownBtn, true);
                    } else {
                        btnLand.setBackgroundResource(R.drawable.ic_land);
                        ViewUtils.setEnabledByAlpha(btnLand, true);
                    }

                    break;

                // Each new alert removes the pending clear and posts a new one, so the latest
                // alert stays visible for a full 3 s.
                case NOTIFY_HIDE_FLY_ALERT:
                    planeAlertTv.setText("");
                    break;
                // One-time fade of the video layer's background from alpha 255 to 0 over 1.5 s.
                // onCbData posts this on the first type-5 callback.
                case 2004: { //淡出背景图
                    Drawable drawable = mGlFrameLayout.getBackground();
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(1500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer alpha = (Integer) animation.getAnimatedValue();
                            drawable.setAlpha(alpha);
                        }
                    });
                    animator.start();
                }
                break;
                // Maps the tracker's frame box back to screen pixels by dividing by the
                // coefficients; a box with any zero field is ignored. Continuing the 2340 by 1080
                // example, (640, 360, 128, 72) becomes about (1170, 540) to (1404, 648). Rotation
                // comes from the PID on the box's centre x, here 640 + 64 = 704, and is sent only
                // while isImageFollow is set.
                case TrackThread.TRACK_RESULT:
                    int[] rectData = (int[]) msg.obj;
                    if (rectData[0] != 0 && rectData[1] != 0 && rectData[2] != 0 && rectData[3] != 0) {
                        Rect r = new Rect();
                        r.left = (int) (rectData[0] / coefficientX);
                        r.top = (int) (rectData[1] / coefficientY);
                        r.right = r.left + (int) (rectData[2] / coefficientX);
                        r.bottom = r.top + (int) (rectData[3] / coefficientY);
                        followView.setFollowRect(r);
                        int value = FollowUtils.getPidRotate(rectData[0] + rectData[2] / 2);
                        if (isImageFollow && sendControlThread != null) {
                            sendControlThread.setRotate(value);
                        }
                    }
                    break;
                case TrackThread.TRACK_LOSE:
                    LogUtils.e("跟丢了！！！！");
                    showToast(R.string.lost_please_reselect_the_target);
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                    break;
                case TrackThread.TRACK_TIME:
                    LogUtils.i("跟随耗时：" + msg.obj);
                    break;
                // Ends the unlock pulse one second after the lock click and re-enables the button.
                case NOTIFY_TYPE_UNLOCK:
                    if (sendControlThread != null) {
                        sendControlThread.setUnLockValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(lockBtn, true);
                    break;
                case NOTIFY_TYPE_500RUN_OPEN:
                    if (sendControlThread != null) {
                        sendControlThread.setSp500Run(true);
                    }
                    break;
                case NOTIFY_TYPE_500RUN_CLOSE:
                    if (sendControlThread != null) {
                        if (sendControlThread.getSurroundValue() == 0) {
                            sendControlThread.setSp500Run(false);
                        }
                    }
                    break;
                // Shows the settings popup under toUpDownBtn and stores index_start as 2, so
                // initView will not schedule it again.
                case NOTIFY_TYPE_SETTING_SHOW:
                    settingPopupWindow.show(toUpDownBtn);
                    SPUtils.getInstance(Control500GpsActivity.this).put("index_start", 2);
                    break;
                case NOTIFY_TYPE_REV:
                    ViewUtils.setEnabledByAlpha(revBtn, true);
                    break;
                // Re-enables the GPS icon 1.5 s after the triple tap opened SeekPlaneActivity, so
                // extra quick taps cannot open it a second time.
                case NOTIFY_TYPE_GPS_STATUS_IV:
                    gpsStatusIv.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered in onResume and unregistered in onPause. Each RSSI, network or Wi-Fi state
     * broadcast refreshes the icons while the device is connected; otherwise the unconnected text
     * is shown.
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
    @Bind(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @Bind(R.id.plane_distance_info_tv)
    TextView planeDistanceInfoTv;
    @Bind(R.id.wifiImg)
    ImageView wifiImg;
    @Bind(R.id.wifi_hint)
    TextView wifiHint;

    /**
     * Buckets the RSSI in 10 dBm steps: above -65 gives 5, above -75 gives 4, and so on down to
     * above -105 for 1, with anything lower giving 0. For example, -70 gives 4 and the connected
     * icon, -90 gives 2 and the weak icon, and -110 gives 0 and the unconnected icon with the
     * hint.
     */
    private void refreshWifi() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        int level = 0;
        int rssi = info.getRssi();
        if (rssi > -65) {
            level = 5;
        } else if (rssi > -75) {
            level = 4;
        } else if (rssi > -85) {
            level = 3;
        } else if (rssi > -95) {
            level = 2;
        } else if (rssi > -105) {
            level = 1;
        }
        LogUtils.d("wifi强度", level, rssi);
        // The five buckets are collapsed to three images: 4 to 5 connected, 2 to 3 weak, 0 to 1
        // unconnected, which alone shows the weak hint text.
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


    /**
     * ButterKnife routes every listed id here. Most flight commands set a value on
     * sendControlThread and rely on delayed handler messages to reset it, and several of them also
     * end image follow.
     */
    @OnClick({R.id.button_album, R.id.btn_cycle, R.id.button_vr, R.id.button_rev, R.id.button_point,
            R.id.gps_back, R.id.btn_audio, R.id.button_control, R.id.btn_photo, R.id.btn_video, R.id.btn_land
            , R.id.btn_up_down, R.id.button_lock, R.id.btn_return, R.id.btn_follow, R.id.btn_gps_follow,
            R.id.button_gps_level, R.id.button_set, R.id.map_type_btn, R.id.little_map, R.id.btn_music, R.id.btn_image_follow, R.id.delete_single_marker_btn, R.id.delete_marker_btn, R.id.marker_send_btn,
            R.id.button_record, R.id.btn_gesture})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.gps_back:
                finish();
                break;
            case R.id.little_map:
                switchMap();
                break;
            // With no surround running, a dialog asks for the radius, and only its input starts
            // surround: radius set, surround 1, control 0, run flag on. Otherwise surround stops
            // at once and the run flag closes 500 ms later, when the surround value is already 0,
            // so the close takes effect. Image follow ends on either tap.
            case R.id.btn_cycle:
                if (sendControlThread.getSurroundValue() == 0) {
                    SurroundDialog surroundDialog = new SurroundDialog(getContext());
                    surroundDialog.setOnInputListener(new SurroundDialog.OnInputListener() {
                        @Override
                        public void onInput(final int value) {
                            sendControlThread.setSurroundRadius(value);
                            sendControlThread.setSurroundValue(1);
                            sendControlThread.setControlValue(0);
                            myHandler.sendEmptyMessage(NOTIFY_TYPE_500RUN_OPEN);
                            surroundBtn.setBackgroundResource(R.drawable.icon_gps_cycle_press);
                        }
                    });
                    surroundDialog.show();
                } else {
                    surroundBtn.setBackgroundResource(R.drawable.icon_gps_cycle);
                    sendControlThread.setSurroundValue(0);
                    sendControlThread.setControlValue(1);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 500);
                }
                if (isImageFollow) {
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }

                break;
            case R.id.button_vr:
                FunctionHelper.switchVRMode(this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrBtn.setBackgroundResource(R.drawable.icon_gps_vr_press);
                    }

                    @Override
                    public void onClose() {
                        vrBtn.setBackgroundResource(R.drawable.icon_gps_vr);
                    }
                });
                break;
            // The button stays disabled from the switch's start until its end, which blocks
            // overlapping switches.
            case R.id.button_rev:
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
            // Opens the media browser with this class as the screen to return to, then finishes
            // this screen.
            case R.id.button_album:
                startActivity(MediaActivity.intent(getContext(), Control500GpsActivity.class, MyApplication.SAVE_PATH, isGravity));
                finish();
                break;
            case R.id.button_point:
                switchMap();
                break;
            // Only the next recording picks this up, because record passes isAudio when it starts.
            // The button is disabled while recording.
            case R.id.btn_audio:
                isAudio = !isAudio;
                btnAudio.setBackgroundResource(isAudio ? R.drawable.ic_audio_press : R.drawable.ic_audio);
                break;
            // Both branches flip isSjControl and show or hide the sticks. Only non-SP_510 types
            // also show or hide the lock button, which SP_510 keeps hidden.
            case R.id.button_control:
                if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                    isSjControl = !isSjControl;
                    if (isSjControl) {
                        controlBtn.setBackgroundResource(R.drawable.icon_gps_control_press);
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.VISIBLE);
                    } else {
                        controlBtn.setBackgroundResource(R.drawable.icon_gps_control);
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.GONE);
                    }
                } else {
                    isSjControl = !isSjControl;
                    if (isSjControl) {
                        controlBtn.setBackgroundResource(R.drawable.icon_gps_control_press);
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.VISIBLE);
                        lockBtn.setVisibility(View.VISIBLE);
                    } else {
                        controlBtn.setBackgroundResource(R.drawable.icon_gps_control);
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.GONE);
                        lockBtn.setVisibility(View.GONE);
                    }
                }
                break;
            // Taps within 800 ms of the last accepted tap are dropped without updating the time.
            // Taps at 1000 and 1500 ms give one photo, and the next tap is accepted after 1800 ms.
            // On 1080 stream types SP_500 takes 2K and other drones 4K; the 2K to 4K UDP types
            // take 4K; any other stream uses the default size.
            case R.id.btn_photo:
                long currentTime = System.currentTimeMillis();
                if (currentTime - mPhotographLastTime > 800) {
                    mPhotographLastTime = currentTime;
                    OnPhotographListener listener = new OnPhotographListener() {
                        @Override
                        public void onSuccess() {
                            SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                            // Reposting after a remove keeps a single pending NOTIFY_TYPE_PHOTO
                            // however fast photos succeed.
                            myHandler.removeMessages(NOTIFY_TYPE_PHOTO);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_PHOTO, 500);
                        }
                    };
                    if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080
                            || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2
                            || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1) {
                        if (MyApplication.droneType == DroneTypeEnum.SP_500) {
                            //500 1080时拍2k图片
                            FunctionHelper.photograph(this, MediaPixel.P_2K_2048, listener);
                        } else {
                            FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
                        }
                    } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K
                            || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K_30
                            || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K
                            || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                        FunctionHelper.photograph(this, MediaPixel.P_4K, listener);
                    } else {
                        FunctionHelper.photograph(this, listener);
                    }
                }
                break;

            // Starts recording when the tag says not recording and stops it otherwise. The tag
            // flips only when the recorder reports start or stop.
            case R.id.btn_video:
                record(!(Boolean) recVideoBtn.getTag());
                break;
            // Holds unlock at 1 for a second. The run flag opens now and closes after 1.5 s, so it
            // outlasts the unlock pulse.
            case R.id.button_lock:
                sendControlThread.setUnLockValue(1);
                ViewUtils.setEnabledByAlpha(lockBtn, false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_UNLOCK, 1000);
                myHandler.sendEmptyMessage(NOTIFY_TYPE_500RUN_OPEN);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 1500);
                break;

            // Landing waits for confirmation, then pulses the land value for a second with the
            // button disabled. Image follow ends on the tap itself, whether or not the dialog is
            // confirmed.
            case R.id.btn_land:
                UnLookDialog landDialog = new UnLookDialog(getContext());
                landDialog.setTitleVisi(false);
                landDialog.setMessage(R.string.to_land_dialog_title);
                landDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                    @Override
                    public void onYes() {
                        landDialog.dismiss();
                        sendControlThread.setToLandValue(1);
                        ViewUtils.setEnabledByAlpha(btnLand, false);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);
                        btnLand.setBackgroundResource(R.drawable.ic_land_press);
                    }
                });
                landDialog.show();
                if (isImageFollow) {
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }

                break;
            // SP_500 types use this one button for both take-off and landing, chosen by isFly.
            // Each pulse lasts 1 s, with the run flag held for 1.5 s. Other types only take off
            // here and land through btn_land.
            case R.id.btn_up_down: {
                if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
                    UnLookDialog flyDialog = new UnLookDialog(getContext());
                    flyDialog.setTitleVisi(false);
                    flyDialog.setMessage(R.string.to_fly_dialog_title);
                    flyDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            if (isFly) {
                                flyDialog.dismiss();
                                sendControlThread.setToLandValue(1);
                                ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);
                                myHandler.sendEmptyMessage(NOTIFY_TYPE_500RUN_OPEN);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 1500);
                                isFly = false;
                                toUpDownBtn.setBackgroundResource(R.drawable.icon_gps_up_down);
                            } else {
                                flyDialog.dismiss();
                                sendControlThread.setToFlyValue(1);
                                ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                                myHandler.sendEmptyMessage(NOTIFY_TYPE_500RUN_OPEN);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 1500);
                                isFly = true;
                                toUpDownBtn.setBackgroundResource(R.drawable.icon_gps_up_down_press);
                            }
                        }
                    });
                    flyDialog.show();
                } else {
                    UnLookDialog flyDialog = new UnLookDialog(getContext());
                    flyDialog.setTitleVisi(false);
                    flyDialog.setMessage(R.string.take_off);
                    flyDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            flyDialog.dismiss();
                            sendControlThread.setToFlyValue(1);
                            ViewUtils.setEnabledByAlpha(toUpDownBtn, false);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                            toUpDownBtn.setBackgroundResource(R.drawable.ic_fly_press);
                        }
                    });
                    flyDialog.show();
                }
            }
            break;
            // A tap within 1 s of the previous one adds to the count, and a slower tap resets it
            // to 0. Taps at 0, 400 and 900 ms count 0, 1 and 2, which opens SeekPlaneActivity. The
            // icon then stays disabled for 1.5 s.
            case R.id.button_gps_level:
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
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_GPS_STATUS_IV, 1500);
                }
                break;
            // initView creates the popup; it is rebuilt here only if missing.
            case R.id.button_set:
                if (settingPopupWindow == null) {
                    settingPopupWindow = new SettingPopupWindow(getContext());
                }
                settingPopupWindow.show(v);
                break;
            case R.id.button_record:
                startActivity(MainActivity.class);
                break;
            // On SP_510 this only opens or closes the follow submenu. On other types it toggles
            // GPS follow: starting is refused on low power or when the phone's accuracy is above
            // 10, and otherwise needs confirmation; stopping is immediate.
            case R.id.btn_follow:
                if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                    if (layoutFollow.getVisibility() == View.GONE) {
                        layoutFollow.setVisibility(View.VISIBLE);
                    } else {
                        layoutFollow.setVisibility(View.GONE);
                    }
                } else {
                    if (followIdle) {
                        if (lowPower) {
                            showLowPowerToast();
                            return;
                        }
                        if (sendFollowThread.getAccuracy() > 10) {
                            showToast(R.string.weak_satellite_signal);
                        } else {
                            UnLookDialog dialog = new UnLookDialog(getContext());
                            dialog.setTitleVisi(false);
                            dialog.setMessage(R.string.gps_follow_dialog_title);
                            dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                                @Override
                                public void onYes() {
                                    dialog.dismiss();
                                    sendFollowThread.setFollow(true);
                                    if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default_press);
                                    } else {
                                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow_press);
                                    }
                                    followIdle = false;
                                }
                            });
                            dialog.show();
                        }

                    } else {
                        sendFollowThread.setFollow(false);
                        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                            gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default);
                        } else {
                            gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow);
                        }
                        followIdle = true;
                    }
                }

                break;
            // The SP_510 submenu's GPS follow toggle, with the same checks and confirmation. The
            // submenu is then hidden, unless the low-power check returned early.
            case R.id.btn_gps_follow:
                if (followIdle) {
                    if (lowPower) {
                        showLowPowerToast();
                        return;
                    }
                    if (sendFollowThread.getAccuracy() > 10) {
                        showToast(R.string.weak_satellite_signal);
                    } else {
                        UnLookDialog dialog = new UnLookDialog(getContext());
                        dialog.setTitleVisi(false);
                        dialog.setMessage(R.string.gps_follow_dialog_title);
                        dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                            @Override
                            public void onYes() {
                                dialog.dismiss();
                                sendFollowThread.setFollow(true);
                                btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow_press);
                                followIdle = false;
                            }
                        });
                        dialog.show();
                    }

                } else {
                    sendFollowThread.setFollow(false);
                    btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow);
                    followIdle = true;
                }
                layoutFollow.setVisibility(View.GONE);
                break;
            // Starting return home needs confirmation and opens the run flag. Cancelling sets go
            // home to 0 at once and closes the run flag 1.5 s later. Any tap ends image follow.
            case R.id.btn_return: {
                if (returnHomeIdle) {
                    UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitleVisi(false);
                    dialog.setMessage(R.string.go_home_dialog_title);
                    dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            dialog.dismiss();
                            sendControlThread.setGoHome(1);
                            myHandler.sendEmptyMessage(NOTIFY_TYPE_500RUN_OPEN);
                            returnHomeIdle = false;
                            goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return_press);
                        }
                    });
                    dialog.show();
                } else {
                    sendControlThread.setGoHome(0);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 1500);
                    goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return);
                    returnHomeIdle = true;
                }
                if (isImageFollow) {
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
            }
            break;
            // Toggles between map types 1 and 0, using the tag as the current state.
            case R.id.map_type_btn:
                if ((Integer) mapTypeBtn.getTag() == 1) {
                    mMapview.setMapType(0);
                    mapTypeBtn.setTag(0);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_normal);
                } else {
                    mMapview.setMapType(1);
                    mapTypeBtn.setTag(1);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_satellite);
                }
                break;
            // Starting needs confirmation. It turns video output on, starts a tracker thread, lets
            // FollowView accept a drawn box, and disables GPS follow until image follow ends. A
            // tap while the tracker exists runs the full teardown instead.
            case R.id.btn_image_follow: {
                if (lowPower) {
                    showLowPowerToast();
                    return;
                }
                for (int i = 0; i < mLayout.getChildCount(); i++) {
                    LogUtils.d("跟随View", mLayout.getChildAt(i));
                }
                if (null == trackThread) {
                    UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitleVisi(false);
                    dialog.setMessage(getString(R.string.track_dialog_title));
                    dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            dialog.dismiss();
                            setOutputVideo(true);
                            trackThread = new TrackThread(myHandler);
                            trackThread.start();
                            followView.setTouch(true);
                            btnImageFollow.setBackgroundResource(R.drawable.ic_image_follow_press);
                            ViewUtils.setEnabledByAlpha(btnGpsFollow, false);
                        }
                    });
                    dialog.show();
                } else {
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }
                layoutFollow.setVisibility(View.GONE);
            }
            break;
            // Starting shows the hand-gesture dialog from getDetectorHandDialogTitle, then turns
            // video output on and starts a detector that posts gesture codes to myHandler. Any tap
            // also ends image follow.
            case R.id.btn_gesture:
                if (detectorHandThread == null) {
                    UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitleVisi(false);
                    dialog.setMessage(getDetectorHandDialogTitle(), 13);
                    dialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            dialog.dismiss();
                            setOutputVideo(true);
                            detectorHandThread = new DetectorHandThread(myHandler);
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
                    myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
                }

                break;

            case R.id.delete_marker_btn:
                mMapview.cleanAllMarker();
                break;
            case R.id.delete_single_marker_btn:
                mMapview.cleanLastMarker();
                break;
            // Does nothing when there are no markers. On confirmation the markers are read again,
            // any running upload is cancelled, and a new upload thread starts.
            case R.id.marker_send_btn:
                if (lowPower) {
                    showLowPowerToast();
                    return;
                }
                List<LngLat> lngLats = mMapview.getAllLngLat();
                if (!lngLats.isEmpty()) {
                    final UnLookDialog unLookDialog = new UnLookDialog(getContext());
                    unLookDialog.setTitleVisi(false);
                    unLookDialog.setMessage(R.string.marker_dialog_title);
                    unLookDialog.setOnYesListener(new UnLookDialog.OnYesListener() {
                        @Override
                        public void onYes() {
                            unLookDialog.dismiss();
                            if (sendPointThread != null)
                                sendPointThread.cancel();
                            sendPointThread = new SendPointThread(mMapview.getAllLngLat());
                            sendPointThread.start();

                        }
                    });
                    unLookDialog.show();
                }
                break;
            // Swaps to the edit view and hides the controls and map; editModeCloseListener swaps
            // them back.
            case R.id.btn_music:
                contentView.setVisibility(View.GONE);
                mMapview.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the map between inset and enlarged, then restores the stacking order. Each
     * bringToFront moves a view to the top, so FollowView goes first and the edit view ends up
     * topmost. The control button is disabled while the map is enlarged, and on SP_510 every
     * switch also ends image follow.
     */
    private void switchMap() {
        followView.bringToFront();
        isShowMap = !isShowMap;
        if (isShowMap) {
            SwitchMapHelper.zoomInMap(mMapview, mGlFrameLayout, this);
        } else {
            SwitchMapHelper.zoomOutMap(mMapview, mGlFrameLayout, this);
        }
        mMapview.setLittleMap(isShowMap);
        mMapview.moveMyLocatioin();
        mapFeaturesLayout.setVisibility(isShowMap ? View.VISIBLE : View.GONE);
        leftLayout.setVisibility(isShowMap ? View.GONE : View.VISIBLE);
        rightLayout.setVisibility(isShowMap ? View.GONE : View.VISIBLE);
        mapShowBtn.setBackgroundResource(isShowMap ? R.drawable.icon_point_press : R.drawable.icon_point);
        snapshotView.bringToFront();
        contentView.bringToFront();
        editModeView.bringToFront();

        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
            if (!isSjControl) {
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
            }
            myHandler.sendEmptyMessage(NOTIFY_CLEAN_IMAGE_FOLLOW);
        } else {
            // On other types, a visible middle layout is hidden and the control icon reset, and
            // the lock button is hidden while the map is enlarged.
            if (gpsMiddleLayout.getVisibility() == View.VISIBLE) {
                gpsMiddleLayout.setVisibility(View.INVISIBLE);
                controlBtn.setBackgroundResource(R.drawable.icon_gps_control);
            }
            lockBtn.setVisibility(isShowMap ? View.GONE : View.VISIBLE);
        }
        ViewUtils.setEnabledByAlpha(controlBtn, !isShowMap);
    }

    /**
     * Starts or stops recording through FunctionHelper. While recording, the photo, album, VR, rev
     * and audio buttons are disabled and a chronometer runs. SP_500 types use the default size;
     * other drones record 1080 on UDP_2_7K, pass explicit arguments on the FH8856 type, and use
     * the default otherwise.
     */
    private void record(boolean start) {
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                recVideoBtn.setTag(true);
                ViewUtils.setEnabledByAlpha(photoBtn, false);
                ViewUtils.setEnabledByAlpha(albumBtn, false);
                ViewUtils.setEnabledByAlpha(vrBtn, false);
                ViewUtils.setEnabledByAlpha(revBtn, false);
                ViewUtils.setEnabledByAlpha(btnAudio, false);
                videoTimeChr.setVisibility(View.VISIBLE);
                // Setting the base to now makes the chronometer count elapsed recording time from
                // zero.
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
                ViewUtils.setEnabledByAlpha(btnAudio, true);
                recVideoBtn.setBackgroundResource(R.drawable.icon_gps_video);
                videoTimeChr.setVisibility(View.GONE);
                videoTimeChr.stop();
            }
        };
        if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
            FunctionHelper.recordByGL(this, start, isAudio, listener);
        } else {
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K) {
                FunctionHelper.recordByGL(this, start, isAudio, MediaPixel.P_1080, listener);
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
                FunctionHelper.recordByGL(this, start, isAudio, null, 25, listener);
            } else {
                FunctionHelper.recordByGL(this, start, isAudio, listener);
            }
        }
    }

    /**
     * Builds the gesture dialog text by covering the placeholders in hand_gresture_message with
     * hand images. [BITMAP0] and [BITMAP1] must be present, because setSpan rejects an index of
     * -1. [BITMAP3] is optional and reuses the [BITMAP0] image.
     */
    public CharSequence getDetectorHandDialogTitle() {
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        ImageSpan imgSpan0 = new ImageSpan(getContext(), bitmap0);
        ImageSpan imgSpan1 = new ImageSpan(getContext(), bitmap1);
        ImageSpan imgSpan3 = new ImageSpan(getContext(), bitmap3);
        String string = getString(R.string.hand_gresture_message);
        int index0 = string.indexOf("[BITMAP0]");
        int index1 = string.indexOf("[BITMAP1]");
        int index3 = string.indexOf("[BITMAP3]");
        SpannableString spannableString = new SpannableString(string);
        // 9 为 "[BITMAPx]" 的长度
        spannableString.setSpan(imgSpan0, index0, index0 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(imgSpan1, index1, index1 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (index3 != -1) {
            spannableString.setSpan(imgSpan3, index3, index3 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * True when the distance readout is not the all-zero text and the plane has a position fix.
     */
    private boolean isFlying() {
        String text = planeDistanceInfoTv.getText().toString();
        return !"D:0.0 H:0.0 DS:0.0 VS:0.0".equals(text) && nowPlaneLat != 0 && nowPlaneLon != 0;
    }

    /**
     * Resumes the map, registers the Wi-Fi receiver for RSSI, network and Wi-Fi state changes, and
     * starts a scan.
     */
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
        registerReceiver(wifiReceiver, intentFilter);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.startScan();
    }

    /**
     * Pauses the map and stops any running recording before the screen goes away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapview != null) {
            mMapview.onPause();
        }
        record(false);
        // Registered again in onResume.
        unregisterReceiver(wifiReceiver);
    }

    /**
     * Unregisters from MyApplication first so no more drone data is routed here, then cancels
     * every worker thread, including the static waypoint thread, and destroys the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().setAnalysisListener(null);
        cancelControlThread();
        if (sendFollowThread != null) {
            sendFollowThread.cancel();
            sendFollowThread = null;
        }
        if (sendPointThread != null) {
            sendPointThread.cancel();
            sendPointThread = null;
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
        }
        if (mMapview != null) {
            mMapview.onDestroy();
        }
    }

    /**
     * Type 2 passes the payload to myHandler as a String; type 5 starts the background fade once.
     */
    @Override
    public void onCbData(int type, byte[] data, int length) {
        super.onCbData(type, data, length);
        switch (type) {
            case 2:
                Message message = new Message();
                message.what = NOTIFY_TYPE_STREAM_INFO;
                message.obj = new String(data);
                myHandler.sendMessage(message);
                break;
            case 5:
                // awaitingFirstFrame is set once in onCreate, so the background fade runs only on the first
                // type-5 callback.
                if (awaitingFirstFrame) {
                    awaitingFirstFrame = false;
                    myHandler.sendEmptyMessage(2004);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles decoded drone packets by type. Each case assumes data holds the bytes it reads, up
     * to nine for the distance packet.
     */
    @Override
    public void data(int type, byte[] data) {
        switch (type) {
            // Moves the stored plane index on to the next one.
            case 2016:
                sharedPreferencesUtils.nextPlaneIndex();

                break;
            // The drone's follow state: 0 marks follow off and 1 marks it on, updating both follow
            // buttons and the follow thread. Other values are ignored.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW: {
                //跟随状态
                byte flag = data[0];
                LogUtils.i("CB_TYPE_UPDATE_FLY_INFO_07", flag);
                if (flag == 0) {
                    followIdle = true;
                    if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default);
                    } else {
                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow);
                    }
                    btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow);
                    sendFollowThread.setFollow(false);
                } else if (1 == flag) {
                    if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default_press);
                    } else {
                        gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow_press);
                    }
                    btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow_press);
                    followIdle = false;
                    sendFollowThread.setFollow(true);
                }

            }
            break;
            // The remote's photo key, routed through the photo button so the debounce applies.
            case 2008:
                photoBtn.callOnClick();
                break;
            // 32 stops and 16 starts, each only when the tag shows the opposite state, so a
            // repeated key report does nothing.
            case 2009: { //遥控器录像按键
                byte recordFlag = data[0];
                LogUtils.i("录像 " + recordFlag);
                if (recordFlag == 32 && (Boolean) recVideoBtn.getTag()) {
                    record(false);
                } else if (recordFlag == 16 && !(Boolean) recVideoBtn.getTag()) {
                    record(true);
                }
            }
            break;

            // Any status cancels the upload thread. Statuses 2 to 5 show a toast, and 3 and 4 also
            // clear the flight path on the map.
            case DataUtils.NOTIFY_TYPE_UPDATE_POINT: { //航点飞行反馈状态
                byte status = data[0];
                if (sendPointThread != null) {
                    sendPointThread.cancel();
                    sendPointThread = null;
                }
                switch (status) {
                    case 1:
                        LogUtils.i("飞机收到数据");
                        break;
                    case 2:
                        LogUtils.i("开始飞行");
                        showToast(getString(R.string.begin_flying));
                        break;
                    case 3:
                        LogUtils.i("飞行中断");
                        showToast(getString(R.string.flight_interruption));
                        mMapview.finishFlying();
                        break;
                    case 4:
                        LogUtils.i("飞行完成");
                        showToast(getString(R.string.flight_complete));
                        mMapview.finishFlying();
                        break;
                    case 5:
                        LogUtils.i("不适合飞行");
                        showToast(getString(R.string.unsuitable_flying));
                        break;
                    default:
                        break;
                }

            }
            break;

            // 0 confirms the settings and redraws the map circle at twice the stored distance, and
            // 1 sends the settings again. 3 is take-off, which starts a flight record and a
            // take-off marker. 2 and 8 are stops, which save the record and reset follow and
            // return home. 15 forces low power.
            case DataUtils.NOTIFY_TYPE_UPDATE_SETTING: { //飞机反馈状态
                byte status = data[0];
                if (status == 0) {
                    LogUtils.i("飞机收到设置数据");
                    if (settingPopupWindow != null) {
                        settingPopupWindow.sendSuccess();
                        mMapview.updateCircle(new SettingSPUtils(getContext()).getDistance() * 2);
                    }
                } else if (status == 1) {
                    if (settingPopupWindow == null) {
                        settingPopupWindow = new SettingPopupWindow(getContext());
                    }
                    settingPopupWindow.sendSettingData();

                } else if (status == 3) {
                    LogUtils.i("飞机起飞");
                    isFlyTip = true;
                    initFlightBean();
                    // The take-off marker is placed only with a known position.
                    if (0 != nowPlaneLon && 0 != nowPlaneLat) {
                        mMapview.showPlaneToFlyMarker(new LngLat(nowPlaneLon, nowPlaneLat));
                    }
                } else if (status == 2) {
                    LogUtils.i("飞机正常停止");
                    saveFlightBean();
                    setDefaultStatus();
                    isFlyTip = false;
                    mMapview.cleanPlaneToFlyMarker();
                } else if (status == 8) {
                    LogUtils.i("飞机紧急停止");
                    saveFlightBean();
                    setDefaultStatus();
                    isFlyTip = false;
                    mMapview.cleanPlaneToFlyMarker();
                } else if (status == 15) {
                    // Status 15 only sets low power; a higher voltage reading is what clears it.
                    if (!lowPower) {
                        lowPower = true;
                    }
                    planeBatteryLevel = 1;
                    planeVIv.setImageLevel(0);
                }
            }
            break;
            // SP_510 only. Values 0 to 6 set the prompt text; -1 clears and hides the dialog; any
            // other value shows it with its previous message.
            case DataUtils.NOTIFY_TYPE_DRONE_STATUS: {
                byte index = data[0];

                if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                    if (promptDialog == null) {
                        promptDialog = new AlertDialog.Builder(getContext()).create();
                    }
                    if (index >= 0 && index <= 6) {
                        promptDialog.setMessage(prompt[index]);
                    }
                    if (index == -1) {
                        promptDialog.setMessage("");
                        promptDialog.dismiss();
                    } else {
                        promptDialog.show();
                    }
                }
            }
            break;

            // Bit flags in data[0]: bit 0 phone control, 1 surround, 2 waypoint, 3 follow, 6
            // flying, 7 unlocked. Masking with 0x01 after each shift drops the sign bits that a
            // negative byte brings, so C2 hex reads as unlocked, flying and surround.
            case DataUtils.NOTIFY_TYPE_FUNCTION_STATUS: { //返回的状态
                byte phoneControl = (byte) (data[0] & 0x01);
                byte surround = (byte) ((data[0] >> 1) & 0x01);
                byte point = (byte) ((data[0] >> 2) & 0x01);
                byte follow = (byte) ((data[0] >> 3) & 0x01);
                byte flying = (byte) ((data[0] >> 6) & 0x01);
                byte unLock = (byte) ((data[0] >> 7) & 0x01);
                LogRecordUtils.addLog("飞机返回状态====>"
                        + (phoneControl == 1 ? "手机控制中" : "遥控器控制中")
                        + (surround == 0 ? "" : "    环绕飞行中")
                        + (point == 0 ? "" : "    航点飞行中")
                        + (follow == 0 ? "" : "    跟随飞行中")
                        + (flying == 0 ? "" : "    飞行中")
                        + (unLock == 0 ? "" : "    解锁")
                );

                //环绕飞行，实际反馈结束状态，客户端需要做一个延迟处理的逻辑
                if (lastSurroundStatus == 1 && surround == 0) {
                    surroundBtn.setBackgroundResource(R.drawable.icon_gps_cycle);
                    if (sendControlThread != null) {
                        sendControlThread.setSurroundValue(0);
                        sendControlThread.setControlValue(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 500);
                    }
                }
                lastSurroundStatus = surround;
            }
            break;
            // Longitude and latitude are little-endian signed 32-bit integers in units of 1e-7
            // degree. Bytes 80 96 98 00 hex give 10,000,000, or 1.0 degree, and a set top bit
            // gives a negative value. The map plane moves only while the map is visible, but every
            // non-zero fix is saved.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS: //定位信息,GPS信息
                nowPlaneLon = ((data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24) / 10000000d;
                nowPlaneLat = ((data[4] & 0xff) | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24) / 10000000d;
                LogUtils.i("nowPlaneAngle === >", nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                if (0 != nowPlaneLat && 0 != nowPlaneLon) {
                    if (ViewUtils.isVisible(mMapview)) {
                        mMapview.movePlane(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                    }
                    sharedPreferencesUtils.savePlaneLastLocation(nowPlaneLon, nowPlaneLat);

                    String myLocationMessage = "";
                    if (sendFollowThread.getMyLocation() != null) {
                        myLocationMessage = String.format("坐标:[%s , %s] 精度:%s", sendFollowThread.getMyLocation().getLongitude(), sendFollowThread.getMyLocation().getLatitude(), sendFollowThread.getAccuracy());
                    }
                    String log = String.format("飞机坐标[%s , %s]  gps信号:%s  角度:%s  前后倾斜角度:%s  左右倾斜角度:%s  手机gps信息:%s",
                            nowPlaneLon, nowPlaneLat, gpsStatus, nowPlaneAngle, planeYAngle, planeXAngle, myLocationMessage);
                    // The location line is written only when it differs from the previous one.
                    if (!log.equals(lastLocationLog)) {
                        LogRecordUtils.addLog(log);
                        lastLocationLog = log;
                    }
                }

                break;
            // The signed level is stored as is and used directly as the icon's image level.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS: //GPS信号等级
                gpsStatus = data[0];
                gpsStatusIv.setImageLevel(gpsStatus);
                break;
            // Heading is a big-endian unsigned 16-bit value with data[0] as the high byte, so 01
            // 2C hex gives 300. It is kept for the next map move and log line.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE:
                //方位信息
                nowPlaneAngle = data[1] & 0xff | (data[0] & 0xff) << 8;
                LogUtils.i("nowPlaneAngle ===2 >", nowPlaneAngle);
                break;
            // Tilt values are signed bytes, used only in the location log.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE:
                //飞机前后左右倾斜角度
                planeYAngle = data[0];
                planeXAngle = data[1];
                break;
            // Four 16-bit fields scaled by 0.1, so a raw 123 shows as 12.3, followed by status
            // byte data[8]. Negative distance and speed become 0; altitude is zeroed only between
            // -2 and 0.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE: //飞机参数
                float distanceStat = ObjectUtils.byte2ToShort2(new byte[]{data[0], data[1]}) / 10f;
                float altitudeStat = ObjectUtils.byte2ToShort2(new byte[]{data[2], data[3]}) / 10f;
                float speedStat = ObjectUtils.byte2ToShort2(new byte[]{data[4], data[5]}) / 10f;
                float verticalSpeedStat = ObjectUtils.byte2ToShort2(new byte[]{data[6], data[7]}) / 10f;
                if (distanceStat < 0f) {
                    distanceStat = 0f;
                }
                if (altitudeStat < 0 && altitudeStat > -2) {
                    altitudeStat = 0;
                }
                if (speedStat < 0f) {
                    speedStat = 0f;
                }
                // The oldest entry is dropped before adding, so the window never holds more than
                // three.
                if (flyInfoDistanceStats.size() >= 3) {
                    flyInfoDistanceStats.remove(0);
                }
                flyInfoDistanceStats.add(data[8]);
                if (flyInfoDistanceStats.size() >= 3
                        && flyInfoDistanceStats.get(0) == 15
                        && flyInfoDistanceStats.get(1) == 15
                        && flyInfoDistanceStats.get(2) == 15) {
                    planeDistanceInfoTv.setText("D:0.0 H:0.0 DS:0.0 VS:0.0");
                } else {
                    // A status of 15 that is not the third in a row lands here and leaves the
                    // previous readout untouched.
                    if (data[8] != 15) {
                        StringBuffer info = new StringBuffer(String.format("D:%s H:%s DS:%s VS:%s", distanceStat, altitudeStat, speedStat, verticalSpeedStat));
                        planeDistanceInfoTv.setText(info);

                        // Values above 1200 append the raw packet in hex to the log line only, not
                        // to the readout.
                        if (distanceStat > 1200) {
                            info.append("  byte:");
                            info.append(ObjectUtils.bytesToHexString(data));
                        }
                        if (!info.toString().equals(lastFlyInfoLog)) {
                            LogRecordUtils.addLog(info.toString());
                            lastFlyInfoLog = info.toString();
                        } else {
                            flyInfoLogRepeatCount++;
                            // Only repeats advance the counter, and it resets after reaching 20,
                            // so an unchanged line is written again after 20 repeats.
                            if (flyInfoLogRepeatCount >= 20) {
                                flyInfoLogRepeatCount = 0;
                                LogRecordUtils.addLog(info.toString());
                                lastFlyInfoLog = info.toString();
                            }
                        }
                        // A record is created here if none exists, so distance data starts one
                        // even without a take-off status.
                        initFlightBean();
                        if (flightBean != null) {
                            if (distanceStat > flightBean.getDistance()) {
                                flightBean.setDistance(distanceStat);
                            }
                            if (altitudeStat > flightBean.getAltitude()) {
                                flightBean.setAltitude(altitudeStat);
                            }
                            if (speedStat > flightBean.getSpeed()) {
                                flightBean.setSpeed(speedStat);
                            }
                        }
                    }
                }
                break;
            // Alert text is GBK encoded. Remote low voltage and compass failure texts are not
            // shown. Other alerts show for 3 s, translated for SP_500 types when the language is
            // Japanese. Exact return-home texts then update state.
            case DataUtils.NOTIFY_TYPE_UPDATE_FLY_ALERT: { //飞机返回的提示文字
                String promptStr;
                try {
                    promptStr = new String(data, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    promptStr = "";
                }
                if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                    LogRecordUtils.addLog("510飞机返回提示: " + promptStr);
                } else {
                    LogRecordUtils.addLog("500飞机返回提示: " + promptStr);
                }

                // 遥控器电压低、指南针故障的提示不显示
                if (!promptStr.contains("遥控器电压低") && !promptStr.contains("Remote control low voltage")
                        && !"指南针故障,需手动返航和降落".equals(promptStr)
                        && !"Prompt Compass failure,manual return and landing".equals(promptStr)
                        && !"Compass failure,manual return and landing".equals(promptStr)) {
                    if (MyApplication.droneType == DroneTypeEnum.SP_500 ||
                            MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {
                        // The first matching contains wins, so longer phrases are tested before
                        // shorter ones they contain, such as 退出跟随 before 跟随 and 指南针校准成功 before
                        // 指南针校准.
                        if (LanguageUtils.isJA()) {
                            // 日语环境下翻译提示
                            String alertStr = promptStr;
                            if (promptStr.contains("指南针受到干扰,打开螺旋桨臂")) {
                                alertStr = "コンパスが干渉を受け、プロペラを展開するか？ドローンを移動したりコンパスをキャリブレーションしたりする";
                            } else if (promptStr.contains("指南针校准成功")) {
                                alertStr = "コンパスキャリブレーション完了";
                            } else if (promptStr.contains("把飞机放在水平地面进行水平校准")) {
                                alertStr = "ドローンを水平面に置き、水平校正を行う";
                            } else if (promptStr.contains("指南针故障,需手动返航和降落")) {
                                alertStr = "コンパス故障のため、手動で帰還と着陸する必要がある";
                            } else if (promptStr.contains("解锁再起飞")) {
                                alertStr = "ロックを解除して離陸する";
                            } else if (promptStr.contains("指南针校准")) {
                                alertStr = "コンパスキャリブレーション";
                            } else if (promptStr.contains("水平校准成功")) {
                                alertStr = "水平校正完了";
                            } else if (promptStr.contains("电机保护")) {
                                alertStr = "モーター保護";
                            } else if (promptStr.contains("四轴电压低")) {
                                alertStr = "四軸モーターの電圧が低い";
                            } else if (promptStr.contains("姿态模式")) {
                                alertStr = "ATTIモード";
                            } else if (promptStr.contains("GPS模式")) {
                                alertStr = "GPSモード";
                            } else if (promptStr.contains("等待GPS信号")) {
                                alertStr = "GPS信号を検出するまで待つ";
                            } else if (promptStr.contains("GPS信号弱")) {
                                alertStr = "GPS信号が弱";
                            } else if (promptStr.contains("手机GPS信号低,稍等或者换个空旷的地方")) {
                                alertStr = "スマホンのGPS信号が弱いので、少々お待ちください。或いは広い場所まで変更してください。";
                            } else if (promptStr.contains("手机跟四轴距离太远或者手机GPS信号低")) {
                                alertStr = "スマホンから四軸モーターまでの距離が遠すぎ、或いはスマホンのGPS信号が弱い";
                            } else if (promptStr.contains("请取消返航或者释放摇杆,正强行返航")) {
                                alertStr = "リターンをキャンセルし或いはスロットルを離してください、強制的にリターンしている";
                            } else if (promptStr.contains("退出跟随")) {
                                alertStr = "フォローミーがキャンセルされる";
                            } else if (promptStr.contains("跟随")) {
                                alertStr = "フォローミー";
                            } else if (promptStr.contains("已锁定环绕中心点,通过摇杆调整环绕范围后按键开始环绕飞行")) {
                                alertStr = "目標点を定めて、スロットルによってサラウンド範囲を調整した後、ボタンを押してサラウンドを開始する";
                            } else if (promptStr.contains("开始环绕,通过摇杆或者按键退出")) {
                                alertStr = "サラウンドを開始し、スロットル或いはボタンによってキャンセルされる";
                            } else if (promptStr.contains("取消环绕")) {
                                alertStr = "サラウンドがキャンセルされる";
                            } else if (promptStr.contains("风速太大小心操控")) {
                                alertStr = "風速が速いので操作をご注意ください";
                            } else if (promptStr.contains("请把飞机放在空旷的水平面上稍后起飞")) {
                                alertStr = "ドローンを広い水平面に置き、離陸してください";
                            } else if (promptStr.contains("紧急停止")) {
                                alertStr = "緊急停止";
                            } else if (promptStr.contains("取消下降")) {
                                alertStr = "下降がキャンセルされる";
                            } else if (promptStr.contains("可以起飞")) {
                                alertStr = "離陸できる";
                            } else if (promptStr.equals("飞行")) {
                                alertStr = "飛行";
                            } else if (promptStr.equals("上升")) {
                                alertStr = "上昇";
                            } else if (promptStr.equals("下降")) {
                                alertStr = "下降";
                            } else if (promptStr.contains("返回起飞点")) {
                                alertStr = "離陸地点に戻る";
                            } else if (promptStr.contains("没有遥控器信号")) {
                                alertStr = "送信機の信号がない";
                            } else if (promptStr.contains("跟随数据连接信号弱")) {
                                alertStr = "フォローミーデータに接続する信号が弱い";
                            } else if (promptStr.contains("遥控器电压低")) {
                                alertStr = "送信機の電圧が低い";
                            } else if (promptStr.contains("停止返航")) {
                                alertStr = "リターン停止";
                            } else if (promptStr.contains("到达高度限制")) {
                                alertStr = "制限高度に到着した";
                            } else if (promptStr.contains("到达限制距离")) {
                                alertStr = "制距離に到着した";
                            } else if (promptStr.contains("高度检测异常")) {
                                alertStr = "高度検知異常";
                            } else if (promptStr.contains("准备云台")) {
                                alertStr = "ジンバルを用意する";
                            } else if (promptStr.contains("停机")) {
                                alertStr = "ドローン飛行の停";
                            } else if (promptStr.contains("指南针异常")) {
                                alertStr = "コンパス異常";
                            } else if (promptStr.contains("气压计异常")) {
                                alertStr = "気圧計異常";
                            } else if (promptStr.contains("IMU异常")) {
                                alertStr = "IMU異常";
                            } else if (promptStr.contains("倾角太大")) {
                                alertStr = "傾きが大きすぎる";
                            } else if (promptStr.contains("检测螺旋桨是否受损,IMU误差是否太大")) {
                                alertStr = "プロペラが壊れた又はIMU誤差が大きすぎるかどうかを確認してください。";
                            }
                            planeAlertTv.setText(alertStr);
                        } else {
                            planeAlertTv.setText(promptStr);
                        }
                    } else {
                        planeAlertTv.setText(promptStr);
                    }
                    myHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, 3000);
                } else if (!isFlyTip) {
                    myHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, 3000);
                }

                // Exact-text matches in English or Chinese. Stop return home resets state only if
                // a return was active. Return home turns follow off, clears the markers and shows
                // the return button pressed.
                switch (promptStr) {
                    case "Stop return home":
                    case "停止返航":
                        if (!returnHomeIdle) {
                            //返航之后自动停止了，还原状态
                            setDefaultStatus();
                        }
                        break;
                    case "Return home":
                    case "返回起飞点":
                        followIdle = true;
                        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                            gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default);
                        } else {
                            gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow);
                        }
                        btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow);
                        sendFollowThread.setFollow(false);
                        mMapview.cleanAllMarker();
                        // The return button shows as pressed, but returnHomeIdle is not changed
                        // here.
                        goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return_press);
                        break;
                    default:
                        break;
                }
            }
            break;
            // Plane battery. SP_510 maps the voltage through ElectricityUtils.newPlane together
            // with the previous level; other types use fixed thresholds.
            case 215: { //飞机电量
                if (MyApplication.droneType == DroneTypeEnum.SP_510) {
                    planeV = ElectricityUtils.toFloat(data[0]);
                    switch (ElectricityUtils.newPlane(planeV, planeBatteryLevel)) {
                        case 1:
                            planeBatteryLevel = 1;
                            planeVIv.setImageLevel(0);
                            lowPower = true;
                            break;
                        case 2:
                            planeBatteryLevel = 2;
                            planeVIv.setImageLevel(1);
                            lowPower = false;
                            break;
                        case 3:
                            planeBatteryLevel = 3;
                            planeVIv.setImageLevel(2);
                            lowPower = false;
                            break;
                        case 4:
                            planeBatteryLevel = 4;
                            planeVIv.setImageLevel(3);
                            lowPower = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    planeV = ElectricityUtils.toFloat(data[0]);
                    // For example, a reading of 7.4 shows level 1 and leaves low power off; only
                    // readings below 7.1 set it.
                    if (planeV >= 8.2f) {
                        planeVIv.setImageLevel(3);
                        lowPower = false;
                    } else if (planeV >= 7.6f) {
                        planeVIv.setImageLevel(2);
                        lowPower = false;
                    } else if (planeV >= 7.1f) {
                        planeVIv.setImageLevel(1);
                        lowPower = false;
                    } else {
                        planeVIv.setImageLevel(0);
                        lowPower = true;
                    }
                }
            }
            break;
            // Remote voltage is logged next to the plane voltage, with the same 20-repeat
            // deduplication.
            case 216: //遥控器电量
                float remotePowerFloat = ElectricityUtils.toFloat(data[0]);
                String msg = "飞机电压=" + planeV + "    遥控电压=" + remotePowerFloat;
                if (!msg.equals(lastVoltageLog)) {
                    LogRecordUtils.addLog(msg);
                    lastVoltageLog = msg;
                } else {
                    voltageLogRepeatCount++;
                    if (voltageLogRepeatCount >= 20) {
                        voltageLogRepeatCount = 0;
                        LogRecordUtils.addLog(msg);
                        lastVoltageLog = msg;
                    }
                }
                // The icon's image level is one below the value ElectricityUtils.control returns.
                int power = ElectricityUtils.control(remotePowerFloat);
                remoteControlVIv.setImageLevel(power - 1);
                break;
            default:
                break;
        }

    }

    /**
     * Resets follow and return home to idle, sets go home to 0, and closes the run flag 1.5 s
     * later. Drone stop and stop-return reports use this.
     */
    private void setDefaultStatus() {
        followIdle = true;
        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
            gpsFollowBtn.setBackgroundResource(R.drawable.icon_follow_default);
        } else {
            gpsFollowBtn.setBackgroundResource(R.drawable.icon_gps_follow);
        }
        btnGpsFollow.setBackgroundResource(R.drawable.ic_gps_follow);
        sendFollowThread.setFollow(false);
        returnHomeIdle = true;
        goHomeBtn.setBackgroundResource(R.drawable.icon_gps_return);
        if (sendControlThread != null) {
            sendControlThread.setGoHome(0);
            myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_500RUN_CLOSE, 1500);
        }
    }

    public void showLowPowerToast() {
        showCenterToast(R.string.low_power_hint);
    }

    /**
     * Short toast centred on the screen.
     */
    public void showCenterToast(@StringRes int message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Creates one record per flight, stamped with the current time. Later calls keep it until
     * saveFlightBean nulls it.
     */
    private void initFlightBean() {
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    /**
     * Saves the record through a lazily created FlightDao and nulls it so the next flight starts a
     * new one. With no record, it only logs.
     */
    private void saveFlightBean() {
        if (flightBean != null) {
            if (flightDao == null) {
                flightDao = new FlightDao(getContext());
            }
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);
            flightBean = null;
        } else {
            LogUtils.e("保存飞行记录失败");
        }
    }

}
