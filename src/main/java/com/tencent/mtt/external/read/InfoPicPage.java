/*
 * Shows a single picture in detail: a full-screen web view loads the page URL, and a transparent
 * overlay sits on top of it with a top bar (back, title) and a bottom bar (description, source,
 * extra text, original-page link, share, save). The constructor builds the web view and then the
 * overlay, and bindInfo must run afterwards to fill the overlay text and store the download URL
 * that saveImage uses. Every touch passes through dispatchTouchEvent. A lone tap that barely moves
 * and lands between the bars toggles both bars after 400 ms, through onClick(toggleView). Share
 * reads share data from page JavaScript into the shareInfo field before handing it to AppEngine.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.common.utils.bitmap.BitmapUtils;
import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.base.res.ResourceUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.base.ui.Toaster;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.utils.ImageFileUtils;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.base.webview.QBWebViewClient;
import com.tencent.mtt.browser.download.engine.DownloadInfo;
import com.tencent.mtt.browser.download.engine.DownloadManager;
import com.tencent.mtt.browser.download.engine.DownloadTask;
import com.tencent.mtt.browser.engine.AppEngine;
import com.tencent.mtt.browser.engine.ImageCacheManager;
import com.tencent.mtt.browser.report.ErrorReporter;
import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.mtt.browser.share.ShareInfo;
import com.tencent.mtt.browser.window.PageStateManager;
import com.tencent.mtt.browser.window.UrlParams;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.external.res.StringRes;
import com.tencent.mtt.uifw2.base.ui.widget.IconView;
import com.tencent.mtt.uifw2.base.ui.widget.ImageAreaView;
import com.tencent.mtt.uifw2.base.ui.widget.ItemContainer;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.TextItemView;
import com.tencent.mtt.uifw2.base.ui.widget.WidgetResources;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 单图详情页面
 */
public class InfoPicPage extends NativePage {
    /**
     * Created and added before contentLayout, so it is drawn beneath the overlay. It is also the
     * source of share data and of the URL that the original-page button opens.
     */
    private QBWebView webView;
    /**
     * Vertical column holding the top bar, the picture area and the bottom bar. It fills the whole
     * page and lies over the web view.
     */
    private QBLinearLayout contentLayout;
    private QBFrameLayout topBar;
    private QBFrameLayout backButton;
    private TextItemView titleText;

    /**
     * Transparent spacer between the two bars that lets the web view show through. It has no click
     * listener; dispatchTouchEvent passes it to onClick to toggle the bars.
     */
    private ImageAreaView toggleView;

    /**
     * Wraps its content. Its measured height sets the lower edge of the tap zone that toggles the
     * bars in dispatchTouchEvent.
     */
    private QBLinearLayout bottomBar;

    private TextItemView descriptionText;
    private QBLinearLayout sourceRow;
    private TextItemView sourceNameText;
    private TextItemView sourceLinkText;
    private TextItemView extraText;
    private TextItemView originalPageButton;
    private TextItemView shareButton;
    private TextItemView saveButton;

    private String pageUrl;
    private String pageTitle;
    /**
     * Set only by bindInfo. saveImage treats an empty value as a failed save, and the download
     * observer compares finished tasks against whatever value the field holds when they report.
     */
    private String downloadUrl;
    /**
     * Copied from the parent container's bizId. It only decides which user-action code saveImage
     * records: 2 gives one code and any other value gives the other.
     */
    private int pageType;

    // 是否隐藏了工具栏
    private boolean barsHidden;

    // 工具栏的高度
    private static final int barHeight = ResourceUtils.getDimensionInt(DimenRes.toolbarHeight);

    /**
     * Requires a non-null parent, because bizId is read from it. The web view is set up before the
     * other views so that the overlay added next stacks on top of it.
     */
    public InfoPicPage(Context context, FrameLayout.LayoutParams params, InfoContainer parent, String title, String url) {
        super(context, params, parent, DeviceUtils.useTextCore() ? 1 : 2);

        pageUrl = url;
        pageTitle = title;
        pageType = parent.bizId;

        // 初始化WEBVIEW
        initWebView();

        // 初始化各个视图
        initViews();

        // Black matches getPageBackgroundColor and the web view's own background, so no other
        // colour shows before the picture loads.
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Builds the web view, registers a NewsJsBridge under the name "reader", adjusts the user
     * agent and settings, adds the view to fill the page and starts loading pageUrl straight away.
     */
    private void initWebView() {
        webView = new QBWebView(getContext());
        QBWebViewClient webViewClient = new QBWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new NewsJsBridge((InfoContainer) getNativeContainer(), webView), "reader");

        // 保证user-agent里只带一个 QbInfoApp 标识
        String userAgent = webView.getQBSettings().getUserAgent();
        // Removing the marker before appending it keeps a single copy even if the base agent
        // already has one. For example, "X QbInfoApp" becomes "X", and then "X QbInfoApp" again.
        userAgent = userAgent.replace(" QbInfoApp", "");
        webView.getQBSettings().setUserAgent(userAgent + " QbInfoApp");
        webView.getQBSettings().setUseWideViewPort(true);
        webView.getQBSettings().setSupportZoom(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        IX5WebSettingsExtension extension = webView.getSettingsExtension();
        // The day/night and image settings are applied only when the X5 extension is present.
        // Without it, the page loads with default settings.
        if (extension != null) {
            // 图片白天夜间模式支持
            extension.setDayOrNight(!SkinManager.getInstance().isNightMode());
            extension.setImgAsDownloadFile(true);
        }
        webView.setBackgroundColor(Color.BLACK);
        addView(webView, params);
        // Loading starts here, inside the constructor, so share data can be requested only after
        // the page has been built.
        webView.loadUrl(pageUrl);
    }

    /* 界面各个元素在界面的位置是左上到右下顺序 */
    private void initViews() {

        // 主要元素内容布局
        contentLayout = new QBLinearLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setBackgroundColorId(0);
        contentLayout.setOrientation(QBLinearLayout.VERTICAL);
        // Added after the web view, so it draws above it and gets touches first.
        this.addView(contentLayout, params);        

        // 顶部
        topBar = new QBFrameLayout(getContext());
        // The top bar is barHeight tall. dispatchTouchEvent uses the same constant as the upper
        // edge of the toggle zone.
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        topBarParams.gravity = Gravity.TOP;
        topBar.setBackgroundIds(WidgetResources.NONE, ColorRes.barBackground);
        topBar.setLayoutParams(topBarParams);
        contentLayout.addView(topBar);

        // 返回按钮父容器
        backButton = new QBFrameLayout(getContext());
        // The width equals the toolbar height, which gives the back button a square touch target
        // the full height of the bar.
        int backButtonWidth = ResourceUtils.getDimensionPixelSize(DimenRes.toolbarHeight);
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(backButtonWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        backButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setOnClickListener(this);
        topBar.addView(backButton, backButtonParams);

        // 返回按钮
        IconView backIcon = new IconView(getContext());
        int width = ResourceUtils.getDimensionPixelSize(DimenRes.spacingLarge);
        int height = ResourceUtils.getDimensionPixelSize(DimenRes.backIconHeight);
        FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(width, height);
        backIconParams.gravity = Gravity.CENTER;
        backIcon.setLayoutParams(backIconParams);
        backIcon.setBackgroundNormalIds(DrawableRes.backIcon, WidgetResources.NONE);
        backIcon.setUseMaskForNightMode(true);
        backButton.addView(backIcon);

        // 标题
        titleText = new TextItemView(getContext());
        // A fixed maximum width with one line and an end ellipsis keeps a long title from
        // overlapping the back button.
        int titleTextWidth = ResourceUtils.getDimensionPixelSize(DimenRes.titleMaxWidth);
        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(titleTextWidth,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        titleText.setGravity(Gravity.CENTER);
        titleText.setLayoutParams(titleTextParams);
        titleText.setTextColorId(ColorRes.primaryText);
        titleText.setTextSize(ResourceUtils.getFontSize(DimenRes.titleTextSize));
        titleText.setIncludeFontPadding(false);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TruncateAt.END);
        topBar.addView(titleText);

        // 看图区域
        toggleView = new ImageAreaView(getContext());
        QBLinearLayout.LayoutParams toggleParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.MATCH_PARENT);
        // A weight of 1 inside the vertical column makes this view take whatever height the top
        // and bottom bars leave.
        toggleParams.weight = 1;
        toggleView.setBackgroundAlpha(0.0F);

        contentLayout.addView(toggleView, toggleParams);

        // 下面的介绍栏目和按钮栏目
        bottomBar = new QBLinearLayout(getContext());
        // The bottom bar holds the text block (detailBar) above the share/save action bar. Its
        // height changes with the bound text.
        QBLinearLayout.LayoutParams bottomBarParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        bottomBarParams.gravity = Gravity.BOTTOM;
        bottomBar.setBackgroundIds(WidgetResources.NONE, ColorRes.barBackground);
        bottomBar.setOrientation(QBLinearLayout.VERTICAL);
        contentLayout.addView(bottomBar, bottomBarParams);

        QBLinearLayout detailBar = new QBLinearLayout(getContext());
        QBLinearLayout.LayoutParams detailBarParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        detailBarParams.leftMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingLarge);
        detailBarParams.rightMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingLarge);
        detailBarParams.topMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingLarge);
        detailBar.setOrientation(QBLinearLayout.VERTICAL);
        detailBar.setLayoutParams(detailBarParams);
        bottomBar.addView(detailBar);

        descriptionText = new TextItemView(getContext());
        QBLinearLayout.LayoutParams descriptionParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionText.setTextColorId(ColorRes.primaryText);
        descriptionText.setTextSize(ResourceUtils.getFontSize(DimenRes.descriptionTextSize));
        descriptionText.setIncludeFontPadding(false);
        // The description is capped at two lines and cut off with an ellipsis.
        descriptionText.setMaxLines(2);
        descriptionText.setEllipsize(TruncateAt.END);
        detailBar.addView(descriptionText, descriptionParams);

        // 来源和原网页地址
        sourceRow = new QBLinearLayout(getContext());
        QBLinearLayout.LayoutParams sourceNameParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        sourceNameParams.topMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingMedium);
        sourceRow.setOrientation(QBLinearLayout.HORIZONTAL);
        // Hidden until bindInfo gets a source name or a source URL. The original-page button lives
        // in this row, so it stays hidden whenever the row is hidden.
        sourceRow.setVisibility(View.GONE);
        detailBar.addView(sourceRow, sourceNameParams);

        sourceNameText = new TextItemView(getContext());
        QBLinearLayout.LayoutParams sourceParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.WRAP_CONTENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        sourceNameText.setTextColorId(ColorRes.secondaryText);
        sourceNameText.setTextSize(ResourceUtils.getFontSize(DimenRes.smallTextSize));
        sourceNameText.setIncludeFontPadding(false);
        sourceNameText.setMaxLines(1);
        sourceRow.addView(sourceNameText, sourceParams);

        sourceLinkText = new TextItemView(getContext());
        QBLinearLayout.LayoutParams linkParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.WRAP_CONTENT,
            QBLinearLayout.LayoutParams.WRAP_CONTENT);
        linkParams.leftMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingSmall);
        sourceLinkText.setTextColorId(ColorRes.secondaryText);
        sourceLinkText.setTextSize(ResourceUtils.getFontSize(DimenRes.smallTextSize));
        sourceLinkText.setIncludeFontPadding(false);
        sourceLinkText.setMaxLines(1);
        sourceRow.addView(sourceLinkText, linkParams);

        ItemContainer container = new ItemContainer(getContext());
        QBLinearLayout.LayoutParams containerParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingMedium);
        // The container caps the extra text at extraMaxHeight, so long text cannot push the action
        // bar off the screen.
        container.setMaxContentHeight(ResourceUtils.getDimensionPixelSize(DimenRes.extraMaxHeight));
        container.setFadingEdgeEnabled(false);
        container.setScrollbarEnabled(false);
        detailBar.addView(container, containerParams);

        extraText = new TextItemView(getContext());
        QBLinearLayout.LayoutParams extraTextParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        extraText.setTextColorId(ColorRes.secondaryText);
        extraText.setTextSize(ResourceUtils.getFontSize(DimenRes.smallTextSize));
        extraText.setIncludeFontPadding(false);
        // Hidden until bindInfo receives non-empty extra text.
        extraText.setVisibility(View.GONE);
        container.addView(extraText, extraTextParams);

        originalPageButton = new TextItemView(getContext());
        QBLinearLayout.LayoutParams buttonParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.WRAP_CONTENT, QBLinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = ResourceUtils.getDimensionPixelSize(DimenRes.spacingSmall);
        originalPageButton.setTextColorId(ColorRes.primaryText);
        originalPageButton.setGravity(Gravity.CENTER);
        originalPageButton.setTextSize(ResourceUtils.getFontSize(DimenRes.smallTextSize));
        originalPageButton.setIncludeFontPadding(false);
        originalPageButton.setOnClickListener(this);
        originalPageButton.setText("原网页");
        originalPageButton.setVisibility(View.GONE);
        // The label is fixed here. bindInfo only shows or hides the button, and a click opens the
        // web view's current URL, not the originUrl that was bound.
        sourceRow.addView(originalPageButton, buttonParams);

        QBFrameLayout actionBar = new QBFrameLayout(getContext());
        // The action bar has the same height as the top bar. Share is pinned to the left and save
        // to the right, and both use the same horizontal padding.
        QBLinearLayout.LayoutParams actionBarParams = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        actionBar.setBackgroundIds(WidgetResources.NONE, ColorRes.barBackground);
        bottomBar.addView(actionBar, actionBarParams);

        shareButton = new TextItemView(getContext());
        FrameLayout.LayoutParams shareButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        shareButtonParams.gravity = Gravity.LEFT;
        shareButton.setTextColorId(ColorRes.primaryText);
        shareButton.setTextSize(ResourceUtils.getFontSize(DimenRes.buttonTextSize));
        shareButton.setIncludeFontPadding(false);
        shareButton.setText("分享");
        shareButton.setGravity(Gravity.CENTER);
        int padding = ResourceUtils.getDimensionPixelSize(DimenRes.spacingLarge);
        shareButton.setPadding(padding, 0, padding, 0);
        shareButton.setOnClickListener(this);
        actionBar.addView(shareButton, shareButtonParams);

        saveButton = new TextItemView(getContext());
        FrameLayout.LayoutParams saveButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        saveButtonParams.gravity = Gravity.RIGHT;
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColorId(ColorRes.primaryText);
        saveButton.setTextSize(ResourceUtils.getFontSize(DimenRes.buttonTextSize));
        saveButton.setIncludeFontPadding(false);
        saveButton.setPadding(padding, 0, padding, 0);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        actionBar.addView(saveButton, saveButtonParams);
    }

    @Override
    public int getPageBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            AppEngine.getInstance().back();
        } else if (v == toggleView) {
            // INVISIBLE rather than GONE keeps the space the bars take up. The picture area and
            // the tap-zone bounds stay the same in both states, so the next tap is measured the
            // same way.
            if (barsHidden) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                barsHidden = false;
            } else {
                topBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                barsHidden = true;
            }
        } else if (v == shareButton) {
            // A fresh ShareInfo is made for every click and stored in the field, so the
            // asynchronous callback below fills the instance that belongs to this click.
            shareInfo = new ShareInfo();

            if (webView != null) {
                final IX5WebView x5WebView = webView.getX5WebView();
                if (x5WebView != null) {
                    // Runs a function in the page and gets its result later, as a string, in
                    // onReceiveValue.
                    x5WebView.evaluateJavascript(
                        "javascript:window.browser.execWebFn.customQbMenuShareInfo('a');",
                        new ValueCallback<String>() {
                            // this click's ShareInfo: a later click's new one in the page's field is not touched
                            private final ShareInfo shareInfo = InfoPicPage.this.shareInfo;

                            @Override
                            public void onReceiveValue(String jsonStr) {
                                parseShareInfo(jsonStr);
                            }

                            private void parseShareInfo(String jsonStr) {
                                int contentType = 0;

                                // An empty result means the page gave no share data, so the page
                                // title and URL are shared at once.
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    // The JavaScript result arrives as a JSON string literal, so
                                    // its outer quotes are removed. For example, "{\"url\":\"u\"}"
                                    // with quotes becomes {\"url\":\"u\"}, and the escaped quotes
                                    // are then turned into plain quotes before parsing.
                                    jsonStr = jsonStr.substring(1, jsonStr.length() - 1);
                                } else {
                                    shareInfo.setTitle(getTitle()).setUrl(getUrl());
                                    shareInfo.setShareType(0);
                                    AppEngine.getInstance().share(shareInfo);
                                    return;
                                }
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    String title = "";
                                    String url = "";
                                    String description = "";
                                    String imgUrl = "";
                                    String imgTitle = "";

                                    JSONObject object = null;
                                    // If parsing fails, object stays null and url stays empty, so
                                    // the fallback branch below shares the page title and URL.
                                    try {
                                        //替换掉分享内容里的\",使转json正确
                                        object = new JSONObject(jsonStr.replaceAll("\\\\\"", "\""));
                                    } catch (Exception e) {

                                    }
                                    try {
                                        if (object != null) {
                                            url = object.optString("url");
                                            title = object.optString("title");
                                            description = object.optString("description");
                                            imgUrl = object.optString("img_url");
                                            imgTitle = object.optString("img_title");
                                            contentType = object.optInt("content_type");
                                        }

                                        // A non-empty url is what decides whether the page data is
                                        // used. Without it, nothing else from the object is
                                        // applied.
                                        if (!TextUtils.isEmpty(url)) {
                                            shareInfo.setUrl(url);

                                            if (!TextUtils.isEmpty(title))
                                                shareInfo.setTitle(title);

                                            if (!TextUtils.isEmpty(description))
                                                shareInfo.setDescription(description);

                                            // Only an http image URL that is not a javascript: URL
                                            // is kept. Anything else leaves the image unset.
                                            if (!TextUtils.isEmpty(imgUrl)
                                                    && UrlUtils.isHttpUrl(imgUrl) && !UrlUtils.isJavascript(imgUrl)) {
                                                shareInfo.setImageUrl(imgUrl);
                                            }

                                            if (!TextUtils.isEmpty(imgTitle))
                                                shareInfo.setImageTitle(imgTitle);

                                            shareInfo.setShareType(0);
                                            shareInfo.setContentType(contentType);

                                            // The thumbnail bitmap is decoded from the image cache
                                            // stream. If memory runs out, the error is reported
                                            // and the share goes ahead with no bitmap. The stream
                                            // is closed either way.
                                            if (!StringUtils.isEmpty(shareInfo.getImageUrl())) {
                                                InputStream is = ImageCacheManager.getInstance().getImageStream(
                                                    shareInfo.getImageUrl());
                                                try {
                                                    shareInfo.setBitmap(BitmapUtils.safeDecodeStreamTemp(is));
                                                } catch (OutOfMemoryError e) {
                                                    ErrorReporter.getInstance().reportError(e);
                                                }
                                                if(is != null){
                                                    FileUtils.closeQuietly(is);
                                                }
                                            }

                                        } else {
                                            // An object with no url falls back to this page's
                                            // title and URL.
                                            shareInfo.setTitle(getTitle()).setUrl(getUrl());
                                            shareInfo.setShareType(0);
                                        }
                                    } catch (Exception e) {

                                    }
                                } else {
                                    shareInfo.setTitle(getTitle()).setUrl(getUrl());
                                    shareInfo.setShareType(0);
                                }

                                AppEngine.getInstance().share(shareInfo);
                            }
                        });
                    return; // the callback shares, once the page has answered
                } else {
                    // With no X5 view there is no way to run the JavaScript, so the title and URL
                    // from getTitle and getUrl are used instead.
                    shareInfo.setTitle(getTitle()).setUrl(getUrl());
                    shareInfo.setShareType(0);
                }
            } else {
                // With no web view at all, the values given to the constructor are used.
                shareInfo.setTitle(pageTitle).setUrl(pageUrl);
                shareInfo.setShareType(0);
            }

            AppEngine.getInstance().share(shareInfo);
        } else if (v == saveButton) {
            saveImage();
        } else if (v == originalPageButton) {
            // Opens the URL the web view is showing at click time. The UrlParams settings decide
            // the window type and the origin tag.
            String url = webView.getCurrentUrl();
            new UrlParams(url).setWindowType(1).setFromWhere((byte) 40).open();
        }

    }

    /**
     * Records a user action that depends on pageType, then tries to save downloadUrl. The outcome
     * is shown as a toast, which appears either at once or when the download task reports back.
     */
    private void saveImage() {
        if (pageType == 2) {
            StatManager.getInstance().addUserAction("BLHR001");
        } else {
            StatManager.getInstance().addUserAction("BLHT001");
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Storage is checked first. If it is unavailable, nothing is downloaded and the "save
            // unavailable" toast is shown.
            if (!ImageFileUtils.isStorageAvailable()) {
                Toaster.show(ResourceUtils.getString(StringRes.saveUnavailable), 2000);
            } else {
                // If the image file already exists on disk, this counts as a successful save, and
                // no download is started.
                if (ImageFileUtils.isFileExist(downloadUrl, true, true)) {
                    // 资源本地已存在
                    Toaster.show(ResourceUtils.getString(StringRes.saveSuccess), 2000);
                } else {

                    // Only web URLs can be downloaded. For other schemes, the failure toast is
                    // shown straight away.
                    if (UrlUtils.isWebUrl(downloadUrl)) {
                        DownloadInfo downloadInfo = new DownloadInfo();

                        // The file name and folder come from the image file path that
                        // ImageFileUtils derives for this URL, so the existence check above and
                        // the download use the same location.
                        File imageFile = ImageFileUtils.getImageFile(downloadUrl, false);
                        downloadInfo.url = downloadUrl;
                        downloadInfo.fileName = imageFile.getName();
                        downloadInfo.fileFolderPath = imageFile.getParent();

                        downloadInfo.flag = downloadInfo.flag | 0x20;
                        downloadInfo.checkIntegrity = false;
                        DownloadManager.getInstance().startDownload(downloadInfo);
                        // The observer receives events for every download task. The failed and
                        // completed handlers compare the task URL with downloadUrl, so other
                        // downloads never show this page's toasts; once its download has ended,
                        // the observer stops observing.
                        DownloadManager.getInstance().addTaskObserver(new TaskObserver() {

                            @Override
                            public void onTaskCreated(Task task) {

                            }

                            @Override
                            public void onTaskStarted(Task task) {

                            }

                            @Override
                            public void onTaskProgress(Task task) {

                            }

                            @Override
                            public void onTaskFailed(Task task) {

                                // The cast assumes the download manager delivers only DownloadTask
                                // instances to observers.
                                DownloadTask dt = (DownloadTask)task;
                                String url = dt.getTaskUrl();
                                if (downloadUrl.equals(url)) {
                                    DownloadManager.getInstance().removeTaskObserver(this);
                                    Toaster.show(ResourceUtils.getString(StringRes.saveFailed),
                                        2000);
                                }
                            }

                            @Override
                            public void onTaskExtEvent(Task task) {

                            }

                            @Override
                            public void onTaskCompleted(Task task) {
                                DownloadTask dt = (DownloadTask)task;
                                String url = dt.getTaskUrl();
                                if (downloadUrl.equals(url)) {
                                    DownloadManager.getInstance().removeTaskObserver(this);
                                    Toaster.show(ResourceUtils.getString(StringRes.saveSuccess),
                                        2000);
                                }
                            }
                        });
                    } else {
                        Toaster.show(ResourceUtils.getString(StringRes.saveFailed), 2000);
                    }
                }

            }
        } else {
            Toaster.show(ResourceUtils.getString(StringRes.saveFailed), 2000);
        }
    }

    /**
     * Shared between onClick and its asynchronous JavaScript callback. It is replaced on every
     * share click.
     */
    private ShareInfo shareInfo;

    public String getPageName() {
        return "InfoPicPage";
    }

    @Override
    public void switchSkin() {
        // The web view is re-skinned before the rest of the page.
        webView.onSkinChanged();

        super.switchSkin();
    }

    /**
     * Must be called after construction, because it writes to views created in initViews. The
     * source row is shown when either the source name or the source URL is non-empty. originUrl
     * only decides whether the original-page button is visible.
     */
    public void bindInfo(String title, String description, String sourceName, String sourceUrl, String extra,
        String originUrl, String downloadUrl) {
        titleText.setText(title);
        descriptionText.setText(description);
        if (TextUtils.isEmpty(sourceName) && TextUtils.isEmpty(sourceUrl)) {
            sourceRow.setVisibility(View.GONE);
        } else {
            sourceRow.setVisibility(View.VISIBLE);
            sourceNameText.setText(sourceName);
            sourceLinkText.setText(sourceUrl);
        }

        if (TextUtils.isEmpty(extra)) {
            extraText.setVisibility(View.GONE);
        } else {
            extraText.setVisibility(View.VISIBLE);
            extraText.setText(extra);
        }

        // Stored for saveImage. Passing null or an empty value makes a later save show the failure
        // toast.
        this.downloadUrl = downloadUrl;

        if (TextUtils.isEmpty(originUrl)) {
            originalPageButton.setVisibility(View.GONE);
        } else {
            originalPageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void active() {
    	// The flag is added after the base class activates, and deactive removes it before the
    	// base class deactivates, so the two calls stay paired.
    	super.active();
        PageStateManager.getInstance().addFlag(null, 32);
    }

    @Override
    public void deactive() {
        PageStateManager.getInstance().removeFlag(null, 32);
        super.deactive();
    }

    /**
     * Coordinates in this page of the most recent ACTION_DOWN, as the bar bounds they are compared with.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Set on a second down within 400 ms of the first. The delayed toggle check reads it and skips
     * the toggle.
     */
    private boolean isDoubleTap;
    /**
     * Time of a pending first tap. Zero means no tap is pending, so the next down starts a new
     * sequence.
     */
    private long lastTapTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (lastTapTime == 0) {
                lastTapTime = System.currentTimeMillis();
                isDoubleTap = false;
            } else {
                // A down 400 ms or more after the pending tap starts a new single-tap sequence
                // instead.
                if (System.currentTimeMillis() - lastTapTime < 400) {
                    isDoubleTap = true;
                    lastTapTime = 0;
                } else {
                    lastTapTime = System.currentTimeMillis();
                    isDoubleTap = false;
                }
            }

            touchDownX = (int)event.getX();
            touchDownY = (int)event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // The up after a double tap posts nothing, so a double tap never toggles the bars.
            if (!isDoubleTap) {
                int upX = (int)event.getX();
                int upY = (int)event.getY();

                int deltaX = touchDownX - upX;
                int deltaY = touchDownY - upY;
                // 单击且几乎没有移动时, 延迟确认不是双击后切换工具栏
                if (deltaX * deltaX + deltaY * deltaY < 144) {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Runs after the double-tap window has ended. The toggle happens only
                            // if no second tap came and the down point was below the top bar and
                            // above the bottom bar, so taps on the buttons never toggle.
                            if (!isDoubleTap && touchDownY > barHeight
                                && touchDownY < getHeight() - bottomBar.getHeight()) {
                                onClick(toggleView);
                            }
                        }
                    }, 400);
                }
            }
            break;
        }
        // Every event is still passed on, so the web view and the buttons keep receiving touches
        // whatever the tap logic decided.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean pageUp(boolean isSlowly) {
        return false;
    }

    @Override
    public boolean pageDown(boolean isSlowly) {
        return false;
    }

    @Override
    public String getUrl() {
        return pageUrl;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
