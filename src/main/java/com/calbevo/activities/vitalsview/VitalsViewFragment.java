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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calbevo.R;
import com.calbevo.application.CalbevoApplication;
import com.calbevo.base.BaseFragment;
import com.calbevo.util.FormatUtils;
import com.calbevo.view.DottedSeekBar;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;

import d.a.a.a.d.i_2;
import d.a.a.a.d.j_2;
import d.a.a.a.d.k;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chart, seek bar and tab screen for one recording. User actions go to the presenter given through
 * setPresenter.
 */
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

	View menuActionView;

	private VitalsViewPresenter presenter;

	/**
	 * Created once in setupChart and reused: setData swaps the entries instead of building new
	 * chart objects.
	 */
	private ArrayList<i_2> dataPoints;
	private k dataSet;
	private j_2 lineData;

	private void setupChart()
	{
		d.a.a.a.c.a xAxis = chart.getXAxis();
		xAxis.F(false);
		xAxis.E(false);
		xAxis.G(false);
		xAxis.D(false);
		d.a.a.a.c.a yAxisLeft = chart.getAxisLeft();
		yAxisLeft.F(false);
		yAxisLeft.E(false);

		yAxisLeft.G(false);
		yAxisLeft.D(false);

		d.a.a.a.c.a yAxisRight = chart.getAxisRight();
		yAxisRight.F(false);
		yAxisRight.E(false);
		yAxisRight.G(false);
		yAxisRight.D(false);

		dataPoints = new ArrayList<>();

		dataSet = new k(dataPoints, "ECG");
		dataSet.h(new i_2(-1, 0));

		dataSet.B0(false);
		dataSet.A0(false);

		dataSet.r0(androidx.core.a.a.c(f1(), R.color.whiteTwo));
		dataSet.z0(2f);
		dataSet.C0(k.a.HORIZONTAL_BEZIER);

		lineData = new j_2(dataSet);
		lineData.v(false);

		chart.setDrawMarkers(false);
		chart.setDrawBorders(false);
		chart.setDrawGridBackground(false);
		chart.setDescription(null);
		chart.getLegend().g(false);
		chart.setClickable(false);
		chart.setTouchEnabled(false);
		chart.Q(0, 10f, 0, 10f);

		chart.setData(lineData);
	}

	private void setupSeekBar()
	{
		// Seek positions run from 0 to 1000, so presenter.seekTo receives values in that range.
		viewVitalsSeekbar.setMax(1000);
		viewVitalsSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags are forwarded. setSeekProgress also fires this listener, and
				// forwarding it would send the presenter's own position back to it.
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

	/**
	 * The listener keeps the presenter it gets here, so setPresenter must run before this setup,
	 * and a later setPresenter does not reach the listener.
	 */
	private void setupGestureDetector()
	{
		Point size = new Point();
		// The width is the full display width in pixels, not the graph's width.
		f1().getWindowManager().getDefaultDisplay().getSize(size);

		// Scrolls on the graph are passed to the presenter together with the screen width
		GraphScrollListener listener = new GraphScrollListener(this.presenter, size.x);
		androidx.core.i.d_2 gestureDetector = new androidx.core.i.d_2(this.f1(), listener);

		graphWrapper.setOnTouchListener((v, event) ->
		{
			gestureDetector.a(event);
			// Returning true keeps the whole touch sequence coming to the wrapper after the down
			// event.
			return true;
		});
	}

	/**
	 * The tabs are added in the order temperature, heart rate, third. setTemperature, setPulse and
	 * setAuxiliaryValue pass 0, 1 and 2 for them, so reordering these blocks puts values under the
	 * wrong icons.
	 */
	private void setupTabs()
	{
		TabLayout.g_2 tabTemperature = temperatureAndPulseTabLayout.x();
		tabTemperature.o(R.drawable.ic_thermometer);
		// All three tabs share one content description.
		tabTemperature.r(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.d(tabTemperature);

		TabLayout.g_2 tabHeartRate = temperatureAndPulseTabLayout.x();
		tabHeartRate.o(R.drawable.ic_fav);
		tabHeartRate.r(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.d(tabHeartRate);

		TabLayout.g_2 tabPulseResp = temperatureAndPulseTabLayout.x();
		tabPulseResp.o(R.drawable.ic_stat);
		tabPulseResp.r(R.string.statistics_healthTabLayout_contentDescription);

		temperatureAndPulseTabLayout.d(tabPulseResp);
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
		TabLayout.g_2 tab = temperatureAndPulseTabLayout.w(2);

		// When no tab is returned for the index, the value is dropped silently.
		if (tab != null)
		{
			tab.s(String.valueOf(value));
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
	}

	@Override
	public void setTemperature(float temperature)
	{
		// Returns without change when N1() is false, before the activity is read.
		if (!N1())
			return;

		TabLayout.g_2 tab = temperatureAndPulseTabLayout.w(0);

		CalbevoApplication application = (CalbevoApplication) f1().getApplication();
		// The unit setting is read on every call, so a changed setting takes effect on the next
		// update.
		String temperatureString = FormatUtils.formatTemperature(application.isTemperatureUnit(), temperature);

		if (tab != null)
		{
			tab.s(temperatureString);
		}
	}

	@Override
	public void setPulse(int pulse)
	{
		// Unlike setTemperature, this method has no N1() check.
		TabLayout.g_2 tab = temperatureAndPulseTabLayout.w(1);

		if (tab != null)
		{
			tab.s(String.valueOf(pulse));
		}
	}

	@Override
	public void setDisplayedDate(Date date)
	{
		// A null date is ignored and the previous text stays.
		if (date == null)
			return;
		if (!N1())
			return;
		CalbevoApplication application = (CalbevoApplication) f1().getApplication();
		String formattedDate = FormatUtils.formatTime(application.isUse24HourClock(), date, true);

		dateTextView.setText(formattedDate);
	}

	@Override
	public void g2(Menu menu, MenuInflater inflater)
	{
		f1().getMenuInflater().inflate(R.menu.menu_vitals_view, menu);
		menuActionView = menu.findItem(R.id.menuItemInfo).getActionView();
		menuActionView.setOnClickListener(this::onMenuClick);
		// The info item is hidden once showNoData makes the no-data view visible. showNoData
		// invalidates the menu so this code runs again.
		menu.findItem(R.id.menuItemInfo).setVisible(viewInfoNoData.getVisibility() != View.VISIBLE);
	}

	@Override
	public View h2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_vitals_view, container, false);

		z3(view);
		m3(true);
		((AppCompatActivity) f1()).E(toolbarVitalsView);

		androidx.appcompat.app.a actionBar = ((AppCompatActivity) f1()).x();

		if (actionBar != null)
		{
			actionBar.s(true);
		}

		// Runs before setupChart, so the graph and seek bar stay hidden until showContent.
		showLoading();
		setupChart();
		setupSeekBar();
		setupGestureDetector();
		setupTabs();

		toolbarVitalsView.setTitleTextColor(z1().getColor(R.color.brownishGrey));
		toolbarVitalsView.setTitle(R.string.vitalsView_title);

		return view;
	}

	@Override
	public void setData(List<i_2> entries)
	{
		// Undoes the dimming from showDimmedLoading. Graph and seek bar visibility are left to
		// showContent.
		graphWrapper.setAlpha(1f);
		progressBar.setVisibility(View.GONE);
		dataSet.x0(entries);
		dataSet.p0();
		lineData.u();
		chart.u();
		chart.invalidate();
	}

	@Override
	public void showNoData()
	{
		viewInfoNoData.setVisibility(View.VISIBLE);
		temperatureAndPulseTabLayout.setVisibility(View.GONE);
		// Rebuilds the options menu so the info item is hidden.
		f1().invalidateOptionsMenu();
	}

	@Override
	public boolean r2(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			f1().finish();
			return true;
		}

		return super.r2(item);
	}

	@Override
	public void t2()
	{
		super.t2();
		// presenter must be set before this point; if it is null, this line throws
		// NullPointerException.
		presenter.stop();
	}

	@Override
	public void showConfirmDialog(Timestamp start, Timestamp end)
	{
		androidx.appcompat.app.d_2.a builder = new androidx.appcompat.app.d_2.a(f1());

		CalbevoApplication application = (CalbevoApplication) f1().getApplication();
		boolean timeMode24Hour = application.isUse24HourClock();

		String startTime = FormatUtils.formatTime(timeMode24Hour, start, false);
		String endTime = FormatUtils.formatTime(timeMode24Hour, end, false);

		builder.r(z1().getString(R.string.deleteDataFragment_alerttitle));
		builder.i(z1().getString(R.string.deleteDataFragment_alertmessage, startTime, endTime));
		builder.f(R.drawable.ic_outbox);
		builder.n(R.string.deleteDataFragment_alert_button_ok, this::onDeleteConfirmed);
		// The cancel handler is empty; only OK leads to presenter.confirmDelete.
		builder.k(R.string.deleteDataFragment_alert_button_cancel, (dialog, which) ->
		{

		});
		builder.t();
	}

	@Override
	public void y2()
	{
		super.y2();
		presenter.start();
	}

	class GraphScrollListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * A separate reference from the fragment's field. It is fixed at construction.
		 */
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
			this.presenter.onGraphScroll(distanceX, this.width);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

}
