package top.welrovel.captcha.greenbamboo;

/**
 * 验证码接口
 */
public interface Captcha {

    /**
     * 生成验证码
     */
    public ImageCode getImageCode();

    /**
     * 校验验证码
     */
    public boolean checkCaptcha(String expected, String actual);
}
