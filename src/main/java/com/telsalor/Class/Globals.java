/*
 * Holds two public mutable static fields, a string resource type and an int, that any class can
 * read or write.
 */
package com.telsalor.Class;

import com.weltefen.callrecorder.automaticcallrecorder.R;

public class Globals {
    public static R.string path;
    public static int data;
}
