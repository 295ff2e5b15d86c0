package measurement;

/** A part of the upload side that start-up builds. */
public class UploadNotifier extends Component {
    public UploadNotifier(UploadService owner) {
        super(owner, 0);
    }
}
