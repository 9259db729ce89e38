package top.welrovel.base;

/**
 * 字符串工具类
 */
public class StringTools {

	/**
	 * 是否为null、空字符串或只含空白字符
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		return str == null || str.isBlank();
	}
}
