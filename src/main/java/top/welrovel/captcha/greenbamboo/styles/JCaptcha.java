package top.welrovel.captcha.greenbamboo.styles;

import java.awt.Font;
import java.awt.Image;

import top.welrovel.captcha.greenbamboo.AbstractCaptcha;

/**
 * 样式J
 */
public class JCaptcha extends AbstractCaptcha {

    /**
     * Holds the same text as the JCaptcha enum constant name.
     */
    public static  final String CODEER_NAME="JCaptcha";
    /**
     * Digits and letters without the look-alikes 0, 1, I, L and O.
     */
    private String randString = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";// 随机产生的字符串
    private Font font = new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 20); // 设置字体
    @Override
    public String generateCaptchaString() {
        return randomString(randString);
    }

    @Override
    public Image generateCaptchaImage(String captchaString) {
        return drawString(captchaString, font);
    }

}
