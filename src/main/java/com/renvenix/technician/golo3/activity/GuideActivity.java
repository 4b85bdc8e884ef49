/*
 * Builds a swipeable set of intro pages from three parallel resource arrays, with a row of
 * indicator dots under the pager. onCreate inflates one page per description entry, pairing image
 * i with description i and its dynamic fragment i, and creates a matching dot. pageViews and
 * imageViews are filled at the same index, so the adapter and the page-change listener can both
 * find a page or dot by position. Only the last page shows a button; it writes the guide flag to
 * shared preferences and opens the main screen.
 */
package com.renvenix.technician.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity {

    @Override
    @SuppressLint("Recycle")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initMergetView(R.layout.activity_guid);
        ViewPagerFixed guideViewPages = (ViewPagerFixed) findViewById(R.id.guidePages);
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        // The three typed arrays are read by the same index. The description array alone sets the
        // page count, so the image and dynamic arrays need at least as many entries.
        TypedArray description_array = resources.obtainTypedArray(R.array.tech_welcome_descriptions);
        TypedArray description_array_dynamic = resources
                .obtainTypedArray(R.array.tech_welcome_descriptions_dynamic);
        TypedArray guide_image_array = resources.obtainTypedArray(R.array.welcome_imags);

        int length = description_array.length();
        pageViews = new ArrayList<>(length);
        imageViews = new ImageView[length];
        for (int i = 0; i < description_array.length(); i++) {
            // Inflated with no parent; the view is attached to the pager later by the adapter's
            // instantiateItem.
            View view = inflater.inflate(R.layout.technician_guide, null);
            ImageView guide_image = (ImageView) view.findViewById(R.id.guide_image);
            guide_image.setImageResource(guide_image_array.getResourceId(i, 0));
            TextView description_text = (TextView) view.findViewById(R.id.description_text);
            String text = resources.getString(description_array.getResourceId(i, 0));
            String dynamic_text = resources.getString(description_array_dynamic.getResourceId(i, 0));
            // The description resource is a format string that receives the dynamic fragment. The
            // fragment is passed again, together with the guide color and the value 20, so the
            // helper gets both the full text and the part to set apart.
            description_text.setText(Utils.getSizeSpannBuilder(resources.getColor(R.color.technician_guide),
                    20, String.format(text, dynamic_text), dynamic_text));
            // Only the final page gets the visible exit button; on the other pages the button
            // keeps the visibility set in its layout.
            if (i == description_array.length() - 1) {
                View open_main_activity = view.findViewById(R.id.welcome_Image_View);
                open_main_activity.setVisibility(View.VISIBLE);
                open_main_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores false under "isguid" in the "guid" preferences (mode 0 is
                        // MODE_PRIVATE). commit() writes synchronously, so the value is saved
                        // before the main activity starts.
                        SharedPreferences settings = getSharedPreferences("guid", 0);
                        boolean user_first = false;
                        settings.edit().putBoolean("isguid", user_first).commit();
                        Intent intent = new Intent();
                        // The target activity is chosen by package and class name from
                        // ApplicationConfig rather than by a class reference.
                        intent.setClassName(ApplicationConfig.packageName,
                                ApplicationConfig.getMain_class_name());
                        skipActivity(GuideActivity.this, intent);
                    }
                });
            }
            pageViews.add(view);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 0, 20);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            imageViews[i] = imageView;

            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.guid_blue);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.guid_ash);
            }
            viewGroup.addView(imageViews[i], params);
        }
        // The arrays are recycled once the loop ends and are not read after this point; the click
        // listener only uses preferences and ApplicationConfig.
        description_array.recycle();
        description_array_dynamic.recycle();
        guide_image_array.recycle();
        // The adapter and listener are attached after the loop, so pageViews and imageViews are
        // complete before the pager asks for pages.
        guideViewPages.setAdapter(new GuidePageAdapter());
        guideViewPages.setOnPageChangeListener(new GuidePageChangeListener());
    }

    private ArrayList<View> pageViews;
    private ImageView[] imageViews;

    /**
     * Serves the prebuilt pages from pageViews. instantiateItem adds the view at that position to
     * the pager and returns the same view as the page key, and destroyItem removes it again.
     * isViewFromObject compares by identity, so each page view is reused rather than re-inflated.
     */
    @SuppressWarnings("deprecation")
    public class GuidePageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result is POSITION_UNCHANGED, so pages keep their positions when the
            // data set changes.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPagerFixed) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPagerFixed) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState does nothing with what it receives.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Paints the selected dot blue and every other dot grey. For example, with four pages
            // and arg0 = 2, dots 0, 1 and 3 end grey and dot 2 ends blue.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.guid_blue);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.guid_ash);
                }
            }
        }
    }
}
