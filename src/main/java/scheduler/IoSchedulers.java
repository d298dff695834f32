package scheduler;

import io.reactivex.rxjava3.core.Scheduler;

/** Same as schedulers.IoSchedulers, under the name some callers import. */
public final class IoSchedulers {
    private IoSchedulers() {
    }

    public static Scheduler io() {
        return schedulers.IoSchedulers.io();
    }
}
