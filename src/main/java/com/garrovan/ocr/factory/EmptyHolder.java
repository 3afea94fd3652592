/*
 * Declares an empty class with no fields or methods.
 */
package com.garrovan.ocr.factory;

public class EmptyHolder {
}
