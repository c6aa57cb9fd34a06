/*
 * Settings contract for a web view, mostly setter and getter pairs for scripting, plugins,
 * caching, storage paths, zoom, fonts, text size and file or content access. Nested enums give
 * typed values for layout, plugin state, text size, render priority and zoom density, and TextSize
 * and ZoomDensity each carry an int fixed per constant. The int constants hold a MODE_ series from
 * -1 to 3, a default percent and a maximum font level. Not every setter has a matching getter, so
 * some settings can be written but not read back through this interface.
 */
package com.tencent.smtt.export.external.interfaces;

/*
 * Manage the state of a WebView . 
 */
public interface IX5WebSettings {

	public enum LayoutAlgorithm {
		NORMAL,
		SINGLE_COLUMN,
		NARROW_COLUMNS,
	};

	/**
	 * Enum for specifying the plugin state.
	 */
	public enum PluginState {
		ON,
		ON_DEMAND,
		OFF
	}

	/** 
	 * Enum for specifying the text size. 
	 */
	public enum TextSize {
		/**
		 * Values step by 25 from 50 to 150, with NORMAL at 100, the same number as
		 * DEFAULT_PERCENT; ordinal and value differ, e.g. LARGER has ordinal 3 but value 125, so
		 * storing ordinal() instead of value gives a different number.
		 */
		SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(125), LARGEST(150);

		TextSize(int size) {
			value = size;
		}

		/**
		 * Assigned once per constant by the constructor; it has package access and no getter, so
		 * code outside this package cannot read it.
		 */
		int value;
	}

	public enum RenderPriority {
		NORMAL,
		HIGH,
		LOW,
	};

	/**
	 * Enum for specifying the WebView's desired density.
	 */
	public enum ZoomDensity {
		/**
		 * Values fall from FAR to CLOSE, 150, 100, 75, so declaration order (ordinal 0, 1, 2) runs
		 * opposite to value.
		 */
		FAR(150),
		MEDIUM(100),
		CLOSE(75);

		ZoomDensity(int size) {
			value = size;
		}

		/**
		 * Like TextSize.value, set only in the constructor and package-private.
		 */
		int value;
	}
	
	/**
	 * MODE_ constants are a consecutive int run from -1 to 3; as plain ints, nothing in the types
	 * ties them to any int-taking method here.
	 */
	int MODE_UNSET = -1;
    int MODE_NONE = 0;
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    
    /**
     * Equals the value of TextSize.NORMAL, 100.
     */
    int DEFAULT_PERCENT = 100;
    
    int MAX_FONT_LEVEL = 15;

	/**
	 * Tell the WebView to enable JavaScript execution.
	 */
	void setJavaScriptEnabled(boolean flag);
	
	void setPluginsEnabled(boolean flag);
	
	void setPluginsPath(String pluginsPath);
	
	/**
	 * Unlike the other path setters this one takes a second flag, forcePath, while getAppCachePath
	 * returns only the path.
	 */
	void setAppCachePath(String appCachePath, boolean forcePath);
	
	void setJavaScriptCanOpenWindowsAutomatically(boolean jsCanOpenWindowsAutomatically);
	
	void setLoadsImagesAutomatically(boolean loadsImagesAutomatically);
	
	void setBlockNetworkImage(boolean blockNetworkImage);
	
	void setUseWideViewPort(boolean useWideViewPort);
	
	void setSupportMultipleWindows(boolean support);
	
	void setSupportZoom(boolean supportZoom);
	
	void setBuiltInZoomControls(boolean enabled);
	
	void setDisplayZoomControls(boolean enabled);
	
	void setAppCacheMaxSize(long appCacheSize);
	
	void setDatabasePath(String databasePath);
	
	void setDomStorageEnabled(boolean flag);
	
    boolean isDomStorageEnabled();
	
	/**
	 * No getter exists for this path, unlike setDatabasePath, whose counterpart is
	 * getDatabasePath.
	 */
	void setGeolocationDatabasePath(String databasePath);
	
	String getDatabasePath();
	
	void setAllowFileAccess(boolean allow);
	
	void setAllowContentAccess(boolean allow);
	
	void setLoadWithOverviewMode(boolean overview);
	
	void setUserAgentString(String ua);
	
	/**
	 * There is no setCacheMode; the only cache setter here is the boolean setCacheEnabled, read
	 * back by isCacheEnabled.
	 */
	int getCacheMode();

	String getUserAgentString();

	void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

	/**
	 * The enum PluginState and the boolean pair setPluginsEnabled and isPluginsEnabled are two
	 * plugin controls declared side by side.
	 */
	void setPluginState(PluginState state);

	PluginState getPluginState();

	void setTextSize(TextSize textSize);

	TextSize getTextSize();

	void setSaveFormData(boolean save);
	/**
	 * Sets the text zoom of the page in percent.
	 */
	void setTextZoom(int textZoom);
	
	/**
	 * Has no getter; isDisplayZoomControls pairs by name with setDisplayZoomControls, not with
	 * this method.
	 */
	void setDisplayZoomEnabled(boolean enabled);
	/**
	 * Sets the text encoding name used when decoding html pages
	 */
	void setDefaultTextEncoding(String enc);

	String getDefaultTextEncoding();

	/**
	 * Like setRenderPriority, setLightTouchEnabled, setTouchEnabled, setUseDoubleTree and
	 * setHardwareAccelerated, this has no getter, so its value cannot be read back here.
	 */
	void setFullscreen(boolean flag);
	
	void setRenderPriority(RenderPriority priority);
	
	void setLightTouchEnabled(boolean enabled);
	
	void setNavDump(boolean enable);
	/**
	 * Returns whether JavaScript is enabled.
	 */
	boolean isJavaScriptEnabled();

	boolean isPluginsEnabled();

	boolean isJavaScriptCanOpenWindowsAutomatically();
	
	/**
	 * No method here converts between this int text zoom and the TextSize enum.
	 */
	int getTextZoom();
	
	String getStandardFontFamily();

	int getMinimumLogicalFontSize();

	String getCursiveFontFamily();

	String getFantasyFontFamily();

	String getFixedFontFamily();

	boolean isLoadsImagesAutomatically();

	boolean isBlockNetworkImage();

	LayoutAlgorithm getLayoutAlgorithm();

	boolean isUseWideViewPort();

	int getDefaultFontSize();

	int getDefaultFixedFontSize();

	boolean isNeedInitialFocus();

	boolean isSavePassword();

	String getSansSerifFontFamily();

	String getSerifFontFamily();

	boolean isSaveFormData();

	boolean isAllowFileAccess();

	String getAppCachePath();

	String getPluginsPath();

	boolean isBuiltInZoomControls();

	boolean isDisplayZoomControls();

	boolean isAllowContentAccess();

	boolean isLoadWithOverviewMode();
	
	//---------------------setters-----------------------
	/**
	 * Sets the standard font family name.
	 */
	void setStandardFontFamily(String font);
	/**
	 * Sets the minimum font size.
	 */
	void setMinimumFontSize(int size);

	/**
	 * Logical and plain minimum font sizes are separate settings, each with its own setter and
	 * getter; getMinimumFontSize sits further down.
	 */
	void setMinimumLogicalFontSize(int size);

	void setDefaultFontSize(int size);

	void setDefaultFixedFontSize(int size);

	void setNeedInitialFocus(boolean flag);

	void setCacheEnabled(boolean flag);
	
	void setSavePassword(boolean save);
	
	void setTouchEnabled(boolean enabletouch);
	
	void setUseDoubleTree(boolean use);
	
	void setHardwareAccelerated(boolean flag);

	void setCursiveFontFamily(String font);

	void setFantasyFontFamily(String font);

	void setFixedFontFamily(String font);

	int getMinimumFontSize();

	void setSerifFontFamily(String font);

	void setSansSerifFontFamily(String font);

	/**
	 * Has no getter, while the other six font families each have one.
	 */
	void setDefaultFontFamily(String font);
	
	/**
	 * Read back through isAllowUniversalAccess, whose name drops the FromFileURLs suffix;
	 * setAllowFileAccessFromFileURLs keeps it in its getter.
	 */
	void setAllowUniversalAccessFromFileURLs(boolean flag);

	boolean isAllowUniversalAccess();
	
	boolean isCacheEnabled();

	void setAllowFileAccessFromFileURLs(boolean flag);

	boolean isAllowFileAccessFromFileURLs();

    boolean isMultipleWindowsSupported();

    void setMediaPlaybackRequiresUserGesture(boolean require);

    boolean isMediaPlaybackRequiresUserGesture();

    void setGeolocationEnabled(boolean flag);

    boolean isGeolocationEnabled();

    /**
     * The mode is a plain int read by getMixedContentMode; no enum limits the values accepted.
     */
    void setMixedContentMode(int mode);

    int getMixedContentMode();
    
    void setDefaultZoom(ZoomDensity zoom);
    
    ZoomDensity getDefaultZoom();
    
    /**
     * Has no getter and is separate from setDefaultTextEncoding, which pairs with
     * getDefaultTextEncoding.
     */
    void setCharset(String charset);
    
    boolean isSupportZoom();
    
	boolean isNavDump();

	void setSpatialNavigationEnabled(boolean enable);

}
