/*
 * Server-side helper for a browser encryption scheme. Subclasses supply the cryptographic
 * primitives: decryption, encryption, keys, files, timestamps and hashes. This class decrypts
 * posted query strings into a parameter table and wraps HTML output in script that a client
 * control decrypts. Output methods choose on the session key: when it is null they return the HTML
 * unchanged, otherwise they return encrypted text inside script that calls `IssacWebDec` with
 * `keyname2`. Both names are defined by `issacweb_server_encrypt_init`, so a page emits that
 * script first, then printed blocks, then `issacweb_server_encrypt_end`. A per-request URL and
 * host set back an optional domain-count license check.
 */
package com.lormerex.issacweb;

import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

/**
 * IssacWebServer
 *
 */

public abstract class IssacWebServer
{
    /**
     * Holds the symmetric key. It is null until it is set, loaded from the session, or restored by
     * `init_session`, and every `sessionKey != null` branch below tests it.
     */
    byte[] sessionKey = null;
    String privateKey = null;
    Hashtable hashParams = null;
    /**
     * Non-null only between `issacweb_print_init` and a flush; the buffer methods throw while it
     * is null.
     */
    StringBuffer printBuffer = null;
    String s_priKey = "YOUR_PRIVATE_KEY_BASE64";
    String s_pubKey = "MIGIAoGAcLXicXHD1eDSIL3D3JLb4xsQ7ooPlbKfVQ8Dg2kyWw4sGkAxPXex29fpc/RSjzRwRmCWTMZwT+r6ArMb4YgIBTzBmy/lBYWsFozwJ/meTQojBNPM+bAdp2aYSwoxsmZ8B1PyAnPDtWGzckB01YB3ZeKGmUpvKdqSYRrLuti4Y50CAwEAAQ==";
    HttpSession session;
    byte[] certBuffer = null;
    /**
     * The request URL and a fresh host set are both assigned by `issacweb_set_req`, which must run
     * before `issacweb_check_license_by_domain`.
     */
    StringBuffer req_url;
    HashSet hs_license;

    public IssacWebServer( IssacWebServerPriKey iwspk )
    {
        this.privateKey = iwspk.issacweb_get_prikey();
    }

    public IssacWebServer( )
    {
    }

    /**
     * Loads a previously stored session key from the `"issacweb_sessionkey"` attribute, the same
     * attribute `init_session` writes back. This is the only constructor that sets `session`, so
     * `init_session` depends on it.
     */
    public IssacWebServer( IssacWebServerPriKey iwspk, HttpServletRequest req )
    {
        this.session = req.getSession( );
        this.sessionKey = (byte[])session.getAttribute("issacweb_sessionkey");
        this.privateKey = iwspk.issacweb_get_prikey();
    }

    /////////////////////////////////////////////////
    public void issacweb_set_req( HttpServletRequest req )
    {
    	if( req == null )
			throw new NullPointerException( "HttpServletRequest Null" );

    	// The host set is recreated here, so the license count covers only hosts added since the
    	// last call.
    	this.hs_license = new HashSet();
    	this.req_url = req.getRequestURL();
    }

    /**
     * Returns false once the license limit is reached and true otherwise. The type string is split
     * on `";"`, keeping at most 64 tokens. Only a first token equal to `"domain"`, ignoring case,
     * enables the check, and the second token is read as the host limit.
     */
    protected boolean issacweb_check_license_by_domain( String license_type )
    {
		if( license_type == null )
			throw new NullPointerException( "Invalid licenseType" );
    	
    	int j = 0;
    	String[] tranLicTypeArray = new String[64];
    	StringTokenizer paramString = new StringTokenizer( license_type, ";");
        while( paramString.hasMoreElements())
        {
		    tranLicTypeArray[j++] = paramString.nextElement().toString();
		    if( 64 == j )
		        break;
        }
		
		if( tranLicTypeArray[0].equalsIgnoreCase("domain") )
		{
			String url = req_url.toString().replaceAll( "(?i:https?://([^/]+)/.*)", "$1" );
			hs_license.add( url );

			// For `"domain;1"`, adding the first host makes the size 1, which meets the limit, so
			// the host is appended to a file and false is returned. A type without a second token
			// throws `ArrayIndexOutOfBoundsException` here.
			if( hs_license.size() >= Integer.parseInt( tranLicTypeArray[1] ) )
			{
				FileWriter fw;

				try
				{
					fw = new FileWriter( "/etc/domain_list", true );
					fw.write( url );
					fw.close();
				}
				catch( IOException ioe )
				{
					ioe.printStackTrace();
				}

				return false;
			}
		}

    	return true;
    }
    
    /////////////////////////////////////////////////
    
    /**
     *  get public key
    */
    public String issacweb_get_pubkey()
    {
        return s_pubKey;
    }

    /**
     *  MD5
    */
    public static byte[] md5( String in )
    {
        // Hashes the bytes of the string in the platform default charset. Returns null if the MD5
        // algorithm is unavailable.
        java.security.MessageDigest md5;
        byte digests[] = null;
        try
        {
            md5 = java.security.MessageDigest.getInstance("MD5");
            md5.update(in.getBytes());
            digests = md5.digest();
        }
        catch( NoSuchAlgorithmException nsae )
        {
        }
        return digests;
    }

    /**
     * Replaces the parameter table with the decrypted query string. The private key must already
     * be set for the subclass to decrypt.
     */
    public void init(String hybridEncryptedString)
    {
        String decryptedData = issacweb_hybrid_decrypt_s(hybridEncryptedString);

        this.hashParams = HttpUtils.parseQueryString(decryptedData);
    }
    
    public void init2(String Base64EncodedString)
    {
        String decryptedData = issacweb_decrypt_s(Base64EncodedString);

        this.hashParams = HttpUtils.parseQueryString(decryptedData);
    }
    
    
    /**
     * Prefers the session key when one is present and otherwise uses the private-key decrypt.
     * Afterwards the current key is stored in the session so the request-taking constructor can
     * reload it. Calling this when `session` is null throws `NullPointerException`.
     */
    public void init_session(String hybridEncryptedString)
    {
			String decryptedData = "";
			if(sessionKey != null) 
			{
				decryptedData = issacweb_hybrid_decrypt_with_sessionkey_s(hybridEncryptedString);
			}
			else 
			{
				decryptedData = issacweb_hybrid_decrypt_s(hybridEncryptedString);
			}
			this.hashParams = HttpUtils.parseQueryString(decryptedData);
			session.setAttribute( "issacweb_sessionkey", sessionKey );
    }

    /**
     * call this function first
     * @param priKey        Private key in base64 encoded.
     */
    public void issacweb_set_private_key(String priKey)
    {
        if (priKey == null)
            throw new NullPointerException("Invalid private key");

        this.privateKey = priKey;
    }

    /**
     * Requires an initialized parameter table, unlike the two methods below, which return null
     * without one. Only the first value is returned. Names ending in `"_doubly_encrypted_hexa"`
     * are passed once more through `issacweb_keyprotect_decrypt`.
     */
    public String getParameter(String name)
    {
        String[] values = (String[]) this.hashParams.get(name);

        if( values != null )
		{
			if( name.endsWith("_doubly_encrypted_hexa") )
				return issacweb_keyprotect_decrypt(values[0]);
			else return values[0];	
		}
		else return null;	
    }

    public String[] getParameterValues(String name)
    {
        if (this.hashParams != null)
            return (String[]) this.hashParams.get(name);
        return null;
    }

    public Enumeration getParameterNames()
    {
        if (this.hashParams != null)
            return this.hashParams.keys();
        return null;
    }

    /**
     * get session key byte format
     */
    public byte[] issacweb_get_session_key()
    {
        return this.sessionKey;
    }

    /**
     * set session key via byte format
     */
    public void issacweb_set_session_key(byte[] rawData)
    {
        // Only 16-byte raw keys are accepted. The string setter below has no length check.
        if (rawData == null || rawData.length != 16)
            throw new IssacWebServerException("Invalid session key");

        this.sessionKey = rawData;
    }

    /**
     * get session key in string
     */
    public String issacweb_get_session_key_s()
    {
        return byte2String(this.sessionKey);
    }

    /**
     * set session key via string format
     */
    public void issacweb_set_session_key_s(String rawData)
    {
        if (rawData == null)
            throw new IssacWebServerException("Invalid session key");

        // Stores the string's bytes in the platform default charset.
        this.sessionKey = rawData.getBytes();
    }
    
    
    /**
     * Encrypt print start
     */    
    
    public String issacweb_server_encrypt_init()
    {
		String data = "";
		data += "<script language=javascript>\n";
		data += "var keyname2 = new String(this.location.href);\n";
		data += "keyname2 = keyname2.substr(0, (keyname2.indexOf(\"?\")!=-1?keyname2.indexOf(\"?\"):keyname2.length));\n";
		data += "IssacWebDec = new ActiveXObject(\"ENCActiveX.IssacWebSE\");";
		data += "</script>\n";
		return data;
    }

    /**
     * Encrypt print end
     */
    
    public String issacweb_server_encrypt_end()
    {
		String data = "";
		data += "<script language=javascript>\n";
		// Removes the client key named by `keyname2`, so no block printed after this can be
		// decrypted.
		data += "IssacWebDec.issacweb_delete_key(keyname2)";
		data += "</script>\n";
		return data;
    }


    /**
     * containue to previous encrypted print
     */
    
    
    public String issacweb_print(String html)
    {
		// Encrypts with charset code 3 and emits a `document.writeln` of the client-side UTF-8
		// decrypt. If encryption throws, the exception is printed to stdout and the script is
		// still emitted with an empty ciphertext.
		if (this.sessionKey != null)
        {
			String data = "";
			try
			{
				data = issacweb_encrypt_s_charset(html, 3);
			}
			catch( Exception e )
			{
			    System.out.println("issacweb_print exception!!!");
			    System.out.println(e.toString() );
			}
            String script = "";
            script += "<script language=\"javascript\">\n";
            script += "document.writeln(IssacWebDec.issacweb_decrypt_s_utf8(\"" + data + "\", " + "keyname2" + "));";
            script += "\n</script>";
            return script;
        }
        return html;
    }
    
    
    /**
     * containue to previous encrypted print pda
     */    
    private String issacweb_print_pda( String html )
    {
		// Behaves like `issacweb_print`, but uses the default-charset encrypt and `document.write`
		// without a newline.
		if( this.sessionKey != null )
        {
			String data = "";
			try 
		    {
		        data = issacweb_encrypt_s(html);
		    }
		    catch( Exception e )
		    {
		        System.out.println( "issacweb_print_pda issacweb_encrypt_s exception!!!" );
		        System.out.println(e.toString() );
		    }

            String script = "";
            script += "<script language=javascript>";
            script += "var dec = IssacWebDec.issacweb_decrypt_s(\"" + data + "\"," + "keyname2" + ");";
            script += "document.write(dec);";
            script += "</script>";
            return script;
        }
        else System.out.println("issacweb_print_pda sessionkey is null");

        return html;   
    }

    
    /**
     * Encrypt print capacity is over 10k
     */    

    public String issacweb_print_slice_for_pda(String strin)
    {
        // 한번의 encrypt 사이즈
        int slice_size = 10000;

        String d;    

        int total_length = strin.length();
        int slice = 0;
        int tail = 0;
        String tablename="";
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i<total_length; i=i+slice_size)
        {
            // 문자열이 복호화하고자 하는 슬라이스크기보다 작다면
            if( total_length < slice_size )
            {
                d = issacweb_print_pda(strin);
                return d;
            }
            int j = i+slice_size;
            
            if (j>total_length){
                d = issacweb_print_pda(strin.substring(i,total_length));
            }
            else{
                d = issacweb_print_pda(strin.substring(i,i+slice_size));
            }
            sb.append( d );
         }

        return sb.toString();
    }

    
    /**
     * Encrypt print capacity is over 10k
     */    

    
    public String issacweb_print_slice(String strin)
    {
        String d;    
        d = ""; 
        
		try
		{
		    // The text is encrypted once with no session-key check. The emitted script then writes
		    // the decrypted result in 20000-character pieces. An encryption failure leaves `d`
		    // empty.
		    d = issacweb_encrypt_s(strin);
		}
		catch( Exception e )
		{
		    System.out.println("issacweb_print_slice exception!!!");
		    System.out.println(e.toString() );
		}

       String script = "";
       script += "<script language=\"javascript\">\n";

       script+="var dec = IssacWebDec.issacweb_decrypt_s(\"" + d + "\", keyname2 );";
       script+="var declen = dec.length;\n";
       script+="var slice_size = 20000;\n";
       script+="var i=0;\n";
       script+="var j=0;\n";
       script+="for(i=0;i<declen;i=i+slice_size){\n";
       script+="if(declen<slice_size ){\n";
       script+=" document.write(dec);";
       script+=" break;\n";
       script+="}\n";
       script+="temp=\"\";\n";
       script+="j=i+slice_size;\n";
       script+="if(j>declen){\n";
       script+=" temp=dec.substring(i,declen);}\n";
       script+="else{\n";
       script+=" temp = dec.substring(i,i+slice_size);}\n";
       script+="document.write(temp);\n";
       script+="} \n";
       script += "\n</script>";   
       return script;
    }

    
    /**
     * containue to previous encrypted print
     * 변수명 지정
     */
    public String issacweb_print_keyname(String html, String keyname)
    {
		String data = "";
		try 
		{
		    data = issacweb_encrypt_s(html);
		}
		catch( Exception e )
		{
		    System.out.println("issacweb_print2 exception!!!");
		    System.out.println(e.toString() );
		}
        String script = "";
        script += "<script language=\"javascript\">\n";
        // Unlike the other print methods, the key name is passed as a quoted string literal rather
        // than the `keyname2` variable, so the caller chooses which client key decrypts.
        script += "document.writeln(IssacWebDec.issacweb_decrypt_s('" + data + "', '" + keyname + "'));";
        script += "\n</script>";
        return script;
    }
    
    
    /**
     * containue to previous encrypted print but can decryted normally in PDA
     */
    public String issacweb_print_neat(String html)
    {
    	if (this.sessionKey != null)
    	{
    		String script = "";
    		script += "<script language=\"javascript\">\n";
    		// Uses the extended client decrypt with mode argument 2. Exceptions from encryption
    		// propagate here, because no try block catches them.
    		script += "document.writeln(IssacWebDec.issacweb_decrypt_ex_s(\"" + this.issacweb_encrypt_s(html) + "\", " + "keyname2" + ",2));";
    		script += "\n</script>";
    		return script;
    	}
    	return html;
    }

    /**
     * containue to previous encrypted print (just out out )
     */
    public String issacweb_print_noscript(String html)
    {
        if (this.sessionKey != null)
        {
            String script = "";
            // Returns only a JavaScript expression, without script tags, for the caller to embed
            // in its own script.
            script += "IssacWebDec.issacweb_decrypt_s(\"" + this.issacweb_encrypt_s(html) + "\", " + "keyname2" + ")";
            return script;
        }
        return html;
    }
    
    
    /**
     * containue to previous encrypted print (just out out and can be decryted normally in PDA)
     */
    public String issacweb_print_noscript_neat(String html)
    {
    	if (this.sessionKey != null)
    	{
    		String script = "";
    		script += "IssacWebDec.issacweb_decrypt_ex_s(\"" + this.issacweb_encrypt_s(html) + "\", " + "keyname2" + ",2" + ")";
    		return script;
    	}
    	return html;
    }

    
    /**
     * The buffered sequence is: call this first, append with `issacweb_print_to_buffer`, then
     * flush once. A flush clears the buffer, so printing again needs another init.
     */
    public void issacweb_print_init()
    {
        this.printBuffer = new StringBuffer();
    }

    public void issacweb_print_to_buffer(String data)
    {
        if (this.printBuffer == null)
        {
            throw new IssacWebServerException("Print buffer is not initialized");
        }
        this.printBuffer.append(data);
    }

    public String issacweb_print_flush()
    {
        if (this.printBuffer == null)
        {
            throw new IssacWebServerException("No data to print");
        }
        // The whole buffer becomes one encrypted block; the buffer is nulled only after
        // `issacweb_print` returns.
        String result = issacweb_print( this.printBuffer.toString());
        this.printBuffer = null;
        return result;
    }

    public String issacweb_print_flush_neat()
    {
        if (this.printBuffer == null)
        {
            throw new IssacWebServerException("No data to print");
        }
        String result = issacweb_print_neat( this.printBuffer.toString());
        this.printBuffer = null;
        return result;
    }
    /**
     * real hybrid decrypt
     */
    public abstract String issacweb_hybrid_decrypt_s(String hybridEncryptedString);

    /**
     * session key hybrid decrypt
     */
    public abstract String issacweb_hybrid_decrypt_with_sessionkey_s(String hybridEncryptedString);

    public abstract byte[] issacweb_hybrid_decrypt(byte[] secretData); // 사용자가 전송한 파라메터들이 hybrid암호화되서 넘어오며 이를 복호화하는 함수이다.
    public abstract byte[] issacweb_hybrid_decrypt( byte[] session, int offset, int length ); // 사용자가 전송한 파라메터들이 hybrid암호화되서 넘어오며 이를 복호화하는 함수이다.
    public abstract String issacweb_decrypt_s(String secretData); // 사용자가 전송한 파라메터들이 base64인코딩되서 넘어올경우 복호화하는 함수이다.
    public abstract String issacweb_decrypt_s_charset(String secretData, int charset); // 사용자가 전송한 파라메터들이 base64인코딩되서 넘어올경우 중국어 복호화하는 함수이다.
    public abstract byte[] issacweb_decrypt( byte[] secretData);
    public abstract byte[] issacweb_decrypt( byte[] session, int offset, int length );
    public abstract String issacweb_hybrid_encrypt_s(String mid, byte[] clearData, String distPath);
    public abstract byte[] issacweb_hybrid_encrypt( byte[] cilentPubkey, byte[] clearData, String distPath);
    public abstract String d2b_hybrid_decrypt( String d2b_res, byte[] sessionKey, String home );
    public abstract String d2b_hybrid_decrypt2( String d2b_res, String home );
    public abstract String d2b_hybrid_decrypt_with_priKeyPath( String d2b_res, byte[] sessionKey, String homePath );
    public abstract byte[] d2b_get_certificate( String homePath );
    public abstract String issacweb_encrypt_s(String clearData); //평문을 받아서, base64로 암호화하는 함수이다. base64로 암호화한 결과를 return한다.
    public abstract String issacweb_encrypt_s_charset(String clearData, int charset); // for Simple Chinese
    public abstract byte[] issacweb_encrypt( byte[] clearData ); //평문을 받아서, base64로 암호화하는 함수이다. base64로 암호화한 결과를 return한다.
    public abstract byte[] issacweb_encrypt( byte[] clearData, int offset, int length); //평문을 받아서, base64로 암호화하는 함수이다. base64로 암호화한 결과를 return한다.
    public abstract byte[] issacweb_publickey_encrypt( byte[] clearData);
    public abstract byte[] issacweb_publickey_decrypt( byte[] secretData);
    public abstract String issacweb_timestamp_get();
    public abstract int issacweb_timestamp_verify( String timestamp, int time_skew );
    public abstract String issacweb_get_session_key_base64();
    public abstract byte[] issacweb_base64_decode( String base64string );
    public abstract String issacweb_base64_encode( byte[] bytes );
    public abstract String issacweb_hybrid_encrypt_file_s(String mid, String filePath);
    public abstract String issacweb_hybrid_decrypt_file_s(String cilentPubkey, String filePath);
    public abstract int issacweb_encrypt_file_s( String filePath, String srcFile );
    public abstract int issacweb_decrypt_file_s( String filePath, String srcFile );
    public abstract byte[] issacweb_hybrid_encrypt_file( byte[] mid, String filePath);
    public abstract byte[] issacweb_hybrid_decrypt_file( byte[] cilentPubkey, String filePath );
    public abstract int issacweb_encrypt_file( byte[] filePath, byte[] srcFile );
    public abstract int issacweb_decrypt_file( byte[] filePath, byte[] srcFile );
    public abstract byte[] issacweb_message_hash( byte[] clearData);
    public abstract String issacweb_getLicenseInfo();
    public abstract int issacweb_initialize_cis();
    public abstract int issacweb_finalize_cis();
    public abstract int issacweb_set_symmetric_algorithm( int symmetricAlgorithm );
    public abstract int issacweb_set_asymmetric_algorithm( int asymmetricAlgorithm );
    public abstract String issacweb_keyprotect_decrypt( String clearData ); //입력스트링을 복호화한 결과를 return한다.
    
    /**
     * 바이트 배열을 스트링으로 변환하기 위한 함수
     */
    private static String byte2String(byte[] data)
    {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        // Formats each byte as `0xNN,`: byte -1 becomes 255, written `0xff,`, and byte 5 is
        // written `0x05,`. `count` grows by 4 per byte, so a CRLF follows every 20th byte, at the
        // point where `count` reaches 80.
        for (int offset = 0; offset < data.length; offset++)
        {
            sb.append("0x");
            int value = (data[offset] < 0) ? data[offset] + 256 : data[offset];
            if (value < 16)
            {
                sb.append("0" + Integer.toString(value , 16));
            }
            else
            {
                sb.append(Integer.toString(value , 16));
            }
            sb.append(",");
            count += 4;
            
            if (count > 76)
            {
                sb.append("\r\n");
                count = 0;
            }
        }
        return sb.toString();
    }

    public abstract byte[] issacweb_publickey_encrypt_c(byte[] clearData, String certi_buf);
    
    public abstract byte[] issacweb_publickey_decrypt_c(byte[] clearData, String certi_buf); 
    
    public abstract byte[] issacweb_publickey_encrypt_cs(String clearData, String certi_buf);
    
    public abstract byte[] issacweb_publickey_decrypt_cs(String clearData, String certi_buf);
    
    public abstract String issacweb_make_response_s(String s_nonce, String url, String md); 

    
    /**
     *  스트링을 바이트 배열로 변환하기 위한 함수
     */
    private static byte[] String2byte(String data)
    {
        // The output buffer is fixed at 16 bytes. Each comma-separated token must start with `0x`
        // followed by two hex digits: `0x1f` yields 31. More than 16 tokens throw
        // `ArrayIndexOutOfBoundsException`.
        byte[] rawData = new byte[16];
        int index = 0;
        StringTokenizer paramString = new StringTokenizer(data, ",");
        while (paramString.hasMoreTokens())
        {
            Integer intData = Integer.valueOf(((String)paramString.nextElement()).substring(2, 4) , 16);
            rawData[index++] = intData.byteValue();
        }
        return rawData;
    }
}
