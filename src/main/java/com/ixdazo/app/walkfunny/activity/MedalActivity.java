/*
 * Shows four medal pages in a ViewPager, with four title tabs kept in step both ways. onClick
 * moves the pager to the tapped title's page, and onPageSelected restyles the titles to match the
 * page. onCreate registers the listeners and builds the adapter on medalFragments, which is still
 * empty at that point. It then runs MedalInitTask through runOnUiThread, which executes it at once
 * because onCreate is already on the main thread.
 */
package com.ixdazo.app.walkfunny.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.adapter.MedalPagerAdapter;
import app.ui.event.MedalInitTask;

import com.zljh.walk.gs2.R;

import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public MedalActivity() {
        super();
        // Both lists exist before onCreate, so the adapter and onPageSelected never see null.
        this.medalFragments = new ArrayList<Fragment>();
        this.titleViews = new ArrayList<TextView>();
    }

    @Override
    public void onClick(View view) {
        // Title ids map to pages 0 to 3 in the order one, two, three, four. Any other id is
        // ignored.
        switch(view.getId()) {
            case R.id.medal_back: {
                super.finish();
                return;
            }
            case R.id.medal_title_four: {
                this.viewPager.setCurrentItem(3);
                return;
            }
            case R.id.medal_title_one: {
                this.viewPager.setCurrentItem(0);
                return;
            }
            case R.id.medal_title_three: {
                this.viewPager.setCurrentItem(2);
                return;
            }
            case R.id.medal_title_two: {
                this.viewPager.setCurrentItem(1);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_medal);
        this.backButton = this.findViewById(R.id.medal_back);
        this.viewPager = this.findViewById(R.id.medal_viewPager);
        this.titleOne = this.findViewById(R.id.medal_title_one);
        this.titleTwo = this.findViewById(R.id.medal_title_two);
        this.titleThree = this.findViewById(R.id.medal_title_three);
        this.titleFour = this.findViewById(R.id.medal_title_four);
        this.backButton.setOnClickListener(this);
        this.titleOne.setOnClickListener(this);
        this.titleTwo.setOnClickListener(this);
        this.titleThree.setOnClickListener(this);
        this.titleFour.setOnClickListener(this);
        // Registers this as a page-change listener by adding to the pager's listener list
        // directly, creating the list first if it is still null.
        if (this.viewPager.mOnPageChangeListeners == null) {
            this.viewPager.mOnPageChangeListeners = new ArrayList<>();
        }
        this.viewPager.mOnPageChangeListeners.add(this);
        // This order sets the index that onPageSelected compares with the page position, so title one must
        // stay first.
        this.titleViews.add(this.titleOne);
        this.titleViews.add(this.titleTwo);
        this.titleViews.add(this.titleThree);
        this.titleViews.add(this.titleFour);
        this.pagerAdapter = new MedalPagerAdapter(this.getFragmentManager(), this.medalFragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        this.runOnUiThread(new MedalInitTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onDestroy: medal");
    }

    /**
     * Scroll callbacks are required by ViewPager.OnPageChangeListener. Only page selection is
     * handled.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // highlights the title of the selected page
    @Override
    public void onPageSelected(int position) {
        int index;
        // Every title is restyled on each call, so exactly one is highlighted when position is 0
        // to 3, and none otherwise. Example: position 2 gives titleThree white text on
        // medal_title_bg, and the other three get color_5EFFFFFF text on color_FF137CEF.
        for(index = 0; index < this.titleViews.size(); ++index) {
            TextView titleView = this.titleViews.get(index);
            Resources resources = this.getResources();
            if(position == index) {
                titleView.setTextColor(resources.getColor(R.color.white));
                this.titleViews.get(index).setBackgroundResource(R.drawable.medal_title_bg);
            }
            else {
                titleView.setTextColor(resources.getColor(R.color.color_5EFFFFFF));
                this.titleViews.get(index).setBackgroundColor(this.getResources().getColor(R.color.color_FF137CEF));
            }
        }
    }

    public Button backButton;
    public List<Fragment> medalFragments;
    public MedalPagerAdapter pagerAdapter;
    public TextView titleFour;
    public TextView titleOne;
    public TextView titleThree;
    public List<TextView> titleViews;
    public TextView titleTwo;
    public ViewPager viewPager;
}
