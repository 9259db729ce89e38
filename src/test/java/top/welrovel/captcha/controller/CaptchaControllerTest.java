/*
 * Checks that the captcha endpoint answers with a PNG of the expected size and leaves a code and
 * its timestamp in the session. The outer test uses the defaults, which match AbstractCaptcha's
 * 120 by 36 with six characters; the nested class loads its own context with different URI and
 * size properties. assertCaptcha is static and takes the MockMvc so both levels share it.
 */
package top.welrovel.captcha.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;

@SpringBootTest
@AutoConfigureMockMvc
class CaptchaControllerTest {

	@Autowired
	private MockMvc mockMvc;

	/**
	 * GETs the captcha at uri and checks the picture's size and the code kept in the session.
	 */
	static void assertCaptcha(MockMvc mockMvc, String uri, int width, int height, int codeLength) throws Exception {
		MvcResult result = mockMvc.perform(get(uri)).andExpect(status().isOk()).andExpect(content().contentType("image/png")).andReturn();
		// Decodes the response body as an image so its real pixel size can be compared.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(result.getResponse().getContentAsByteArray()));
		assertThat(image.getWidth()).isEqualTo(width);
		assertThat(image.getHeight()).isEqualTo(height);
		HttpSession session = result.getRequest().getSession();
		// Only the stored code's length is checked, since its characters are random.
		assertThat((String) session.getAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_KEY)).hasSize(codeLength);
		// The timestamp must be stored as a Long.
		assertThat(session.getAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_TIMESTAMP_KEY)).isInstanceOf(Long.class);
	}

	@Test
	void showsDefaultCaptcha() throws Exception {
		assertCaptcha(mockMvc, "/captcha/show", 120, 36, 6);
	}

	@Nested
	@TestPropertySource(properties = {"top.welrovel.captcha.uri=/img", "top.welrovel.captcha.img.width=200",
			"top.welrovel.captcha.img.height=50", "top.welrovel.captcha.img.code-length=4"})
	class Configured {

		@Autowired
		private MockMvc mockMvc;

		@Test
		void showsConfiguredCaptcha() throws Exception {
			// Expects 200 by 50 with four characters, from the properties above.
			assertCaptcha(mockMvc, "/img", 200, 50, 4);
		}
	}
}
