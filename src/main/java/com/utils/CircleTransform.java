package com.utils;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Picasso transformation that crops an image to a circle.
 */
public class CircleTransform extends CropCircleTransformation {
}
