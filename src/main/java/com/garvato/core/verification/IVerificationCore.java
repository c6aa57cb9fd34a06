package com.garvato.core.verification;

import com.garvato.core.IBaseCore;

/**
 * 验证核心模块
 */
public interface IVerificationCore extends IBaseCore {

    /**提交验证码*/
    void executeVerify(String code);

    /**取消验证*/
    void cancelVerify();

    /**点击重新生成验证码*/
    void reqChangeImageCode();
}
