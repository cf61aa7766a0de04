package com.mr.ad.ttadv;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * 不喜欢原因选择：每个原因一行，点击后关闭并回调
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(word);
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.mOnDislikeItemClick = onDislikeItemClick;
    }
}
