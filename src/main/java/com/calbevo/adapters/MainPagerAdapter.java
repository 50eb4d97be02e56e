/*
 * Feeds a fragment pager two fixed tabs, an overall fragment and a last-week fragment. Both are
 * created once in the constructor and wired to a single ContentPresenterImpl together with the
 * main presenter and the application's storage. getItem hands back those same instances every
 * time.
 */
package com.calbevo.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calbevo.R;
import com.calbevo.activities.main.MainPresenter;
import com.calbevo.activities.main.MainPresenterImpl;
import com.calbevo.activities.main.content.ContentPresenterImpl;
import com.calbevo.activities.main.content.OverallFragment;
import com.calbevo.activities.main.content.WeekFragment;
import com.calbevo.application.CalbevoApplication;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private OverallFragment overallFragment;
    private WeekFragment weekFragment;
    /**
     * The presenter passed in, which setupFragments casts to MainPresenterImpl for the content
     * presenter.
     */
    private MainPresenter mainActivity;


    public MainPagerAdapter(FragmentManager fragmentManager, MainPresenter mainActivity, Context context) {
        super(fragmentManager);
        this.context = context;
        this.mainActivity = mainActivity;
        setupFragments();
    }

    private void setupFragments() {
        overallFragment = OverallFragment.Companion.newInstance();
        weekFragment = WeekFragment.Companion.newInstance();

        // The casts throw unless mainActivity is a MainPresenterImpl and the application context
        // is an CalbevoApplication. The new presenter is not stored here.
        new ContentPresenterImpl(
                (MainPresenterImpl) mainActivity,
                overallFragment,
                weekFragment,
                ((CalbevoApplication) context.getApplicationContext()).getStorage()
        );
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled overall; every other position gets the last-week title.
        switch (position) {
            case 0:
                return context.getString(R.string.overall);
            default:
                return context.getString(R.string.last_week);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return overallFragment;
            case 1:
                return weekFragment;
            // getCount is 2, so the pager only requests positions 0 and 1.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    public enum SummaryType {
        STEPS,
        DISTANCE,
        VITALS
    }
}
