/* Stand-in for the host browser's receiver of a DataSource's result. */
package com.tencent.common.imagecache.core.datasource;

public abstract class DataSubscriber<T> {
    protected abstract void onNewResult(DataSource<T> dataSource);

    protected abstract void onFailure(DataSource<T> dataSource);
}
