/*
 * Names an app and can mark it deleted; verify() throws IllegalStateException once the deleted
 * flag is set.
 */
package appinfo;

public class AppIdentity {
    public final String name;
    public boolean deleted;

    public AppIdentity(String name) {
        this.name = name;
    }

    public void verify() {
        if (deleted) {
            throw new IllegalStateException("App " + name + " was deleted");
        }
    }
}
