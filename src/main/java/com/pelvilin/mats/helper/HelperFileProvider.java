/*
 * Subclasses the support-library FileProvider without adding any behaviour.
 */
package com.pelvilin.mats.helper;

import android.support.v4.content.FileProvider;

public class HelperFileProvider extends FileProvider {
}
