/*
 * Hosts the photo and video pages of the media library in a two-page swipe pager with a tab strip,
 * plus an edit bar for select-all, share and delete. Every bar action goes to the fragment of the
 * page currently shown, held in photoFragment or videoFragment. Edit mode is kept as a Boolean tag
 * on editTv and mirrored by onEdit, which EditListenerUtils can call between the addListener call
 * in onCreate and the removeListener call in onDestroy. Launch intents carry the media folder,
 * which is copied into the shared Setting.savePath, and optionally a class name that onBackPressed
 * opens before finishing.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.fragment.VideoFragment;
import com.bravetra.fragment.VideoGridFragment;
import com.bravetra.fragment.XsBaseFragment;
import com.bravetra.listener.EditListener;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.LogUtils;
import com.bravetra.utils.ObjectUtils;
import com.bravetra.view.CustomViewPager;
import com.bravetra.view.NavigationTabStrip;

/**
 * 媒体主页
 */
public class MediaActivity extends BActivity implements EditListener{
    /**
     * Edit-mode bar holding the select-all, share and delete buttons; albumEdit shows and hides
     * it.
     */
    private LinearLayout albumEditLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;

    private NavigationTabStrip tabStrip;
    private CustomViewPager viewPager;

    private ImageView imageBack;
    /**
     * Its tag holds the current edit-mode Boolean, seeded false in initView; the click handler
     * flips it and onEdit overwrites it.
     */
    private TextView editTv;
    private ImageView selectAllIv;
    /**
     * Its tag holds whether select-all is active; it is reset to false whenever edit mode toggles.
     */
    private LinearLayout selectAllLayout;

    /**
     * Page 0 fragment, either restored by the fragment manager or created lazily by the pager
     * adapter; it can be null until then, hence the null checks in the click handlers.
     */
    private PhotoFragment photoFragment;
    /**
     * Page 1 fragment, a VideoGridFragment or a VideoFragment depending on Setting.gridVideo at
     * the moment it is first created.
     */
    private XsBaseFragment videoFragment;
    /**
     * Class name taken from the RETURN_ACTIVITY extra; null when the launcher passed no class.
     */
    private String returnActivity;

    /**
     * Builds a launch intent with no return activity, so the back action only finishes this
     * screen.
     */
    public static Intent intent(Context context,String path) {
        return intent(context,null,path);
    }

    /**
     * Stores the media path under MEDIA_PATH and, when given, the class name (not the Class
     * object) under RETURN_ACTIVITY; onBackPressed turns that name back into a class by
     * reflection.
     */
    public static Intent intent(Context context,Class<? extends AppCompatActivity> returnActivity,String path){
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("MEDIA_PATH",path);
        if(returnActivity != null){
            intent.putExtra("RETURN_ACTIVITY",returnActivity.getName());
        }
        return intent;
    }

    /**
     * Same as the three-argument builder, with autoRotateOn added under the AUTOROTATEON extra.
     */
    public static Intent intent(Context context,Class<? extends AppCompatActivity> returnActivity, String path,boolean autoRotateOn){
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("MEDIA_PATH",path);
        intent.putExtra("AUTOROTATEON",autoRotateOn);
        if(returnActivity != null){
            intent.putExtra("RETURN_ACTIVITY",returnActivity.getName());
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs the BActivity locale step; the window feature and flags below still
        // have to come before setContentView, which requestWindowFeature requires.
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // Setting.savePath is static and each media activity writes it on create, so the path from
        // the most recent launch is the one every reader sees.
        Setting.savePath = intent.getStringExtra("MEDIA_PATH");
        returnActivity = intent.getStringExtra("RETURN_ACTIVITY");
        // 语言
        if (Setting.locale != null) {
            // Pushes Setting.locale into the resources' configuration, so strings loaded
            // afterwards, including those in the layout inflated below, use that locale.
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = Setting.locale;
            resources.updateConfiguration(config, dm);
        }

        setContentView(R.layout.activity_media);
        // initView must run before initListener, because the listeners attach to the views it
        // looks up; registration for onEdit comes last, once editTv and the pager exist.
        initView();
        initListener();
        EditListenerUtils.addListener(this);
        LogUtils.i("--onCreate--");
    }

    private void initView(){
        tabStrip = (NavigationTabStrip) findViewById(R.id.tabStrip);
        tabStrip.setTitles(new int[]{R.string.albumlibrary_title_photo, R.string.albumlibrary_title_video});

        viewPager = (CustomViewPager) findViewById(R.id.mViewPager);

        albumEditLayout = (LinearLayout) findViewById(R.id.album_edit_layout);
        editTv = (TextView) findViewById(R.id.edit_tv);
        // Seeds the Boolean tags that the click handlers cast and flip; a null tag would throw
        // when unboxed on the first click.
        editTv.setTag(false);
        selectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        selectAllLayout.setTag(false);
        selectAllIv = (ImageView) findViewById(R.id.select_all_iv);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        imageBack = (ImageView) findViewById(R.id.img_back);

        // A recreated activity gets its pages back from the fragment manager, not from getItem.
        for(Fragment f : getSupportFragmentManager().getFragments()){
            // PhotoFragment is tested first, so a fragment matching both types is taken as page 0.
            if(f instanceof PhotoFragment){
                photoFragment = (PhotoFragment) f;
            }else if(f instanceof XsBaseFragment){
                videoFragment = (XsBaseFragment) f;
            }
        }
        // FragmentStatePagerAdapter asks getItem only for pages it has no fragment for; reusing
        // the fields keeps this activity's references pointing at the fragments actually on
        // screen.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position){
                    case 0:
                        if(photoFragment == null){
                            photoFragment = new PhotoFragment();
                        }
                        return photoFragment;
                    case 1:
                        // The grid or list choice is read only when no video fragment exists yet,
                        // so a later change to Setting.gridVideo does not replace an existing one.
                        if(Setting.gridVideo) {
                            if(videoFragment == null) {
                                videoFragment = new VideoGridFragment();
                            }
                        } else {
                            if(videoFragment == null) {
                                videoFragment = new VideoFragment();
                            }
                        }
                        return videoFragment;
                }
                // Not reached while getCount stays at 2.
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Binds the tab strip to the pager with tab 0, the photo page, selected.
        tabStrip.setViewPager(viewPager,0);//初始化导航条
    }

    private void initListener(){
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the edit state kept in the tag; for example tag false becomes edit true,
                // the label switches to cancel and the bar slides in.
                boolean edit = !((boolean) editTv.getTag());
                editTv.setTag(edit);
                if(edit){
                    editTv.setText(getText(R.string.albumlibrary_cancel));
                }else{
                    editTv.setText(getText(R.string.albumlibrary_edit));
                }
                // Paging and tab switching are locked while editing, so a selection stays on one
                // page.
                viewPager.setPagingEnabled(!edit);
                tabStrip.setEnabled(!edit);
                albumEdit(edit);
                // Entering or leaving edit mode clears the selection on the page shown;
                // EditListenerUtils.setEdit gets type 0 in both branches.
                if(viewPager.getCurrentItem() == 0){
                    EditListenerUtils.setEdit(0,edit);
                    if(photoFragment != null){
                        photoFragment.onSelectAll(false);
                    }
                }else{
                    EditListenerUtils.setEdit(0,edit);
                    if(videoFragment != null){
                        videoFragment.onSelectAll(false);
                    }
                }

                // Puts the select-all icon and tag back to off, matching the cleared selection.
                selectAllIv.setImageResource(R.drawable.ico_media_quanxuan_nor);
                selectAllLayout.setTag(false);

            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips select-all and applies it to the page shown only; for example the first
                // tap sends true and shows the pressed icon, the second sends false.
                boolean actSelectAll = !((boolean) selectAllLayout.getTag());

                selectAllLayout.setTag(actSelectAll);
                if(viewPager.getCurrentItem() == 0){
                    if(photoFragment != null) {
                        photoFragment.onSelectAll(actSelectAll);
                    }
                }else{
                    if(videoFragment != null) {

                        videoFragment.onSelectAll(actSelectAll);
                    }
                }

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
                // Share and delete act only on the page shown and do nothing before its fragment
                // exists.
                if(viewPager.getCurrentItem() == 0){
                    if(photoFragment != null) {
                        photoFragment.onShare();
                    }
                }else{
                    if(videoFragment != null) {
                        videoFragment.onShare();
                    }
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem() == 0){
                    if(photoFragment != null) {
                        photoFragment.onDelete();
                    }
                }else{
                    if(videoFragment != null) {
                        videoFragment.onDelete();
                    }
                }
            }
        });
    }

    /**
     * Shows the edit bar with the show animation, or hides it at once with no animation.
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
        if(edit){
            editTv.setText(getText(R.string.albumlibrary_cancel));
        }else{
            editTv.setText(getText(R.string.albumlibrary_edit));
        }
        albumEdit(edit);
        editTv.setTag(edit);
        viewPager.setPagingEnabled(!edit);
        tabStrip.setEnabled(!edit);
    }

    @Override
    public void onBackPressed() {
        // Reopens the activity named in RETURN_ACTIVITY by loading its class by name; if loading
        // fails the error is printed and this screen still finishes.
        if(!ObjectUtils.isEmpty(returnActivity)){
            try {
                Class<?> returnClass = Class.forName(returnActivity);
                Intent mainIntent = new Intent(MediaActivity.this,returnClass);
                startActivity(mainIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in onCreate.
        EditListenerUtils.removeListener(this);
    }

    /**
     * Maps sensor angles to a requested screen orientation.
     */
    class MyOrientoinListener extends OrientationEventListener {

        public MyOrientoinListener(Context context) {
            super(context);
        }

        public MyOrientoinListener(Context context, int rate) {
            super(context, rate);
        }

        @Override

        public void onOrientationChanged(int orientation) {
            // The current configuration orientation is read so that a request is skipped when it
            // already equals the target value.
            int deviceNatureDirection = getResources().getConfiguration().orientation;
            // Angles 0 to 44, above 315, and 136 to 224 return with no change; 226 to 314 request
            // orientation 0 and 46 to 134 request 8, so 300 gives 0 and 90 gives 8. The exact
            // boundaries 45, 135, 225, 315 and negative values match no branch and also change
            // nothing.
            if ((orientation >= 0) && (orientation < 45) || (orientation > 315)) {

                return;
            } else if ((orientation > 225) && (orientation < 315)) {

                if (deviceNatureDirection != 0)
                    setRequestedOrientation(0);
            } else if ((orientation > 45) && (orientation < 135)) {

                if (deviceNatureDirection != 8) {
                    setRequestedOrientation(8);
                }

            } else if ((orientation > 135) && (orientation < 225)) {

                return;
            }

        }
    }
}
