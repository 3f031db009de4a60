/*
 * Shows one news channel as a native browser page: a fixed-height header with a back area, the
 * channel title and an add/remove label, above a ReaderPageView that renders the channel url. When
 * the constructor gets no url, the page registers with InfoManager as a url listener and asks it
 * to convert the source. The answer comes back through onUrlConverted and is posted to a main-looper
 * handler, and only then is the content view created, so contentView can be null until that
 * happens. Adding or removing the channel rewrites InfoManager's stored channel lists for this tab
 * type, and the label's text records which action the next click performs.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.base.res.ResourceUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.StatManager2;
import com.tencent.mtt.base.ui.ToastUtils;
import com.tencent.mtt.base.ui.dialog.QBDialog;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.plugin.jar.SnapshotUtils;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.browser.window.PageSnapshot.Config;
import com.tencent.mtt.external.R;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;
import com.tencent.mtt.uifw2.base.ui.widget.IconView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.TextItemView;
import com.tencent.mtt.uifw2.base.ui.widget.WidgetConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯的tab
 * 
 */
public class InfoTabPage extends NativePage implements InfoManager.UrlListener
{
	/**
	 * Created only when no url is passed in; it moves url results onto the main thread, so it is
	 * null on the other path.
	 */
	private Handler handler;
	private QBFrameLayout backButton;
	private TextItemView addButton;
	/**
	 * Matched against InfoTabBean.code to find this channel in the stored lists.
	 */
	private String channelId;
	private String title;
	private String url;
	private String source;
	/**
	 * True only after a click created a fresh InfoTabBean for this channel rather than moving an
	 * existing one; it decides how a later removal undoes the add.
	 */
	private boolean added;
	/**
	 * The entry most recently added by this page, or looked up by code on removal; null until
	 * then.
	 */
	private InfoTabBean addedEntry;
	private InfoContainer container;
	/**
	 * Null until the content is built, which on the url-request path happens only after
	 * onUrlConverted delivers a non-empty url.
	 */
	private ReaderPageView contentView;
	/**
	 * Copied from the container's bizId; selects the header colour and which InfoManager channel
	 * list the page reads and writes.
	 */
	private int tabType;
	
	/**
	 * Used both as the header height and as the content's top margin, so the content starts just
	 * below the header.
	 */
	private static final int headerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.info_tab_header_height);
	
	public InfoTabPage( final Context context, FrameLayout.LayoutParams params, final InfoContainer container, 
			String channelId, String title, String url, String source )
	{
		super( context, params, container, DeviceUtils.isTablet() ? 1 : 2 );
		this.channelId = channelId;
		this.title = title;
		// Must be assigned before buildHeader, which reads tabType for the header colour and,
		// through isAdded, for the channel list.
		this.tabType = container.bizId;
		this.url = url;
		this.source = source;
		this.container = container;
				
		buildHeader( title );
		
		StatManager2.getInstance().stat( 943 );
		ReaderStats.statEvent( "INFO_OPEN_TAB_PAGE" );
		// Besides the single-event report, a map report carries the tab title and url; url may
		// still be empty at this point.
		HashMap<String,String> openTabStat = new HashMap<String,String>();
		openTabStat.put( "event", "INFO_OPEN_TAB_PAGE" );
		openTabStat.put( "tabName", title );
		openTabStat.put( "url", url );
		ReaderStats.statEventMap( openTabStat );
		
		if( TextUtils.isEmpty( url ) )
		{
			// No url given: request it first and build the content once it arrives
			handler = new Handler( Looper.getMainLooper() )
			{
				
				@Override
				public void handleMessage( Message msg )
				{
					switch( msg.what )
					{
						// Message 0 carries the HttpUrlRsp posted by onUrlConverted.
						case 0:
							HttpUrlRsp rsp = (HttpUrlRsp)msg.obj;
							// A response with an empty url is ignored, leaving the page with only
							// its header.
							if( !TextUtils.isEmpty( rsp.url ) )
							{
								// The fetched url replaces the field, so getUrl and getShareBundle
								// see it from now on.
								InfoTabPage.this.url = rsp.url;
								contentView = new ReaderPageView( context, InfoTabPage.this.url, null, InfoTabPage.this.source, container, null, channelId, title );
								FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
								contentParams.topMargin = headerHeight;
								addView( contentView, contentParams );
								contentView.onActivated();
							}
							break;
					}
					
				}
			};
			// The listener is registered before the conversion request so that a result delivered
			// during the request is still received; destroy removes it.
			InfoManager.getInstance().addUrlListener( this );
			// The request is built from source, since url is empty on this path.
			InfoManager.getInstance().convertToHttp( InfoTabPage.this.source );
		}
		else
		{
			contentView = new ReaderPageView( context, url, null, InfoTabPage.this.source, container, null, channelId, title );
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
			contentParams.gravity = Gravity.TOP | Gravity.LEFT;
			contentParams.topMargin = headerHeight;
			addView( contentView, contentParams );
			// Activated right after being added, so the content starts active; deactive later
			// calls onDeactivated on it.
			contentView.onActivated();
		}
	}

	/**
	 * Builds the header bar: a left back area spanning the full header height, a centred title,
	 * and a right-aligned add label whose clicks reach onClick.
	 */
	private void buildHeader( String title )
	{
		QBFrameLayout header = new QBFrameLayout( getContext() );
		FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, headerHeight );
		headerParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Tab type 2 gets the alternate header colour; every other type uses the default one.
		if( tabType == 2 )
		{
			header.setBackgroundIds( WidgetConstants.NONE, R.color.info_tab_header_bg_alt );
		}
		else 
		{
			header.setBackgroundIds( WidgetConstants.NONE, R.color.info_tab_header_bg );
		}
		header.setLayoutParams( headerParams );
		addView( header );
		
		backButton = new QBFrameLayout( getContext() );
		// The back area is square, as wide as the header is tall.
		int backButtonWidth = ResourceUtils.getDimensionPixelOffset( R.dimen.info_tab_header_height );
		FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams( backButtonWidth, FrameLayout.LayoutParams.MATCH_PARENT );
		backButtonParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		// Clicks on the back area reach onClick, which goes back in the browser.
		backButton.setOnClickListener( this );
		header.addView( backButton, backButtonParams );
		
		IconView backIcon = new IconView( getContext() );
		int backIconWidth = ResourceUtils.getDimensionPixelOffset( R.dimen.info_tab_back_icon_width );
		int backIconHeight = ResourceUtils.getDimensionPixelOffset( R.dimen.info_tab_back_icon_height );
		FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams( backIconWidth, backIconHeight );
		backIconParams.gravity = Gravity.CENTER;
		backIcon.setLayoutParams( backIconParams );
		backIcon.setBackgroundNormalIds( R.drawable.info_tab_back, WidgetConstants.NONE );
		backIcon.setUseMaskForNightMode( true );
		backButton.addView( backIcon );
		
		final TextItemView titleView = new TextItemView( getContext() );
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
		titleParams.gravity = Gravity.CENTER;
		titleView.setLayoutParams( titleParams );
		titleView.setTextColorId( R.color.info_tab_header_text );
		titleView.setTextSize( ResourceUtils.getDimension( R.dimen.info_tab_title_text_size ) );
		titleView.setIncludeFontPadding( false );
		titleView.setText( title );
		header.addView( titleView );
		
		addButton = new TextItemView( getContext() );
		FrameLayout.LayoutParams addButtonParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
		addButtonParams.gravity = Gravity.CENTER | Gravity.RIGHT;
		// The back-icon width is reused as the label's spacing from the right edge.
		addButtonParams.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.info_tab_back_icon_width);
		addButton.setLayoutParams( addButtonParams );
		addButton.setTextColorId( R.color.info_tab_header_text );
		addButton.setTextSize( ResourceUtils.getDimension( R.dimen.info_tab_button_text_size ) );
		addButton.setIncludeFontPadding( false );
		addButton.setOnClickListener( this );
		
		// The label text is the state: "取消添加" when the channel is already in the tab's list, "添加"
		// otherwise; onClick compares against these exact strings, so they must stay identical.
		if(isAdded())
			addButton.setText("取消添加");
		else
			addButton.setText("添加");
		
		header.addView( addButton );
		
	}

	/**
	 * Linear scan of the tab's current channel list for this channelId; an empty list gives false.
	 * Each stored code must be non-null, since equals is called on it.
	 */
	private boolean isAdded()
	{
		boolean ret = false;
		ArrayList<InfoTabBean> items = InfoManager.getInstance().getItems( tabType );
		
		for( int i = 0 ; i < items.size() ; i++ )
		{
			if( items.get( i ).code.equals( channelId ) )
			{
				ret = true;
				break;
			}
		}
			
		return ret;
	}
	
	/**
	 * Shows the explanation dialog after an add. Showing it, and its button, store false for the
	 * add-dialog preference, so later adds in onClick show only a toast.
	 */
	private void showAddDialog()
	{
		final QBDialog dialog = new QBDialog( FunctionWindowManager.getInstance().getCurrentActivity(),
				"添加说明", "",
				"知道了" );
		dialog.setContent( "在浏览器“首页”>“头条”可查看已添加的频道" );
		dialog.setOnButtonClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				dialog.dismiss();
				InfoTabSettings.getInstance().setInfoTabAddDialog( false );
			}
		} );
		dialog.show();
		InfoTabSettings.getInstance().setInfoTabAddDialog( false );
	}
	
	/**
	 * Only responses of type 2 are forwarded, as message 0, to the handler; the hop puts view
	 * creation on the main thread whatever thread delivers the result. handler exists whenever
	 * this listener was registered, since both happen only on the no-url path.
	 */
	@Override
	public void onUrlConverted( HttpUrlRsp rsp )
	{
		if(rsp.type==2)
		{
			Message msg = handler.obtainMessage( 0 );
			msg.obj = rsp;
			handler.sendMessage( msg );
		}
	}

	@Override
	public void active()
	{
		super.active();
	}
	
	// Events this page supports
	public boolean can( int what )
	{
		if( what == 1 || what == 3 
				|| what == 4 || what == 5 
				|| what == 7 || what == 9 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Deactivates the content before the base class; the content may not exist yet on the
	 * url-request path.
	 */
	@Override
	public void deactive() {
		if( contentView != null )
			contentView.onDeactivated();
		super.deactive();
	}

	/**
	 * Unregisters from InfoManager so no further url result reaches this page, then pauses the
	 * content if it exists.
	 */
	public void destroy()
	{
		InfoManager.getInstance().removeUrlListener( this );
		if( contentView != null )
			contentView.onPause();
	}
	
	/**
	 * Shares the current title and url; on the url-request path the url is the one passed in until
	 * a result replaces it.
	 */
	public ShareBundle getShareBundle()
	{
		ShareBundle share = new ShareBundle();
		share.setTitle(getTitle()).setUrl(getUrl());
		share.setType(0);
		return share;
	}
	
	@Override
	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public int getStatusBarColor()
	{
		if( DeviceUtils.isTablet() )
			return super.getStatusBarColor();
		else
		{
			if( tabType == 2 )
			{
				return ResourceUtils.getColor( R.color.info_tab_header_bg_alt );
			}
			else 
				return ResourceUtils.getColor( R.color.info_tab_header_bg );
			
		}
	}
	
	public boolean pageDown( boolean arg0 )
	{
		return false;
	}

	public boolean pageUp( boolean arg0 )
	{
		return false;
	}

	/**
	 * Reload is mapped to the content's pull-to-refresh; nothing happens before the content
	 * exists.
	 */
	@Override
	public void reload()
	{
		if( contentView != null )
			contentView.pullRefresh();
	}

	public Bitmap snapshotWholePageUsingBitmap( int width, int height, Config decodeConfig, int snapShotMode )
	{
		if( contentView == null )
			return null; // no content yet: the converted url has not come
		return SnapshotUtils.snapshotWholePage( contentView.getWebView().getRealView(),  width, height, decodeConfig, snapShotMode );
	}

	public String getPageName()
	{
		return "InfoTabPage";
	}
		
	/**
	 * The back area goes back in the browser; the add label toggles this channel's membership in
	 * the tab's channel list, choosing the action from its current text.
	 */
	@Override
	public void onClick( View v )
	{
		if( v == backButton )
		{
			BrowserEngine.getInstance().goBack();			
		}
		else if( v == addButton )
		{
			// items is the tab's active list, userItems the separately loaded list, and userCount
			// the pinned count, used as the insert index so the channel lands right after the
			// pinned ones; with 3 pinned channels it goes in at index 3.
			ArrayList<InfoTabBean> items = InfoManager.getInstance().getItems( tabType );
			ArrayList<InfoTabBean> userItems = InfoManager.getInstance().loadItems( tabType );
			int userCount = InfoManager.getInstance().countPinned( tabType );
			// This local only tracks whether the channel was found in userItems; it shadows the
			// field of the same name.
			boolean added = false;
			if( addButton.getText().equals( "添加" ) )
			{
				// A channel already in userItems is marked selected, removed from there and
				// inserted into items at the pinned boundary, and both lists are saved; the loop
				// breaks right after the removal, so the shifted indices are never read.
				for( int i = 0 ; i < userItems.size() ; i++ )
				{
					InfoTabBean item = userItems.get( i );
					if( item.code.equals( channelId ) )
					{
						added = true;
						item.visible = true;
						userItems.remove( item );
						InfoManager.getInstance().saveItems( userItems );
						items.add( userCount, item );
						InfoManager.getInstance().saveItems( items );
						addedEntry = item;
						break;
					}
				}
				
				// Otherwise a new entry is built from this page's fields, flagged new, selected
				// and added, inserted at the pinned boundary and saved; this.added is set so a
				// later removal deletes it instead of moving it back.
				if( !added )
				{
					InfoTabBean newItem = new InfoTabBean();
					newItem.category = tabType;
					newItem.tabId = channelId;
					newItem.code = channelId;
					newItem.title = title;
					newItem.url = url;
					newItem.source = source;
					newItem.fixed = false;
					newItem.visible = true;
					newItem.isNew = true;
					newItem.isAdded = true;
					items.add( userCount, newItem );
					InfoManager.getInstance().saveItems( items );
					InfoManager.getInstance().updateItem(newItem);
					this.added = true;
					addedEntry = newItem;
					ReaderStats.currentChannelId = channelId;
					StatManager.getInstance().statAction( "BLHT002" );
				}
				
				addButton.setText( "取消添加" );
				// The dialog appears while the preference keeps its default of true; once
				// dismissed, later adds show a toast instead.
				if( InfoTabSettings.getInstance().isInfoTabAddDialog() )
				{
					showAddDialog();
				}
				else
				{
					ToastUtils.show( ResourceUtils.getString( R.string.info_tab_add_success ), 0 );
				}
			}
			else if( addButton.getText().equals( "取消添加" ) )
			{							
				// Without a remembered entry, such as when the page opened with the channel
				// already added, the entry is looked up by code; if found, it is deleted, dropped
				// from items, and saved again with isAdded false.
				if( addedEntry == null )
				{
					addedEntry = InfoManager.getInstance().findItemByCode( tabType, channelId );
					if( addedEntry != null )
					{
						InfoManager.getInstance().deleteItem( addedEntry );
						items.remove( addedEntry );
						ReaderStats.currentChannelId = "";
						
						addedEntry.isAdded = false;
						InfoManager.getInstance().saveItem( addedEntry );
						StatManager.getInstance().statAction( "BLHT003" );

					}
				}
				else 
				{
					// An entry this page created is removed the same way as a looked-up one:
					// deleted, dropped from items, and re-saved with isAdded false.
					if( this.added )
					{
						InfoManager.getInstance().deleteItem( addedEntry );
						items.remove( addedEntry );
						
						addedEntry.isAdded = false;
						InfoManager.getInstance().saveItem( addedEntry );
						StatManager.getInstance().statAction( "BLHT003" );

					}
					else
					{
						// An entry that came from userItems is unselected and moved from items
						// back to userItems, and both lists are saved.
						addedEntry.visible = false;
						items.remove( addedEntry );
						userItems.add( addedEntry );
						InfoManager.getInstance().saveItems( items );
						InfoManager.getInstance().saveItems( userItems );
					}
				}
				// The label is reset and the removal toast shown whichever branch ran, including
				// when no entry was found.
				addButton.setText( "添加" );
				ToastUtils.show( ResourceUtils.getString( R.string.info_tab_remove_success ), 0 );
			}
		}
	}

	public void onImageLoadConfigChanged()
	{
		if( contentView != null )
		{
			contentView.applySettings();
		}
	}

	/**
	 * After the base skin update, any pull-refresh running on the content is stopped.
	 */
	@Override
	public void onSkinChanged()
	{
		super.onSkinChanged();
		
		if(contentView != null)
			contentView.stopPull();
	}
	
	/**
	 * Redraws the content's web view when the web colour changes.
	 */
	public void onWebColorChanged() {
		if( contentView != null )
			contentView.refreshWebView();
	};
}
