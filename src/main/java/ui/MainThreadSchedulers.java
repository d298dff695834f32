package ui;

import io.reactivex.rxjava3.core.Scheduler;

/** Same as mainthread.MainThreadSchedulers, under the name some callers import. */
public final class MainThreadSchedulers {
    private MainThreadSchedulers() {
    }

    public static Scheduler mainThread() {
        return mainthread.MainThreadSchedulers.mainThread();
    }

    public static Scheduler main() {
        return mainthread.MainThreadSchedulers.mainThread();
    }
}
