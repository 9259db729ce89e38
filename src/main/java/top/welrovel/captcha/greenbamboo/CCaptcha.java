/*
 * Captcha subclass holding a character set and a bold 18-point font; both generator overrides
 * return null.
 */
package top.welrovel.captcha.greenbamboo;

import java.awt.Font;
import java.awt.Image;

public class CCaptcha extends AbstractCaptcha {

	public static final String CODEER_NAME = "CCaptcha";

	/**
	 * 36 candidate characters: digits 0 to 9, then uppercase A to Z.
	 */
	private String randString = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private Font font = new Font("Fixedsys", Font.BOLD, 18);

	@Override
	public String generateCaptchaString() {
		return null;
	}

	@Override
	public Image generateCaptchaImage(String code) {
		return null;
	}
}
