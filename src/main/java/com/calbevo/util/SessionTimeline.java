/*
 * Presents a list of recorded sessions as one continuous ECG sample track and fills a fixed-size
 * window of chart entries from any position. Each session becomes a Chunk whose length is
 * estimated from its duration, then corrected to the real sample count on first load. Sessions are
 * also grouped into segments split at long time gaps. getEntries and seekTo clamp the window and
 * call collectEntries, which loads needed chunks, updates the vitals snapshot and releases chunks
 * left unread for several calls. Loading can change totalLength, so callers should recompute
 * progress points while isPending is true.
 */
package com.calbevo.util;

import android.util.Log;

import com.calbevo.measurement.VitalsDatabaseHelper;
import com.calbevo.models.SessionRecord;
import com.calbevo.network.models.TemperatureSession;
import com.github.mikephil.charting.data.Entry;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SessionTimeline {

    /**
     * state counts down the reads left before the session's arrays are released. loaded marks that
     * sampleCount has been corrected, and startOffset is the chunk's first index in the combined
     * track.
     */
    private class Chunk {
        public SessionRecord sample;
        public int state;
        public int sampleCount;
        public boolean loaded;
        public int startOffset;
        public int segmentIndex;
    }

    /**
     * Holds one Entry per window position, with x fixed at its index; each read overwrites the y
     * values and returns this same list.
     */
    private List<Entry> entries;
    private List<Chunk> chunks;
    private int windowSize;
    private List<List<SessionRecord>> segments;
    private int totalLength = 0;
    private List<Integer> progressPoints;
    private int offset;
    private Timestamp startTime;
    private Timestamp segmentStart;
    private Timestamp segmentEnd;
    private Float temperature = null;
    private Integer heartRate = null;
    private Integer respirationRate = null;
    /**
     * True at first and after any chunk's size correction, until computeProgressPoints runs.
     */
    private boolean pending = true;

    private VitalsDatabaseHelper processor;

    public SessionTimeline(List<SessionRecord> sessions, int windowSize, VitalsDatabaseHelper processor) {
        this.processor = processor;
        chunks = new ArrayList<>();

        for (SessionRecord session : sessions) {
            Chunk chunk = new Chunk();
            chunk.state = 0;
            chunk.sample = session;
            chunk.loaded = false;
            chunk.startOffset = totalLength;
            // This is only an estimate; extendChunk replaces it with the real sample count on
            // first load.
            chunk.sampleCount = (int) toSampleCount(session.getDuration());
            totalLength += chunk.sampleCount;

            chunks.add(chunk);
        }

        this.windowSize = windowSize;

        entries = new ArrayList<>();

        for (int i = 0; i < windowSize; i++) {
            entries.add(new Entry(i, 0f));
        }

        buildChunks(sessions);
    }

    private void loadChunk(int chunkIndex) {
        Chunk chunk = chunks.get(chunkIndex);

        // State 0 means the arrays were never loaded or have been released, and only then is the
        // session reloaded.
        if (chunk.state == 0) {
            processor.loadSession(chunk.sample, true, 2);

            // The size is corrected once; a reload after release keeps the corrected count.
            if (!chunk.loaded) {
                extendChunk(chunkIndex);
                chunk.loaded = true;
            }
        }

        // keep chunk loaded for the next 5 reads
        chunk.state = 5;
    }

    private List<Entry> collectEntries(int start, int end) {
        // Runs before any loading, so a chunk read in this call is set back to 5 after its
        // countdown step.
        advanceChunks();

        int written = 0;

        for (int i = 0; i < chunks.size(); i++) {
            Chunk chunk = chunks.get(i);
            SessionRecord s1 = chunk.sample;

            int sessionStart = chunk.startOffset;
            // A chunk ends where the next one begins, and the last chunk ends at totalLength.
            int sessionEnd = i == chunks.size() - 1 ? totalLength : chunks.get(i + 1).startOffset;

            // Skips chunks that do not overlap [start, end). A chunk ending exactly at start still
            // passes but copies no samples.
            if (!(sessionEnd >= start && sessionStart < end))
                continue;

            // A first load can shift totalLength and the offsets of later chunks, so the window is
            // recomputed through getEntries. Each restart loads one more chunk, so the recursion
            // ends once every overlapping chunk is loaded.
            if (!chunk.loaded) {
                loadChunk(i);
                pending = true;
                return getEntries(start);
            } else {
                loadChunk(i);
            }

            int skipped = 0;

            // window starts inside this session - interpolate between session start and end
            if (start >= sessionStart) {
                // The last chunk that starts at or before the window start decides the snapshot.
                // Example: start 14500 in a chunk spanning 0 to 15000 gives skipped 14500 and
                // progress about 0.967.
                skipped = start - sessionStart;
                float progress = (skipped / (float) (sessionEnd - sessionStart));
                updateValues(s1, progress);
                updateSegmentRange(chunk);
            }

            int limit = 0;
            boolean withinLast = false;

            // Example with 15000-sample chunks and a window of 1000 at 14500: the first chunk
            // copies indexes 14500 to 14999, and the second copies 0 to 499 and ends the loop.
            if (sessionEnd > end) {
                limit = end - sessionStart;
                withinLast = true;
            } else {
                limit = sessionEnd - sessionStart;
                withinLast = false;
            }

            // Indexes are relative to the chunk start, and loadChunk above has made sure the
            // arrays are loaded.
            float[] data = s1.getEcgSamples();

            for (int j = skipped; j < limit; j++) {
                float entry = data[j];
                entries.get(written).setY(entry);
                written += 1;
            }

            if (withinLast)
                break;
        }

        return entries;
    }

    private void buildChunks(List<SessionRecord> chunks) {
        segments = new ArrayList<>();

        // The parameter holds the sessions; this.chunks holds the matching Chunk objects at the
        // same indexes.
        if (chunks == null || chunks.isEmpty()) {
            return;
        }

        SessionRecord previous = chunks.get(0);

        List<SessionRecord> segment = new ArrayList<>();
        segment.add(previous);

        this.chunks.get(0).segmentIndex = 0;

        int index = 0;

        for (int i = 1; i < chunks.size(); i++) {
            SessionRecord c = chunks.get(i);

            // A long gap between neighbouring sessions closes the current segment and starts a new
            // one.
            if (DateTimeUtils.instance.hasLongGap(previous, c)) {
                this.segments.add(segment);
                segment = new ArrayList<>();
                index += 1;
            }

            segment.add(c);
            this.chunks.get(i).segmentIndex = index;

            previous = c;
        }

        this.segments.add(segment);
    }

    private long toSampleCount(long duration) {
        // Duration is in milliseconds, so this gives 250 samples per second; 60000 ms becomes
        // 15000.
        return duration * 500 / 1000 / 2; // in samples
    }

    private void advanceChunks() {
        // Counts each chunk down by one per read and releases its arrays as the count passes from
        // 1 to 0. A chunk last used in read N is released at the start of read N+5 unless it is
        // read again.
        for (int i = 0; i < chunks.size(); i++) {
            int state = chunks.get(i).state;

            if (state == 1) {
                clearChunkSamples(i);
            }

            state -= 1;

            if (state < 0) {
                state = 0;
            }

            chunks.get(i).state = state;
        }
    }

    private void clearChunkSamples(int i) {
        Chunk chunk = chunks.get(i);
        SessionRecord s = chunk.sample;

        // loaded stays true, so a later reload does not resize the chunk again.
        s.setEcgSamples(null);
        s.setRespirationRate(null);
        s.setPulse(null);
        s.setSpo2(null);
        s.setTemperatureSessions(null);
    }

    private void updateSegmentRange(Chunk chunk) {
        List<SessionRecord> segment = segments.get(chunk.segmentIndex);
        segmentStart = segment.get(0).getStartDate();
        // The segment ends at the last session's start plus its duration.
        segmentEnd = new Timestamp(segment.get(segment.size() - 1).getStartDate().getTime() + segment.get(segment.size() - 1).getDuration());
    }

    private void updateValues(SessionRecord session, float progress) {
        // Picks the sample at the same fraction of each vitals array, clamped to the last element,
        // so 10 pulse values at progress 0.97 give index 9. Data missing from this session leaves
        // the previous value in place.
        long time = (long) (session.getDuration() * progress);
        startTime = new Timestamp(session.getStartDate().getTime() + time);

        if (session.getTemperatureSessions() != null && !session.getTemperatureSessions().isEmpty()) {
            int temperatureIndex = (int) (session.getTemperatureSessions().size() * progress);

            if (temperatureIndex >= session.getTemperatureSessions().size())
                temperatureIndex = session.getTemperatureSessions().size() - 1;

            temperature = ((TemperatureSession) session.getTemperatureSessions().get(temperatureIndex)).getObject();
        }

        if (session.getSpo2() != null && session.getSpo2().length != 0) {
            int temperatureIndex = (int) (session.getSpo2().length * progress);

            if (temperatureIndex >= session.getSpo2().length)
                temperatureIndex = session.getSpo2().length - 1;

            // SpO2 value is read but not stored
            int spo2Value = session.getSpo2()[temperatureIndex];
        }

        if (session.getPulse() != null && session.getPulse().length != 0) {
            int temperatureIndex = (int) (session.getPulse().length * progress);

            if (temperatureIndex >= session.getPulse().length)
                temperatureIndex = session.getPulse().length - 1;

            heartRate = session.getPulse()[temperatureIndex];
        }

        if (session.getRespirationRate() != null && session.getRespirationRate().length != 0) {
            Log.d("Respiration", "" + session.getRespirationRate().length);
            int temperatureIndex = (int) (session.getRespirationRate().length * progress);

            if (temperatureIndex >= session.getRespirationRate().length)
                temperatureIndex = session.getRespirationRate().length - 1;

            respirationRate = session.getRespirationRate()[temperatureIndex];
        }
    }

    private void extendChunk(int chunkIdx) {
        Chunk chunk = chunks.get(chunkIdx);
        // The difference is negative when the estimate was too high.
        int increased = chunk.sample.getEcgSamples().length - chunk.sampleCount;
        chunk.sampleCount += increased;
        totalLength += increased;

        // Every later chunk shifts by the same amount so the offsets stay contiguous.
        for (int i = chunkIdx + 1; i < chunks.size(); i++) {
            Chunk ch = chunks.get(i);
            ch.startOffset += increased;
        }
    }

    public boolean isPending() {
        return pending;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Returns segment boundaries as per mille of totalLength, starting at 0 and leaving out the
     * end of the last segment. Segments of 3000 and 1000 samples give [0, 750].
     */
    public List<Integer> computeProgressPoints() {
        progressPoints = new ArrayList<>();
        progressPoints.add(0);

        int sum = 0;
        int index = 0;

        for (int i = 0; i < segments.size() - 1; i++) {
            List<SessionRecord> segment = segments.get(i);

            int section = 0;

            for (SessionRecord ignored : segment) {
                // index walks the chunks in order, matching the order in which sessions were
                // grouped into segments.
                section += getChunkSize(index++);
            }

            sum += section;

            progressPoints.add((int) (sum * 1000f / totalLength));
        }

        pending = false;

        return progressPoints;
    }

    public Timestamp getSegmentEnd() {
        return segmentEnd;
    }

    public List<Entry> getEntries(int offset) {
        // Clamps the window to fit inside the track: with totalLength 16000 and windowSize 1000, a
        // request at 15500 becomes offset 14999 and end 15999.
        if (offset + windowSize >= totalLength) {
            this.offset = totalLength - 1 - windowSize;
        } else
            this.offset = offset;

        int endOffset = this.offset + windowSize;

        if (endOffset > totalLength) {
            endOffset = totalLength;
        }

        return collectEntries(this.offset, endOffset);
    }

    public List<Entry> seekTo(int percentage) {
        this.offset = percentToOffset(percentage);

        return getEntries(offset);
    }

    public int percentToOffset(int percentage) {
        // The percentage is per mille, like the progress points, so 500 with totalLength 16000 and
        // windowSize 1000 gives 7500.
        return (int) ((totalLength - windowSize) * (percentage / 1000f));
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public Integer getRespirationRate() {
        return respirationRate;
    }

    public Float getTemperature() {
        return temperature;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public int getChunkSize(int index) {
        return chunks.get(index).sampleCount;
    }

    public Timestamp getSegmentStart() {
        return segmentStart;
    }

    public int getTotalLength() {
        return totalLength;
    }
}
