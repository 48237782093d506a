/*
 * Shows a single PhotoFragment in content_fl, with an edit bar whose select-all, share and delete
 * buttons call straight into it. Edit mode is a Boolean tag on editBtn, flipped by its click and
 * overwritten by onEdit when EditListenerUtils reports type 0; the activity registers in onCreate
 * and unregisters in onDestroy. The launch intent supplies the media folder, copied into the
 * shared static Setting.savePath, and optionally a class name that the system back action opens
 * before finishing.
 */
package com.bravetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.ObjectUtils;

/**
 * 媒体---照片
 */

public class MediaPhotoActivity extends BActivity implements EditListener {
    private Button editBtn;
    private ImageButton backBtn;
    private LinearLayout albumEditLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;

    /**
     * Set in addFragment before initListener runs; the click handlers use it without a null check.
     */
    private PhotoFragment photoFragment;

    /**
     * Shows the off or pressed select-all icon to match the tag on selectAllLayout.
     */
    private ImageView selectAllIv;
    private LinearLayout selectAllLayout;

    /**
     * Class name from the RETURN_ACTIVITY extra, or null when none was passed.
     */
    private String returnActivity;

    /**
     * Stores the path under MEDIA_PATH and, if given, the class name under RETURN_ACTIVITY for
     * onBackPressed.
     */
    public static Intent intent(Context context,Class<? extends Activity> returnActivity,String path){
        Intent intent = new Intent(context, MediaPhotoActivity.class);
        intent.putExtra("MEDIA_PATH",path);
        if(returnActivity != null){
            intent.putExtra("RETURN_ACTIVITY",returnActivity.getName());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the BActivity locale step; the window feature and flags must still
        // come before setContentView.
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // Overwrites the static path that the other media screens also write, so the latest launch
        // wins.
        Setting.savePath = intent.getStringExtra("MEDIA_PATH");
        returnActivity = intent.getStringExtra("RETURN_ACTIVITY");
        // 语言
        if (Setting.locale != null) {
            // Applies Setting.locale to the resources before the layout is inflated, so its
            // strings use that locale.
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = Setting.locale;
            resources.updateConfiguration(config, dm);
        }

        setContentView(R.layout.activity_media_photo);

        // Order matters: initView finds the views, addFragment sets photoFragment, then
        // initListener wires handlers that use both.
        initView();
        addFragment();
        initListener();
        EditListenerUtils.addListener(this);
    }

    /**
     * Reuses a fragment the manager restored into content_fl after recreation, otherwise adds a
     * new one. The field is assigned before commit, so it is set at once even though the
     * transaction runs later.
     */
    private void addFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity keeps the fragment restored into the container.
        photoFragment = (PhotoFragment) fm.findFragmentById(R.id.content_fl);
        if(photoFragment != null){
            return;
        }
        photoFragment = new PhotoFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_fl, photoFragment);
        ft.commit();
    }

    private void initView(){
        albumEditLayout = (LinearLayout) findViewById(R.id.album_edit_layout);
        editBtn = (Button) findViewById(R.id.edit_btn);
        // Seeds the Boolean tags the click handlers cast; a null tag would throw when unboxed on
        // the first click.
        editBtn.setTag(false);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        selectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        selectAllLayout.setTag(false);
        selectAllIv = (ImageView) findViewById(R.id.select_all_iv);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
    }

    private void initListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly, so unlike the system back action it never opens the return
                // activity.
                finish();
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips edit mode; each toggle also clears the fragment's selection and resets
                // select-all to off.
                boolean edit = !((boolean) editBtn.getTag());
                editBtn.setTag(edit);
                if(edit){
                    editBtn.setText(getText(R.string.albumlibrary_cancel));
                }else{
                    editBtn.setText(getText(R.string.albumlibrary_edit));
                }
                EditListenerUtils.setEdit(0,edit);
                albumEdit(edit);
                photoFragment.onSelectAll(false);
                selectAllIv.setImageResource(R.drawable.ico_media_quanxuan_nor);
                selectAllLayout.setTag(false);
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example the first tap selects all and shows the pressed icon; the next tap
                // deselects all and restores the normal icon.
                boolean actSelectAll = !((boolean) selectAllLayout.getTag());
                selectAllLayout.setTag(actSelectAll);
                photoFragment.onSelectAll(actSelectAll);
                if(actSelectAll){
                    selectAllIv.setImageResource(R.drawable.ico_media_quanxuan_down);
                }else{
                    selectAllIv.setImageResource(R.drawable.ico_media_quanxuan_nor);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFragment.onShare();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFragment.onDelete();
            }
        });
    }

    /**
     * Shows the bar with the show animation, or hides it at once.
     */
    public void albumEdit(boolean show){
        if(show){
            albumEditLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this,R.anim.album_edit_show_anim);
            albumEditLayout.startAnimation(anim);
        }else{
            albumEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEdit(int type, boolean edit) {
        if(type == 0){
            if(edit){
                editBtn.setText(getText(R.string.albumlibrary_cancel));
            }else{
                editBtn.setText(getText(R.string.albumlibrary_edit));
            }
            albumEdit(edit);
            editBtn.setTag(edit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditListenerUtils.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Starts the named activity through reflection; if the class cannot be found the error is
        // printed and the screen still finishes.
        if(!ObjectUtils.isEmpty(returnActivity)){
            try {
                Class<?> returnClass = Class.forName(returnActivity);
                Intent mainIntent = new Intent(MediaPhotoActivity.this,returnClass);
                startActivity(mainIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
