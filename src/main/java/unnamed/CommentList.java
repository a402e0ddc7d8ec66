package unnamed;

/**
 * A comment list request. InteractForm shows its results in a ProfileScreen; nothing in the app
 * starts one.
 */
public final class CommentList extends XmlRequest {
}
