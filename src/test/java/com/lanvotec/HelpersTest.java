/*
 * Checks both pairs of helpers, the DataUtils and ThreadUtils in com.lanvotec and those in
 * com.lanvotec.sdk.utils, under Robolectric. The DataUtils test reads each value back through the
 * helper and also straight from the DataUtilsDefault shared preferences, so both helpers must
 * write to that same file. The ThreadUtils test drives the main looper by hand. Background work is
 * awaited with TestSupport.idleUntil. UI posts run only when the looper is idled, and delayed
 * posts only when its clock is advanced.
 */
package com.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvotec.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The DataUtils and ThreadUtils helpers (com.lanvotec and com.lanvotec.sdk.utils). */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void dataUtilsSaveAndReadSharedPreferences() {
        // The resumed activity supplies the getSharedPreferences used for the direct checks below.
        Activity activity = TestSupport.resumedActivity();
        DataUtils.saveData("name", "ada");
        assertEquals("ada", DataUtils.getData("name"));
        assertEquals("ada", activity.getSharedPreferences("DataUtilsDefault", 0).getString("name", null));
        assertEquals("def", DataUtils.getData("missing", "def"));
        // convertToInt gives 0 for text that is not a whole number and for null; for example "4x"
        // becomes 0, not 4.
        assertEquals(42, DataUtils.convertToInt("42"));
        assertEquals(0, DataUtils.convertToInt("4x"));
        assertEquals(0, DataUtils.convertToInt(null));

        com.lanvotec.sdk.utils.DataUtils.saveData("city", "oslo");
        com.lanvotec.sdk.utils.DataUtils.saveData("count", 7);
        assertEquals("oslo", com.lanvotec.sdk.utils.DataUtils.getData("city"));
        // Ints saved through the sdk helper are stored as real preference ints, as the getInt
        // check shows. A key never saved reads back as 0.
        assertEquals(7, com.lanvotec.sdk.utils.DataUtils.getDataForInt("count"));
        assertEquals(7, activity.getSharedPreferences("DataUtilsDefault", 0).getInt("count", 0));
        assertEquals(0, com.lanvotec.sdk.utils.DataUtils.getDataForInt("nocount"));
        assertEquals("def", com.lanvotec.sdk.utils.DataUtils.getData("missing", "def"));
        assertEquals(0, com.lanvotec.sdk.utils.DataUtils.convertToInt("x"));
    }

    @Test
    public void threadUtilsRunOnThreadUiThreadAndTimer() {
        Thread main = Thread.currentThread();
        AtomicReference<Thread> bg = new AtomicReference<>(), bg2 = new AtomicReference<>();
        AtomicReference<Boolean> bgIsMain = new AtomicReference<>();
        List<String> ran = new CopyOnWriteArrayList<>();

        ThreadUtils.runInThread(() -> bg.set(Thread.currentThread()));
        com.lanvotec.sdk.utils.ThreadUtils.runInThread(() -> {
            bgIsMain.set(com.lanvotec.sdk.utils.ThreadUtils.isMainThread());
            bg2.set(Thread.currentThread());
        });
        // The assertion fails if idleUntil returns false before both background threads have
        // recorded themselves.
        assertTrue(TestSupport.idleUntil(() -> bg.get() != null && bg2.get() != null));
        assertNotSame(main, bg.get());
        assertNotSame(main, bg2.get());
        // isMainThread gave false on the pool thread and gives true here, where the test body runs
        // on the main looper's thread.
        assertFalse(bgIsMain.get());
        assertTrue(com.lanvotec.sdk.utils.ThreadUtils.isMainThread());

        ThreadUtils.runInUIThread(() -> ran.add("ui" + (Thread.currentThread() == main)));
        ThreadUtils.runInUIThread(() -> ran.add("late"), 500);
        com.lanvotec.sdk.utils.ThreadUtils.runInUIThread(() -> ran.add("sdkui" + (Thread.currentThread() == main)));
        com.lanvotec.sdk.utils.ThreadUtils.runInUIThread(() -> ran.add("sdklate"), 500);
        // Posts to the UI thread are queued, not run inline, even though the caller is already on
        // the main thread.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("uitrue", "sdkuitrue"), ran);
        // Advancing the looper clock by 500 ms brings both delayed posts due, and they run in the
        // order they were posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("uitrue", "sdkuitrue", "late", "sdklate"), ran);

        // one-shot timers tick once on the main thread and cancel themselves
        List<Integer> once = new CopyOnWriteArrayList<>(), once2 = new CopyOnWriteArrayList<>();
        // With no period, Scheduler makes a one-shot timer. The tick count starts at 1 and the
        // timer is cancelled after that tick, so scheduling on it afterwards throws
        // IllegalStateException.
        Timer t1 = ThreadUtils.Scheduler((t, n) -> once.add(n), 0);
        Timer t2 = com.lanvotec.sdk.utils.ThreadUtils.Scheduler((t, n) -> once2.add(n), 0);
        assertTrue(TestSupport.idleUntil(() -> once.size() == 1 && once2.size() == 1));
        assertEquals(List.of(1), once);
        assertEquals(List.of(1), once2);
        assertThrows(IllegalStateException.class, () -> t1.schedule(new TimerTask() { public void run() { } }, 0));
        assertThrows(IllegalStateException.class, () -> t2.schedule(new TimerTask() { public void run() { } }, 0));

        // repeating timers count their ticks from 1 until their timer is cancelled
        List<Integer> ticks = new CopyOnWriteArrayList<>(), ticks2 = new CopyOnWriteArrayList<>();
        // Each listener gets the Timer itself and cancels it on tick 3. The check accepts more
        // than three entries and compares only the first three.
        ThreadUtils.Scheduler((t, n) -> { ticks.add(n); if (n == 3) t.cancel(); }, 0, 10);
        com.lanvotec.sdk.utils.ThreadUtils.Scheduler((t, n) -> { ticks2.add(n); if (n == 3) t.cancel(); }, 0, 10);
        assertTrue(TestSupport.idleUntil(() -> ticks.size() >= 3 && ticks2.size() >= 3));
        assertEquals(List.of(1, 2, 3), ticks.subList(0, 3));
        assertEquals(List.of(1, 2, 3), ticks2.subList(0, 3));
    }
}
