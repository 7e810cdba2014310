package app.deferred;

import android.app.Application;
import android.os.Looper;

import com.qihoo.qmev3.deferred.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleTaskTest {

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void stepsRunInOrderOnTheirSchedulesWithThePreviousValue() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        ScheduleTask<Integer> first = ScheduleTask.schedule(Schedule.BACKGROUND, new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                seen.add("background " + (Looper.myLooper() != Looper.getMainLooper()));
                ScheduleTask.<Integer>current().resolve(value + 1);
            }
        });
        first.thenOn(Schedule.UI, new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                seen.add("ui " + value + " " + (Looper.myLooper() == Looper.getMainLooper()));
                ScheduleTask.<Integer>current().resolve(value * 10);
            }
        }).observeOn(Schedule.UI, new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                seen.add("done " + value);
            }
        }).start(1);
        waitFor(seen, 3);
        assertEquals(Arrays.asList("background true", "ui 2 true", "done 20"), seen);
    }

    @Test
    public void aRejectedStepSkipsTheNextStepsAndReachesTheCatcher() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        ScheduleTask.create(Schedule.NEW_THREAD, new Callback2<Void>() {
            @Override
            public void run(Void value) {
                throw new IllegalStateException("boom");
            }
        }).then(Schedule.UI, new Callback2<Void>() {
            @Override
            public void run(Void value) {
                seen.add("next step");
            }
        }).done(Schedule.UI, new Callback2<Void>() {
            @Override
            public void run(Void value) {
                seen.add("done");
            }
        }).fail(Schedule.UI, new Callback2<Throwable>() {
            @Override
            public void run(Throwable cause) {
                seen.add("fail " + cause.getMessage());
            }
        }).start(null);
        waitFor(seen, 1);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("fail boom"), seen);
    }

    @Test
    public void aSignalTellsObserversOfTheNextEmitOnlyAndListenersOfEvery() {
        ScheduleTask<Integer> signal = ScheduleTask.create((Schedule) null);
        signal.emit(1);
        final List<Integer> once = new ArrayList<>();
        final List<Integer> every = new ArrayList<>();
        signal.observe(new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                once.add(value);
            }
        });
        signal.then(new Callback2<Integer>() {
            @Override
            public void run(Integer value) {
                every.add(value);
            }
        });
        signal.emit(2);
        signal.emit(3);
        assertEquals(Collections.singletonList(2), once);
        assertEquals(Arrays.asList(2, 3), every);
        assertTrue(signal.isSuccess());
    }
}
