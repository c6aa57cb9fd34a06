/*
 * Wraps one of two settings back ends, an IX5WebSettings or the platform
 * android.webkit.WebSettings, behind one API, and forwards each getter and setter to whichever
 * delegate the constructor supplied. The useX5Core flag is fixed at construction and picks the
 * branch. The X5 delegate is called through its short-named methods. The platform delegate is
 * called directly, or through the bxi helper with the method name as a string for calls gated on
 * the SDK level. When the chosen delegate is null or the SDK is too old, getters fall back to
 * false, 0, an empty string or null, and setters do nothing. The nested enums reach either back
 * end by constant name.
 */
package com.tencent.smtt.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.utils.bxi;

public class WebSettings
{
  /**
   * setCacheMode passes these numbers to the active delegate without change. getCacheMode returns
   * 0, the same number as CACHE_MODE_NORMAL, when no delegate applies.
   */
  public static final int CACHE_MODE_CACHE_ELSE_NETWORK = 1;
  public static final int CACHE_MODE_CACHE_ONLY = 3;
  public static final int CACHE_MODE_DEFAULT = -1;
  public static final int CACHE_MODE_NORMAL = 0;
  public static final int CACHE_MODE_NO_CACHE = 2;
  /**
   * Each constructor assigns exactly one of the two delegate fields and leaves the other null.
   */
  private IX5WebSettings x5Settings = null;
  private android.webkit.WebSettings sysSettings = null;
  /**
   * Each instance method tests this flag first. It is assigned only in the constructors, so one
   * wrapper never switches back ends.
   */
  private boolean useX5Core = false;
  
  /**
   * Package-private. If systemSettings is null, both delegates stay null, and the null checks in
   * the getters and setters send calls to their fallbacks.
   */
  WebSettings(android.webkit.WebSettings systemSettings)
  {
    this.x5Settings = null;
    this.sysSettings = systemSettings;
    this.useX5Core = false;
  }
  
  /**
   * Package-private. It sets useX5Core, so the platform branch is skipped even when x5WebSettings
   * is null; getters then return their fallbacks and setters do nothing.
   */
  WebSettings(IX5WebSettings x5WebSettings)
  {
    this.x5Settings = x5WebSettings;
    this.sysSettings = null;
    this.useX5Core = true;
  }
  
  @TargetApi(17)
  public static String getDefaultUserAgent(Context context)
  {
    // Static, so it uses neither delegate. The result stays null unless bvc.rai().raj() is false
    // and the device runs API 17 or later; for example, on API 16 it returns null without calling
    // bxi.
    String str = null;
    if ((!bvc.rai().raj()) && (Build.VERSION.SDK_INT >= 17))
    {
      // bxi.rlc receives the class, the method name, its single Context parameter type and the
      // context. A null result yields null; any other result is cast to String, which throws
      // ClassCastException if it is some other type.
      Object result = bxi.rlc(android.webkit.WebSettings.class, "getDefaultUserAgent", new Class[] { Context.class }, new Object[] { context });
      str = result == null ? null : (String)result;
    }
    return str;
  }
  
  @TargetApi(11)
  public boolean getAllowContentAccess()
  {
    // This is the getter pattern used throughout. The X5 branch needs useX5Core and a non-null
    // x5Settings, the platform branch needs useX5Core false and a non-null sysSettings, and every
    // other case reaches the fallback return.
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.oze();
    }
    // Below API 11 the platform value is not read, and false is returned instead.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 11))
    {
      Object result = bxi.rld(this.sysSettings, "getAllowContentAccess");
      // The method name is handed to bxi.rld as a string, so a null result is mapped to false
      // before the Boolean cast and unboxing.
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  @TargetApi(3)
  public boolean getAllowFileAccess()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozf();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getAllowFileAccess();
    }
    return false;
  }
  
  /**
   * Only some accessors are synchronized on this wrapper. Calls are serialized only among the
   * synchronized ones, not against the plain ones such as getAllowFileAccess.
   */
  public synchronized boolean getBlockNetworkImage()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pan();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getBlockNetworkImage();
    }
    return false;
  }
  
  @TargetApi(8)
  public synchronized boolean getBlockNetworkLoads()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pao();
    }
    // The SDK gate keeps the platform call from running below API 8; on those levels the method
    // returns false.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 8)) {
      return this.sysSettings.getBlockNetworkLoads();
    }
    return false;
  }
  
  @TargetApi(3)
  public boolean getBuiltInZoomControls()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozg();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getBuiltInZoomControls();
    }
    return false;
  }
  
  public int getCacheMode()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pai();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getCacheMode();
    }
    // With no usable delegate this yields 0, numerically CACHE_MODE_NORMAL, not
    // CACHE_MODE_DEFAULT.
    return 0;
  }
  
  public synchronized String getCursiveFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozi();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getCursiveFontFamily();
    }
    // When neither branch applies, the string getters for font families return an empty string
    // rather than null.
    return "";
  }
  
  @TargetApi(5)
  public synchronized boolean getDatabaseEnabled()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.oxw();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDatabaseEnabled();
    }
    return false;
  }
  
  @TargetApi(5)
  public synchronized String getDatabasePath()
  {
    // The database path has no SDK gate on either branch, even though the method is annotated for
    // API 5.
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.oxy();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDatabasePath();
    }
    // The fallback is an empty string, so callers cannot tell an unavailable delegate from an
    // empty path.
    return "";
  }
  
  public synchronized int getDefaultFixedFontSize()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozh();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDefaultFixedFontSize();
    }
    // A returned 0 can mean either that no delegate applies or that the delegate reported 0.
    return 0;
  }
  
  public synchronized int getDefaultFontSize()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozj();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDefaultFontSize();
    }
    return 0;
  }
  
  public synchronized String getDefaultTextEncodingName()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozk();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDefaultTextEncodingName();
    }
    return "";
  }
  
  @TargetApi(7)
  public ZoomDensity getDefaultZoom()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The X5 enum constant is mapped to ZoomDensity by name(). Enum.valueOf throws
      // IllegalArgumentException when the name has no match, and a null from paz() throws
      // NullPointerException on name().
      return ZoomDensity.valueOf(this.x5Settings.paz().name());
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return ZoomDensity.valueOf(this.sysSettings.getDefaultZoom().name());
    }
    // This returns null, not a default density, when neither delegate applies.
    return null;
  }
  
  @TargetApi(11)
  public boolean getDisplayZoomControls()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.paq();
    }
    // The platform value is read through bxi.rld only on API 11 or later. A null result reads as
    // false, and a non-Boolean result would throw ClassCastException at the cast.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 11))
    {
      Object result = bxi.rld(this.sysSettings, "getDisplayZoomControls");
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  @TargetApi(7)
  public synchronized boolean getDomStorageEnabled()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pbb();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getDomStorageEnabled();
    }
    return false;
  }
  
  @Deprecated
  public boolean getUseWebViewBackgroundForOverscrollBackground()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pav();
    }
    // This read has no SDK gate, so bxi.rld is tried on every level. A null result reads as false.
    if ((!this.useX5Core) && (this.sysSettings != null))
    {
      Object result = bxi.rld(this.sysSettings, "getUseWebViewBackgroundForOverscrollBackground");
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  @TargetApi(17)
  public boolean getMediaPlaybackRequiresUserGesture()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pbc();
    }
    // This is gated on API 17, like its setter below. Anything the helper returns besides null is
    // unboxed as a Boolean.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 17))
    {
      Object result = bxi.rld(this.sysSettings, "getMediaPlaybackRequiresUserGesture");
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  @TargetApi(17)
  public void setMediaPlaybackRequiresUserGesture(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pbd(flag);
    }
    // Setter pattern: the X5 call runs first, and this loop acts as an early return because its
    // body returns at once. It exits whenever useX5Core is set, sysSettings is null or the SDK is
    // below 17, so at most one back end receives the flag.
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 17)) {
      return;
    }
    // Boolean.TYPE describes the primitive boolean parameter and is passed to bxi.rle next to the
    // boxed argument.
    bxi.rle(this.sysSettings, "setMediaPlaybackRequiresUserGesture", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  @Deprecated
  public boolean getEnableSmoothTransition()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pat();
    }
    // This read is gated on API 11. A null result from bxi.rld reads as false.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 11))
    {
      Object result = bxi.rld(this.sysSettings, "enableSmoothTransition");
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  public synchronized String getFantasyFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozl();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getFantasyFontFamily();
    }
    return "";
  }
  
  public synchronized String getFixedFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozm();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getFixedFontFamily();
    }
    return "";
  }
  
  public synchronized boolean getJavaScriptCanOpenWindowsAutomatically()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozn();
    }
    // The platform branch calls the public getter directly, with no helper and no SDK gate.
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getJavaScriptCanOpenWindowsAutomatically();
    }
    return false;
  }
  
  public synchronized boolean getJavaScriptEnabled()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozo();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getJavaScriptEnabled();
    }
    return false;
  }
  
  @TargetApi(7)
  public boolean getLoadWithOverviewMode()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.par();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getLoadWithOverviewMode();
    }
    return false;
  }
  
  public synchronized boolean getLoadsImagesAutomatically()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pae();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getLoadsImagesAutomatically();
    }
    return false;
  }
  
  public boolean getLightTouchEnabled()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozq();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getLightTouchEnabled();
    }
    return false;
  }
  
  public synchronized LayoutAlgorithm getLayoutAlgorithm()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The X5 layout value is mapped by name(). A name that is not in LayoutAlgorithm makes
      // valueOf throw IllegalArgumentException.
      return LayoutAlgorithm.valueOf(this.x5Settings.ozp().name());
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return LayoutAlgorithm.valueOf(this.sysSettings.getLayoutAlgorithm().name());
    }
    // This returns null when neither delegate applies, so callers must handle a missing algorithm.
    return null;
  }
  
  public synchronized int getMinimumFontSize()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozr();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getMinimumFontSize();
    }
    // Both minimum font size getters return 0 as their fallback.
    return 0;
  }
  
  public synchronized int getMinimumLogicalFontSize()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozs();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getMinimumLogicalFontSize();
    }
    return 0;
  }
  
  @Deprecated
  @TargetApi(8)
  public synchronized PluginState getPluginState()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The X5 state is translated by constant name. On the platform path, the helper result is
      // cast to the platform PluginState before its name is mapped.
      return PluginState.valueOf(this.x5Settings.oyh().name());
    }
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 8))
    {
      Object result = bxi.rld(this.sysSettings, "getPluginState");
      if (result == null) {
        // A null helper result yields null, the same as the case where no delegate applies.
        return null;
      }
      return PluginState.valueOf(((android.webkit.WebSettings.PluginState)result).name());
    }
    return null;
  }
  
  @Deprecated
  @TargetApi(8)
  public synchronized boolean getPluginsEnabled()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozu();
    }
    if ((!this.useX5Core) && (this.sysSettings != null))
    {
      // Up to API 17 the flag is read reflectively; API 18 only offers the plugin state.
      if (Build.VERSION.SDK_INT <= 17)
      {
        // A null result maps to false before the Boolean cast.
        Object result = bxi.rld(this.sysSettings, "getPluginsEnabled");
        if (result == null) {
          return false;
        }
        return ((Boolean)result).booleanValue();
      }
      // On API 18 plugins count as enabled only when the platform state is ON; ON_DEMAND and OFF
      // both give false.
      if (Build.VERSION.SDK_INT == 18) {
        return android.webkit.WebSettings.PluginState.ON == this.sysSettings.getPluginState();
      }
    }
    // This is reached on API 19 and above on the platform path, and whenever no delegate applies,
    // and it gives false.
    return false;
  }
  
  @Deprecated
  public synchronized String getPluginsPath()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozv();
    }
    // The platform path is read only up to API 17. A null helper result is returned as null, while
    // a missing delegate or a newer SDK yields an empty string.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT <= 17))
    {
      Object result = bxi.rld(this.sysSettings, "getPluginsPath");
      if (result == null) {
        return null;
      }
      return (String)result;
    }
    return "";
  }
  
  public boolean getSaveFormData()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozx();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getSaveFormData();
    }
    return false;
  }
  
  public boolean getSavePassword()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozy();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getSavePassword();
    }
    return false;
  }
  
  public synchronized String getSansSerifFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozw();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getSansSerifFontFamily();
    }
    return "";
  }
  
  public synchronized String getSerifFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozz();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getSerifFontFamily();
    }
    return "";
  }
  
  public synchronized String getStandardFontFamily()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.paa();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getStandardFontFamily();
    }
    return "";
  }
  
  public synchronized boolean getSupportMultipleWindows()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pab();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      // The platform call is supportMultipleWindows, since the platform getter has no get prefix;
      // the same holds for supportZoom below.
      return this.sysSettings.supportMultipleWindows();
    }
    return false;
  }
  
  public boolean getSupportZoom()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pac();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.supportZoom();
    }
    return false;
  }
  
  @TargetApi(14)
  public synchronized int getTextZoom()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pax();
    }
    // The platform read is attempted only on API 14 or later; older levels fall through to 0.
    if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 14)) {
      try
      {
        // The direct platform call is tried first. Any Exception it throws is caught, and the same
        // getter is retried through bxi.rld.
        int i = this.sysSettings.getTextZoom();
        return i;
      }
      catch (Exception e)
      {
        Object result = bxi.rld(this.sysSettings, "getTextZoom");
        if (result != null) {
          // The cast assumes the helper returns an Integer; any other type throws
          // ClassCastException out of the catch block.
          return ((Integer)result).intValue();
        }
        // A null result from the retry gives 0, the same as the fallback for older SDKs.
        return 0;
      }
    }
    return 0;
  }
  
  public TextSize getTextSize()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The text size is mapped by constant name. For example, a back-end LARGER becomes
      // TextSize.LARGER, which holds 125.
      return TextSize.valueOf(this.x5Settings.oyj().name());
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return TextSize.valueOf(this.sysSettings.getTextSize().name());
    }
    return null;
  }
  
  public synchronized boolean getUseWideViewPort()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.pad();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getUseWideViewPort();
    }
    return false;
  }
  
  @TargetApi(3)
  public String getUserAgentString()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.oyz();
    }
    if ((!this.useX5Core) && (this.sysSettings != null)) {
      return this.sysSettings.getUserAgentString();
    }
    // An empty string stands for an unavailable delegate here, not a null user agent.
    return "";
  }
  
  @TargetApi(11)
  public void setAllowContentAccess(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The X5 call is made regardless of SDK level. Only the platform branch is gated on API 11.
      this.x5Settings.ozd(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 11)) {
      return;
    }
    // The platform setter is reached through bxi.rle with the method name, the primitive boolean
    // parameter type and the boxed flag.
    bxi.rle(this.sysSettings, "setAllowContentAccess", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  @TargetApi(3)
  public void setAllowFileAccess(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxm(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setAllowFileAccess(flag);
  }
  
  @TargetApi(7)
  public void setAppCacheEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxs(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setAppCacheEnabled(flag);
  }
  
  @TargetApi(7)
  public void setAppCacheMaxSize(long size)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The long size is passed through unchanged; neither branch checks its range or sign.
      this.x5Settings.oxt(size);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setAppCacheMaxSize(size);
  }
  
  @TargetApi(7)
  public void setAppCachePath(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxu(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setAppCachePath(value);
  }
  
  public void setBlockNetworkImage(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oza(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setBlockNetworkImage(flag);
  }
  
  @TargetApi(8)
  public synchronized void setBlockNetworkLoads(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pam(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 8)) {
      return;
    }
    // This is reached only on API 8 or later with a platform delegate. Below API 8 the call is
    // silently dropped.
    this.sysSettings.setBlockNetworkLoads(flag);
  }
  
  @TargetApi(3)
  public void setBuiltInZoomControls(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxo(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setBuiltInZoomControls(flag);
  }
  
  public void setCacheMode(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The value goes to the delegate unchecked, so numbers outside the CACHE_MODE constants are
      // forwarded as given.
      this.x5Settings.oyw(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setCacheMode(value);
  }
  
  public synchronized void setCursiveFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pah(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setCursiveFontFamily(value);
  }
  
  @TargetApi(5)
  public void setDatabaseEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxv(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setDatabaseEnabled(flag);
  }
  
  @Deprecated
  @TargetApi(5)
  public void setDatabasePath(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxx(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This is forwarded through bxi.rle with String.class as the parameter type. No SDK gate
    // applies on this path.
    bxi.rle(this.sysSettings, "setDatabasePath", new Class[] { String.class }, new Object[] { value });
  }
  

  public synchronized void setDefaultFixedFontSize(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyp(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setDefaultFixedFontSize(value);
  }
  
  public synchronized void setDefaultFontSize(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyo(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setDefaultFontSize(value);
  }
  
  public synchronized void setDefaultTextEncodingName(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyl(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setDefaultTextEncodingName(value);
  }
  
  @TargetApi(7)
  public void setDefaultZoom(ZoomDensity density)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // A null density throws NullPointerException at name() before either back end is touched. A
      // name missing from the target enum throws IllegalArgumentException.
      this.x5Settings.pay(IX5WebSettings.ZoomDensity.valueOf(density.name()));
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // The platform constant is resolved by the same name that was used for the X5 branch.
    this.sysSettings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(density.name()));
  }
  
  @TargetApi(11)
  public void setDisplayZoomControls(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pap(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 11)) {
      return;
    }
    // The SDK gate keeps this helper call from running below API 11. Otherwise the flag is
    // forwarded as a primitive boolean argument.
    bxi.rle(this.sysSettings, "setDisplayZoomControls", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  @TargetApi(7)
  public void setDomStorageEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oya(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setDomStorageEnabled(flag);
  }
  
  @Deprecated
  @TargetApi(11)
  public void setEnableSmoothTransition(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pas(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 11)) {
      return;
    }
    // This is gated on API 11 like its getter. The flag reaches the platform object only through
    // bxi.rle.
    bxi.rle(this.sysSettings, "setEnableSmoothTransition", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  public synchronized void setFantasyFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.paf(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setFantasyFontFamily(value);
  }
  
  public synchronized void setFixedFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pag(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setFixedFontFamily(value);
  }
  
  @TargetApi(5)
  public void setGeolocationDatabasePath(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyc(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // The geolocation path and flag go straight to the platform setters with no SDK gate.
    this.sysSettings.setGeolocationDatabasePath(value);
  }
  
  @TargetApi(5)
  public void setGeolocationEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyb(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setGeolocationEnabled(flag);
  }
  
  @Deprecated
  public void setUseWebViewBackgroundForOverscrollBackground(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pau(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This helper call has no SDK gate, so it is attempted on every level when the platform
    // delegate is active.
    bxi.rle(this.sysSettings, "setUseWebViewBackgroundForOverscrollBackground", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyk(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
  }
  
  @Deprecated
  public void setJavaScriptEnabled(boolean flag)
  {
    try
    {
      // Any Throwable from either delegate is caught and its stack trace printed, so a failure in
      // this setter is not rethrown to the caller.
      if ((this.useX5Core) && (this.x5Settings != null)) {
        this.x5Settings.oxl(flag);
      }
      while ((this.useX5Core) || (this.sysSettings == null))
      {
        return;
      }
      this.sysSettings.setJavaScriptEnabled(flag);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  public void setLayoutAlgorithm(LayoutAlgorithm algorithm)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // A null algorithm throws NullPointerException at name() before the delegate is called.
      this.x5Settings.oyf(IX5WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
  }
  
  public void setLightTouchEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyr(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setLightTouchEnabled(flag);
  }
  
  @TargetApi(7)
  public void setLoadWithOverviewMode(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxr(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setLoadWithOverviewMode(flag);
  }
  
  public void setLoadsImagesAutomatically(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxh(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setLoadsImagesAutomatically(flag);
  }
  
  @TargetApi(16)
  public void setAllowUniversalAccessFromFileURLs(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyu(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This is annotated for API 16 but has no SDK check, so bxi.rle is called on every level when
    // the platform delegate is active.
    bxi.rle(this.sysSettings, "setAllowUniversalAccessFromFileURLs", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  public synchronized void setMinimumFontSize(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oym(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setMinimumFontSize(value);
  }
  
  public synchronized void setMinimumLogicalFontSize(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyn(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setMinimumLogicalFontSize(value);
  }
  
  @TargetApi(21)
  public void setMixedContentMode(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {}
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 21)) {
      return;
    }
    // Integer.TYPE marks the parameter as a primitive int, matching the boxed Integer argument.
    bxi.rle(this.sysSettings, "setMixedContentMode", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(value) });
  }
  
  public synchronized int getMixedContentMode()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      try
      {
        // Each failure or unavailable case in this getter returns -1: a Throwable from the X5
        // call, an SDK below 21, or a null helper result.
        return this.x5Settings.oyd();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        return -1;
      }
    }
    if (Build.VERSION.SDK_INT >= 21)
    {
      // bxi.rle is given empty parameter-type and argument arrays for this no-argument getter, and
      // its result is unboxed as an Integer.
      Object result = bxi.rle(this.sysSettings, "getMixedContentMode", new Class[0], new Object[0]);
      if (result == null) {
        return -1;
      }
      return ((Integer)result).intValue();
    }
    return -1;
  }
  
  public void setNavDump(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyq(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // The nav-dump flag reaches the platform object only through bxi.rle, with no SDK gate.
    bxi.rle(this.sysSettings, "setNavDump", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  public boolean getNavDump()
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      return this.x5Settings.ozt();
    }
    if ((!this.useX5Core) && (this.sysSettings != null))
    {
      // The platform value is read through bxi.rld on every level. A null result reads as false.
      Object result = bxi.rld(this.sysSettings, "getNavDump");
      if (result == null) {
        return false;
      }
      return ((Boolean)result).booleanValue();
    }
    return false;
  }
  
  public void setNeedInitialFocus(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyt(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This is a direct platform call with no SDK gate.
    this.sysSettings.setNeedInitialFocus(flag);
  }
  
  @Deprecated
  @TargetApi(8)
  public synchronized void setPluginState(PluginState state)
  {
    // This setter uses an if-else chain instead of the early-return loop. The platform branch
    // still needs useX5Core false, a non-null sysSettings and API 8 or later.
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyg(IX5WebSettings.PluginState.valueOf(state.name()));
    }
    else if ((!this.useX5Core) && (this.sysSettings != null) && (Build.VERSION.SDK_INT >= 8))
    {
      // The platform constant is resolved before the helper call, so a name missing from the
      // platform enum throws IllegalArgumentException and nothing is forwarded.
      android.webkit.WebSettings.PluginState systemState = android.webkit.WebSettings.PluginState.valueOf(state.name());
      bxi.rle(this.sysSettings, "setPluginState", new Class[] { android.webkit.WebSettings.PluginState.class }, new Object[] { systemState });
    }
  }
  
  @Deprecated
  public void setPluginsEnabled(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.ozc(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This has no SDK gate: the flag is offered to the platform object through bxi.rle on every
    // level.
    bxi.rle(this.sysSettings, "setPluginsEnabled", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  @Deprecated
  public synchronized void setPluginsPath(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pba(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // The path string is forwarded with String.class as the parameter type, and null values are
    // passed through as given.
    bxi.rle(this.sysSettings, "setPluginsPath", new Class[] { String.class }, new Object[] { value });
  }
  
  public void setRenderPriority(RenderPriority priority)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The priority is converted by name(). A null priority throws NullPointerException before
      // either delegate is reached.
      this.x5Settings.ozb(IX5WebSettings.RenderPriority.valueOf(priority.name()));
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
  }
  
  public synchronized void setSansSerifFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.paj(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSansSerifFontFamily(value);
  }
  
  public void setSaveFormData(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oys(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSaveFormData(flag);
  }
  
  public void setSavePassword(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxi(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSavePassword(flag);
  }
  
  public synchronized void setSerifFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pak(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSerifFontFamily(value);
  }
  
  public synchronized void setStandardFontFamily(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.pal(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setStandardFontFamily(value);
  }
  
  public void setSupportMultipleWindows(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxq(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSupportMultipleWindows(flag);
  }
  
  public void setSupportZoom(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxn(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setSupportZoom(flag);
  }
  
  @TargetApi(14)
  public synchronized void setTextZoom(int value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.paw(value);
    }
    // Below API 14, or on the X5 path, the method returns before touching the platform object.
    while ((this.useX5Core) || (this.sysSettings == null) || (Build.VERSION.SDK_INT < 14)) {
      return;
    }
    try
    {
      // The direct setter is tried first and returns on success. If it throws any Exception, the
      // same value is handed to bxi.rle instead.
      this.sysSettings.setTextZoom(value);
      return;
    }
    catch (Exception e)
    {
      bxi.rle(this.sysSettings, "setTextZoom", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(value) });
    }
  }
  
  public void setTextSize(TextSize size)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The size is converted by name(). For example, TextSize.SMALLER becomes the back-end
      // SMALLER constant on either path.
      this.x5Settings.oyi(IX5WebSettings.TextSize.valueOf(size.name()));
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setTextSize(android.webkit.WebSettings.TextSize.valueOf(size.name()));
  }
  
  public void setUseWideViewPort(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxp(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // This is a direct platform call; the wide-viewport flag has no SDK gate on either branch.
    this.sysSettings.setUseWideViewPort(flag);
  }
  
  public void setUserAgentString(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oxj(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setUserAgentString(value);
  }
  
  @TargetApi(16)
  public void setAllowFileAccessFromFileURLs(boolean flag)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      this.x5Settings.oyv(flag);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    // Like setAllowUniversalAccessFromFileURLs, this is annotated for API 16 but runs through
    // bxi.rle on every level.
    bxi.rle(this.sysSettings, "setAllowFileAccessFromFileURLs", new Class[] { Boolean.TYPE }, new Object[] { Boolean.valueOf(flag) });
  }
  
  @TargetApi(3)
  public void setUserAgent(String value)
  {
    if ((this.useX5Core) && (this.x5Settings != null)) {
      // The X5 branch calls oyy, a different method from the oxj used by setUserAgentString. The
      // platform branch calls the same setUserAgentString as that method.
      this.x5Settings.oyy(value);
    }
    while ((this.useX5Core) || (this.sysSettings == null)) {
      return;
    }
    this.sysSettings.setUserAgentString(value);
  }
  
  /**
   * Conversions in this class use only the constant names, so every constant needs a same-named
   * constant in the IX5WebSettings and platform enums; otherwise valueOf throws.
   */
  public static enum PluginState
  {
    ON,  ON_DEMAND,  OFF;
    
    private PluginState() {}
  }
  
  public static enum RenderPriority
  {
    NORMAL,  HIGH,  LOW;
    
    private RenderPriority() {}
  }
  
  public static enum ZoomDensity
  {
    FAR(150),  MEDIUM(100),  CLOSE(75);
    
    /**
     * Holds the number given to each constant; for example, FAR holds 150, MEDIUM 100 and CLOSE
     * 75.
     */
    int value;
    
    private ZoomDensity(int value)
    {
      this.value = value;
    }
  }
  
  public static enum LayoutAlgorithm
  {
    /**
     * These names must match the platform and X5 LayoutAlgorithm enums for the name-based
     * conversions to succeed.
     */
    NORMAL,  SINGLE_COLUMN,  NARROW_COLUMNS;
    
    private LayoutAlgorithm() {}
  }
  
  public static enum TextSize
  {
    /**
     * The values rise in steps of 25, from 50 for SMALLEST through 100 for NORMAL to 150 for
     * LARGEST.
     */
    SMALLEST(50),  SMALLER(75),  NORMAL(100),  LARGER(125),  LARGEST(150);
    
    int value;
    
    private TextSize(int value)
    {
      this.value = value;
    }
  }
}
