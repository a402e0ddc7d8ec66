/*
 * Reads files and browses the device file system through the file connection API, building menu
 * items for a media picker. listDirectory walks one page of a folder, or of the root list, and
 * keeps directories and readable files whose extension appears in the image, video or audio
 * tables. It records paging state in static AppResources flags that the caller and the next call
 * rely on. isMediaFile filters entries by name, setMediaType tags each kept file with its media
 * kind, and trimPath shapes the names and paths stored on items.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class MediaFiles {

  private static final String[] AUDIO_EXTENSIONS = {"midi", "mid", "amr", "wav", "mp3", "aac", "qcp", "qcelp"};
  private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png"};
  private static final String[] VIDEO_EXTENSIONS = {"3gp", "3gpp", "mp4", "mpg", "wmv", "rm", "3gpp2", "3g2"};

  /**
   * Copies the whole file into memory in 512-byte reads, so the file size bounds the memory used;
   * an empty file gives an empty array.
   */
  public static byte[] readFile(final String path) throws IOException {
    FileConnection fcon = null;
    InputStream is = null;
    try {
      fcon = (FileConnection) Connector.open(path, Connector.READ);

      // the stream stays usable after the connection is closed
      is = fcon.openInputStream();
      fcon.close();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buf = new byte[512];

      int c;
      while ((c = is.read(buf)) != -1) {
        baos.write(buf, 0, c);
      }
      is.close();
      return baos.toByteArray();
    } finally {
      // after an I/O error too; closing what is already closed has no effect
      if (is != null) {
        try { is.close(); } catch (IOException e) { }
      }
      if (fcon != null) {
        try { fcon.close(); } catch (IOException e) { }
      }
    }
  }

  public static int countRoots() {
    final Enumeration en = FileSystemRegistry.listRoots();
    int count = 0;
    while (en.hasMoreElements()) {
      ++count;
      en.nextElement();
    }
    return count;
  }

  /**
   * Each root is followed by a comma and a space: roots C:/ and E:/ give "List:C:/, E:/, ", and no
   * roots give just "List:".
   */
  public static String listRootsText() {
    final Enumeration en = FileSystemRegistry.listRoots();
    String list = "List:";

    while (en.hasMoreElements()) {
      list = new StringBuffer().append(list).append((String) en.nextElement()).append(", ").toString();
    }
    return list;
  }

  /**
   * Lists one page of the directory at path, starting at entry index top.
   * Only directories and readable media files are returned.
   */
  public static Vector listDirectory(final String path, int top) throws IOException {
    MenuItem tmp = null;
    Enumeration en = null;
    FileConnection fc = null;
    FileConnection currentFile = null;
    Vector theEntries = new Vector();
    String up = path;
    if (!path.equals("/")) {
      int index = up.lastIndexOf('/', up.length() - 2);
      if (index != -1) {
        up = up.substring(0, index + 1);
      } else {
        up = "file:///";
      }
    }
    String parentPath = up;

    boolean onRoots = false;
    int position = 0;
    int j = top;
    // Cleared first, so a listing that ends without filling its page reports no further page.
    AppResources.hasMoreFiles = false;

    try {
      if ("file:///".equals(path)) {
        onRoots = true;
        en = FileSystemRegistry.listRoots();
      } else {
        fc = (FileConnection) Connector.open(path);
        // Hidden entries are included. The .. item goes first so the picker can climb to
        // parentPath, and it is left out of the root list.
        en = fc.list("*", true);
        tmp = new MenuItem("..");
        tmp.type = AppResources.getInstance().getUploadSession().getProperty("from_existing_media");
        tmp.thumbUrl = path;
        tmp.ownerName = parentPath;
        tmp.posterUrl = trimPath(path, true);
        tmp.extension = "up_folder";
        theEntries.addElement(tmp);
      }
      // With maxItems 10, a top of 10 or more means at least one page lies before this one.
      if (top >= AppResources.getInstance().getMaxItems()) {
        AppResources.hasPreviousFiles = true; // a previous page exists
      } else {
        AppResources.hasPreviousFiles = false;
      }
      // position counts every entry enumerated, while j follows it from top onward, so entries
      // before top are skipped without being opened. Every entry from top on is opened and counts
      // toward the page even when it is dropped as unreadable or not media, so a page can hold
      // fewer than maxItems entries besides the .. item.
      while (en.hasMoreElements()) {
        if (position == j) {
          String s = null;

          if (fc != null) {
            s = new StringBuffer().append(fc.getURL()).append((String) en.nextElement()).toString();
          } else {
            s = new StringBuffer().append("file:///").append((String) en.nextElement()).toString();
          }

          currentFile = (FileConnection) Connector.open(s, Connector.READ);

          String s1 = currentFile.getName();
          String s2 = currentFile.getPath();

          if (currentFile.isDirectory()) {

            tmp = new MenuItem(trimPath(s, false));
            tmp.thumbUrl = s;
            tmp.ownerName = parentPath;
            if (!onRoots) {
              tmp.posterUrl = trimPath(s2, true);
            } else {
              tmp.posterUrl = "/";
            }
            tmp.type = AppResources.getInstance().getUploadSession().getProperty("from_existing_media");
            tmp.extension = "sub_folder";
            theEntries.addElement(tmp);
          } else {
            if (currentFile.canRead()) {
              if (isMediaFile(s1)) {
                tmp = new MenuItem(s1);
                tmp.type = AppResources.getInstance().getUploadSession().getProperty("from_existing_media");
                tmp.thumbUrl = currentFile.getURL();
                tmp.ownerName = parentPath;

                if (!onRoots) {
                  tmp.posterUrl = trimPath(s2, true);
                } else {
                  tmp.posterUrl = "/";
                }
                tmp.createdAt = currentFile.fileSize();
                setMediaType(tmp);
                theEntries.addElement(tmp);
              }
            }
          }
          currentFile.close();
          // last entry of this page
          if (position == (top + AppResources.getInstance().getMaxItems() - 1)) {
            if (en.hasMoreElements()) {
              AppResources.hasMoreFiles = true; // more entries follow this page
            } else {
              AppResources.hasMoreFiles = false;
            }
            AppResources.nextPageFolder = path;
            break;
          }
          AppResources.hasMoreFiles = false;
          ++j;
        } else {
          en.nextElement();
        }
        ++position;
      }

      if (!onRoots) {
        fc.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // An error part way leaves the entry's and the folder's connections open; closing one that
      // is already closed has no effect.
      if (currentFile != null) {
        try { currentFile.close(); } catch (IOException e) { }
      }
      if (fc != null) {
        try { fc.close(); } catch (IOException e) { }
      }
    }
    return theEntries;
  }

  /**
   * With isUrl, strips the "file://" prefix; otherwise returns the last path
   * segment without its trailing separator.
   */
  private static String trimPath(String path, boolean isUrl) {
    if (isUrl) {
      if (path.indexOf("file:///") != -1) {
        return path.substring(7, path.length());
      }
    } else {
      int index = path.lastIndexOf('/', path.length() - 2);
      if (index != -1) {
        return path.substring(index + 1, path.length() - 1);
      }
    }
    return path;
  }

  /**
   * Matches the text after the last dot without regard to case. So photo.JPG counts as media,
   * a.tar.gz does not because gz is in no table, and a name without a dot does not.
   */
  private static boolean isMediaFile(String filename) {
    if ((filename == null) || filename.length() == 0) {
      return false;
    }
    int j = filename.lastIndexOf('.');
    if (j == -1)
      return false;
    String extension = filename.substring(j + 1);

    int imageExtensionCount = IMAGE_EXTENSIONS.length;
    for (int i = 0; i < imageExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, IMAGE_EXTENSIONS[i])) {
        return true;
      }
    }

    int videoExtensionCount = VIDEO_EXTENSIONS.length;
    for (int i = 0; i < videoExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, VIDEO_EXTENSIONS[i])) {
        return true;
      }
    }

    int audioExtensionCount = AUDIO_EXTENSIONS.length;
    for (int i = 0; i < audioExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, AUDIO_EXTENSIONS[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads the extension from the item's URL rather than its name, checking image, then video, then
   * audio. An unmatched extension leaves the field as it was.
   */
  private static void setMediaType(MenuItem item) {
    if ((item.getThumbUrl() == null) || (item.getThumbUrl().length() == 0)) {
      return;
    }

    int j = item.getThumbUrl().lastIndexOf('.');
    if (j == -1)
      return;
    String extension = item.getThumbUrl().substring(j + 1);

    int imageExtensionCount = IMAGE_EXTENSIONS.length;
    for (int i = 0; i < imageExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, IMAGE_EXTENSIONS[i])) {
        item.extension = "image";
        return;
      }
    }

    int videoExtensionCount = VIDEO_EXTENSIONS.length;
    for (int i = 0; i < videoExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, VIDEO_EXTENSIONS[i])) {
        item.extension = "video";
        return;
      }
    }

    int audioExtensionCount = AUDIO_EXTENSIONS.length;
    for (int i = 0; i < audioExtensionCount; ++i) {
      if (StringUtil.equalsNonNullIgnoreCase(extension, AUDIO_EXTENSIONS[i])) {
        item.extension = "audio";
        return;
      }
    }
  }

}
