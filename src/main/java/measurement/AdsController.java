/*
 * A component that announces one initialisation to its AppContext and owns its own UploadTracker.
 */
package measurement;

public class AdsController extends Component {
    public final UploadTracker uploadTracker = new UploadTracker();

    public AdsController(AppContext owner) {
        super(owner, 1);
    }
}
