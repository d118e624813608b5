/*
 * Handles a cross-process request for a screenshot of the current activity: it captures, scales
 * and saves the view to a file, returns the file path through the IPC callback, and logs the
 * elapsed time.
 */
package app.battery;

import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.AppbrandContext;

import java.io.File;

public final class SnapshotCallHandler implements Action {
    public final IpcCallback callback;

    public SnapshotCallHandler(IpcCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        ProcessCallData result = null;
        HostActivity currentActivity = AppbrandContext.getInst().getCurrentActivity();
        File snapshotFile = SnapshotUtils.saveToFile(currentActivity, SnapshotUtils.scale(SnapshotUtils.capture(currentActivity)));
        // If saving fails, the callback still gets a null result, so the caller is answered either
        // way.
        if (snapshotFile != null) {
            ProcessCallData.Builder builder = ProcessCallData.Builder.create();
            builder.put("snapshot", snapshotFile.getAbsolutePath());
            result = builder.build();
        }
        callback.onResult(result, true);
        // The logged duration, in milliseconds, covers capture, scaling, saving and the callback.
        AppBrandLogger.d("InnerMiniAppProcessCallHandler", "getSnapShot duration:", System.currentTimeMillis() - currentTimeMillis);
    }
}
