package prj.chameleon.exception;

/**
 * Thrown when a channel call is made in a state that does not allow it.
 */
public class JunhaiRuntimeException extends RuntimeException {
    /**
     * Unchecked, so channel calls can throw it without declaring it.
     */
    public JunhaiRuntimeException(String message) {
        super(message);
    }
}
