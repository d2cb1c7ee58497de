package app.worker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The background thread that lists the recordings. */
public final class WorkerExecutor {
    public static final Executor instance = Executors.newSingleThreadExecutor();
}
