/*
 * Drives the viewability code the way a library caller does, on a real activity under Robolectric:
 * VideoEventTracker measures a view on a scheduled executor and reports bucketed times at each
 * quartile and at stop, RatioCalculator maps a visible percentage to a bucket, ViewabilityTracker
 * adds tick time per orientation, and DefaultViewMeasurer reports a ratio per view. The shared
 * reporter turns each report into a string so the tests can assert on it.
 */
package com.valsalor.dvsdk.termor.managers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valsalor.dvsdk.termor.common.EventSet;
import com.valsalor.dvsdk.termor.common.RatioCalculator;
import com.valsalor.dvsdk.termor.common.VisibilityMeasurer;
import com.valsalor.dvsdk.termor.model.TrackingTimer;
import com.valsalor.dvsdk.termor.video.VideoEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The viewability tracker, as a library caller uses it on a view of an activity. */
@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {

    /**
     * Filled in report order, so in the first test index 0 is the quartile's bucket report and
     * index 1 the final one.
     */
    private final List<String> reports = new ArrayList<>();
    private final List<VideoEvents.Quartile> quartiles = new ArrayList<>();

    /** Records what the trackers report. */
    private final EventReporter reporter = new EventReporter() {
        // Only the bucket array and portrait times go into the string, separated by spaces; split
        // on spaces, word 1 holds bucket 0, so word 6 holds bucket 5, the one for a fully visible
        // view.
        public void reportBuckets(Integer session, long[] bucketTimes, long focusedTime, String className, TrackingSink.BucketType type,
                                  long portraitViewable, long landscapeViewable, long portraitTotal, long landscapeTotal) {
            reports.add(type + " " + Arrays.toString(bucketTimes) + " viewable " + portraitViewable + " total " + portraitTotal);
        }

        // Interim times are not recorded; no test asserts on them.
        public void reportTimes(Integer session, String className, long portraitViewable, long landscapeViewable, long portraitTotal, long landscapeTotal) {
        }

        public void reportFinalTimes(Integer session, String className, long portraitViewable, long landscapeViewable, long portraitTotal, long landscapeTotal) {
            reports.add("final viewable " + portraitViewable + " total " + portraitTotal + " landscape " + landscapeTotal);
        }

        public void reportAdLoaded(Context context, SessionState state, Integer session, EventSet events, VideoTracker tracker,
                                   WeakReference<Activity> activity, String className) {
        }
    };

    @Test
    public void measuredRatiosFillTheBucketsThatEachQuartileReports() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View ad = new View(activity);
        activity.setContentView(ad);
        // Runs the main looper's pending work so the view is laid out and attached before it is
        // measured.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        VideoEventTracker tracker = new VideoEventTracker(activity, new ImagePool(), reporter, "device-1",
                new TrackingTimer(50, 0), new ScheduledThreadPoolExecutor(1), 0, new WeakReference<>(ad),
                new WeakReference<>(activity), quartiles::add, new RatioCalculator(),
                new DefaultViewMeasurer(new VisibilityMeasurer()), (buckets, session) -> { }, new EventSet(),
                new SessionState(), 0, "native");
        tracker.startTracking(ad, "ad-1");
        // The sleep lets the executor measure the view several times; at least 100 ms of that must
        // land in the fully visible bucket.
        Thread.sleep(300);
        // The first quartile both announces FirstQuartile and sends the first bucket report;
        // stopTimer then sends the final report, whose portrait viewable time must not be 0.
        tracker.onFirstQuartile("VideoAd");
        tracker.stopTimer("VideoAd");

        assertEquals(List.of(VideoEvents.Quartile.FirstQuartile), quartiles);
        String[] first = reports.get(0).split(" ");
        assertEquals("FirstQuartileVideoBuckets", first[0]);
        // Word 6 is the fully visible bucket; its trailing comma is stripped before parsing.
        assertTrue(reports.get(0), Long.parseLong(first[6].replace(",", "")) >= 100);
        assertTrue(reports.get(1), reports.get(1).startsWith("final viewable ") && !reports.get(1).startsWith("final viewable 0 "));
    }

    @Test
    public void theBucketOfAPercentageAndTheFiftyPercentViewableRule() {
        RatioCalculator buckets = new RatioCalculator();
        // Indexes 0 to 4 are buckets 20 points wide, so 19.9 goes to 0 and 20 to 1; exactly 0 gets
        // its own index 6 and exactly 100 its own index 5.
        float[] percentages = {0, 0.1f, 19.9f, 20, 59.9f, 99.9f, 100};
        int[] expected = {6, 0, 0, 1, 2, 4, 5};
        for (int i = 0; i < percentages.length; i++) {
            assertEquals("bucket of " + percentages[i], expected[i], buckets.getBucketIndex(percentages[i]));
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each visibility change counts one tick of the timer's first value, 100 ms here, as the
        // totals below show.
        ViewabilityTracker tracker = new ViewabilityTracker(new WeakReference<>(activity), new TrackingTimer(100, 0), reporter,
                buckets, (times, session) -> { });
        // The boolean decides whether the tick also counts as viewable: the tick at 60 counts,
        // those at 40 and 0 only add to the total, giving 100 of 300.
        tracker.onVisibilityChanged(60, true, 1);
        tracker.onVisibilityChanged(40, false, 1);
        tracker.onVisibilityChanged(0, false, 1);
        assertEquals(100, tracker.getPortraitViewableTime());
        assertEquals(300, tracker.getPortraitTotalTime());
        tracker.reportAndReset(1, TrackingSink.BucketType.CompleteVideoBuckets, "VideoAd");
        // Each tick puts 100 ms into its bucket: 60 into index 3, 40 into index 2 and 0 into index
        // 6.
        assertEquals("CompleteVideoBuckets [0, 0, 100, 100, 0, 0, 100] viewable 100 total 300", reports.get(0));

        // The "+land" qualifier makes the next activity landscape, so its tick goes to the
        // landscape counters and the portrait total stays 0.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        ViewabilityTracker turned = new ViewabilityTracker(new WeakReference<>(landscape), new TrackingTimer(100, 0), reporter,
                buckets, (times, session) -> { });
        turned.onVisibilityChanged(75, true, 1);
        assertEquals(100, turned.getLandscapeViewableTime());
        assertEquals(0, turned.getPortraitTotalTime());

        // a tick after the activity is gone counts no orientation time
        ViewabilityTracker orphan = new ViewabilityTracker(new WeakReference<Activity>(null), new TrackingTimer(100, 0), reporter,
                buckets, (times, session) -> { });
        orphan.onVisibilityChanged(60, true, 1);
        assertEquals(0, orphan.getPortraitTotalTime() + orphan.getLandscapeTotalTime());
    }

    @Test
    public void aViewInTheBackgroundMeasuresZeroAndAClearedOneNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View ad = new View(activity);
        activity.setContentView(ad);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Float> ratios = new ArrayList<>();
        DefaultViewMeasurer measurer = new DefaultViewMeasurer(new VisibilityMeasurer());
        // a shown view is measured without the background-native-view flag too
        measurer.measureViewability(new WeakReference<>(ad), false, (view, ratio) -> ratios.add(ratio));
        // A GONE view measured with the background-native-view flag gives 0, and a cleared
        // reference reports nothing, so only two ratios arrive: 100, then 0.
        ad.setVisibility(View.GONE);
        measurer.measureViewability(new WeakReference<>(ad), true, (view, ratio) -> ratios.add(ratio));
        measurer.measureViewability(new WeakReference<View>(null), true, (view, ratio) -> ratios.add(ratio));
        assertEquals(List.of(100f, 0f), ratios);
    }
}
