package w4;

import io.reactivex.rxjava3.core.Scheduler;

/** Obfuscated name of the main-thread scheduler accessor: c() is MainThreadSchedulers.mainThread(). */
public final class b_2 {
    private b_2() {
    }

    public static Scheduler c() {
        return mainthread.MainThreadSchedulers.mainThread();
    }
}
