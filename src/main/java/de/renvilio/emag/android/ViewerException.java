package de.renvilio.emag.android;

/**
 * Superclass for all viewer exceptions.
 */
public abstract class ViewerException extends Exception {
	/**
	 * Subclasses share this fixed version value for serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A temporary error is any kind of error that may have been causes by a temporary factor outside 
	 * of the Viewer (e.g. network down).
	 */
	public boolean temporary = false;

	private final ViewerExceptionCode _errorCode;

	public ViewerException(ViewerExceptionCode errorCode, String detailMessage) {
		// The code is appended by its enum name, for example "timeout (Code NETWORK_UNAVAILABLE)",
		// not its number.
		super(detailMessage + " (Code " + errorCode+ ")");
		_errorCode = errorCode;
	}
	
	/**
	 * 
	 * @param errorCode
	 * @param detailMessage
	 * @param cause
	 */
	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, Throwable cause) {
		super(detailMessage + " (Code " + errorCode+ ")", cause);
		_errorCode = errorCode;
	}
	
	/**
	 * 
	 * @param errorCode
	 * @param detailMessage
	 * @param cause
	 * @param temporary Set this to true if the root cause of this error is within the users environment and the user should try again later, optional.
	 */
	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, Throwable cause, boolean temporary) {
		super(detailMessage + " (Code " + errorCode + ")", cause);
		_errorCode = errorCode;
		// The temporary flag is public and mutable, so callers can change it after construction.
		this.temporary = temporary;
	}

	/**
	 * 
	 * @param errorCode
	 * @param detailMessage
	 * @param temporary Set this to true if the root cause of this error is within the users environment and the user should try again later, optional.
	 */
	public ViewerException(ViewerExceptionCode errorCode, String detailMessage, boolean temporary) {
		super(detailMessage + " (Code " + errorCode + ")");
		_errorCode = errorCode;
		this.temporary = temporary;
	}

	public ViewerExceptionCode getErrorCode() {
		return _errorCode;
	}

	/**
	 * Returns the user facing error message to be delivered to the user.
	 * If <code>null</code> is returned the default error message is presented.
	 */
	public String getUserFacingErrorMessage() {
		return null;
	}
}
