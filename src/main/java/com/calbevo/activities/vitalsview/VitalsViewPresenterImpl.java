/*
 * Drives a one-day vitals chart. start runs LoadDataTask, which in the background loads the day's
 * sessions for the stored account email and wraps them in a SessionTimeline built with 400, the
 * same span onGraphScroll moves by. On the UI thread it then fills the view and sets loaded.
 * seekTo and onGraphScroll do nothing until loaded: seekTo fetches entries in a LoadPositionTask,
 * while onGraphScroll fetches them on the calling thread. confirmDelete removes the current
 * segment's sessions and reruns the load, and reloading blocks showInfo until new data arrives.
 */
package com.calbevo.activities.vitalsview;

import android.os.AsyncTask;
import android.util.Pair;

import com.calbevo.managers.CalbevoPreferences;
import com.calbevo.measurement.VitalsDatabaseHelper;
import com.calbevo.models.SessionRecord;
import com.calbevo.util.DateTimeUtils;
import com.calbevo.util.SessionTimeline;

import com.github.mikephil.charting.data.Entry;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VitalsViewPresenterImpl implements VitalsViewPresenter {
    private final VitalsView view;
    private Date date;
    private VitalsDatabaseHelper repository;
    private SessionTimeline data;
    private int position;
    private boolean loaded = false;
    private boolean reloading = false;
    LoadPositionTask seekTask;
    private LoadDataTask loadTask;

    public VitalsViewPresenterImpl(VitalsView view, Date date, VitalsDatabaseHelper repository) {
        this.repository = repository;
        this.date = date;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // The loaded check keeps a resumed view from loading again; confirmDelete clears it to
        // force a new load.
        if (!loaded) {
            loadTask = new LoadDataTask();
            loadTask.execute();
        }
    }

    private List<SessionRecord> loadVitals(Date date) {
        // A null date yields an empty list, which LoadDataTask reports as no data.
        if (date == null) {
            return new ArrayList<>();
        }

        Pair<Timestamp, Timestamp> bounds = DateTimeUtils.instance.dayBounds(date);
        return repository.loadSessions(CalbevoPreferences.Companion.getInstance().getEmail(), bounds.first, bounds.second, false, false, false, false, false, false, false, false);
    }

    private void updateSummary() {
        // Each average is pushed only when the timeline has one, so a missing metric leaves the
        // view's previous value in place.
        Float avgTemp = data.getTemperature();
        if (avgTemp != null) {
            view.setTemperature(avgTemp);
        }

        Integer avgHr = data.getHeartRate();
        if (avgHr != null) {
            view.setPulse(avgHr);
        }

        Integer avgBr = data.getRespirationRate();
        if (avgBr != null) {
            view.setAuxiliaryValue(avgBr);
        }
    }

    private void updateMarkers() {
        // Seek dots are recomputed only while the timeline reports pending; otherwise the dots set
        // after loading stay.
        if (data.isPending()) {
            view.setSeekDots(data.computeProgressPoints());
        }
    }

    @Override
    public void stop() {
        loadTask.cancel(true);
    }

    @Override
    public void showInfo() {
        if (!reloading) {
            if (data != null && data.getSegmentStart() != null) {
                Timestamp segmentStart = data.getSegmentStart();
                Timestamp segmentEnd = data.getSegmentEnd();
                view.showConfirmDialog(segmentStart, segmentEnd);
            }
        }
    }

    @Override
    public void confirmDelete() {
        // Set first so showInfo ignores taps until LoadDataTask's onPostExecute clears it.
        reloading = true;

        repository.deleteSessionsInRange(CalbevoPreferences.Companion.getInstance().getEmail(), data.getSegmentStart(), data.getSegmentEnd());

        view.showLoading();

        // Clearing loaded lets start run a new LoadDataTask and makes seekTo and onGraphScroll
        // ignore input until that load finishes.
        loaded = false;
        start();
    }

    @Override
    public void seekTo(int percent) {
        if (!loaded) {
            return;
        }

        int l = data.percentToOffset(percent);

        // A jump of more than 5000 dims the view while loading: from position 1000, a target of
        // 7000 gives a gap of 6000 and triggers it, while 5500 does not.
        if (Math.abs(l - position) > 5000) {
            view.showDimmedLoading();
        }

        // With cancel(false) a running lookup finishes, but AsyncTask then skips its
        // onPostExecute, so only the latest seek updates the view.
        if (seekTask != null) {
            seekTask.cancel(false);
        }

        seekTask = new LoadPositionTask(this, l);
        seekTask.execute();
    }

    @Override
    public void onGraphScroll(float dl, int width) {
        if (!loaded) {
            return;
        }

        // The drag is taken as a fraction of the view width and scaled by 400, so dl 150 on width
        // 300 moves 200 forward.
        int l = this.position + (int) (dl / width * 400f);

        if (l < 0) {
            l = 0;
        }

        // Clamped so the start stays below totalLength minus 400; with totalLength 10000 the
        // largest start is 9599.
        if (l >= data.getTotalLength() - 400) {
            l = data.getTotalLength() - 400 - 1;
        }

        position = l;

        // Progress is per mille of the total length: offset 2500 of 10000 gives 250, then it is
        // clamped to 0..1000.
        int progress = (int) ((float) l / data.getTotalLength() * 1000f);
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1000) {
            progress = 1000;
        }

        view.setSeekProgress(progress);

        updateSummary();
        updateMarkers();

        // Unlike seekTo, this path fetches the entries for the new position synchronously.
        view.setData(data.getEntries(position));
        view.setDisplayedDate(data.getStartTime());
    }

    /**
     * Static and holding only a weak reference, so a pending task does not keep the presenter
     * alive; if the presenter is gone, the task changes nothing.
     */
    public static class LoadPositionTask extends AsyncTask<Void, Void, Void> {
        private int position;
        private WeakReference<VitalsViewPresenterImpl> presenterRef;
        List<Entry> results;

        public LoadPositionTask(VitalsViewPresenterImpl p, int position) {
            this.position = position;
            this.presenterRef = new WeakReference<>(p);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            VitalsViewPresenterImpl presenter = presenterRef.get();
            if (presenter != null) {
                results = presenter.data.getEntries(position);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            VitalsViewPresenterImpl presenter = presenterRef.get();
            if (presenter != null) {
                presenter.view.setData(results);
                // The position is read back from the timeline's offset after getEntries, not taken
                // from the requested value.
                presenter.position = presenter.data.getOffset();

                presenter.view.setDisplayedDate(presenter.data.getStartTime());
                presenter.updateSummary();
                presenter.updateMarkers();
            }
        }
    }

    /**
     * Inner class: it reads date and repository and writes the enclosing presenter's data from the
     * background thread.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Void> {
        List<Entry> items;
        List<Integer> positions;

        @Override
        protected Void doInBackground(Void... voids) {
            List<SessionRecord> sessions = loadVitals(date);
            if (sessions.isEmpty()) {
                // A null data makes onPostExecute show the no-data state, including after a delete
                // that removed the day's last sessions.
                data = null;
                return null;
            }

            data = new SessionTimeline(sessions, 400, repository);

            // The view starts at offset 0; progress points are computed here so that work stays
            // off the UI thread.
            items = data.seekTo(0);
            positions = data.computeProgressPoints();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (data != null) {
                view.setData(items);
                view.setDisplayedDate(data.getStartTime());
                updateSummary();
                view.setSeekDots(positions);
                // loaded is set only after the view has data, which is what unlocks seekTo and
                // onGraphScroll.
                loaded = true;
                view.showContent();
                reloading = false;
            } else {
                view.showNoData();
            }
        }
    }
}
