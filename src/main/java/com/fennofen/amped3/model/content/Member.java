package com.fennofen.amped3.model.content;

/**
 * The Class Member.<br>
 * This class has the same fields as {@link Item}.
 */
public class Member extends Item {

}
