/*
 * Serves a GET endpoint that builds a captcha image sized from configuration and stores its code
 * and creation time in the session. It then streams the image to the browser as PNG.
 * top.welrovel.captcha.CaptchaContext later reads the same two session keys to validate the user's
 * answer.
 */
package top.welrovel.captcha.controller;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;
import top.welrovel.captcha.greenbamboo.Captcha;
import top.welrovel.captcha.greenbamboo.CaptchaContext;
import top.welrovel.captcha.greenbamboo.ImageCode;

@Controller
public class CaptchaController {
	private final Logger logger = LoggerFactory.getLogger(CaptchaController.class);

	@Autowired
	private CaptchaAutoConfiguration captchaAutoConfiguration;
	
	/**
	 * The path comes from top.welrovel.captcha.uri, with /captcha/show as the fallback.
	 */
	@RequestMapping(value="#{'${top.welrovel.captcha.uri:}'?:'/captcha/show'}",method=RequestMethod.GET)
	@ResponseBody
	public void show(){
		/*
		 * 生成图片验证码
		 */
		CaptchaContext cc = new CaptchaContext("JCaptcha");
		Captcha captcha = cc.getCaptcha();
		// Width, height and code length come from properties, defaulting to 120, 36 and 6.
		cc.configCaptcha(this.captchaAutoConfiguration.getWidth(), this.captchaAutoConfiguration.getHeight(), this.captchaAutoConfiguration.getCodeLength());
		//获取验证码对象
		ImageCode imageCode = captcha.getImageCode();
		String code = imageCode.getCode();
		Image image = imageCode.getImage();
		if(logger.isDebugEnabled()){
			logger.debug("生成的验证码是：{}",code);
		}
		
		//保存至session
		this.captchaAutoConfiguration.getSession().setAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_KEY, code);
		// The code and its timestamp are stored together; top.welrovel.captcha.CaptchaContext reads
		// both keys and measures the timeout from this value.
		this.captchaAutoConfiguration.getSession().setAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_TIMESTAMP_KEY, System.currentTimeMillis());
		
		//输出给浏览器
		HttpServletResponse response = captchaAutoConfiguration.getResponse();
		ServletOutputStream outputStream = null;
		try {
			// Headers are set before the output stream is obtained and written.
			response.setContentType("image/png"); //设置返回内容类型格式
			response.setStatus(HttpServletResponse.SC_OK); //设置返回状态
			outputStream = response.getOutputStream();
			// The cast requires that the generator returns a RenderedImage.
			ImageIO.write((RenderedImage) image, "png", outputStream);
		} catch (IOException e) {
			// The failure is only logged; the client may receive a partial or empty body.
			logger.error("传输验证码图片到浏览器失败："+e.getMessage(),e);
		}finally{
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
}
