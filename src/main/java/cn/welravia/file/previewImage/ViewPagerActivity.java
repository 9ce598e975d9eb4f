/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the launching Intent, opening on
 * the page whose URL equals the "currentImage" extra. onCreate reads the extras, attaches
 * SamplePagerAdapter, restores the pager's scroll-lock flag and wires a listener that keeps the
 * "current/total" counter in step with the selected page. The adapter builds one PhotoView per
 * page and fills it through Glide with the shared options. onSaveInstanceState writes the lock
 * flag that onCreate reads back after recreation.
 */
package cn.welravia.file.previewImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.HackyViewPager;
import cn.welravia.file.R;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.photoview.PhotoView;

public class ViewPagerActivity extends BaseBusinessCompatActivity {

    /**
     * Bundle key for the pager's lock flag, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private ViewPager mViewPager;
    private TextView mTextView;
    private int position = 0;
    private String currentImage;
    private String[] sDrawables;
    private MenuItem menuLockItem;
    private RequestOptions options;
    private ImageView mImvClosePage;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_view_pager;
    }

    @Override
    protected void initComponents() {

    }

    @Override
    protected void initData() {

    }

    public ViewPagerActivity() {
        // Built once per activity and shared by every page: the no_banner drawable shows while
        // loading and on failure, animation is off, and Glide picks the disk-cache strategy per
        // source.
        options = RequestOptions
                .placeholderOf(R.drawable.no_banner)
                .error(R.drawable.no_banner)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mTextView = (TextView) findViewById(R.id.text_view);
        mImvClosePage = (ImageView) findViewById(R.id.imvClosePage);
        Intent it = getIntent();
        currentImage = it.getStringExtra("currentImage");
        sDrawables = it.getStringArrayExtra("urls");
        mViewPager.setAdapter(new SamplePagerAdapter());

        // The bundle is only present when the activity is recreated, so a lock set before a
        // rotation survives; on first launch the pager keeps its default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        mImvClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Scans the whole array without breaking, so if a URL appears twice the last index wins;
        // if nothing matches or currentImage is empty, position stays 0. Example: urls {a, b, c}
        // with currentImage b gives position 1.
        if (!StringUtil.isEmptyOrNull(currentImage)) {
            for (int i = 0; i < sDrawables.length; i++) {
                if (sDrawables[i].equals(currentImage)) {
                    position = i;
                }
            }
        }

        // The counter is set by hand here because the page listener is attached only afterwards
        // and will not see this initial selection.
        mViewPager.setCurrentItem(position);
        updateStatus(position);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                updateStatus(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The lock is toggled only when isViewPagerActive confirms the pager is a HackyViewPager, so
     * the cast cannot fail.
     */
    private void toggleViewPagerScrolling() {
        if (isViewPagerActive()) {
            ((HackyViewPager) mViewPager).toggleLock();
        }
    }

    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sDrawables.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView that fills the pager. The view itself is returned
            // as the page key, which is why isViewFromObject compares by identity and destroyItem
            // can cast the key straight back to a View.
            PhotoView photoView = new PhotoView(container.getContext());
            // Loads through the application context, not this activity's context.
            Glide.with(Utils.getApp())
                    .load(sDrawables[position])
                    .apply(options)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public void updateStatus(int position) {
        // Turns the zero-based page index into a one-based count, e.g. index 2 with 5 URLs shows
        // "3/5".
        mTextView.setText((position+1)+"/"+sDrawables.length);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // Written before super is called so the flag is in the bundle. When the pager is not a
            // HackyViewPager nothing is stored, and onCreate then reads the default false.
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
