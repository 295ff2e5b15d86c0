package measurement;

/** A part of the upload side that start-up builds and initializes. */
public class ServiceCache extends Component {
    public ServiceCache(UploadService owner) {
        super(owner, 1);
    }
}
