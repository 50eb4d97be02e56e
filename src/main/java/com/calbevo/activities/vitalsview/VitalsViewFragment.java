/*
 * Shows one vitals recording as a line chart with a seek bar, a date line and three value tabs,
 * and forwards user input to a VitalsViewPresenter. The presenter has to be set through
 * setPresenter before the view is created, because the scroll listener copies it at that point;
 * onResume and onPause start and stop it. Seek bar moves, graph scrolls, the info menu item and
 * the delete dialog's confirm button each end in one presenter call. The presenter pushes state
 * back through the VitalsView methods, which switch between the loading, content and no-data
 * layouts.
 */
package com.calbevo.activities.vitalsview;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;

import com.calbevo.R;
import com.calbevo.application.CalbevoApplication;
import com.calbevo.base.BaseFragment;
import com.calbevo.util.FormatUtils;
import com.calbevo.view.DottedSeekBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VitalsViewFragment extends BaseFragment implements VitalsView
{
	@BindView(R.id.chart)
	LineChart chart;

	@BindView(R.id.dateTextView)
	TextView dateTextView;

	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	@BindView(R.id.viewVitalsSeekbar)
	DottedSeekBar viewVitalsSeekbar;

	@BindView(R.id.graphWrapper)
	RelativeLayout graphWrapper;

	@BindView(R.id.toolbarVitalsView)
	Toolbar toolbarVitalsView;

	@BindView(R.id.temperatureAndPulseTabLayout)
	TabLayout temperatureAndPulseTabLayout;

	@BindView(R.id.viewInfoNoData)
	View viewInfoNoData;

	/**
	 * Action view of the info menu item, looked up again each time the options menu is built.
	 */
	View menuActionView;

	private VitalsViewPresenter presenter;

	/**
	 * dataPoints, dataSet and lineData are built once in setupChart and reused, so setData only
	 * swaps values and never replaces the chart's data object.
	 */
	private ArrayList<Entry> dataPoints;
	private LineDataSet dataSet;
	private LineData lineData;

	private void setupChart()
	{
		AxisBase xAxis = chart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLinesBehindData(false);
		AxisBase yAxisLeft = chart.getAxisLeft();
		yAxisLeft.setDrawGridLines(false);
		yAxisLeft.setDrawAxisLine(false);

		yAxisLeft.setDrawLabels(false);
		yAxisLeft.setDrawGridLinesBehindData(false);

		AxisBase yAxisRight = chart.getAxisRight();
		yAxisRight.setDrawGridLines(false);
		yAxisRight.setDrawAxisLine(false);
		yAxisRight.setDrawLabels(false);
		yAxisRight.setDrawGridLinesBehindData(false);

		dataPoints = new ArrayList<>();

		dataSet = new LineDataSet(dataPoints, "ECG");
		// The set starts with a single entry at x = -1, y = 0; setData later replaces all values.
		dataSet.addEntry(new Entry(-1, 0));

		dataSet.setDrawCircles(false);
		dataSet.setDrawCircleHole(false);

		dataSet.setColor(ContextCompat.getColor(requireActivity(), R.color.whiteTwo));
		dataSet.setLineWidth(2f);
		dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

		lineData = new LineData(dataSet);
		lineData.setDrawValues(false);

		chart.setDrawMarkers(false);
		chart.setDrawBorders(false);
		chart.setDrawGridBackground(false);
		chart.setDescription(null);
		chart.getLegend().setEnabled(false);
		chart.setClickable(false);
		// The chart ignores touches; horizontal drags are picked up by the touch listener on
		// graphWrapper instead.
		chart.setTouchEnabled(false);
		chart.setViewPortOffsets(0, 10f, 0, 10f);

		chart.setData(lineData);
	}

	private void setupSeekBar()
	{
		// Progress runs from 0 to 1000, so seekTo receives a position in that range; for example,
		// the thumb at the midpoint gives 500.
		viewVitalsSeekbar.setMax(1000);
		viewVitalsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// setSeekProgress moves the bar with fromUser false, so updates from the presenter
				// are not echoed back as seeks.
				if (fromUser)
				{
					presenter.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
	}

	private void setupGestureDetector()
	{
		Point size = new Point();
		// size.x is the display width in pixels, which the presenter receives with each scroll
		// delta.
		requireActivity().getWindowManager().getDefaultDisplay().getSize(size);

		// Scrolls on the graph are passed to the presenter together with the screen width
		GraphScrollListener listener = new GraphScrollListener(this.presenter, size.x);
		GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this.requireActivity(), listener);

		// Returning true claims every touch sequence on the wrapper, so later move events keep
		// reaching the detector.
		graphWrapper.setOnTouchListener((v, event) ->
		{
			gestureDetector.onTouchEvent(event);
			return true;
		});
	}

	private void setupTabs()
	{
		// Tabs are read back by index: 0 for temperature, 1 for heart rate and 2 for the auxiliary
		// value, matching the order in which they are added here.
		TabLayout.Tab tabTemperature = temperatureAndPulseTabLayout.newTab();
		tabTemperature.setIcon(R.drawable.ic_thermometer);
		// All three tabs start with one shared placeholder text.
		tabTemperature.setText(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.addTab(tabTemperature);

		TabLayout.Tab tabHeartRate = temperatureAndPulseTabLayout.newTab();
		tabHeartRate.setIcon(R.drawable.ic_fav);
		tabHeartRate.setText(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.addTab(tabHeartRate);

		TabLayout.Tab tabPulseResp = temperatureAndPulseTabLayout.newTab();
		tabPulseResp.setIcon(R.drawable.ic_stat);
		tabPulseResp.setText(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.addTab(tabPulseResp);
	}

	private void onMenuClick(View v)
	{
		presenter.showInfo();
	}

	private void onDeleteConfirmed(DialogInterface dialog, int which)
	{
		presenter.confirmDelete();
	}

	@Override
	public void setSeekProgress(int progress)
	{
		viewVitalsSeekbar.setProgress(progress);
	}

	@Override
	public void setPresenter(VitalsViewPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void showLoading()
	{
		progressBar.setVisibility(View.VISIBLE);
		graphWrapper.setVisibility(View.GONE);
		viewVitalsSeekbar.setVisibility(View.GONE);
	}

	@Override
	public void showDimmedLoading()
	{
		graphWrapper.setAlpha(0.5f);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSeekDots(List<Integer> positions)
	{
		viewVitalsSeekbar.setDots(positions);
	}

	@Override
	public void setAuxiliaryValue(int value)
	{
		// getTabAt returns null when fewer than three tabs exist, for example before setupTabs has
		// run, and the text is then skipped.
		TabLayout.Tab tab = temperatureAndPulseTabLayout.getTabAt(2);

		if (tab != null)
		{
			tab.setText(String.valueOf(value));
		}
	}

	public static VitalsViewFragment newInstance()
	{
		return new VitalsViewFragment();
	}

	@Override
	public void showContent()
	{
		progressBar.setVisibility(View.GONE);
		graphWrapper.setVisibility(View.VISIBLE);
		viewVitalsSeekbar.setVisibility(View.VISIBLE);
		viewInfoNoData.setVisibility(View.GONE);
		temperatureAndPulseTabLayout.setVisibility(View.VISIBLE);
		// Rebuilds the options menu so the info item reappears now that the no-data view is
		// hidden.
		requireActivity().invalidateOptionsMenu();
	}

	@Override
	public void setTemperature(float temperature)
	{
		// Returns without change when isAdded() is false, before the activity is read.
		if (!isAdded())
			return;

		TabLayout.Tab tab = temperatureAndPulseTabLayout.getTabAt(0);

		CalbevoApplication application = (CalbevoApplication) requireActivity().getApplication();
		// The unit flag is read from the application on every call, so a changed setting applies
		// to the next value.
		String temperatureString = FormatUtils.formatTemperature(application.isTemperatureUnit(), temperature);

		if (tab != null)
		{
			tab.setText(temperatureString);
		}
	}

	@Override
	public void setPulse(int pulse)
	{
		// Unlike setTemperature, this method has no isAdded() check.
		TabLayout.Tab tab = temperatureAndPulseTabLayout.getTabAt(1);

		if (tab != null)
		{
			tab.setText(String.valueOf(pulse));
		}
	}

	@Override
	public void setDisplayedDate(Date date)
	{
		// A null date or a detached fragment leaves the previous text in place.
		if (date == null)
			return;
		if (!isAdded())
			return;
		CalbevoApplication application = (CalbevoApplication) requireActivity().getApplication();
		String formattedDate = FormatUtils.formatTime(application.isUse24HourClock(), date, true);

		dateTextView.setText(formattedDate);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		requireActivity().getMenuInflater().inflate(R.menu.menu_vitals_view, menu);
		// Clicks on the item's action view go to onMenuClick; the menu item must define an action
		// view, because getActionView is dereferenced directly.
		menuActionView = menu.findItem(R.id.menuItemInfo).getActionView();
		menuActionView.setOnClickListener(this::onMenuClick);
		// The info item shows only while the no-data view is hidden; showContent and showNoData
		// invalidate the menu so this check runs again.
		menu.findItem(R.id.menuItemInfo).setVisible(viewInfoNoData.getVisibility() != View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_vitals_view, container, false);

		// The fields must be bound before any of the setup calls below touch them.
		bindViews(view);
		setHasOptionsMenu(true);
		((AppCompatActivity) requireActivity()).setSupportActionBar(toolbarVitalsView);

		ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The screen starts in the loading state, with graph and seek bar hidden until the
		// presenter calls showContent.
		showLoading();
		setupChart();
		setupSeekBar();
		setupGestureDetector();
		setupTabs();

		toolbarVitalsView.setTitleTextColor(getResources().getColor(R.color.brownishGrey));
		toolbarVitalsView.setTitle(R.string.vitalsView_title);

		return view;
	}

	@Override
	public void setData(List<Entry> entries)
	{
		// Undoes the half transparency of showDimmedLoading; making the graph and seek bar visible
		// is left to showContent.
		graphWrapper.setAlpha(1f);
		progressBar.setVisibility(View.GONE);
		// The set, the line data and the chart each hold values derived from the entries, so they
		// are notified in that order before invalidate redraws.
		dataSet.setValues(entries);
		dataSet.notifyDataSetChanged();
		lineData.notifyDataChanged();
		chart.notifyDataSetChanged();
		chart.invalidate();
	}

	@Override
	public void showNoData()
	{
		viewInfoNoData.setVisibility(View.VISIBLE);
		temperatureAndPulseTabLayout.setVisibility(View.GONE);
		requireActivity().invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow closes the activity.
		if (item.getItemId() == android.R.id.home)
		{
			requireActivity().finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with presenter.start() in onResume, so start and stop alternate with the fragment
		// entering and leaving the foreground.
		presenter.stop();
	}

	@Override
	public void showConfirmDialog(Timestamp start, Timestamp end)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

		CalbevoApplication application = (CalbevoApplication) requireActivity().getApplication();
		boolean timeMode24Hour = application.isUse24HourClock();

		// Timestamp extends Date, so both ends go through the same formatter as the displayed
		// date, here with false as the last argument.
		String startTime = FormatUtils.formatTime(timeMode24Hour, start, false);
		String endTime = FormatUtils.formatTime(timeMode24Hour, end, false);

		builder.setTitle(getResources().getString(R.string.deleteDataFragment_alerttitle));
		builder.setMessage(getResources().getString(R.string.deleteDataFragment_alertmessage, startTime, endTime));
		builder.setIcon(R.drawable.ic_outbox);
		builder.setPositiveButton(R.string.deleteDataFragment_alert_button_ok, this::onDeleteConfirmed);
		// The cancel handler is empty: the dialog closes and the presenter is not told.
		builder.setNegativeButton(R.string.deleteDataFragment_alert_button_cancel, (dialog, which) ->
		{

		});
		builder.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		presenter.start();
	}

	/**
	 * An inner rather than static nested class, so each instance also holds a reference to the
	 * fragment.
	 */
	class GraphScrollListener extends GestureDetector.SimpleOnGestureListener
	{
		private VitalsViewPresenter presenter;
		private int width;

		public GraphScrollListener(VitalsViewPresenter presenter, int width)
		{
			this.presenter = presenter;
			this.width = width;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// distanceX is the movement since the previous onScroll call, not since the gesture
			// began, and Android reports it as positive when the finger moves left.
			this.presenter.onGraphScroll(distanceX, this.width);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

}
