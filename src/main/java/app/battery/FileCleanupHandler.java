/*
 * Action that, when run, builds a cleanup task for its target and then triggers the shared cleanup
 * executor.
 */
package app.battery;

public class FileCleanupHandler implements Action {
    public final CleanupTarget target;

    public FileCleanupHandler(CleanupTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // 仅创建任务对象，不单独提交
        new CleanupTask(target);
        CleanupExecutor.getInstance().trigger();
    }
}
