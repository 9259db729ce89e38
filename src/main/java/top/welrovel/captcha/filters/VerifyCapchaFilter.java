/*
 * Servlet filter that requires a valid captcha on requests whose paths match configured Ant-style
 * patterns. It lets everything through when the global verify switch is off or no patterns are
 * configured. Otherwise it walks the patterns in order, and the first one that matches decides the
 * request: it reads the captcha from the request parameter named in the configuration, answers 403
 * when that value is blank or when CaptchaContext rejects it, and passes the request on when it is
 * accepted. Requests that match no pattern pass unchecked.
 */
package top.welrovel.captcha.filters;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

import top.welrovel.captcha.CaptchaContext;
import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;
import top.welrovel.captcha.configuration.VerifyUris;

@Component
@WebFilter(urlPatterns = "/*",filterName = "VerifyCapchaFilter")
public class VerifyCapchaFilter implements Filter {
	final Logger logger = LoggerFactory.getLogger(VerifyCapchaFilter.class);
	
	@Autowired
	private CaptchaAutoConfiguration captchaAutoConfiguration;
	
	@Autowired
	private VerifyUris verifyUris;

	@Autowired
	private CaptchaContext captchaContext;

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		
		//后台验证的总开关
		Boolean isEnableVerify = this.captchaAutoConfiguration.getIsEnableVerify();
		if(!isEnableVerify){//未开启验证配置
			filterChain.doFilter(request, response);
			return;
		}
		
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		HttpServletResponse httpServletResponse = (HttpServletResponse) response;

		String requestURI = httpServletRequest.getRequestURI();
		if(logger.isDebugEnabled()){
			logger.debug("当前请求的URI是：{}",requestURI);
		}
		// A missing VerifyUris bean, a null list and an empty list are all treated alike as
		// "nothing to protect".
		if(this.verifyUris==null || this.verifyUris.getUris()==null || this.verifyUris.getUris().isEmpty()){
			//未配置需要验证的URI，或者配置的内容为空，则直接放行
			filterChain.doFilter(request, response);
			return;
		}
		AntPathMatcher matcher = new AntPathMatcher();
		List<String> uris = this.verifyUris.getUris();
		// Only the first matching pattern counts, because every branch after a match returns.
		for(String uri : uris){
			//是否符合需要验证的URI
			boolean match = matcher.match(uri, requestURI);
			if(!match){//当前URI不需要验证
				continue;
			}
			
			//寻找请求中的验证码
			String verifyParamName = this.captchaAutoConfiguration.getVerifyParamName();
			String captchaValue = httpServletRequest.getParameter(verifyParamName);
			
			if(logger.isDebugEnabled()){
				logger.debug("当前配置的验证码http参数名为：{}，当前请求中的验证码参数值为：{}",verifyParamName,captchaValue);
			}
			
			//验证请求中的验证码
			if(captchaValue==null || captchaValue.trim().length()<1){
				logger.error("http请求{}没有携带验证码！~", requestURI);
				// 设置响应的字符编码为utf-8
				httpServletResponse.setCharacterEncoding("utf-8");
				httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN,"无验证码");
				return;
			}
			
			boolean checkCaptcha = this.captchaContext.checkCaptcha(captchaValue);
			if(checkCaptcha){
				filterChain.doFilter(request, response);
				return;
			}else{
				logger.error("http请求{}携带验证码错误！~", requestURI);
				// 设置响应的字符编码为utf-8
				httpServletResponse.setCharacterEncoding("utf-8");
				httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN,"验证码错误");
				return;
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("不需要验证的URI：{}，给予放行",requestURI);
		}
		filterChain.doFilter(httpServletRequest, httpServletResponse);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
