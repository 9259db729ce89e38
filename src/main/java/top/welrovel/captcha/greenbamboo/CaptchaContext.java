/*
 * Builds, by reflection, the captcha style named by a CaptchaTypeEnum constant from the styles
 * subpackage, and resizes that single instance.
 */
package top.welrovel.captcha.greenbamboo;

/**
 * 按CaptchaTypeEnum的名称创建styles包中同名的验证码样式
 */
public class CaptchaContext {

    private final AbstractCaptcha captcha;

    public CaptchaContext(String type) {
        // Unknown names fail in Enum.valueOf; a missing class or constructor becomes
        // IllegalArgumentException.
        String className = CaptchaContext.class.getPackageName() + ".styles." + CaptchaTypeEnum.valueOf(type).name();
        try {
            this.captcha = (AbstractCaptcha) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("没有这种验证码样式：" + type, e);
        }
    }

    public Captcha getCaptcha() {
        return captcha;
    }

    /**
     * 设置验证码的宽度、高度和字符长度
     */
    public void configCaptcha(int width, int height, int codeLength) {
        // Captchas already fetched through getCaptcha see this too, being the same object.
        captcha.width = width;
        captcha.height = height;
        captcha.codeLength = codeLength;
    }
}
