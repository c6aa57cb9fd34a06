/*
 * Compile-time build constants: debug and test switches, package name, build type, flavor and
 * channel, version code and name, versions of the crash-report and stats components, build source,
 * a snapshot tag and a list of dependency coordinates.
 */
package com.yy.peiwan;

/** Build information */
public final class BuildInfo {

  /**
   * Static final primitive and String fields with constant initializers are compile-time
   * constants, so Java copies their values into every class that reads them. A change here reaches
   * those callers only after they are recompiled. With DEBUG false, code guarded by if
   * (BuildInfo.DEBUG) can be dropped by the compiler.
   */
  public static final boolean DEBUG = false;
  /**
   * Same text as this class's package and the same prefix the permission strings in PushConstants
   * use.
   */
  public static final String PACKAGE_NAME = "com.yy.peiwan";
  /**
   * Release build type, which agrees with DEBUG being false.
   */
  public static final String BUILD_TYPE = "release";
  public static final String EXTRA_SUFFIX = "";
  /**
   * Number form of the version code; VERSION_CODE_TEXT carries the same 3629 as text, so a change
   * to one must also be made to the other.
   */
  public static final int VERSION_CODE = 3629;
  /**
   * Same text as SDK_VERSION_NAME, and the same version carried by the com.yy.peiwan and plugin
   * entries in DEPENDENCIES.
   */
  public static final String VERSION_NAME = "4.6.4";
  /**
   * Test mode is off in this build.
   */
  public static final boolean ENABLE_TEST_MODE = false;
  /**
   * The flavor name "yym100and" starts with the channel name "yym100" held in CHANNEL_NAME.
   */
  public static final String BUILD_FLAVOR = "yym100and";
  public static final String CHANNEL_NAME = "yym100";
  /**
   * Kept as a separate field even though it has the same value as VERSION_NAME.
   */
  public static final String SDK_VERSION_NAME = "4.6.4";
  /**
   * Text copy of VERSION_CODE, for code that needs a String without converting the int.
   */
  public static final String VERSION_CODE_TEXT = "3629";
  /**
   * Matches the version of the crashreport and caton entries in DEPENDENCIES (2.4.0).
   */
  public static final String CRASH_REPORT_VERSION = "2.4.0";
  /**
   * Matches the version of the hiido_statis entry in DEPENDENCIES (3.5.22).
   */
  public static final String HIIDO_STATS_VERSION = "3.5.22";
  /**
   * Marks the build as made locally.
   */
  public static final String BUILD_SOURCE = "local";
  /**
   * A separate string that is not derived from VERSION_NAME, so it has to be updated on its own.
   */
  public static final String SNAPSHOT_VERSION = "4.6.0.SNAPSHOT";
  /**
   * Entries have the form group:artifact:version and are not sorted, so a lookup must scan the
   * whole array. The version part is not always numeric: some carry suffixes such as "-RC1" or
   * "-open-fix2", and others are long hex strings. A version parser must accept these as plain
   * text.
   */
  public static final String[] DEPENDENCIES = {"org.reactivestreams:reactive-streams:1.0.2",
      "com.facebook.fresco:animated-base:1.1.0", "com.yy.peiwan:libnustl_shared:1.0.1",
      "com.android.support:recyclerview-v7:27.1.1", "com.yy.android.yypushsdk:yypushcore:4.0.62",
      "com.umeng.umsdk:agoo_networksdk:3.5.5", "org.jetbrains:annotations:13.0",
      "com.parse.bolts:bolts-tasks:1.4.0", "com.squareup.okhttp3:logging-interceptor:3.10.0",
      "com.yy.android.small:pluginbase:1.3.14", "com.yy.android.small:small:1.3.14",
      "com.facebook.fresco:imagepipeline-base:1.1.0", "com.yy.android.yypushsdk:yypushfack:4.0.62",
      "com.yy.android.yypushsdk:yypushlock:4.0.62", "com.umeng.umsdk:agoo_tlog:3.0.0.17",
      "cn.sharesdk:MobTools:2017.1201.1507", "com.mcxiaoke.packer-ng:common:2.0.1",
      "com.android.support:support-core-utils:27.1.1", "com.yy.peiwan.plugin:voiceroom:4.6.4",
      "com.yy.peiwan.plugin:zalsaza:4.6.4", "com.yy.peiwan:arouter-annotation:4.6.4",
      "com.trello.rxlifecycle2:rxlifecycle-android:2.0.1", "com.squareup.okio:okio:1.14.0",
      "com.yy.peiwan.plugin:baseDependencies:4.6.4", "com.facebook.fresco:fresco:1.1.0",
      "com.umeng.umsdk:alicloud-httpdns:1.2.5", "com.yy.mobile.plugin:android-sniper-api:1.6.1",
      "com.squareup.okhttp3:okhttp:3.10.0", "com.github.CymChad:BaseRecyclerViewAdapterHelper:2.9.40",
      "com.google.guava:guava:18.0", "com.github.yyued:SVGAPlayer-Android:2.1.10",
      "com.yy.peiwan.plugin:common-info:4.6.4", "org.jetbrains.kotlin:kotlin-stdlib-jdk7:1.2.51",
      "com.squareup.retrofit2:converter-gson:2.3.0", "com.android.support:appcompat-v7:27.1.1",
      "android.arch.core:runtime:1.1.0", "io.reactivex.rxjava2:rxjava:2.1.11",
      "com.yy.android.yypushsdk:yypushdelay:4.0.62", "msa.miit:mdid:1.0.10",
      "com.facebook.fresco:animated-webp:1.1.0", "android.arch.lifecycle:runtime:1.1.0", "tv.athena:klog:2.2.9",
      "com.google.code.findbugs:jsr305:2.0.1", "com.yy.peiwan.plugin:reactnative-info:4.6.4",
      "android.arch.core:common:1.1.0", "com.android.support:gridlayout-v7:27.1.1",
      "com.tongzhou.sdk.opengame:tzopengame:1.0.0", "tv.athena:utils:2.2.9",
      "com.github.bumptech.glide:glide:3.8.0", "android.arch.lifecycle:viewmodel:1.1.0",
      "cn.sharesdk:ShareSDK-Wechat-Core:3.1.2", "com.trello.rxlifecycle2:rxlifecycle-components:2.0.1",
      "com.yy.peiwan.plugin:voiceroom-info:4.6.4", "io.reactivex.rxjava2:rxandroid:2.0.1",
      "cn.sharesdk:ShareSDK-Wechat-Moments:3.1.2", "com.jakewharton.rxrelay2:rxrelay:2.0.0",
      "com.squareup.retrofit2:retrofit:2.3.0", "com.squareup.picasso:picasso:2.71828",
      "com.mcxiaoke.packer-ng:helper:2.0.1", "com.yy.peiwan:arouter-api:4.6.4",
      "com.facebook.fresco:webpsupport:1.1.0", "com.android.support:transition:27.1.1",
      "com.yy.peiwan:download_center:4.6.4", "com.trello.rxlifecycle2:rxlifecycle:2.0.1",
      "com.yy.peiwan.plugin:zalsaza-info:4.6.4", "com.yy.android.small:jnihooker:1.3.14",
      "com.yy.android.small:bsdiff:1.3.14", "com.yy.upush:upush:6.0.5",
      "com.zmxy:ZMCert_SDK:0a7a534b7c3e51975509caf87bc6f6a5", "tv.athena:utils-mini:2.2.9",
      "com.squareup.leakcanary:leakcanary-android-no-op:1.6.3", "com.android.support:support-core-ui:27.1.1",
      "com.duowan.android.gamecenter:gcpluginlib:1.4", "com.yy.peiwan.plugin:main:4.6.4",
      "com.facebook.stetho:stetho:1.5.0", "com.yy.mobile.plugin:android-sniper-annotation:1.6.1",
      "com.kaopiz:kprogresshud:1.1.0", "com.yy.android.small:pluginmanager:1.3.14",
      "org.apache.commons:commons-collections4:4.1", "org.apache.commons:commons-lang3:3.4",
      "com.android.support:support-annotations:27.1.1", "com.android.support:animated-vector-drawable:27.1.1",
      "com.yy.android.hiidostatsdk:hiido_statis:3.5.22", "com.squareup:javapoet:1.8.0",
      "tv.athena:annotation:2.2.9", "org.jetbrains.kotlin:kotlin-stdlib:1.2.51", "commons-cli:commons-cli:1.2",
      "tv.athena:klog-api:2.2.9", "com.meizu.flyme.internet:push-internal:3.9.0",
      "com.google.auto.service:auto-service:1.0-rc2", "com.android.support:multidex:1.0.2",
      "com.google.auto:auto-common:0.3", "com.facebook.stetho:stetho-okhttp3:1.5.0",
      "com.umeng.umsdk:common:2.2.2", "com.yy.sdk.crashreport:crashreport:2.4.0",
      "com.yy.peiwan.plugin:channel:4.6.4", "tv.athena:core:2.2.9", "com.alipay:alipaysdk:15.2.2",
      "com.umeng.umsdk:push:6.0.5", "com.yy.android.yypushsdk:yypush:4.0.62",
      "com.yy.android.yypushsdk:yypushtemplate:4.0.62", "com.umeng.umsdk:alicloud-utils:1.1.5",
      "com.android.support:exifinterface:27.1.0", "com.android.support:support-compat:27.1.1",
      "com.facebook.fresco:fbcore:1.1.0", "com.android.support:design:27.1.1",
      "com.yy.peiwan:arouter-compiler:4.6.4", "org.jetbrains.kotlin:kotlin-stdlib-common:1.2.51",
      "com.yy.peiwan.plugin:channel-info:4.6.4", "com.facebook.fresco:imagepipeline:1.1.0",
      "android.arch.lifecycle:livedata-core:1.1.0", "com.yy.android.gslbsdk:gslb:1.2.2",
      "com.facebook.fresco:drawee:1.1.0", "cn.sharesdk:ShareSDK-Core:3.1.2", "com.yy.peiwan:pwbaseapi:4.6.4",
      "cn.sharesdk:MobCommons:2017.1201.1507", "com.yy.peiwan:framework:4.6.4",
      "cn.sharesdk:ShareSDK-Wechat:3.1.2", "com.amap.lbs:AMap_Location:V3.4.0",
      "com.qq.weixin.open:libammsdk:8d6d2c1dae1d2c5d93281174f8e933a9", "com.google.code.gson:gson:2.8.1",
      "com.umeng.umsdk:agoo-accs:3.3.8.8-open-fix2", "com.yy.peiwan.plugin:main-info:4.6.4",
      "com.j256.ormlite:ormlite-android:4.45", "com.android.support:support-vector-drawable:27.1.1",
      "android.arch.lifecycle:common:1.1.0", "com.squareup.retrofit2:adapter-rxjava2:2.3.0",
      "com.umeng.umsdk:alicloud_beacon:1.0.1", "com.squareup.wire:wire-runtime:2.3.0-RC1",
      "com.yy.perf:perfreportsdk:1.0.7", "com.yy.peiwan:share_sdk:4.6.4",
      "org.jetbrains.kotlinx:kotlinx-coroutines-core:1.3.0-RC", "com.yy.sdk.crashreport:caton:2.4.0",
      "com.android.support:support-v4:27.1.1", "com.android.support:support-media-compat:27.1.1",
      "com.yy.peiwan:andpermission:4.6.4", "com.vivo.message:pushsdk:v2.3.4", "cn.sharesdk:ShareSDK-QQ:3.1.2",
      "com.j256.ormlite:ormlite-core:4.45", "org.jetbrains.kotlin:kotlin-android-extensions-runtime:1.3.41",
      "com.android.support:support-fragment:27.1.1", "com.yy.peiwan.plugin:reactnative:4.6.4",
      "com.umeng.umsdk:agoo_tnet4android:3.1.14.9"};
}
