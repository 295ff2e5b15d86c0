package measurement;

/** The device side of start-up; set up once by kind 4. */
public class EnvironmentInfo extends Component {
    public EnvironmentInfo(AppContext owner) {
        // One initialisation is counted with the owner as expected.
        super(owner, 1);
    }
}
