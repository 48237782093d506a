/*
 * Shows a full-screen popup for editing flight distance, flight altitude, return altitude and a
 * beginner-mode switch. It stores these values through SettingSPUtils and sends them to the drone
 * as a checksummed byte packet over MyApplication's TCP command writer. The three SeekBars hold
 * meters minus ALTITUDE_MIN, and the getters add that offset back; the distance label shows twice
 * its value. Saving shows a progress dialog and starts a retry loop whose packet layout depends on
 * MyApplication.droneType. The loop stops once sendSuccess() or onVsSendSuccess() sets the
 * sendSuccess flag, and those methods persist the current widget values and dismiss the popup.
 * show() reloads the stored values before each display.
 */
package melratro.vison.com.gps.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetra.utils.LanguageUtils;
import com.vison.baselibrary.utils.AppUtils;
import com.vison.baselibrary.utils.LogUtils;
import com.vison.baselibrary.widgets.CustomButton;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.SettingSPUtils;
import melratro.vison.com.gps.utils.TransformationUtils;

public class SettingPopupWindow implements SeekBar.OnSeekBarChangeListener {
                                                                          private Context context;
                                                                          private SettingSPUtils settingSPUtils;
                                                                          private PopupWindow settingFlyParamPw;

                                                                          private CustomButton backBtn;
                                                                          private Switch noviceSwitch;
                                                                          private SeekBar distanceSb;
                                                                          private TextView distanceTv;
                                                                          private SeekBar altitudeSb;
                                                                          private TextView altitudeTv;
                                                                          private SeekBar returnAltitudeSb;
                                                                          private TextView returnAltitudeTv;
                                                                          private TextView flightDistanceHintTv;
                                                                          private TextView returnAltitudeHintTv;
                                                                          private TextView saveBtn;

                                                                          /**
                                                                           * Offset between SeekBar progress and meters, shared
                                                                           * by all three bars. Progress 0 means 10, so the
                                                                           * distance max of 240 gives 250 and the altitude max
                                                                           * of 110 gives 120.
                                                                           */
                                                                          private static int ALTITUDE_MIN = 10;
                                                                          /**
                                                                           * Cleared when a save starts and set by
                                                                           * sendSuccess() or onVsSendSuccess(). Both send
                                                                           * loops check it before each attempt and stop once
                                                                           * it is true.
                                                                           */
                                                                          private boolean sendSuccess;
                                                                          /**
                                                                           * Set by the save button on non-SP_550 drones.
                                                                           * sendSuccess() returns without saving on SP_510
                                                                           * while it is false.
                                                                           */
                                                                          public static boolean savePressed;
                                                                          private ProgressDialog saveFlyParamPd;
                                                                          /**
                                                                           * Message code posted to mHandler to close the
                                                                           * progress dialog after a delay.
                                                                           */
                                                                          private static final int DISMISS = 1000;
                                                                          /**
                                                                           * Set together with savePressed on save.
                                                                           * sendSuccess() shows the success toast only while
                                                                           * it is true and then clears it, so one save gives
                                                                           * at most one toast.
                                                                           */
                                                                          public static boolean isSuccess;
                                                                          /**
                                                                           * Read once in the constructor, and the language
                                                                           * byte of the 12-byte packet uses this cached value.
                                                                           */
                                                                          private boolean chinese;
                                                                          /**
                                                                           * Static, so one running SendSetThread is tracked
                                                                           * across all instances. sendSettingData() checks it
                                                                           * before starting a loop, and the thread clears it
                                                                           * when its loop ends.
                                                                           */
                                                                          public static SendSetThread sendSetThread;
    /**
     * 小白模式
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Turning the switch on locks the sliders and moves them to the beginner defaults. On
        // SP_550 those defaults are first overwritten to 15, 30 and 15, so the bars get progress
        // 5, 20 and 5 and the distance label reads 30. The DEFAULT_* values are static fields of
        // SettingSPUtils, so this change is seen by any other code that reads them.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            if (isChecked) {
                distanceSb.setEnabled(false);
                altitudeSb.setEnabled(false);
                returnAltitudeSb.setEnabled(false);
                if (MyApplication.droneType == DroneTypeEnum.SP_550) {
                    SettingSPUtils.DEFAULT_DISTANCE = 15;
                    SettingSPUtils.DEFAULT_FLY_ALTITUDE = 30;
                    SettingSPUtils.DEFAULT_RETURN_ALTITUDE = 15;
                }
                distanceSb.setProgress(SettingSPUtils.DEFAULT_DISTANCE - ALTITUDE_MIN);
                altitudeSb.setProgress(SettingSPUtils.DEFAULT_FLY_ALTITUDE - ALTITUDE_MIN);
                returnAltitudeSb.setProgress(SettingSPUtils.DEFAULT_RETURN_ALTITUDE - ALTITUDE_MIN);
                distanceTv.setText("" + SettingSPUtils.DEFAULT_DISTANCE * 2);
                altitudeTv.setText("" + SettingSPUtils.DEFAULT_FLY_ALTITUDE);
                returnAltitudeTv.setText("" + SettingSPUtils.DEFAULT_RETURN_ALTITUDE);
            } else {
                // Turning the switch off only asks for confirmation; the sliders stay locked until
                // the positive button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so the back key or an outside touch cannot close the dialog
                // without a choice being made.
                builder.setCancelable(false);
                builder.setMessage(context.getString(R.string.quit_beginner_mode_hint));
                builder.setNegativeButton(context.getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Re-checking the switch fires this listener again with isChecked true,
                        // which reapplies the defaults and keeps the sliders locked.
                        noviceSwitch.setChecked(true);
                    }
                });
                builder.setPositiveButton(context.getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        distanceSb.setEnabled(true);
                        altitudeSb.setEnabled(true);
                        returnAltitudeSb.setEnabled(true);
                    }
                });
                builder.show();
            }
        }
    };

    public SettingPopupWindow(Context context) {
                                                this.context = context;
                                                chinese = AppUtils.isChinese();
                                                settingSPUtils = new SettingSPUtils(context);

                                                // All later methods use the view fields looked up
                                                // from this one inflated layout. initView() runs
                                                // before initListener(), so the first setProgress
                                                // calls happen with no SeekBar listener attached,
                                                // and the labels come from initView's own setText
                                                // calls.
                                                View view = LayoutInflater.from(context).inflate(R.layout.view_setting_fly_param, null);
                                                backBtn = (CustomButton) view.findViewById(R.id.back_btn);
                                                noviceSwitch = (Switch) view.findViewById(R.id.novice_switch);
                                                distanceSb = (SeekBar) view.findViewById(R.id.distance_sb);
                                                distanceTv = (TextView) view.findViewById(R.id.distance_tv);
                                                altitudeSb = (SeekBar) view.findViewById(R.id.altitude_sb);
                                                altitudeTv = (TextView) view.findViewById(R.id.altitude_tv);
                                                returnAltitudeSb = (SeekBar) view.findViewById(R.id.return_altitude_sb);
                                                returnAltitudeTv = (TextView) view.findViewById(R.id.return_altitude_tv);
                                                saveBtn = (TextView) view.findViewById(R.id.save_btn);
                                                flightDistanceHintTv = (TextView) view.findViewById(R.id.flight_distance_hint_tv);
                                                returnAltitudeHintTv = (TextView) view.findViewById(R.id.return_altitude_hint_tv);
                                                initView();
                                                initListener();

                                                // The last argument makes the window focusable, so
                                                // it takes touch and key input while it is shown.
                                                settingFlyParamPw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                                settingFlyParamPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                        // Removing the switch listener on dismiss lets the
                                                        // next initView() restore the stored switch state
                                                        // without applying the beginner defaults or opening
                                                        // the confirmation dialog. initView() attaches the
                                                        // listener again at its end.
                                                        noviceSwitch.setOnCheckedChangeListener(null);
                                                    }
                                                });
                                            }

    /**
     * Loads the stored values into the widgets. show() calls it before each display, so slider
     * changes that were not saved are discarded when the popup is reopened. setMax comes first
     * because a SeekBar clamps its progress to its max.
     */
    private void initView() {
                               distanceSb.setMax(240);
                               flightDistanceHintTv.setText(R.string.flight_distance_hint);
                               altitudeSb.setMax(110);
                               returnAltitudeSb.setMax(110);
                               // For SP_550 the static defaults become 250 m distance, 120 m
                               // altitude and 15 m return altitude, and DEFAULT_NOVICE takes the
                               // result of isNovice(false). Other types only get a 25 m return
                               // altitude default.
                               if (MyApplication.droneType == DroneTypeEnum.SP_550) {
                                   SettingSPUtils.DEFAULT_RETURN_ALTITUDE = 15;
                                   returnAltitudeHintTv.setText(R.string.return_altitude_hint2);

                                   SettingSPUtils.DEFAULT_NOVICE=settingSPUtils.isNovice(false);
                                   SettingSPUtils.DEFAULT_DISTANCE=250;
                                   SettingSPUtils.DEFAULT_FLY_ALTITUDE=120;
                               } else {
                                   SettingSPUtils.DEFAULT_RETURN_ALTITUDE = 25;
                               }
                               // Labels show the stored meters, with distance doubled: a stored
                               // distance of 100 reads 200.
                               distanceTv.setText("" + settingSPUtils.getDistance() * 2);
                               altitudeTv.setText("" + settingSPUtils.getFlyAltitude());
                               returnAltitudeTv.setText("" + settingSPUtils.getReturnAltitude());
                               // Sliders are locked while stored beginner mode is on, and
                               // unlocked while it is off.
                               if (settingSPUtils.isNovice()) {
                                   distanceSb.setEnabled(false);
                                   altitudeSb.setEnabled(false);
                                   returnAltitudeSb.setEnabled(false);
                               } else {
                                   distanceSb.setEnabled(true);
                                   altitudeSb.setEnabled(true);
                                   returnAltitudeSb.setEnabled(true);
                               }
                               // setChecked runs before the listener is attached at the end. After
                               // a dismissal has removed the listener, restoring the stored state
                               // therefore does not fire onCheckedChanged.
                               noviceSwitch.setChecked(settingSPUtils.isNovice());
                               // Stored meters become progress by subtracting ALTITUDE_MIN: a fly
                               // altitude of 30 gives progress 20.
                               distanceSb.setProgress(settingSPUtils.getDistance() - ALTITUDE_MIN);
                               altitudeSb.setProgress(settingSPUtils.getFlyAltitude() - ALTITUDE_MIN);
                               returnAltitudeSb.setProgress(settingSPUtils.getReturnAltitude() - ALTITUDE_MIN);
                               noviceSwitch.setOnCheckedChangeListener(checkedChangeListener);

                           }

    /**
     * Wires the back and save buttons and routes all three SeekBars to this object's callbacks,
     * which tell the bars apart by view id.
     */
    private void initListener() {
                                   backBtn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           settingFlyParamPw.dismiss();
                                       }
                                   });
                                   saveBtn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           // The progress dialog is created once and reused by
                                           // later saves. Touching outside it closes the dialog
                                           // but does not stop a send loop.
                                           if (saveFlyParamPd == null) {
                                               saveFlyParamPd = new ProgressDialog(context);
                                               saveFlyParamPd.setCanceledOnTouchOutside(true);
                                               //设置ProgressDialog 的提示信息
                                               saveFlyParamPd.setMessage("saving...");
                                           }
                                           saveFlyParamPd.show();
                                           // Cleared before a send starts; otherwise an
                                           // acknowledgement from an earlier save would end the
                                           // new loop before its first packet.
                                           sendSuccess = false;
                                           //传递给飞机
                                           if (MyApplication.droneType == DroneTypeEnum.SP_550) {
                                               // SP_550 uses the 9-byte packet in mVsSendThread,
                                               // started on a new thread for each click.
                                               new Thread(mVsSendThread).start();
                                           } else {
                                               // Other types mark the save so that sendSuccess()
                                               // will persist the values and show the toast, then
                                               // start the 12-byte loop.
                                               SettingPopupWindow.savePressed = true;
                                               SettingPopupWindow.isSuccess = true;
                                               sendSettingData();
                                           }

                                       }
                                   });
                                   distanceSb.setOnSeekBarChangeListener(this);
                                   altitudeSb.setOnSeekBarChangeListener(this);
                                   returnAltitudeSb.setOnSeekBarChangeListener(this);
                               }

    /**
     * Bound to the Looper of the thread that constructs this object, and it only closes the
     * progress dialog for DISMISS. Returning false lets Handler.handleMessage run as well, which
     * does nothing by default.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DISMISS) {
                if (saveFlyParamPd != null) {
                    saveFlyParamPd.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * Reloads the stored values through initView(), then centers the popup in the window of the
     * given view.
     */
    public void show(View view) {
                                    initView();
                                    settingFlyParamPw.showAtLocation(view, Gravity.CENTER, 0, 0);
                                }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                                                               // Progress is converted to meters by adding
                                                                                               // ALTITUDE_MIN. The distance label doubles that
                                                                                               // value, so progress 40 shows 100.
                                                                                               int value = progress + ALTITUDE_MIN;
                                                                                               switch (seekBar.getId()) {
                                                                                                   case R.id.distance_sb:
                                                                                                       distanceTv.setText("" + value * 2);
                                                                                                       break;
                                                                                                   case R.id.altitude_sb:
                                                                                                       altitudeTv.setText("" + value);
                                                                                                       break;
                                                                                                   case R.id.return_altitude_sb:
                                                                                                       LogUtils.i(value,altitudeSb.getProgress() + ALTITUDE_MIN);
                                                                                                       // Return altitude may not exceed fly altitude. With
                                                                                                       // altitude progress 20 (30 m), dragging return to
                                                                                                       // progress 25 (35 m) snaps it back to progress 20
                                                                                                       // and the label shows 30. The setProgress call
                                                                                                       // re-enters this method with the lower value, which
                                                                                                       // then takes the else branch.
                                                                                                       if (value > altitudeSb.getProgress() + ALTITUDE_MIN) {
                                                                                                           returnAltitudeSb.setProgress(altitudeSb.getProgress());
                                                                                                           returnAltitudeTv.setText("" + (altitudeSb.getProgress() + ALTITUDE_MIN));
                                                                                                       } else {
                                                                                                           returnAltitudeTv.setText("" + value);
                                                                                                       }
                                                                                                       break;
                                                                                               }
                                                                                           }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
                                                                                                           switch (seekBar.getId()) {
                                                                                                               case R.id.altitude_sb:
                                                                                                               case R.id.return_altitude_sb:
                                                                                                                   // Lowering the fly altitude can leave the return
                                                                                                                   // altitude above it, so a release on either bar
                                                                                                                   // checks both. A return altitude of 50 m with the
                                                                                                                   // altitude lowered to 40 m sets the return altitude
                                                                                                                   // to 40 m.
                                                                                                                   if (returnAltitudeSb.getProgress() > altitudeSb.getProgress()) {
                                                                                                                       returnAltitudeSb.setProgress(altitudeSb.getProgress());
                                                                                                                       returnAltitudeTv.setText("" + (altitudeSb.getProgress() + ALTITUDE_MIN));
                                                                                                                   }
                                                                                                                   break;
                                                                                                           }
                                                                                                       }

    /**
     * The getters read the bars, not storage, so they return the values on screen whether or not
     * they were saved. Distance ranges from 10 to 250 and is half of what its label shows.
     */
    public int getDistance() {
                                 return distanceSb.getProgress() + ALTITUDE_MIN;
                             }

    public int getFlyAltitude() {
                                    return altitudeSb.getProgress() + ALTITUDE_MIN;
                                }

    public int getReturnAltitude() {
                                       return returnAltitudeSb.getProgress() + ALTITUDE_MIN;
                                   }

    /**
     * On SP_510 this does nothing unless the save button set savePressed. Otherwise it persists
     * the current switch and slider values, closes the progress dialog and the popup, and shows a
     * toast once if isSuccess is set. Setting sendSuccess stops a running SendSetThread before its
     * next attempt.
     */
    public void sendSuccess(){
                                 LogUtils.d("noviceSwitch",noviceSwitch.isChecked(),savePressed);
                                 if(MyApplication.droneType==DroneTypeEnum.SP_510&&!savePressed){
                                     return;
                                 }
                                 sendSuccess=true;
                                 settingSPUtils.setNovice(noviceSwitch.isChecked());
                                 settingSPUtils.setDistance(getDistance());
                                 settingSPUtils.setFlyAltitude(getFlyAltitude());
                                 settingSPUtils.setReturnAltitude(getReturnAltitude());
                                 if(saveFlyParamPd!=null){
                                   saveFlyParamPd.dismiss();
                               }
                                 settingFlyParamPw.dismiss();
                                 if(isSuccess){
                                     Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show();
                                     isSuccess=false;
                                 }
                             }

    /**
     * Persists the same values as sendSuccess() without any drone-type or savePressed check. The
     * progress dialog switches to the success text and closes one second later through mHandler,
     * while the popup closes at once.
     */
    public void onVsSendSuccess(){
                                      sendSuccess =true;
                                      settingSPUtils.setNovice(noviceSwitch.isChecked());
                                      settingSPUtils.setDistance(getDistance());
                                      settingSPUtils.setFlyAltitude(getFlyAltitude());
                                      settingSPUtils.setReturnAltitude(getReturnAltitude());
                                      if(saveFlyParamPd!=null){
                                          saveFlyParamPd.setMessage(context.getString(R.string.save_success));
                                      }
                                      mHandler.sendEmptyMessageDelayed(DISMISS, 1000);
                                      settingFlyParamPw.dismiss();
                                  }

    public void sendSettingData() {
                                      // Starts a loop only when none is tracked in the static
                                      // field. A second save during a running loop starts no new
                                      // thread, and the running loop's later packets read the
                                      // current widget values.
                                      if(sendSetThread==null){
                                          // A new send (e.g. the drone's status 1) runs until it is acknowledged again.
                                          sendSuccess=false;
                                          sendSetThread=new SendSetThread();
                                          sendSetThread.start();
                                      }
                                  }



    /**
     * Sends the 12-byte settings packet up to five times, two seconds apart, and stops before an
     * attempt once sendSuccess is true. Each attempt reads the widgets again.
     */
    public class SendSetThread extends Thread{
        /**
         * Private, so only SettingPopupWindow's own code can create the thread.
         */
        private SendSetThread() {
        }

        @Override
        public void run() {
            super.run();
            for(int i=0;i<5;i++){
                if(sendSuccess){
                    break;
                }
                //数据包大小为12个字节
                byte[] bytes = new byte[12];
                //头字节
                if (MyApplication.droneType == DroneTypeEnum.SP_510) {//头字节
                    bytes[0] = 0x5A;
                    bytes[1] = 0x55;
                } else {
                    bytes[0] = 0x5A;
                    bytes[1] = 0x56;
                }
                bytes[2] = 0x08;//长度

                //第三字节命令类型
                bytes[3] = 0x06;
                //第四字节 飞行高度
                bytes[4] = (byte) getFlyAltitude();
                //第五字节 距离
                if (getDistance() > 250) {
                    bytes[5] = (byte) 0xFA;
                } else {
                    bytes[5] = (byte) getDistance();
                }
                //第六字节 返航高度
                bytes[6] = (byte) getReturnAltitude();
                //第七字节 小白模式开关
                if (noviceSwitch.isChecked()) {
                    bytes[7] = 0x2F;
                } else {
                    bytes[7] = 0x20;
                }
                //第八字节 语言
                if (MyApplication.droneType == DroneTypeEnum.SP_500) {
                    if (chinese) {
                        bytes[8] = 0x01;
                    } else if (LanguageUtils.isJA()) {
                        bytes[8] = 0x01;
                    } else {
                        bytes[8] = 0x00;
                    }
                } else {
                    if (chinese) {
                        bytes[8] = 0x01;
                    } else {
                        bytes[8] = 0x00;
                    }
                }

                // Bytes 9 and 10 carry twice the distance as a short, the same value the distance
                // label shows, in the byte order TransformationUtils.shortToByte returns. A
                // distance of 150 gives 300, which needs both bytes.
                int distance = getDistance() * 2;

                //第九第十字节 飞行距离
                byte[] distanceBs = TransformationUtils.shortToByte((short) distance);
                bytes[9] = distanceBs[0];
                bytes[10] = distanceBs[1];
                //第十一字节 校验码
                bytes[11] = (byte) (bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7] ^ bytes[8] ^ bytes[9] ^ bytes[10]);
                // After each write the loop sleeps two seconds before it checks sendSuccess again.
                MyApplication.getInstance().writeTCPCmd(bytes);
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            }
            // Cleared even when all five attempts pass without an acknowledgement, so a later save
            // can start a fresh loop.
            sendSetThread=null;
        }
    }

    // vs 飞机发送信息
    Runnable mVsSendThread = new Runnable() {
        // Sends the 9-byte packet at most twice, 1.5 seconds apart, and stops once sendSuccess is
        // set. It is not tracked in a field, so each save click starts another run.
        @Override
        public void run() {
            int count = 0;
            while (count < 2) {
                if (sendSuccess) {
                    break;
                }
                //数据包大小为9个字节
                byte[] bytes = new byte[9];
                //头字节
                bytes[0] = (byte) 0xFF;
                bytes[1] = (byte) 0xFD;
                //长度
                bytes[2] = 0x06;
                //命令类型
                bytes[3] = 0x03;
                //第四个字节为高度
                bytes[4] = (byte) getFlyAltitude();
                //第五个字节为距离
                bytes[5] = (byte) getDistance();
                //第6个字节为返航高度
                bytes[6] = (byte) getReturnAltitude();

                // This packet has no distance cap, so distances above 127 are logged as negative
                // byte values, though the bits sent are the same: 200 logs as -56.
                LogUtils.d("线程数据", getDistance(), bytes[5]);
                //第7个字节 读取开关状态
                if (noviceSwitch.isChecked()) {
                    // The beginner byte is 0xFF when the switch is on and 0 when off. With
                    // altitude 30, distance 15, return 15 and the switch on, the checksum is
                    // 0x06^0x03^0x1E^0x0F^0x0F^0xFF = 0xE4.
                    bytes[7] = (byte) 0xFF;
                } else {
                    bytes[7] = 0;
                }
                //第8个字节为xor校验码
                bytes[8] = (byte) (bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7]);
                //发送
                MyApplication.getInstance().writeTCPCmd(bytes);
                // count rises after every send, including the last, so the loop ends after two
                // packets even without an acknowledgement. The sleep still runs after the second
                // packet.
                count++;
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            }
        }
    };
}
