package com.fennofen.amped3;

/**
 * The styleable attribute arrays that the themed widgets read (declared in res/values/attrs.xml).
 * The widgets read the values by index: see the R.styleable.*_ constants for the positions.
 */
public final class StyleableAttrs {

	/** buttonLabel (0), iconBase (1) */
	public static final int[] colorVariantImage = R.styleable.colorVariantImage;

	/** buttonLabel (0), buttonSrc (1), hasColor (2) */
	public static final int[] centerButton = R.styleable.centerButton;

	/** buttonLabel (0) */
	public static final int[] RightImageButton = R.styleable.RightImageButton;

	/** buttonLabel (0), iconBase (1) */
	public static final int[] RightImageButtonTransparent = R.styleable.RightImageButtonTransparent;

	private StyleableAttrs() {
	}
}
