package com.vallano.eai.common.logger;

/**
 * StringBuffer의 기능을 확장하기 위해 StringBuffer를 멤버로 하는 클래스
 * 데이터를 특정 구분자로 연결시키기 위해 delimeter를 멤버로 갖는다.
 */
public class CustomStringBuffer {
	private StringBuffer sb = new StringBuffer();
	private String DELEMITER;
	
	/**
	 * delimeter 초기화 안 할시 delimeter : "|"
	 */
	public CustomStringBuffer(){
		DELEMITER="|";
	}
	
	/**
	 * delimeter 초기화
	 * @param delemiter
	 */
	public CustomStringBuffer(String delemiter){
		DELEMITER=delemiter;
	}
	
	/**
	 * delimeter를 붙이는 String 변수
	 * @param data
	 * @return delemiter가 붙은 StringBuffer
	 */
	public CustomStringBuffer appendAndDelimeter(String data) {
		// The delimiter is appended after every value, so a run of calls ends with a trailing
		// delimiter, e.g. "A|B|" for "A" then "B" with the default "|".
		sb.append(data).append(DELEMITER);
		return this;
	}
	
	/**
	 * delimeter를 붙이는 int 변수
	 * @param data
	 * @return delemiter가 붙은 StringBuffer
	 */
	public CustomStringBuffer appendAndDelimeter(int data){
		sb.append(Integer.toString(data)).append(DELEMITER);
		return this;
	}
	
	/**
	 * StringBuffer에 String 추가
	 * @param data
	 * @return 추가한 StringBuffer
	 */
	public CustomStringBuffer append(String data) {
		// Unlike appendAndDelimeter, no delimiter is added, so the next value is joined directly:
		// appendAndDelimeter("ABD").append("KKK") gives "ABD|KKK".
		sb.append(data);
		return this;
	}
	
	/**
	 * StringBuffer에 int 추가
	 * @param data
	 * @return 추가한 StringBuffer
	 */
	public CustomStringBuffer append(int data) {
		sb.append(Integer.toString(data));
		return this;
	}
	
	public String toString(){
		return sb.toString();
	}
	
	/**
	 * Test
	 * @param args
	 */
	public static void main(String[] args) {
		CustomStringBuffer sb = new CustomStringBuffer();
		sb.appendAndDelimeter("ABD").append("KKK");
		System.out.println(sb.toString());
	}
}
