package measurement;

/** A part of the upload side that start-up builds and initializes. */
public class EventBatcher extends Component {
    public EventBatcher(UploadService owner) {
        // One initialisation is counted with the upload service as expected.
        super(owner, 1);
    }
}
