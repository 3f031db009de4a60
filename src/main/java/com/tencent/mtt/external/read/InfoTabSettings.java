/*
 * Single shared store for news-tab preferences, kept in SettingBase's preferences. Each setting is
 * a getter and setter pair over one key: getters return a default when the key is absent, and
 * setters write that one key on a fresh editor through PreferenceUtils.apply. Defaults are empty
 * strings for the city and url settings and false for the flags, except the add-dialog flag, which
 * defaults to true so InfoTabPage shows its explanation dialog until the user dismisses it once.
 * Key strings must match between each getter and setter, since nothing else links them.
 */
package com.tencent.mtt.external.read;

import com.tencent.mtt.base.utils.PreferenceUtils;
import com.tencent.mtt.browser.setting.manager.SettingBase;

public class InfoTabSettings extends SettingBase
{
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final InfoTabSettings instance = new InfoTabSettings();
	
	public static InfoTabSettings getInstance()
	{
		return instance;
	}
	
	/**
	 * An empty string means no city has been stored yet.
	 */
	public String getReadPushCity()
	{
		return preferences.getString( "key_read_push_city", "" );
	}
	
	public void setReadPushCity( String city )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_read_push_city", city ) );
	}

	public String getReadPushCityName()
	{
		return preferences.getString( "key_read_push_city_name", "" );
	}
	
	public void setReadPushCityName( String cityName )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_read_push_city_name", cityName ) );
	}

	public String getPushDirectCity()
	{
		return preferences.getString( "key_push_direct_city", "" );
	}
	
	public void setPushDirectCity( String city )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_push_direct_city", city ) );
	}

	/**
	 * False until a setter stores true.
	 */
	public boolean isReadUserSelectCity()
	{
		return preferences.getBoolean( "key_read_user_select_city", false );
	}
	
	public void setReadUserSelectCity( boolean read_user_select_city )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_read_user_select_city", read_user_select_city ) );
	}

	public boolean isNeedShowSwitchCity()
	{
		return preferences.getBoolean( "key_need_show_switch_city", false );
	}
	
	/**
	 * InfoTabPage's showAddDialog also stores false here each time it shows its dialog.
	 */
	public void setNeedShowSwitchCity( boolean need_show_switch_city )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_need_show_switch_city", need_show_switch_city ) );
	}

	public boolean isWeixinTabAddTips()
	{
		return preferences.getBoolean( "key_weixin_tab_add_tips", false );
	}
	
	public void setWeixinTabAddTips( boolean weixin_tab_add_tips )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_weixin_tab_add_tips", weixin_tab_add_tips ) );
	}
	
	public boolean isReadTabAddTips()
	{
		return preferences.getBoolean( "key_read_tab_add_tips", false );
	}
	
	public void setReadTabAddTips( boolean read_tab_add_tips )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_read_tab_add_tips", read_tab_add_tips ) );
	}
	
	public boolean isInfoTabHasData()
	{
		return preferences.getBoolean( "key_info_tab_has_data", false );
	}
	
	public void setInfoTabHasData( boolean info_tab_has_data )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_info_tab_has_data", info_tab_has_data ) );
	}
	
	public boolean isWxInfoTabHasData()
	{
		return preferences.getBoolean( "key_wx_info_tab_has_data", false );
	}
	
	public void setWxInfoTabHasData( boolean wx_info_tab_has_data )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_wx_info_tab_has_data", wx_info_tab_has_data ) );
	}
	
	public boolean isInfoTabAddButtonShowRedhot()
	{
		return preferences.getBoolean( "key_info_tab_addbutton_show_redhot", false );
	}
	
	public void setInfoTabAddButtonShowRedhot( boolean info_tab_addbutton_show_redhot )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_info_tab_addbutton_show_redhot", info_tab_addbutton_show_redhot ) );
	}
	
	/**
	 * Defaults to true, so the first add in InfoTabPage shows the dialog; the dialog's button
	 * stores false, after which adds show a toast.
	 */
	public boolean isInfoTabAddDialog()
	{
		return preferences.getBoolean( "key_info_tab_add_dialog", true );
	}
	
	public void setInfoTabAddDialog( boolean info_tab_add_dialog )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_info_tab_add_dialog", info_tab_add_dialog ) );
	}
	
	/**
	 * Read back by getInfoSearchUrl, which returns an empty string while nothing is stored.
	 */
	public void setInfoSearchUrl( String search_url )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_info_search_url", search_url ) );
	}
	
	public String getInfoSearchUrl()
	{
		return preferences.getString( "key_info_search_url", "" );
	}

	/**
	 * Read back by getInfoPersonCenterUrl, which returns an empty string while nothing is stored.
	 */
	public void setInfoPersonCenterUrl( String person_center_url )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_info_personcenter_url", person_center_url ) );
	}
	
	public String getInfoPersonCenterUrl()
	{
		return preferences.getString( "key_info_personcenter_url", "" );
	}

	public String getBarContent()
	{
		return preferences.getString( "key_bar_content", "" );
	}
	
	public void setBarContent( String bar_content )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_bar_content", bar_content ) );
	}

	public String getBarInfo()
	{
		return preferences.getString( "key_bar_info", "" );
	}
	
	public void setBarInfo( String bar_info )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_bar_info", bar_info ) );
	}

	/**
	 * Name of the city tab (12098) as the server last gave it; InfoTabManager compares it with a
	 * new name while the user's own city choice stands.
	 */
	public String getSpecialTabName()
	{
		return preferences.getString( "key_special_tab_name", "" );
	}
	
	public void setSpecialTabName( String special_tab_name )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_special_tab_name", special_tab_name ) );
	}

	public String getSpecialTabExtra()
	{
		return preferences.getString( "key_special_tab_extra", "" );
	}
	
	public void setSpecialTabExtra( String special_tab_extra )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_special_tab_extra", special_tab_extra ) );
	}

	public String getSpecialTabCode()
	{
		return preferences.getString( "key_special_tab_code", "" );
	}
	
	public void setSpecialTabCode( String special_tab_code )
	{
		PreferenceUtils.apply( preferences.edit().putString( "key_special_tab_code", special_tab_code ) );
	}

	public boolean isTabNameChanged()
	{
		return preferences.getBoolean( "key_tab_name_changed", false );
	}
	
	public void setTabNameChanged( boolean tab_name_changed )
	{
		PreferenceUtils.apply( preferences.edit().putBoolean( "key_tab_name_changed", tab_name_changed ) );
	}
	
}
