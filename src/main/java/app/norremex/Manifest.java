/*
 * Keeps permission name strings as constants in a nested permission class.
 */
package app.norremex;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "app.norremex.permission.C2D_MESSAGE";
    /**
     * Unlike its siblings, this name uses another prefix and ends with the package.
     */
    public static final String norremex = "getui.permission.GetuiService.app.norremex";
    public static final String MESSAGE = "app.norremex.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "app.norremex.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "app.norremex.permission.PROCESS_PUSH_MSG";
  }
}
