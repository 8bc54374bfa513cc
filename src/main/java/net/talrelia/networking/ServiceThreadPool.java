package net.talrelia.networking;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class represents a thread pool for executing background jobs.
 */
public class ServiceThreadPool {

    // Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 10;

    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    // Gets the number of available cores (not always the same as the maximum number of cores)
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static ServiceThreadPool instance = null;

    // A queue of Runnables
    private final BlockingQueue<Runnable> _requestWorkQueue = new LinkedBlockingQueue<Runnable>();

    // Creates a thread pool manager
    private final ThreadPoolExecutor _threadPoolExecutor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, _requestWorkQueue);

    /**
     * Core and maximum size are both the core count, and core timeout is not enabled, so idle
     * threads do not end after the keep-alive time.
     */
    private ServiceThreadPool() {
    }

    /**
     * The pool is created lazily, under the class lock.
     */
    public static synchronized ServiceThreadPool getInstance() {
        if(ServiceThreadPool.instance==null)
            ServiceThreadPool.instance = new ServiceThreadPool();
        return ServiceThreadPool.instance;
    }

    /**
     * When all threads are busy, tasks wait in the unbounded queue and are not rejected for lack
     * of capacity.
     */
    public void execute(Runnable task) {
        this._threadPoolExecutor.execute(task);
    }
}
