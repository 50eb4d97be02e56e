/*
 * Presenter side of the vitals screen, taking input from the seek bar, graph scrolls, the info
 * item and delete confirmation.
 */
package com.calbevo.activities.vitalsview;

import com.calbevo.base.BasePresenter;

public interface VitalsViewPresenter extends BasePresenter
{
	void seekTo(int progress);

	void onGraphScroll(float distanceX, int width);

	void showInfo();

	void confirmDelete();
}
