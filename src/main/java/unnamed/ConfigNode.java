package unnamed;

public final class ConfigNode {

  public static final ConfigNode ROOT = new ConfigNode(null, "", "");

  private String key;
  private String value;

  private ConfigNode parent;

  public ConfigNode(ConfigNode parent, String key, String value) {
    this.parent = parent;
    this.key = key;
    this.value = value;
  }

  /** Returns the value for the key from this node or its nearest ancestor, or null. */
  public final String lookup(String formattedAs) {
    ConfigNode node = this;

    do {
      if (formattedAs.equals(node.key)) {
        return node.value;
      }
      node = node.parent;
    } while (node != null);
    return null;
  }

}
