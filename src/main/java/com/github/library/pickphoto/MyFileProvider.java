/*
 * Empty FileProvider subclass; all behavior comes from FileProvider itself.
 */
package com.github.library.pickphoto;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
