/*
 * Copies text to the system clipboard and reads text from it, using ClipData on API 11 and above
 * and the older text ClipboardManager below that.
 */
package com.zenrevo.news.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class _System {
    /**
     * 复制文本到剪贴板
     *
     * @param text 要复制到剪贴板的文本
     */
    @SuppressWarnings("deprecation")
    public static void copy(Context context, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A null label is passed, so the clip carries only the plain text.
            clip.setPrimaryClip(ClipData.newPlainText(null, text));
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        }
    }

    /**
     * 获取剪贴板中的文本
     *
     * @return 剪贴版中的文本
     */
    @SuppressWarnings("deprecation")
    public static String getLastCopyText(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clip.getText();
            // An empty clipboard yields null here rather than an exception.
            return text == null ? null : text.toString();
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            return clip.getText().toString();
        }
    }
}
