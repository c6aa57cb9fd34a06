/*
 * Declares the account module's client interface as an ICoreClient, together with the RemoteError
 * codes it uses. Each RemoteError pairs a numeric code with an optional user message read from
 * string resources through CoreManager's context. getByValue maps a raw code to a constant, and
 * getErrorMsg turns that constant into text.
 */
package com.garvato.core.account;

import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.yymobilecore.R;

public interface IAccountCenterClient extends ICoreClient {

    /**
     * The messages are read once, when the enum class is first used, so CoreManager must already
     * have a context by then and later language changes are not picked up.
     */
    enum RemoteError {

        SUCCESS (0),                               //成功
        /**
         * Has no message, so getErrorMsg returns its name.
         */
        RR_FAIL                             (-1001),
        CONN_SERVER_FAIL                    (-2, CoreManager.getContext().getString(R.string.err_unknown_login_error)), //连接服务器失败，返回给用户的错误信息是未知错误
        ERR_REGISTERED                      (-4, CoreManager.getContext().getString(R.string.str_phone_number_already_registered)),            //该手机号已被注册
        ERR_UNKNOWN                         (-5, CoreManager.getContext().getString(R.string.str_core_unkonw_error)),
        ERR_VERIFIER                        (-6, CoreManager.getContext().getString(R.string.str_invalid_sms_code)),         //短信验证码验证失败。
        ERR_PWD_NO_CHANGE                   (-7, CoreManager.getContext().getString(R.string.str_pwd_no_change)),
        ERR_USER_NO_EXIST                   (-8, CoreManager.getContext().getString(R.string.str_user_not_exist)),
        ERR_WRONG_PWD                       (-9, CoreManager.getContext().getString(R.string.err_wrong_password)),       //账号密码错误
        ERR_LOGIN_REFUSED                   (-10, CoreManager.getContext().getString(R.string.str_login_refused)),
        ERR_TIMEOUT                         (-11, CoreManager.getContext().getString(R.string.str_ad_buddy_timeout)),
        ERR_DECODE_TOKEN                    (-12, CoreManager.getContext().getString(R.string.str_token_decode_error)),
        ERR_NOT_LOGIN_YET                   (-13, CoreManager.getContext().getString(R.string.str_not_login_yet)),
        /**
         * This and the other constants built with only a code show their own name as the message.
         */
        ERR_PUB_ENCRYPT                     (-14),        //公钥加密失败
        ERR_CONN_UNREADY                    (-15, CoreManager.getContext().getString(R.string.str_conn_unready)),           //手机网络异常
        ERR_SEND                            (-16),                    //数据发送失败
        ERR_RECV                            (-17),                    //接收数据失败
        ERR_RESPONE                         (-18),             //登录服务器响应异常
        ERR_JNI                             (-19),                    //jni错误
        ERR_KEY                             (-20), //获取对称密钥失败
        ERR_INVALID_APPID                   (-21, CoreManager.getContext().getString(R.string.str_err_invalid_appid)),
        ERR_INVALID_UUID                    (-22, CoreManager.getContext().getString(R.string.str_err_invalid_uuid)),
        ERR_SERVER_DOWN                     (-23, CoreManager.getContext().getString(R.string.str_server_down)),             //服务器down了
        ERR_YYUID_CONFLICT                  (-24, CoreManager.getContext().getString(R.string.str_yyuid_conflict)),          //唯一用户id冲突
        ERR_INTERFACE_OUTDATE               (-25, CoreManager.getContext().getString(R.string.str_interface_outdated)),      //接口过期
        ERR_PARSE_URL                       (-1010, CoreManager.getContext().getString(R.string.str_err_parse_url)),
        ERR_ThreadNull                      (-1011),  // 内部线程为空
        ERR_IsBusy                          (-1012, CoreManager.getContext().getString(R.string.str_server_is_busy)),   // 忙
        ERR_JSONParse                       (-1013, CoreManager.getContext().getString(R.string.str_err_parse_json)),   //解析json出错
        ERR_OPENWebRegPage                  (-1014, CoreManager.getContext().getString(R.string.str_err_open_web_reg_page)),   //打开注册页面出错
        ERR_GenUUID                         (-1015, CoreManager.getContext().getString(R.string.str_err_gen_uuid)),              //生成 UUID 出错
        ERR_GetOperatorId                   (-1016, CoreManager.getContext().getString(R.string.str_err_gen_operator_id)),   //生成 OperatorId 出错
        ERR_ARGS                            (-1017, CoreManager.getContext().getString(R.string.str_param_err)),       //参数出错
        /**
         * Same value as the error code the load-error handler in AccountCenterCoreImpl watches to
         * stop sending requests.
         */
        ERR_LoadLib                         (-1018, CoreManager.getContext().getString(R.string.str_err_load_lib)),      //初始化udk 出错
        ERR_InvalidPhoneNumber              (-1019, CoreManager.getContext().getString(R.string.str_wrong_number)),      //输入的手机号码格式的错误
        ;

        /**
         * Used for the codes with no user text; errMsg stays null.
         */
        RemoteError(int code) {
            this.code = code;
        }

        /**
         * errMsg holds the string resolved at class initialisation.
         */
        RemoteError(int code, String errMsg) {
            this.code = code;
            this.errMsg = errMsg;
        }

        /**
         * Each value appears only once among the constants, so a lookup can match at most one of
         * them.
         */
        private int code;
        private String errMsg = null;

        /**
         * Falls back to name(): ERR_SEND gives "ERR_SEND", while ERR_WRONG_PWD gives its resource
         * text.
         */
        public String getErrorMsg() {
            return errMsg != null ? errMsg : name();
        }

        /**
         * Scans every constant in declaration order and returns the first one with the matching
         * code.
         */
        public static RemoteError getByValue(int code) {
            RemoteError values[] = values();
            for (int i = 0; i < values.length; ++i) {
                if (values[i].code == code) {
                    return values[i];
                }
            }

            // Any unmatched code, for example -3, maps to ERR_UNKNOWN (-5) instead of null.
            return ERR_UNKNOWN;
        }
    }
}
