package tv.athena.klog.api;

/**
 * Told when a flush of the log service has finished.
 */
public interface IKLogFlush {
    void callback(boolean isSuccess);
}
