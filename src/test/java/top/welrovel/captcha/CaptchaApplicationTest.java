/*
 * Runs main end to end and checks the console shows the startup and normal-shutdown messages.
 */
package top.welrovel.captcha;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class CaptchaApplicationTest {

	@Test
	void startsThenClosesOnShutdown(CapturedOutput output) {
		InputStream in = System.in;
		// Feeds " Shutdown" as standard input; the finally block restores the real stream for
		// later tests.
		System.setIn(new ByteArrayInputStream(" Shutdown\n".getBytes()));
		try {
			// Port 0 lets Spring Boot pick a free port.
			CaptchaApplication.main(new String[] {"--server.port=0"});
		} finally {
			System.setIn(in);
		}
		assertThat(output).contains("captcha (版本号：1.0.0)已经成功启动！").contains("成功正常关闭进程。");
	}
}
