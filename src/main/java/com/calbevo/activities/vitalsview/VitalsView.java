/*
 * The display calls a vitals screen offers its presenter: loading, content and no-data states,
 * chart entries, seek bar progress and dots, temperature, pulse and an extra value, the shown
 * date, and a delete confirmation for a time range.
 */
package com.calbevo.activities.vitalsview;

import com.calbevo.base.BaseView;

import com.github.mikephil.charting.data.Entry;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public interface VitalsView extends BaseView<VitalsViewPresenter>
{
	void setSeekProgress(int progress);

	void showLoading();

	void showDimmedLoading();

	void setSeekDots(List<Integer> positions);

	void setAuxiliaryValue(int value);

	void showContent();

	void setTemperature(float temperature);

	void setPulse(int pulse);

	void setDisplayedDate(Date date);

	void setData(List<Entry> entries);

	void showNoData();

	void showConfirmDialog(Timestamp start, Timestamp end);
}
