/* Stand-in for the host browser's asynchronous result: loads when a subscriber's executor runs it. */
package com.tencent.common.imagecache.core.datasource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class DataSource<T> {
    private final Callable<T> loader;
    private T result;

    public DataSource(Callable<T> loader) {
        this.loader = loader;
    }

    public T getResult() {
        return result;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(() -> {
            try {
                result = loader.call();
            } catch (Exception e) {
                subscriber.onFailure(this);
                return;
            }
            subscriber.onNewResult(this);
        });
    }
}
