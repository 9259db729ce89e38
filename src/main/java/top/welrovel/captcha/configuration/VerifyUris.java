/*
 * Binds the Ant-style URI patterns that need a captcha check from the verify section of the
 * captcha configuration prefix.
 */
package top.welrovel.captcha.configuration;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 需要校验验证码的URI（Ant风格），来自配置top.welrovel.captcha.verify.uris
 */
@Component
@ConfigurationProperties(prefix = CaptchaAutoConfiguration.config_prefix + ".verify")
public class VerifyUris {

	/**
	 * Stays null until the property is set.
	 */
	private List<String> uris;

	public List<String> getUris() {
		return uris;
	}

	public void setUris(List<String> uris) {
		this.uris = uris;
	}
}
