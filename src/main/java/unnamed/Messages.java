package unnamed;

/**
 * Fixed texts that are not in the language file.
 */
final class Messages {
    /** Shown when a search or message text is too short to send. */
    public static final String TEXT_TOO_SHORT = "Please enter at least 3 characters.";

    private Messages() {
    }
}
