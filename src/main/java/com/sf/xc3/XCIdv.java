package com.sf.xc3;

import java.io.Serializable;

/**
 해당 원문을 VID 계산에 적합한 메시지로 만듭니다.
 */
public class XCIdv implements Serializable
	{

		/** 원문을  VID 계산에 적합한 메시지로 생성
		 * @param in 인증서 DER 데이터
		 * @param key 개인키 구조체
		 */
		public byte[] getIdvMsg(byte[] in, XCPrivateKeyInfo key)throws XCException
		{
			return getIdvMsg(in,key,null);
		}

		/** 원문을 VID 계산에 적합한 메시지로 생성
		 * @param in 인증서 DER 데이터
		 * @param key 개인키 구조체
		 * @param codec codec 처리하여 메시지 끝에 붙일 문자열, null 이면 붙이지 않음
		 */
		public byte[] getIdvMsg(byte[] in, XCPrivateKeyInfo key, String codec)throws XCException
		{
			XCX509Util xuser =new XCX509Util(in);
			return getIdvMsg( xuser.getVidMsg(), key.getRandom(),codec);
		}

		/** 원문을 VID 계산에 적합한 메시지로 생성
		 * @param xuser 허가받은 인증서 XCX509 객체
		 * @param random 개인키에서 얻은 Random 비트열
		 */
		public byte[] getIdvMsg(XCX509Util xuser, byte[] random,String codec1)throws XCException
		{
			return getIdvMsg(xuser.getVidMsg(),random,codec1);
		}

		/** 원문을 VID 계산에 적합한 메시지로 생성
		 * @param value 허가받은 인증서의 byte[] 데이터
		 * @param random 개인키에서 얻은 Random 비트열
		 */
		public byte[] getIdvMsg(byte[] value, byte[] random, String codec1)throws XCException
		{
			int index=0;

			byte[] msg = null;

			// Layout: length byte, value, length byte, random, then either a single zero or a
			// length byte and the codec output; two bytes are reserved either way.
			if(codec1==null) msg = new byte[1 + value.length + random.length + 2];
			else msg = new byte[1 + value.length + random.length + codec1.getBytes().length + 2];

			// Each length is a single byte, so values over 255 bytes lose their high bits in the
			// prefix.
			msg[index++] = (byte) (value.length & 0xFF);

			System.arraycopy(value, 0, msg, index, value.length);
			index += value.length;

			msg[index++] = (byte) random.length;
			System.arraycopy(random, 0, msg, index, random.length);
			index += random.length;

			// With no codec the trailing zero leaves one reserved byte unused at the end.
			if(codec1==null)
			{
				msg[index++] = 0;
			}
			else
			{
				byte[] value1=codec(codec1.getBytes());
				msg[index++] = (byte) (value1.length & 0xff);
				// index is not advanced after this copy, so one reserved byte stays zero at the
				// end.
				System.arraycopy(value1, 0, msg, index, value1.length);
			}

			return msg;
		}

		public byte[] codec(byte[]in)
		{

			byte[] key={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

			byte[] toReturn=new byte[in.length];

			for(int i=0,j=0;i<in.length;)
			{
				// The key repeats every 16 bytes; the output has the same length as the input.
				if(j>=key.length) j=0;
				toReturn[i]=(byte)(in[i]^key[j]);
				i+=1;
				j+=1;
			}

			return toReturn;

		}
	}
