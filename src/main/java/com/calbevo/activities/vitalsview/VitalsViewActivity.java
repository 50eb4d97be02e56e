/*
 * Hosts the vitals fragment in a container and pairs it with a new presenter built from the static
 * date and the application's vitals database.
 */
package com.calbevo.activities.vitalsview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevo.R;
import com.calbevo.application.CalbevoApplication;
import com.calbevo.measurement.VitalsDatabaseHelper;
import com.calbevo.util.FragmentUtils;

import java.util.Date;

public class VitalsViewActivity extends AppCompatActivity
{
	/**
	 * Static, so it outlives any single activity and must be set with setDate before the activity
	 * is created; createIntent carries no date.
	 */
	private static Date date;

	public static Intent createIntent(Context context)
	{
		return new Intent(context, VitalsViewActivity.class);
	}

	public static void setDate(Date date)
	{
		VitalsViewActivity.date = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		VitalsViewFragment fragment = (VitalsViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);

		if (fragment == null)
		{
			fragment = VitalsViewFragment.newInstance();
		}

		if (!fragment.isAdded())
		{
			FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.container);
		}

		VitalsDatabaseHelper database = ((CalbevoApplication) getApplicationContext()).getStorage();
		// Runs on every onCreate, recreations included, so each activity instance builds its own
		// presenter; the reference is not kept here.
		new VitalsViewPresenterImpl(fragment, date, database);
	}
}
