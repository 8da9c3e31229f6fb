/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. Written for this project from its callers: only the members the app calls.
 */
package com.github.mikephil.charting.utils;

/** The drawing area handed to value formatters; the app's formatters do not read it. */
public class ViewPortHandler {
}
