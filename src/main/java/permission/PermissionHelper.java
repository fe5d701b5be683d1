package permission;

/** The task that a permission dialog runs when the user agrees to give the permission. */
public interface PermissionHelper {
    void runTask();
}
