package unnamed;

/* Marks a form that supplied the content being shared. When the user declines to share again,
 * FriendSearchScreen steps back past such a form as well.
*/
public interface ShareSourceForm
{
}
