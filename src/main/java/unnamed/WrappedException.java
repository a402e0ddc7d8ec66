package unnamed;

/**
* Wrapper exception preserving line/column information.
*/
@SuppressWarnings("serial")
final class WrappedException extends ParseException {
	/**
	 * Constructor.
	 * @param context parsing context
	 * @param message exception message
	 * @param cause exception cause
	 */
	WrappedException(final ItemInfo context, final String message, final Exception cause) {
		// Line and column are read from context, so context must not be null.
		super(message, cause, context.line, context.column);
	}
}
