/*
 * Starts the Spring Boot application with the MongoDB and JDBC data-source auto-configuration
 * turned off, then logs the project name and version read through the captcha configuration bean.
 * After startup the main thread blocks on standard input. When a chunk of input reads "shutdown",
 * it closes the context through SpringApplication.exit and logs the resulting code.
 */
package top.welrovel.captcha;

import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;

@SpringBootApplication(exclude = {MongoAutoConfiguration.class, DataSourceAutoConfiguration.class}, scanBasePackages = {})
public class CaptchaApplication{

	protected static final Logger logger = LoggerFactory.getLogger(CaptchaApplication.class);
	
	public static void main(String[] args) {
		ConfigurableApplicationContext applicationContext = SpringApplication.run(CaptchaApplication.class, args);
		
		// The bean lookup needs CaptchaAutoConfiguration to be loaded, which its condition allows
		// unless top.welrovel.captcha.enabled is set to something other than "true".
		if(applicationContext != null){
			CaptchaAutoConfiguration captchaAutoConfiguration = applicationContext.getBean(CaptchaAutoConfiguration.class);
			String projectName = captchaAutoConfiguration.getProjectName();
			String projectVersion = captchaAutoConfiguration.getProjectVersion();
			logger.info("{} (版本号：{})已经成功启动！~applicationContext：{}",projectName,projectVersion,applicationContext);
		}
		
		//监听关闭程序的指令
		InputStreamReader isr = new InputStreamReader(System.in);
		String cmdStr = null;
		char[] tmp = new char[1024];
		int end = 0;
		try {
			// Each read returns up to 1024 characters, so the command is recognised only if it
			// arrives whole within one read. End of stream (-1) ends the loop without closing the
			// context.
			while((end = isr.read(tmp))>-1){
				cmdStr = new String(tmp,0,end);
				// Trimming and lower-casing let input such as "  Shutdown\n" match.
				if("shutdown".equals(cmdStr.trim().toLowerCase())){
					logger.info("接收到关闭程序指令，尝试关闭进程。。。");
					int exitCode = SpringApplication.exit(applicationContext, new ExitCodeGenerator(){
						@Override
						public int getExitCode() {
							// This generator always reports 0, so a different code can only come
							// from SpringApplication.exit itself.
							return 0;
						}
					});
					if(exitCode  == 0){
						logger.info("成功正常关闭进程。");
					}else{
						logger.info("关闭进程发生异常，错误码："+exitCode);
					}
					// Stops reading once the context has been closed, so main returns.
					break;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
