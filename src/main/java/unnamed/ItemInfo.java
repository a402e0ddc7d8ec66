package unnamed;

/**
 * Position of the XML parser in its input: the line (from 1) and the column within it (from 0).
 */
class ItemInfo {
	int line = 1;
	int column = 0;
}
