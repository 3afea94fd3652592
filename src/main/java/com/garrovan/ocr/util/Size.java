/*
 * An immutable width and height pair. Two sizes are equal when both values match, and it prints as
 * width "x" height, for example "640x480".
 */
package com.garrovan.ocr.util;

public final class Size {

  private final int height;
  private final int width;

  public Size(int width, int height) {

    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (this == o) {
      return true;
    }
    if (o instanceof Size) {
      Size size = (Size) o;
      return width == size.width && height == size.height;
    }
    return false;
  }

  @Override
  public String toString() {

    return width + "x" + height;
  }

  @Override
  public int hashCode() {

    // Swaps the two 16-bit halves of width, then XORs in height: Size(1, 2) gives (1 << 16) ^ 2 =
    // 65538.
    return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
  }
}
