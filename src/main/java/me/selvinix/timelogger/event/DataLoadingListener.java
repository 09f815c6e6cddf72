/*
 * Single-method callback for code that waits for a load to end.
 */
package me.selvinix.timelogger.event;

public interface DataLoadingListener {
    /**
     * 数据加载完成
     */
    void onFinished();
}
