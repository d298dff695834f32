package f5;

import io.reactivex.rxjava3.core.Scheduler;

/** Obfuscated name of the IO scheduler accessor: b() is schedulers.IoSchedulers.io(). */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return schedulers.IoSchedulers.io();
    }
}
