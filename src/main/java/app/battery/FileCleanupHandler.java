package app.battery;

public class FileCleanupHandler implements Action {
    public final CleanupTarget owner;

    public FileCleanupHandler(CleanupTarget target) {
        this.owner = target;
    }

    @Override
    public void run() {
        CleanupTarget target = this.owner;
        CleanupExecutor executor = CleanupExecutor.getInstance();
        // 仅创建任务对象，不单独提交
        new CleanupTask(target);
        // Cleanup starts here through the shared executor, not through the task object created
        // above.
        executor.trigger();
    }
}
