/*
 * Receives the finished XmlRequest; implementers match it against the requests they started.
 */
package unnamed;

public interface RequestListener
{

    public abstract void onRequestComplete(XmlRequest xmlrequest);
}
