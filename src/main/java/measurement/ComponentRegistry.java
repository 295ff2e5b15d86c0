package measurement;

/** A part of the upload side that start-up builds and initializes. */
public class ComponentRegistry extends Component {
    public ComponentRegistry(UploadService owner) {
        // One initialisation is counted with the upload service as expected.
        super(owner, 1);
    }
}
