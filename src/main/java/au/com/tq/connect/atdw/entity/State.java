/*
 * Enum of supported states; only Queensland exists, with code QLD and numeric id 9000001.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW State details
 */
public enum State {

    Queensland("QLD", 9000001);

    private final String code;

    private final int stateId;

    private State( final String code,
                   final int stateId ) {

        this.code = code;
        this.stateId = stateId;
    }

    public int stateId() {

        return stateId;
    }

    /**
     * Returns the short code, so string concatenation yields "QLD" while name() still gives
     * "Queensland".
     */
    @Override
    public String toString() {

        return code;
    }
}
