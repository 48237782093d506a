/*
 * Shows a swipeable set of full-screen help pictures chosen by the current drone type, with dots
 * tracking the page and a back button that closes the screen. onCreate picks the image id array
 * and hands it to MyViewPagerAdapter, which builds one ImageView per id up front for the
 * ViewPager. It then sizes the IndicatorView to the same count and attaches it to the pager.
 */
package melratro.vison.com.gps.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vison.baselibrary.widgets.CustomButton;
import com.vison.baselibrary.widgets.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;

/*
 *
 * 使用说明界面
 * */
public class HelpActivity extends BActivity {
    /**
     * Static, so an array assigned in onCreate outlives the activity and becomes the starting
     * value for the next HelpActivity; when droneType matches none of the checks, that leftover
     * array is shown.
     */
    private static int[] helpImages = {R.drawable.bg_help,
            R.drawable.bg_help_six,
            R.drawable.bg_help_seven,};
    @Bind(R.id.content_vp)
    ViewPager contentVp;
    @Bind(R.id.back_btn)
    CustomButton backBtn;
    @Bind(R.id.indicatorView)
    IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_help_image_page);
        // Must follow setContentView so the ids exist in the inflated layout, and must precede the
        // uses of contentVp, indicatorView and backBtn below, which would otherwise still be null.
        ButterKnife.bind(this);


        // The tested enum constants are distinct, so at most one branch assigns. For SP_510 the
        // array has four ids, so the pager shows four pages and the indicator four dots.
        if (MyApplication.droneType == DroneTypeEnum.SP_500 || MyApplication.droneType == DroneTypeEnum.SP_500_PLUS) {

            helpImages = new int[]{R.drawable.ic_500_1, R.drawable.ic_500_2, R.drawable.bg_help_seven};

        }

        if (MyApplication.droneType == DroneTypeEnum.SP_510) {
            helpImages = new int[]{R.drawable.ic_510_1, R.drawable.ic_510_2, R.drawable.ic_510_3, R.drawable.bg_help_seven};
        }

        if (MyApplication.droneType == DroneTypeEnum.SP_550) {
            helpImages = new int[]{R.drawable.ic_550_1, R.drawable.ic_550_2, R.drawable.bg_help_seven};
        }

        if (MyApplication.droneType == DroneTypeEnum.SP_650) {
            helpImages = new int[]{R.drawable.bg_help,
                    R.drawable.bg_help_six,
                    R.drawable.bg_help_seven};
        }

        // 初始化ViewPageAdapter
        contentVp.setAdapter(new MyViewPagerAdapter(helpImages));
        // 初始化小圆点
        indicatorView.setSize(helpImages.length);
        // The dot count set just above comes from helpImages.length, so it equals the adapter's
        // getCount.
        indicatorView.bindViewPager(contentVp);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * viewPager适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> mListViews = new ArrayList<>();

        public MyViewPagerAdapter(int[] imageIds) {
            for (int imageId : imageIds) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(imageId);
                mListViews.add(imageView);
            }
        }

        /**
         * 从当前container中删除指定位置（position）的View
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mListViews so instantiateItem can add the same
            // instance again, which works only because a view may have just one parent and this
            // removal frees it.
            container.removeView(mListViews.get(position));
        }

        /**
         * 初始化position位置的界面
         * 将给定位置的图片添加到ViewGroup(container)中, 或创建一个View, 然后再添加到container中, 最后返回这个View对象.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough to match a child to its page.
            return view == object;
        }

        /**
         * 返回page个数
         *
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return mListViews.size();
        }
    }


}
