/*
 * Checks work spec ids against seven constraint controllers and serves as their shared listener,
 * relaying reports to a c_2 callback. Ids reported through a are filtered down to those that no
 * controller constrains before they reach callback.f; ids reported through b go to callback.b
 * unchanged. Every public method locks the same object, so controller updates, queries and relays
 * never interleave.
 */
package work;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

import t1.e_2;
import t1.f_2;
import t1.g_2;
import t1.h_2;

import w1.p_2;

public class ConstraintsTracker implements t1.c_2.a_2
{
    private static final String TAG = Logger.f("WorkConstraintsTracker");

    private final c_2 callback;

    private final t1.c_2<?>[] constraintControllers;

    private final Object lock;

    public ConstraintsTracker(Context context, y1.a_2 taskExecutor, c_2 callback) {
        // Controllers get the application context rather than the given one, so they do not keep a
        // shorter-lived context alive.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // Create all the constraint controllers.
        constraintControllers = new t1.c_2[] {
            new t1.a_2(appContext, taskExecutor),
            new t1.b_2(appContext, taskExecutor),
            new h_2(appContext, taskExecutor),
            new t1.d_2(appContext, taskExecutor),
            new g_2(appContext, taskExecutor),
            new f_2(appContext, taskExecutor),
            new e_2(appContext, taskExecutor) };
        lock = new Object();
    }

    @Override
    public void a(List<String> workSpecIds) {
        synchronized (lock) {
            List<String> eligibleWorkSpecIds = new ArrayList<>();
            // canSchedule locks the same object again, which Java allows because monitors are
            // reentrant. For example, with ids [x, y] where one controller's d returns true for y,
            // callback.f receives [x]; empty input yields an empty list.
            for (String workSpecId: workSpecIds) {
                if (canSchedule(workSpecId)) {
                    Logger.c().a(TAG, String.format("Constraints met for %s", workSpecId));
                    eligibleWorkSpecIds.add(workSpecId);
                }
            }
            if (callback != null) {
                callback.f(eligibleWorkSpecIds);
            }
        }
    }

    @Override
    public void b(List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                callback.b(workSpecIds);
            }
        }
    }

    /**
     * @param workSpecId The id of the work spec
     * @return {@code true} if no constraint controller constrains the work spec with the {@code workSpecId}.
     */
    public boolean canSchedule(String workSpecId) {
        synchronized (lock) {
            // Stops at the first controller whose d returns true, so the array order decides which
            // controller the log names.
            for (t1.c_2<?> constraintController : constraintControllers) {
                if (constraintController.d(workSpecId)) {
                    Logger.c().a(
                        TAG,
                        String.format("Work %s constrained by %s", workSpecId, constraintController.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * All three passes run under the lock, so a, b and canSchedule cannot run between them; every
     * controller gets g(null) before any e call, and g(this) only after all e calls.
     */
    public void replaceWorkSpecs(Iterable<p_2> workSpecs) {
        synchronized (lock) {
            for (t1.c_2<?> controller : constraintControllers) {
                controller.g(null);
            }

            for (t1.c_2<?> controller : constraintControllers) {
                controller.e(workSpecs);
            }

            for (t1.c_2<?> controller : constraintControllers) {
                controller.g(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (t1.c_2<?> controller : constraintControllers) {
                controller.f();
            }
        }
    }
}
