/*
 * Holds only string constants naming the keys and field names used when sending crash reports.
 * Nothing here builds or sends a request, so callers must use these exact strings, and editing a
 * value changes the key that every user of the constant writes.
 */
package com.garvato.core.crash;

/**
 * <p>类名称: ReportConstant </p>
 * <p>功能说明: 发送崩溃信息的一些常量 </p>
 */
public class ReportConstant {
    /**
     * Unlike the constants below, this value tags a kind of upload rather than naming a request
     * key.
     */
    public final static String CRASH_REPORT_TYPE = "crashReport";//为了区别不同的上传业务而设定的标识

    /* 请求参数的key值 */
    public final static String DATA = "data";
    /**
     * These are literal wire names: keys such as appId keep camel case, while most crash fields
     * below use underscores.
     */
    public final static String SIGN = "sign";
    public final static String APP_ID = "appId";
    public final static String REPORT_UNIQUE_KEY = "report_unique_key";

    public final static String EXT_INFO = "extInfo";
    /**
     * uid and userId are different strings, so these two constants cannot replace each other.
     */
    public final static String UID = "uid";
    /**
     * The name calls this a field name rather than a parameter key.
     */
    public final static String FILE_FIELD_NAME = "file";
    public final static String CRASH_USER_ID = "userId";

    /** 产品ID */
    public final static String CRASH_PRODUCT_ID = "product_id";
    /** 用户联系方式 */
    public final static String CRASH_USER_CONTACT = "user_contact";
    /** 产品大版本号 */
    public final static String CRASH_PRODUCT_VER = "product_ver";
    /** 产品小版本号 */
    public final static String CRASH_PRODUCT_VER_DETAIL = "product_ver_detail";
    /** 用户描述信息 */
    public final static String CRASH_USER_DISCRIPTION = "user_discription";
    /** 客户端OS版本 */
    public final static String CRASH_OS_VER = "os_ver";
    /** 用户自定义属性 */
    public final static String CRASH_CUSTOM_PROPERTY = "custom_property";
    /** 用户操作过程 */
    public final static String CRASH_USER_ACTION = "user_action";
    /** 崩溃运行环境 */
    public final static String CRASH_RUN_ENV = "run_env";
    /** 客户端崩溃地址 */
    public final static String CRASH_EXCEP_ADDR = "excep_addr";
    /** 客户端异常模块 */
    public final static String CRASH_EXCEP_MODULE = "excep_module";
    /** 客户端异常编号 */
    public final static String CRASH_EXCEP_CODE = "excep_code";
    /** 客户端异常描述 */
    public final static String CRASH_EXCEP_DISCRIPTION = "excep_discription";
    /** 客户端异常类型 */
    public final static String CRASH_TYPE = "type";
    /** 客户端大语言版本号 */
    public final static String CRASH_PRODUCT_LANG = "product_lang";
    /* 24小时内客户端上报次数 */
    public final static String CRASH_COUNT_24HOUR = "count_24hour";
    /* 唯一ID */
    public final static String CRASH_REPORT_ID = "report_id";
    /* 产品大版本类型 */
	public final static String PRODUCT_VER_TYPE = "product_ver_type";

}
