package org.valrivik.plugin.directory.thrift;

/**
 * This type is used to define the size of thumbnails.
 */
@SuppressWarnings("all")
public enum DirectoryThumbnailSize {
  /**
   * Small thumbnails.
   */
  SMALL(0),
  /**
   * Large thumbnails.
   */
  LARGE(10),
  /**
   * Full size images.
   */
  FULL(30);

  /**
   * Wire value, not the ordinal, so reordering the constants leaves it unchanged.
   */
  public final int value;

  private DirectoryThumbnailSize(int value) {
    this.value = value;
  }

  /**
   * Find the enum variant by its integer value, as defined in the Thrift IDL.
   * @param value The integer value to look up.
   * @return null if no variant has this value, otherwise a variant of enum {@link DirectoryThumbnailSize}.
   */
  public static DirectoryThumbnailSize findByValue(int value) {
    // Only 0, 10 and 30 map. Any other number, such as 20, yields null, which callers must check.
    switch (value) {
      case 0:
        return SMALL;
      case 10:
        return LARGE;
      case 30:
        return FULL;
      default:
        return null;
    }
  }
}
