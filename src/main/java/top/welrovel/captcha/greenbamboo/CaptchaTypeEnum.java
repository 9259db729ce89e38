/*
 * Lists the selectable captcha image styles, one constant per style.
 */
package top.welrovel.captcha.greenbamboo;

/**
 * 图形验证码类型枚举
 */
public enum CaptchaTypeEnum {
    ACaptcha,
    BCaptcha,
    CCaptcha,
    DCaptcha,
    ECaptcha,
    FCaptcha,
    GCaptcha,
    HCaptcha,
    ICaptcha,
    JCaptcha,
    KCaptcha,
}
