package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.common.server.EAIServerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 프로그램 전체에서 사용될 유틸성 Java Class
 */
public class MyUtil
{
	/**
	 * 입력 문자열의 우측을 입력받은 길이에다 채워서 넘긴다
	 * @param  inputStr 입력문자열
	 * @param  nDataLen 출력하고자 하는 길이
	 * @param  pasStr   채울문자
	 * @return 입력된 길이로 채워진 문자열
	 */

	public synchronized static String rightPadString(String inputStr, int nDataLen, String pasStr)
	{
		// A negative or shorter nDataLen returns inputStr unchanged; it is never truncated.
		StringBuffer returnStrBuff = new StringBuffer();

		returnStrBuff.append(inputStr);

		for(int i = 0; i < nDataLen - inputStr.length(); i++)
		{
			returnStrBuff.append(pasStr);
		}

		return returnStrBuff.toString();
	}

	public static String leftPadString(String src, int cnt, String padStr)
	{
		String tmpValue = "";

		// The source is trimmed before padding, unlike rightPadString.
		src = src.trim();

		for(int i = 0; i < (cnt - src.length()); i++)
		{
			tmpValue = tmpValue + padStr;
		}

		tmpValue = tmpValue + src;

		return tmpValue;
	}

	/**
	 * 데이타 길이를 나타내는 byte 배열을 넘김
	 * @param  nDataLen 실제 데이타 길이
	 * @param  nBuffLen 데이타 길이를 나타내는 변수
	 * @return 데이타 길이가 byte 배열로 넘어옴
	 */
	public synchronized static byte[] getLenBuff(int nDataLen, int nBuffLen)
	{
		StringBuffer lenBuff = new StringBuffer();
		String tempDataLenStr = String.valueOf(nDataLen);

		// Longer numbers are not cut, so e.g. nDataLen 12345 with nBuffLen 4 yields five bytes;
		// bytes use the platform default charset.
		for(int i = 0; i < nBuffLen - tempDataLenStr.length(); i++)
		{
			lenBuff.append("0");
		}

		lenBuff.append(String.valueOf(nDataLen));

		return (lenBuff.toString().getBytes());
	}

	/**
	 * 문자열안에 들어있는 특정 문자열을 다른 문자열로 변환
	 * @param str 입력 문자열
	 * @param rep 재치할 문자열
	 * @param tok 대치문자열
	 * @return 치환된 문자열
	 */
	public static String replaceString(String str, String rep, String tok)
	{
		String retStr = "";        //치환될 결과 문자열
		String head = "";        //결과 문자열에 포함될 앞쪽 문자열
		String tail = "";        //결과 문자열에 포함될 끝쪽 문자열
		int i = 0;
		int k = 0;

		//입력된 문자열이 없는경우 공백으로 넘겨줌
		if((str == null) || ("".equals(str)))
			return "";

		//입력받은 문자열에서 재치되어야할 문자열의 첫번째 나오는 부분을 찾는다
		while((k = str.indexOf(rep, i)) > -1)
		{
			//찾은 문자열 앞쪽 문자열만 추출한 후 여기에 입력받은 대치문자열을 추가하고
			//결과 문자열에 부가하는 작업을 계속 반복한다.
			head = str.substring(i, k);
			retStr += head + tok;
			i += head.length() + rep.length();
		}

		//대치할 문자열을 찾지 않았던 경우에는 원래 문자열을 결과값으로 넘겨준다
		if(str.indexOf(rep) == -1)
			return str;

		//결과 문자열에서 문자열의 끝쪽 문자열을 결과 문자열에 부가해 준다

		tail = str.substring(i, str.length());

		retStr += tail;

		return retStr;
	}

	/**
	 * 일자 출력 포맷 
	 * @param s_chkValue 원본 일자데이타
	 * @return 포맷된 일자데이타 (yyyy/MM/dd)
	 */

	public static String formatDate(String s_chkValue)
	{
		String s_rtnValue = "";
		String s_tmpValue = "";

		if(s_chkValue == null)
		{
			return ("");
		}

		s_tmpValue = s_chkValue.trim();

		if(s_tmpValue.equals(""))
		{
			return ("");
		}
		else if((s_tmpValue.length() == 8) || (s_tmpValue.length() == 12) || (s_tmpValue.length() == 14))
		{
			// Only the first eight characters are used; the time part of 12- and 14-character
			// values is dropped, e.g. "20240101123000" gives "2024/01/01".
			s_rtnValue = s_tmpValue.substring(0, 4) + "/" + s_tmpValue.substring(4, 6) + "/" +
					s_tmpValue.substring(6, 8);
		}
		else
		{
			return (s_tmpValue);
		}

		return (s_rtnValue.trim());
	}

	/**
	 * 일자 출력 포맷 
	 * @param s_chkValue 원본 일자데이타
	 * @return 포맷된 일자데이타 (yyyy.MM.dd)
	 */

	public String formatDateD(String s_chkValue)
	{
		String s_rtnValue = "";
		String s_tmpValue = "";

		if(s_chkValue == null)
		{
			return ("");
		}

		s_tmpValue = s_chkValue.trim();

		if(s_tmpValue.equals(""))
		{
			return ("");
		}
		else if((s_tmpValue.length() == 8) || (s_tmpValue.length() == 12) || (s_tmpValue.length() == 14))
		{
			s_rtnValue = s_tmpValue.substring(0, 4) + "." + s_tmpValue.substring(4, 6) + "." +
					s_tmpValue.substring(6, 8);
		}
		else
		{
			return (s_tmpValue);
		}

		return (s_rtnValue.trim());
	}

	/**
	 * 시간 출력 포맷 
	 * @param s_chkValue 원본 일자데이타
	 * @return 포맷된 시간데이타 (hh:mm:ss)
	 */
	public static String formatTime(String s_chkValue)
	{
		String s_rtnValue = "";
		String s_tmpValue = "";

		if(s_chkValue == null)
		{
			return ("");
		}

		s_tmpValue = s_chkValue.trim();

		if(s_tmpValue.equals(""))
		{
			return ("");
		}
		else if(s_tmpValue.length() == 6)
		{
			s_rtnValue = s_tmpValue.substring(0, 2) + ":" + s_tmpValue.substring(2, 4) +
					":" + s_tmpValue.substring(4, 6);
		}
		else
		{
			return (s_tmpValue);
		}

		return (s_rtnValue.trim());
	}

	/**
	 * 시간 출력 포맷 
	 * @param s_chkValue 원본 일자데이타
	 * @return 포맷된 시간데이타 (hh:mm:ss.SS)
	 */
	public static String formatMilliTime(String s_chkValue)
	{
		String s_rtnValue = "";
		String s_tmpValue = "";

		if(s_chkValue == null)
			return ("");

		s_tmpValue = s_chkValue.trim();

		if(s_tmpValue.equals(""))
		{
			return ("");
		}
		else if(s_tmpValue.length() == 8)
		{
			s_rtnValue = s_tmpValue.substring(0, 2) + ":" + s_tmpValue.substring(2, 4) +
					":" + s_tmpValue.substring(4, 6) + "." + s_tmpValue.substring(6, 8);
		}
		else
		{
			return (s_tmpValue);
		}

		return (s_rtnValue.trim());
	}

	/**
	 * 숫자에 0 붙이기 
	 * @param str		0 붙일 원본 데이타
	 * @param size 	반환데이타 사이즈
	 * @return 입력된 size 길이만큼 0을 붙인 데이타
	 */
	public static String pad0(String str, int size)
	{
		// Throws NegativeArraySizeException when str is longer than size.
		char[] zeros = new char[size - str.length()];
		for(int i = 0; i < zeros.length; i++)
			zeros[i] = '0';
		return new String(zeros) + str;
	}

	/**
	 * Hex값으로 변환시키기 
	 * @param codes 원본 데이타
	 * @return hex 변환된 데이타 
	 */
	public static String toHex(byte[] codes)
	{
		if(codes.length == 0)
			return "";
		// Masking with 0xff turns a negative byte into 00 to ff, e.g. -1 gives "ff".
		String hex = pad0(Integer.toHexString(codes[0] & 0xff), 2);
		for(int i = 1; i < codes.length; i++)
			hex = hex + " " + pad0(Integer.toHexString(codes[i] & 0xff), 2);
		return hex;
	}

	/**
	 * byte Hex값 숫자 2자리로 변환시키기  
	 * @param codes 원본 데이타 1 byte
	 * @return hex 변환된 데이타 2 자리 Hex
	 */
	public static String toHex3(byte codes)
	{
		String hex = pad0(Integer.toHexString(codes & 0xff), 2);

		return hex;
	}

	/**
	 * byte 배열 Copy
	 * @param dst 복사 대상 버퍼 포인터
	 * @param src 복사될 버퍼 포인터
	 * @param a   복사 대상 버퍼 포인터 시작위치
	 * @param b   복사될 버퍼 포인터 시작위치
	 * @param len 복사할 데이타 길이
	 */
	public static void memcpy(byte[] dst, byte[] src, int a, int b, int len)
	{
		// No bounds check; an out-of-range copy throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < len; i++)
		{
			dst[i + a] = src[i + b];
		}
	}
	
	/**
	 * 메시지에 설정된 HostName과 Local Host Name 이 같은지 비교
	 * @param sHostName Host Name
	 * @return같은 경우 true, 다른 경우 false
	 */
	public static boolean isLocalHostName(String sHostName)
	{
		try
		{			
			String sLocalHostName = EAIServerManager.getInstance().getLocalServerHostName();
			
			// A null sHostName throws here and is reported as false.
			if (!sHostName.equals(sLocalHostName))
			{
				return false;
			}
			return true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * MyLog 클래스의 logData 내용을 String 으로 얻기위한 복사본(로그남기는 코드는 별도로 있음)
	 */
	public static String printBytes(char cFlag, int nDataLen, byte[] bDataBuff)
	{
		int nRemainDataLen = 0;
		byte[] tempData = null;
		int tempLen = 0;
		StringBuffer sb_print = new StringBuffer();

		tempData = new byte[16];
	
		
		try
		{
			sb_print.append("\r\n====================================================================\r\n");
			// Unlike MyLog.logData this uses a 12-hour "hh" clock with no milliseconds.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd=hh:mm:ss");
			Date currentTime_1 = new Date(	);
			String dateString = formatter.format(currentTime_1	);
			sb_print.append(dateString + " : " + "Data Length = " + nDataLen + "\r\n");
			

			int end_flag = nDataLen / 16;
			if((nDataLen % 16) != 0)
			{
				end_flag++;
			}
			int rem_flag = nDataLen - (16 * (end_flag - 1));

			nRemainDataLen = nDataLen;
			

			for(int i = 0; i < end_flag; i++)
			{
				int nTempLen = i * 16;
						
				String strLength = Integer.toString(nTempLen);
				
				int strLen = strLength.length();			
				
				strLen = 6 - strLen;
		
				for(int x = 0; x < strLen; x++)
				{
					sb_print.append("0");
				}
				
				sb_print.append(strLength);		
				
				if(nRemainDataLen > 16)
				{
					MyUtil.memcpy(tempData, bDataBuff, 0, (i * 16), 16);
					tempLen = 16;
					nRemainDataLen -= 16;
				}
				else
				{
					MyUtil.memcpy(tempData, bDataBuff, 0, (i * 16), nRemainDataLen);
					tempLen = nRemainDataLen;
				}

				for(int j = 0; j < 16; j++)
				{
					if((j % 4) == 0)
						sb_print.append("  ");

					if((i == (end_flag - 1)) && (j >= rem_flag))
						sb_print.append("  ");
					else
						sb_print.append(toHex3(tempData[j]));
				}

				sb_print.append("    |");

				for(int j = 0; j < 16; j++)
				{
					if((i == (end_flag - 1)) && (j >= rem_flag))
						sb_print.append(" ");
					else
					{
						if(cFlag == 'A') {
							if ((tempData[j] > 0x1F) && (tempData[j] < 0x7E))
								sb_print.append((char)tempData[j]);
							else
								sb_print.append(".");
						} else if(cFlag == 'E') {
							byte kscByte = CodeCvrt.cvrtEbc2Ksc2(tempData[j]);
							if ((kscByte > 0x1F) && (kscByte < 0x7E))
								sb_print.append((char)kscByte);
							else
								sb_print.append(".");
						}
					}
				}

				sb_print.append("|\r\n");
			}

			sb_print.append("====================================================================\r\n\r\n");
			
			return (sb_print.toString());
		}
		catch(Exception e)
		{
			return "";
		}
	}
	
	/**
	 * 토큰으로 분리후 arraylist에 넣기
	 * @param s_data 문자열데이타 
	 * @param s_delim 토큰
	 */
	public static ArrayList stringTokenizer(String s_data, String s_delim)
	{
		int i_pos  = 0; //토큰 위치
		int i_strt = 0; //시작위치 

		ArrayList al_token = new ArrayList();
		String s_temp_str  = null;

		// An empty input returns null, not an empty list; null input throws.
		if(s_data.equals(""))
		{
			return null;
		}

		for(i_strt = 0; i_strt < s_data.length(); i_strt = i_pos)
		{
			// i_pos is the absolute delimiter position; once no delimiter remains, indexOf's -1
			// makes it fall back to i_strt - 1, and the loop ends.
			i_pos += s_data.substring(i_strt).indexOf(s_delim);

			// A delimiter at absolute position 0 also stops the loop, so a leading delimiter
			// yields the whole string as one token.
			if(i_pos <= 0)
			{
				break;
			}

			if(i_strt <= i_pos)
			{
				s_temp_str = s_data.substring(i_strt, i_pos);

				if(s_temp_str == null)
				{
					s_temp_str = "";
				}

				al_token.add(s_temp_str);
				i_pos += s_delim.length();
			}
			else
			{
				break;
			}
		}
		
		s_temp_str = s_data.substring(i_strt);

		// Text after the last delimiter is added only when not empty, so a trailing delimiter adds
		// no empty token, while empty tokens between delimiters are kept.
		if((s_temp_str != null) && !(s_temp_str.equals("")))
		{
			al_token.add(s_temp_str);
		}

		return(al_token);
	}
}
