package com.sf.xc3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

 /***
  * 유틸리티 클래스
  */
public class XCUtil implements Serializable
{
    /*
     * Full Name : saveFile 
     *  
     * @param String fileName        : 데이터가 기록될 파일이름 
     * @param byte[] buf         : 파일에 기록될 버퍼 
     *  
     * @Input 
     * 가능   : 버퍼(buf)의 데이터를 파일(fileName)에 기록한다. 
     * 입력값 : fileName(데이터가 기록될 파일이름), buf(파일에 기록될 버퍼) 
     *  
     */
    static public void saveFile(String fileName, byte[] buf) throws XCException
    {
        // Creates or truncates the file; a failure becomes an XCException carrying only the name
        // or a fixed message.
        try {
            FileOutputStream fos  = null;
            fos = new FileOutputStream(fileName);
            fos.write(buf); 
            fos.close();
        }
        catch(FileNotFoundException fnfe) {
            throw new XCException("FileOutputStream error : " + fileName);
        }
        catch(IOException ioe) {
            throw new XCException("File write failed");
        }
    }

    /*
     * Full Name : saveFile 
     *  
     * @param String fileName      : 데이터가 기록될 파일이름 
     * @param byte[] buf         : 파일에 기록될 버퍼 
     * @param int offset     : 버퍼의 기록 시작 위치 
     * @param int len        : 버퍼에 기록될 데이터의 길이 
     *  
     * @Input 
     * 가능   : 버퍼(buf)의 offset으로 부터의 데이터를 파일(fileName)에 
     *          길이(len) 길이 만큼 기록한다. 
     * 입력값 : fileName(데이터가 기록될 파일이름), buf(파일에 기록될 버퍼), offset(버퍼의 기록 시작 위치) 
     *  
     */
    static public void saveFile(String fileName, byte[] buf, int offset, int len) throws XCException
    {
        // Writes len bytes of buf starting at offset.
        try {
            FileOutputStream fos  = null;
            fos = new FileOutputStream(fileName);
            fos.write(buf, offset, len);
            fos.close();
        }
        catch(FileNotFoundException fnfe) {
            throw new XCException("FileOutputStream error : " + fileName);
        }
        catch(IOException ioe) {
            throw new XCException("File write failed");
        }
    }

    /*
     * Full Name : readFile 
     *  
     * @param String fileName        : 버퍼에 기록될 데이터가 읽어질 파일이름 
     *  
     * @Input 
     * 가능   : 파일(fileName)을 읽어 버퍼로 저장한다. 
     * 입력값 : fileName(버퍼에 기록될 데이터가 읽어질 파일이름) 
     *  
     * @return buf : 읽어진 데이터가 저장될 버퍼 
     */
    static public byte[] readFile(String fileName) throws XCException
    {
        byte[] buf = null;
        try {
            File targetFile = new File(fileName);
            // A missing file reports length 0; opening the stream then throws and becomes an
            // XCException.
            int fileLen = (int)targetFile.length(); 
            buf = new byte[fileLen]; 
            FileInputStream fis  = null;
            fis = new FileInputStream(fileName); 
            fis.read(buf);
            fis.close();
        }
        catch(FileNotFoundException fnfe) {
            throw new XCException("FileInputStream error : " + fileName);
        }
        catch(IOException ioe) {
            throw new XCException("File read failed");
        }

        return buf;
    }

    /*
     * Full Name : getTimeNum 
     *  
     * @param byte[] time    : ASC Time타입으로 된 현재 시간 
     *  
     * @Input 
     * 가능   : 바이트 배열 형태의 시간 데이터를 숫자 형태로 변환한다. 
     * 입력값 : time(ASC Time타입으로 된 현재 시간) 
     *  
     * @return ret : 변환된 수치 현재시간 
     */
    public static int getTimeNum(byte[] time)
    {
        int i, j, k, l, m, n;
        // Days before each month in a non-leap year.
        int asc[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

        // Reads six ASCII digits YYMMDD; the month must be 01 to 12 or the table index fails. Only
        // two-digit years are read, so compared dates must share a century.
        i = (int) ((int) time[0] - 48);
        j = (int) ((int) time[1] - 48);
        k = (int) ((int) time[2] - 48);
        l = (int) ((int) time[3] - 48);
        m = (int) ((int) time[4] - 48);
        n = (int) ((int) time[5] - 48);

        // Day count: years times 365, days before the month, the day, and one leap day per four
        // years, counting the current year's only after February. Example: "240301" gives 8760 +
        // 59 + 1 + 7 = 8827.
        return ((((i * 10) + j) * 365) + (asc[(k * 10) + l - 1]) + (m * 10) + n
        + ((k * 10) + l > 2 ? ((i * 10) + j) / 4 + 1
        : ((i * 10) + j) / 4));
    }

    /*
     * Full Name : diffTime 
     *  
     * @param byte[] today        : 오늘의 시간 
     * @param byte[] expired      : 만료 시간 
     *  
     * @Input 
     * 가능   : 현재 시간과 인증서 만료 시간을 비교한다. 
     * 입력값 : today(오늘의 시간), expired(만료 시간) 
     *  
     * @return ret : 오늘의 시간과 만료시간과의 시간 차(단위/일) 
     */
    public static int diffTime(byte[] today, byte[] expired)
    {
        int expireTime = getTimeNum(expired);
        int todayTime = getTimeNum(today);

        // Positive while expired is later than today. Example: "240301" against "240401" gives
        // 8858 - 8827 = 31.
        return (expireTime - todayTime);
    }

    /*
     * Full Name : intToByte 
     *  
     * @param int n     
     *  
     * @Input 
     * 가능   : 정수(int) n 값을 4바이트로 표현한다. 
     * 입력값 : n  
     *  
     * @return ret : n의 4바이트로 표현 값 
     */
    public static byte[] intToByte(int n)
    {
        byte[] src = new byte[4];

        // Big-endian: 0x01020304 gives 01 02 03 04; byteToInt reverses it, negatives included.
        src[0] = (byte)((n >>> 24) & 0xFF);
        src[1] = (byte)((n >>> 16) & 0xFF);
        src[2] = (byte)((n >>> 8) & 0xFF);
        src[3] = (byte)(n & 0xFF);

        return src;
    }

    /*
     * Full Name : byteToInt 
     *  
     * @param byte[] buf     
     *  
     * @Input 
     * 가능   : 버퍼(byte[])의 4바이트 값을 정수형(int)으로 표현한다. 
     * 입력값 : buf  
     *  
     * @return ret : 4바이트로 표현된 버퍼(buf) 값의 정수형 변환 값 
     */
    public static int byteToInt(byte[] buf)
    {
        return byteToInt(buf, 0);
    }

    /*
     * Full Name : byteToInt 
     *  
     * @param byte[] buf     
     * @param int offset     
     *  
     * @Input 
     * 가능   : 버퍼(byte[])의 4바이트 값을 정수형(int)으로 표현한다. 
     * 입력값 : buf  
     *  
     * @return ret : 4바이트로 표현된 버퍼(buf) 값의 정수형 변환 값 
     */
    public static int byteToInt(byte[] buf, int offset)
    {
        // Reads buf[offset] to buf[offset + 3], most significant first; four bytes must exist from
        // offset.
        int ret = 0;

        for(int i=0;i<4;i++)
        {
            ret <<= 8;
            ret |= (buf[offset+i] & 0xff);
        }

        return ret;
    }

    /*
     * Full Name : bintoText 
     *  
     * @param  byte[] msg     
     *  
     * @Input 
     * 가능   : 바이트 배열(bype[])을 base64 인코딩한다. 
     * 입력값 : msg
     *  
     * @return msg_t : msg의 base64 인코딩 결과 
     */
    public String bintoText(byte[] msg) throws XCException
    {    
        return new String(XCBase64.encode(msg));
    }

    /*
     * Full Name : texttoBin 
     *  
     * @param  String text     
     *  
     * @Input 
     * 가능   : base64로 인코딩된 문자를 디코딩한다. 
     * 입력값 : text 
     *  
     * @return msg : 디코딩된 문자 
     */
    public byte[] texttoBin(String text) throws XCException
    {    
        return XCBase64.decode(text);
    }

    /*
     * Full Name : bintoHex 
     *  
     * @param byte[] buf         : 버퍼 
     *  
     * @Input 
     * 가능   : 버퍼(buf)의 hex값을 문자열로 변환한다. 
     * 입력값 : buf
     *  
     * @return ret : 버퍼의 hex값 문자열 
     */
    public String bintoHex(byte[] buf) throws XCException
    {
        return XCHex.encodeLower(buf);
    }

    /*
     * Full Name : hextoBin 
     *  
     * @param String hex         : hex 문자열 
     *  
     * @Input 
     * 가능   : hex 문자열을 바이트 배열(byte[])로 변환한다. 
     * 입력값 : hex
     *  
     * @return ret : byte[]배열 값 
     */
    public byte[] hextoBin(String hex) throws XCException
    {
        byte[] bytes = XCHex.decode(hex);
        return bytes;
    }
}
