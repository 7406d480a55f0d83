/*
 * Reads a text file line by line into bytes, replacing each "0xHH" token with the one byte it
 * gives. Line terminators are dropped, so the lines run together.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

	public static byte[] readFile(String filename) throws FileNotFoundException, IOException {

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filename));
			String line = "";
			ByteMessage m = new ByteMessage();
			while ((line = br.readLine()) != null) {
				
	            // "0xHH" 표기를 해당 바이트 값으로 치환
	            while (line.indexOf("0x") != -1) {
	            	m.append(line.substring(0, line.indexOf("0x")));
	            	// A token is exactly four characters; "0x4" at line end throws
	            	// StringIndexOutOfBoundsException and non-hex digits throw
	            	// NumberFormatException. Example: "AB0x41C" gives "AB", byte 0x41, then "C".
	            	String hex = line.substring(line.indexOf("0x"), line.indexOf("0x") + 4);
	                m.append((byte)Integer.parseInt(hex.substring(2), 16));
	            	line = line.substring(line.indexOf("0x")+4);
	            }
	            m.append(line);
			}
			
			return m.getBytes();
			
		} finally {
			// The reader is closed even when parsing throws.
			if (br != null) br.close();
		}
	}
}
