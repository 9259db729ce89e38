/*
 * Provides captcha settings read from the Spring Environment, each with a fallback default, and
 * gives other beans access to the current servlet request, response and session through
 * RequestContextHolder. Settings are read on every call rather than cached. Property reads depend
 * on setApplicationContext having run first, which Spring does when it creates the bean. The
 * controller and the checker share the two session key constants, so the code and timestamp that
 * one stores are the ones the other reads.
 */
package top.welrovel.captcha.configuration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import top.welrovel.base.StringTools;

/**
 * Loads when top.welrovel.captcha.enabled is "true" or absent, and scans this package for its
 * beans.
 */
@Configuration
@ServletComponentScan
@ComponentScan(basePackages = {"top.welrovel.captcha"})
@ConditionalOnProperty(prefix = CaptchaAutoConfiguration.config_prefix, value = "enabled", havingValue = "true", matchIfMissing = true)
public class CaptchaAutoConfiguration implements ApplicationContextAware{

	//注入Spring的上下文
	private ApplicationContext applicationContext;
	
	// This prefix sets the enabling condition and the image, timeout and verify keys. The
	// project.* keys are read without it.
	public static final String config_prefix = "top.welrovel.captcha";
	//SESSION中存图形验证码的键名称
	public static final String SESSION_CAPTCHA_KEY = "session_captcha";
	//SESSION中存图形验证码产生时间戳的键名称
	public static final String SESSION_CAPTCHA_TIMESTAMP_KEY = "session_captcha_timestamp";
	
	public CaptchaAutoConfiguration() {
	}
	
	/**
	 * 项目名称
	 * @return
	 */
	public String getProjectName() {
		return this.getProperty("project.name", "请在配置文件中设置“project.name”的值");
	}

	/**
	 * 项目当前版本号
	 * @return
	 */
	public String getProjectVersion() {
		return this.getProperty("project.version","请在配置文件中设置“project.version”的值");
	}

	/**
	 * 项目编码格式
	 * @return
	 */
	public String getProjectEncoding() {
		return this.getProperty("project.encoding","utf-8");
	}

	/**
	 * 根据key获取配置值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	private String getProperty(String key, String defaultValue) {
		// The Environment returns the default when the key is missing, and the blank check also
		// falls back to it when the configured value is only whitespace.
		String result = this.applicationContext.getEnvironment().getProperty(key,defaultValue).trim();
		
		if(StringTools.isBlank(result)){
			result = defaultValue;
		}
		return result;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Stores the context for every later property lookup.
		this.applicationContext = applicationContext;
	}
	
	/**
	 * 获取当前请求对象
	 * @return
	 */
	public HttpServletRequest getRequest(){
		// Works only while a request is bound to the current thread; otherwise
		// getRequestAttributes returns null and this call throws.
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
	}
	
	/**
	 * 获取当前返回对象
	 * @return
	 */
	public HttpServletResponse getResponse(){
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
	}
	
	/**
	 * 获取当前会话对象
	 * @return
	 */
	public HttpSession getSession(){
		// getSession() creates a session if the request has none, so storing a code always has
		// somewhere to go.
		return this.getRequest().getSession();
	}
	
	/**
	 * 获取配置的宽度
	 * @return
	 */
	public int getWidth(){
		int result = 120;
		String tmp = this.getProperty(config_prefix+".img.width", String.valueOf(result)).trim();
		try {
			// A value that does not parse leaves the default; for example, width "abc" gives 120.
			result = Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取配置的高度
	 * @return
	 */
	public int getHeight(){
		int result = 36;
		String tmp = this.getProperty(config_prefix+".img.height", String.valueOf(result)).trim();
		try {
			result = Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取图片验证码字符长度
	 * @return
	 */
	public int getCodeLength(){
		int result = 6;
		String tmp = this.getProperty(config_prefix+".img.code-length", String.valueOf(result)).trim();
		try {
			result = Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取验证码超时时间（单位：毫秒）
	 * @return
	 */
	public long getTimeout(){
		int result = 60000;
		String tmp = this.getProperty(config_prefix+".timeout", String.valueOf(result)).trim();
		try {
			// The value is parsed as an int, so a value such as 3000000000 fails to parse and
			// leaves 60000, even though the method returns long.
			result = Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 是否启用验证码校验
	 * @return
	 */
	public boolean getIsEnableVerify(){
		// Converted by the Environment to Boolean, and false when the property is missing.
		return this.applicationContext.getEnvironment().getProperty(config_prefix+".verify.enabled", Boolean.class,false);
	}
	
	/**
	 * 验证码验证时参数名称
	 * @return
	 */
	public String getVerifyParamName(){
		return this.getProperty(config_prefix+".verify.param-name", "captcha");
	}
	
	
}
