/*
 * Empty model class; it declares no fields or methods.
 */
package com.gallarel.baen;

public class ImageData {
}
