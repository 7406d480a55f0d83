package com.vallano.eai.common.util;

/**
 * 파일 경로로 쓰이는 값의 보안 필터
 */
public class SecureUtil {

	/**
	 * 경로 조작(Path Manipulation) 필터: ".."(상위 디렉토리)와 NUL 문자를 모두 제거하여
	 * 설정값이 지정한 디렉토리 밖을 가리키지 못하게 한다. null이면 null을 돌려준다.
	 */
	public static String getPMFilter(String path) {
		if (path == null) return null;
		String filtered = path.replace("\u0000", "");
		while (filtered.contains("..")) {
			filtered = filtered.replace("..", "");
		}
		return filtered;
	}
}
