package scm;

// This exception class can be used to report a human readable error message
// that can be displayed in UI for example.
public class UserReadableException extends Exception {

    /**
     * errMesg becomes getMessage(), the text meant to be shown to users.
     */
    public UserReadableException(String errMesg) {
        super(errMesg);
    }
}
