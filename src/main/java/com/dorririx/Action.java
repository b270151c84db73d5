/*
 * Holds the action strings used for single and multiple pick requests.
 */
package com.dorririx;

public class Action {

    public static final String ACTION_PICK = "testerica.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "testerica.ACTION_MULTIPLE_PICK";
}
