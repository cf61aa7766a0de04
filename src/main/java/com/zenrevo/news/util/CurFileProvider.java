/*
 * Empty FileProvider subclass that gives the app its own provider class to register.
 */
package com.zenrevo.news.util;

import android.support.v4.content.FileProvider;

public class CurFileProvider extends FileProvider {
}
