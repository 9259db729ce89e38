/*
 * Base for captcha styles: a subclass supplies the random text and its picture, and getImageCode
 * pairs them so the stored code always matches the drawn one. The shared helpers pick codeLength
 * characters from an alphabet and paint them with noise lines on a width by height image, all
 * drawing from one Random. The three size fields are protected so CaptchaContext can change them
 * after construction.
 */
package top.welrovel.captcha.greenbamboo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * 验证码样式的基类：一个验证码的宽度、高度和字符长度
 */
public abstract class AbstractCaptcha implements Captcha {

    private final Random random = new Random();

    protected int width = 120;
    protected int height = 36;
    protected int codeLength = 6;

    /**
     * 生成验证码字符串
     */
    public abstract String generateCaptchaString();

    /**
     * 生成验证码图片
     */
    public abstract Image generateCaptchaImage(String captchaString);

    @Override
    public ImageCode getImageCode() {
        String code = generateCaptchaString();
        return new ImageCode(code, generateCaptchaImage(code));
    }

    @Override
    public boolean checkCaptcha(String expected, String actual) {
        // A null or empty expected code never matches; otherwise case is ignored, so "AB3k" equals
        // "ab3K".
        return expected != null && !expected.isEmpty() && expected.equalsIgnoreCase(actual);
    }

    /**
     * 从randString中随机取codeLength个字符
     */
    protected String randomString(String randString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            // An empty randString makes nextInt(0) throw.
            sb.append(randString.charAt(random.nextInt(randString.length())));
        }
        return sb.toString();
    }

    /**
     * 用font把验证码画在width×height的图片上，加几条干扰线
     */
    protected Image drawString(String captchaString, Font font) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 5; i++) {
            g.setColor(randomColor(150));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(font);
        // Splits the width into length plus one slots: 120 wide with 6 characters gives a step of
        // 17, so characters start at x = 8, 25, 42 and so on.
        int step = width / (captchaString.length() + 1);
        for (int i = 0; i < captchaString.length(); i++) {
            g.setColor(randomColor(120));
            g.drawString(String.valueOf(captchaString.charAt(i)), step * i + step / 2, (height + font.getSize()) / 2 - 2);
        }
        g.dispose();
        return image;
    }

    private Color randomColor(int bound) {
        return new Color(random.nextInt(bound), random.nextInt(bound), random.nextInt(bound));
    }
}
