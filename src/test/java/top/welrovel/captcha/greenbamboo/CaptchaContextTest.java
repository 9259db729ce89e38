/*
 * Checks that CaptchaContext builds a working style whose size follows configCaptcha, and that it
 * rejects the name ACaptcha with a message naming it.
 */
package top.welrovel.captcha.greenbamboo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class CaptchaContextTest {

    @Test
    void configuredStyleMakesCodeAndImageOfSetSize() {
        CaptchaContext cc = new CaptchaContext("CCaptcha");
        Captcha captcha = cc.getCaptcha();
        // Resizing after getCaptcha still takes effect, because context and caller hold the same
        // object.
        cc.configCaptcha(200, 50, 4);
        ImageCode imageCode = captcha.getImageCode();
        // Four upper-case letters or digits, matching the set length.
        assertThat(imageCode.getCode()).matches("[0-9A-Z]{4}");
        BufferedImage image = (BufferedImage) imageCode.getImage();
        assertThat(image.getWidth()).isEqualTo(200);
        assertThat(image.getHeight()).isEqualTo(50);
    }

    @Test
    void refusesNameWithoutStyleClass() {
        assertThatThrownBy(() -> new CaptchaContext("ACaptcha")).hasMessageContaining("ACaptcha");
    }
}
