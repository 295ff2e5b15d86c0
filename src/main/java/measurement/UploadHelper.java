package measurement;

/** A part of the upload side that start-up builds. */
public class UploadHelper extends Component {
    public UploadHelper(UploadService owner) {
        super(owner, 0);
    }
}
