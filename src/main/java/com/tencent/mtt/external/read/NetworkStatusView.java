/*
 * Builds a fixed "no network" placeholder page: a centered status image stacked above a bold
 * prompt line and a lighter hint line, on a page-background color. All children are created and
 * added once from the constructor through initViews. No references to them are kept, so changing
 * their content later means finding them among this layout's children.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBResourceIds;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

public class NetworkStatusView extends QBLinearLayout {
    public NetworkStatusView(Context context) {
        super(context);
        // Runs after super(context) so getContext() already returns the context that each child
        // view is built with.
        initViews();
    }

    private void initViews() {
        setBackgroundColorIds(QBResourceIds.NONE, ColorRes.PAGE_BACKGROUND);
        // Vertical orientation stacks the children in addView order (image, prompt, hint), so each
        // topMargin below is the gap above that child.
        setOrientation(LinearLayout.VERTICAL);

        // view & layout params
        QBImageView statusImageView = new QBImageView(getContext());
        int imageWidth = DisplayUtils.getDimensionPixelSize(DimenRes.STATUS_IMAGE_WIDTH);
        int imageHeight = DisplayUtils.getDimensionPixelSize(DimenRes.STATUS_IMAGE_HEIGHT);
        // Width and height come from dimension resources, so the image box has a fixed pixel size
        // and the background drawable is stretched to fill it.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageLayoutParams.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.STATUS_IMAGE_TOP_MARGIN);
        statusImageView.setLayoutParams(imageLayoutParams);
        statusImageView.setBackgroundNormalIds(DrawableRes.NO_NETWORK_IMAGE, QBResourceIds.NONE);
        statusImageView.setUseMaskForNightMode(true);
        // 添加到父布局
        addView(statusImageView);

        // view & layout params
        QBTextView statusPromptTextView = new QBTextView(getContext());
        // WRAP_CONTENT width keeps the text view only as wide as its text, which is what lets
        // CENTER_HORIZONTAL visibly center it in the column.
        LinearLayout.LayoutParams statusPromptLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusPromptLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusPromptLayoutParams.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.PROMPT_TOP_MARGIN);
        statusPromptTextView.setLayoutParams(statusPromptLayoutParams);
        statusPromptTextView.setTextColorNormalIds(ColorRes.PROMPT_TEXT);
        statusPromptTextView.setTextSize(DisplayUtils.getDimension(DimenRes.PROMPT_TEXT_SIZE));
        statusPromptTextView.setTypeface(Typeface.DEFAULT_BOLD);
        // Without font padding, the extra space above and below the glyphs is dropped, so
        // PROMPT_TOP_MARGIN alone sets the visible gap under the image.
        statusPromptTextView.setIncludeFontPadding(false);
        statusPromptTextView.setText("Wi-Fi和移动数据已断开");
        // 添加到父布局
        addView(statusPromptTextView);

        // view & layout params
        QBTextView hintTextView = new QBTextView(getContext());
        LinearLayout.LayoutParams hintTextViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        hintTextViewLayoutParams.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.HINT_TOP_MARGIN);
        hintTextView.setLayoutParams(hintTextViewLayoutParams);
        // The hint sets no typeface, unlike the prompt's DEFAULT_BOLD, and uses its own color and
        // size resources.
        hintTextView.setTextColorNormalIds(ColorRes.HINT_TEXT);
        hintTextView.setTextSize(DisplayUtils.getDimension(DimenRes.HINT_TEXT_SIZE));
        hintTextView.setIncludeFontPadding(false);
        hintTextView.setText("请连接网络后，重新刷新");
        // 添加到父布局
        addView(hintTextView);
    }
}
