package measurement;

import android.util.Log;

/** One channel per level, each writing to android.util.Log under the tag "FA". */
public class EventLog extends Component {
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel warning = new LogChannel(Log.WARN);
    /**
     * notice and info both log at Log.INFO, so logcat can't tell them apart.
     */
    public final LogChannel notice = new LogChannel(Log.INFO);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);

    public EventLog(ServiceOwner owner) {
        super(owner, 1);
    }
}
