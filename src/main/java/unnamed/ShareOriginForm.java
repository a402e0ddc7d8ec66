package unnamed;

/* Marks a form from which a share was started. When the user declines to share again,
 * FriendSearchScreen steps back past such a form as well.
*/
public interface ShareOriginForm
{
}
