/*
 * Abstract source whose subclasses supply an array of Size values.
 */
package com.garrovan.ocr.util;

public abstract class SizeProvider {

  public abstract Size[] getSizes();
}
