/*
 * A component bound to an AppContext owner; preferences() casts the stored owner back to reach its
 * preference store.
 */
package session;

import measurement.AppContext;
import measurement.Component;
import measurement.PreferenceStore;

public class SessionHelper extends Component {
    public SessionHelper(AppContext owner) {
        super(owner, 0);
    }

    public PreferenceStore preferences() {
        return ((AppContext) owner).preferences;
    }
}
