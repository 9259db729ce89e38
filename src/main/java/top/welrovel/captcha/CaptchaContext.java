/*
 * Checks a captcha submitted by the client against the code and creation timestamp that the
 * controller stored in the current HTTP session. It reaches the session through
 * CaptchaAutoConfiguration, so it can only be called on a thread that is handling a request.
 */
package top.welrovel.captcha;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;

@Component
public class CaptchaContext {
	private final Logger logger = LoggerFactory.getLogger(CaptchaContext.class);
	
	@Autowired
	private CaptchaAutoConfiguration captchaAutoConfiguration;
	
	/**
	 * 校验验证码是否正确
	 * @param clientCode
	 * @return
	 */
	public boolean checkCaptcha(String clientCode){
		Object sessionCodeObj = this.captchaAutoConfiguration.getSession().getAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_KEY);
		if(sessionCodeObj == null){
			if(logger.isDebugEnabled()){
				logger.debug("session中的验证码为null");
			}
			return false;
		}
		String sessionCode = String.valueOf(sessionCodeObj);
		// An empty or null client code is rejected before any timeout check.
		if(sessionCode == null || clientCode == null || sessionCode.isEmpty() || clientCode.isEmpty()){
			if(logger.isDebugEnabled()){
				logger.debug("session中、请求参数中的验证码为空");
			}
			return false;
		}
		
		//是否超时检查
		Object timestampObj = this.captchaAutoConfiguration.getSession().getAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_TIMESTAMP_KEY);
		if(timestampObj == null){
			if(logger.isDebugEnabled()){
				logger.debug("session中的时间戳为null");
			}
			return false;
		}
		// The controller stores the timestamp as a Long of epoch milliseconds, so it parses back
		// cleanly.
		long timestamp = Long.parseLong(timestampObj.toString());
		// With a timeout of 60000, a code stored at t=1000 is rejected at t=61001 (a difference of
		// 60001) and still accepted at t=61000.
		if((System.currentTimeMillis() - timestamp) > this.captchaAutoConfiguration.getTimeout()){
			if(logger.isDebugEnabled()){
				logger.debug("session中的验证码已超时");
			}
			return false;
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("session中的验证码为：{}",sessionCode);
		}
		
		// Case is ignored, so "aB3x" matches a stored "AB3X".
		boolean matched = sessionCode.equalsIgnoreCase(clientCode);
		// Both keys are removed only on a match, so a wrong guess leaves the code usable until it
		// times out.
		if(matched){
			//验证码只能使用一次
			this.captchaAutoConfiguration.getSession().removeAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_KEY);
			this.captchaAutoConfiguration.getSession().removeAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_TIMESTAMP_KEY);
		}
		return matched;
	}
}
