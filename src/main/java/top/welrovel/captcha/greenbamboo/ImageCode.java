/*
 * Holds a captcha's text together with the image drawn from it; both are set once in the
 * constructor.
 */
package top.welrovel.captcha.greenbamboo;

import java.awt.Image;

/**
 * 验证码及其图片
 */
public class ImageCode {

    private final String code;
    private final Image image;

    public ImageCode(String code, Image image) {
        this.code = code;
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public Image getImage() {
        return image;
    }
}
