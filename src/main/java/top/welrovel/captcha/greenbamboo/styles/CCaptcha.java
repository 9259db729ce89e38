/*
 * Style C captcha: draws a random string of digits and uppercase letters in bold 18-point Fixedsys
 * font, using the inherited helpers for both the random pick and the drawing.
 */
package top.welrovel.captcha.greenbamboo.styles;

import java.awt.Font;
import java.awt.Image;

import top.welrovel.captcha.greenbamboo.AbstractCaptcha;

/**
 * 样式C
 */
public class CCaptcha extends AbstractCaptcha {

    public static  final String CODEER_NAME="CCaptcha";
    private String randString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";// 随机产生的字符串
    private Font font = new Font("Fixedsys", Font.BOLD, 18); // 设置字体
    @Override
    public String generateCaptchaString() {
        return randomString(randString);
    }

    @Override
    public Image generateCaptchaImage(String captchaString) {
        return drawString(captchaString, font);
    }

}
