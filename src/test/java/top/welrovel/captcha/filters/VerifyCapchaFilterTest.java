package top.welrovel.captcha.filters;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import top.welrovel.captcha.configuration.CaptchaAutoConfiguration;

/**
 * No handler stands behind /login or /api/**, so a request the filter passes on answers 404.
 */
@SpringBootTest(properties = "top.welrovel.captcha.verify.uris=/login,/api/**")
@AutoConfigureMockMvc
class VerifyCapchaFilterTest {

	@Autowired
	private MockMvc mockMvc;

	@Test
	void checksNothingWhenVerifyIsNotEnabled() throws Exception {
		// Without the enabled flag a protected URI passes even with no captcha at all.
		mockMvc.perform(get("/login")).andExpect(status().isNotFound());
	}

	@Nested
	@TestPropertySource(properties = "top.welrovel.captcha.verify.enabled=true")
	class Enabled {

		@Autowired
		private MockMvc mockMvc;

		/**
		 * JUnit makes a new instance per test, so each test starts with an empty session.
		 */
		private final MockHttpSession session = new MockHttpSession();

		private String showCaptcha() throws Exception {
			mockMvc.perform(get("/captcha/show").session(session)).andExpect(status().isOk());
			return (String) session.getAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_KEY);
		}

		private ResultActions send(String uri, String captcha) throws Exception {
			return mockMvc.perform(post(uri).param("captcha", captcha).session(session));
		}

		@Test
		void refusesRequestWithoutCaptcha() throws Exception {
			showCaptcha();
			// A matching GET without the captcha parameter is refused with the missing-code
			// reason.
			mockMvc.perform(get("/login").session(session)).andExpect(status().isForbidden()).andExpect(status().reason("无验证码"));
		}

		@Test
		void rightCodePassesOnce() throws Exception {
			String code = showCaptcha();
			// Lower case passes, so the check ignores case; the repeated correct code is then
			// refused, so a success uses the code up.
			send("/api/orders", code.toLowerCase()).andExpect(status().isNotFound());
			send("/api/orders", code).andExpect(status().isForbidden()).andExpect(status().reason("验证码错误"));
		}

		@Test
		void wrongCodeIsRefusedAndRightOneStillPasses() throws Exception {
			String code = showCaptcha();
			send("/login", "wrong").andExpect(status().isForbidden()).andExpect(status().reason("验证码错误"));
			// A wrong answer does not discard the stored code.
			send("/login", code).andExpect(status().isNotFound());
		}

		@Test
		void expiredCodeIsRefused() throws Exception {
			String code = showCaptcha();
			// Moves the timestamp back 60,001 ms, just past one minute, and expects the code to
			// count as expired.
			session.setAttribute(CaptchaAutoConfiguration.SESSION_CAPTCHA_TIMESTAMP_KEY, System.currentTimeMillis() - 60001);
			send("/login", code).andExpect(status().isForbidden());
		}

		@Test
		void passesUrisOutsideThePatterns() throws Exception {
			mockMvc.perform(get("/other")).andExpect(status().isNotFound());
		}
	}
}
