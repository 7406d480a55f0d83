/*
 * Scans an NPKI directory tree for user certificate folders and reports each certificate as a
 * semicolon-separated line, and saves a certificate with its private key into that tree. The
 * listing methods walk NPKI/<CA>/USER/<subfolder>/signCert.der, parse each file with XCX509Util
 * and format it through getCertInfo. Saving takes the CA folder from the subject DN via getCaname
 * and names the user folder after the DN, encoded with the static mEncode setting, which all
 * callers share.
 */
package com.sf.xc3;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 NPKI 디렉토리를 조작합니다.
 */
public class XCNpki implements Serializable
{

	static final String fileSeparator =System.getProperty("file.separator");

	/**
	 * 이용자 인증서 파일명은 signCert.der 입니다.
	 */
	public final static String USERCERT = "signCert.der";
	/**서명용 개인키 파일명은 signPri.key 입니다.*/
	public final static String USERKEY = "signPri.key";
	/**
	 * Shared by all callers; changing it through setEncode affects the folder names built by later
	 * saveCert calls.
	 */
	public static String mEncode = "utf-8";

	public static void setEncode(String aEncode)
	{
		mEncode = aEncode;
	}

	public static String getEncode()
	{
		return mEncode;
	}

	public static String getCaname(String dn)throws XCException
	{
		String caName = null;
		// A name counts only when it is found after the first character, and the first match in
		// this order wins; e.g. a DN containing both yessign and KICA maps to yessign.
		if(dn.indexOf("yessign") > 0) caName = "yessign";
		else if(dn.indexOf("SignKorea") > 0) caName = "SignKorea";
		else if(dn.indexOf("KICA") > 0) caName = "KICA";
		else if(dn.indexOf("NCASign") > 0) caName = "NCASign";
		else if(dn.indexOf("TradeSign") > 0) caName = "TradeSign";
		else if(dn.indexOf("CrossCert") > 0) caName = "CrossCert";
		else throw new XCException("지원하지 않는 공인인증서 입니다");

		return caName;
	}

	/**
	 *
	 NPKI가 들어있는 루트 아래 yessign, SignKorea, KICA 의 USER 디렉토리마다
	 getCertInfosDir(String dir) 를 호출하여 조합된 전체의 String 을 리턴합니다.
	 */
	public static String getCertInfosRoot(String rootPath) throws XCException
	{
		// Only three CA folders are read, each via getCertInfosDir, and their outputs are
		// concatenated; SignKorea uses a User folder spelled in mixed case, which matters on
		// case-sensitive file systems.
		if(rootPath == null) return null;

		StringBuffer sb = new StringBuffer();

		//yessign
		String path = new StringBuffer().append(rootPath).append(fileSeparator).append("NPKI").toString();
		String path1 = new StringBuffer().append(path).append(fileSeparator).append("yessign").append(fileSeparator).append("USER").toString();
		String infoCertCA = getCertInfosDir(path1);
		if(infoCertCA != null) sb.append(infoCertCA);

		//SignKorea
		path1 = new StringBuffer().append(path).append(fileSeparator).append("SignKorea").append(fileSeparator).append("User").toString();
		infoCertCA = getCertInfosDir(path1);
		if(infoCertCA != null) sb.append(infoCertCA);

		//KICA
		path1 = new StringBuffer().append(path).append(fileSeparator).append("KICA").append(fileSeparator).append("USER").toString();
		infoCertCA = getCertInfosDir(path1);
		if(infoCertCA != null) sb.append(infoCertCA);

		return sb.toString();
	}

	public static String getCertInfosDir(String dir) throws XCException
	{
		StringBuffer sb = new StringBuffer();
		String infoCertUser = null;
		File f = new File(dir);
		String[] path = f.list();
		// A missing or unreadable directory gives an empty string, so callers can append the
		// result without a null check.
		if(path == null) return ("");

		String temp = null;
		File file = null;
		String temp1 = null;
		for(int i = 0; i < path.length; i++)
		{
			temp = new StringBuffer().append(dir).append(fileSeparator).append(path[i]).toString();
			file = new File(temp);
			if(file.isDirectory())
			{
				// Subfolders without signCert.der are skipped; each certificate found adds one
				// info line ending in a newline.
				temp1 = new StringBuffer().append(dir).append(fileSeparator).append(path[i]).append(fileSeparator).append(XCNpki.USERCERT).toString();
				file = new File(temp1);
				if(file.exists())
				{
					byte[] certByte = XCUtil.readFile(temp1);
					infoCertUser = getCertInfo(certByte);
					if(infoCertUser != null)
					{
						sb.append(infoCertUser);
						sb.append('\n');
					}
				}
			}
		}
		return sb.toString();
	}

	public static String getCertInfosDirWithPath(String dir) throws XCException
	{
		String path = new StringBuffer().append(dir).append(fileSeparator).append("NPKI").toString();
		String rndata = "";
		File f = new File(path);
		String[] files = f.list();

		// Returns an empty string when NPKI is absent; this check comes before the array from list
		// is used.
		if(!f.exists()) return(rndata);

		for(int i = 0; i < files.length; i++)
		{
			f = new File(new StringBuffer().append(path).append(fileSeparator).append(files[i]).toString());
			// Plain files found under NPKI are skipped and the scan goes on.
			if(!f.isDirectory()) continue;
			// Unlike getCertInfosRoot, every CA subfolder is tried, but only with an upper-case
			// USER folder.
			String temp = new StringBuffer().append(path).append(fileSeparator).append(files[i]).append(fileSeparator).append("USER").toString();

			f = new File(temp);
			if(f.isDirectory())
			{
				String[] userFiles = f.list();
				for(int j = 0; j < userFiles.length; j++)
				{
					String userDir = new StringBuffer().append(temp).append(fileSeparator).append(userFiles[j]).toString();
					f = new File(userDir);
					// Likewise a plain file inside a USER directory is skipped.
					if(!f.isDirectory()) continue;
					String certPath = new StringBuffer().append(userDir).append(fileSeparator).append("signCert.der").toString();
					byte[] certByte = XCUtil.readFile(certPath);
					if(certByte != null)
					{
						StringBuffer sb = new StringBuffer();
						String value = XCNpki.getCertInfo(certByte);
						if(value != null)
						{
							sb.append(certPath);
							sb.append(';');
							sb.append(value);
							sb.append('\n');
							// Each line is the certificate path, a semicolon, then the getCertInfo
							// line, e.g. .../KICA/USER/x/signCert.der;CN;policy;org;notAfter.
							rndata = new StringBuffer().append(rndata).append(sb.toString()).toString();
						}
					}
				}
			}
		}

		return( rndata );
	}

	public static String getCertInfo(byte[] certByte)throws XCException
	{
		String toReturn = "";
		if(certByte != null)
		{
			XCX509Util xuser = new XCX509Util(certByte);
			String subCN = new String(xuser.getSubjectCn());
			String subORG = new String(xuser.getSubjectOrg());
			String notAfter = new String(xuser.getNotAfter(1));
			String policy=new String(xuser.getPolicy());
			// The fields are subject CN, policy, subject organization and expiry, joined by
			// semicolons; null input yields an empty string.
			toReturn = new StringBuffer().append(subCN).append(";").append(policy).append(";").append(subORG).append(";").append(notAfter).toString();
		}
		return toReturn;
	}

	/**
	 * 이용자 인증서와 개인키를 NPKI 폴더에 지정한 folder경로에 저장합니다.
	 * @param cert DER포멧의 인증서 바이트어레이
	 * @param pri 개인키 바이트어레이
	 * @param folder 저장할 경로
	 * @return 인증서와 개인키가 저장된 디렉토리의 상위 CA USER 경로, 디렉토리를 만들지 못하면 "false"
	 */
	public static String saveCert(byte[]cert,byte[] pri ,String folder)throws XCException
	{
		XCX509Util xuser = new XCX509Util(cert);
		String subjectDn=xuser.getSubjectDn(mEncode);

		String toReturn ="false";
		String certPath = new String(new StringBuffer().append(folder).append(fileSeparator).append("NPKI").append(fileSeparator).append(getCaname(subjectDn)).append(fileSeparator).append("USER").toString());

		File f = new File(certPath);
		// mkdirs builds the whole NPKI/<CA>/USER chain; its result is unchecked, and if the chain
		// is missing the later mkdir fails and "false" is returned.
		f.mkdirs(); //일단 해당 레퍼지토리 구성   

		String userPath = new StringBuffer().append(certPath).append(fileSeparator).append(subjectDn).toString();
		f = new File(userPath);
		// The subject DN becomes a folder name, so a DN containing a separator or .. that would
		// resolve anywhere other than directly under USER is refused with "false".
		if(!isDirectChild(new File(certPath), f)) return toReturn;
		// mkdir fails if the folder already exists, so an existing certificate is left untouched
		// and "false" is returned.
		if(!f.mkdir()) return toReturn;
		XCUtil.saveFile(new StringBuffer().append(userPath).append(fileSeparator).append(USERCERT).toString(), cert);
		XCUtil.saveFile(new StringBuffer().append(userPath).append(fileSeparator).append(USERKEY).toString(), pri) ;
		toReturn=certPath;
		return(toReturn);
	}
	
	private static boolean isDirectChild(File base, File child)
	{
		try
		{
			// Canonical paths resolve .. and links before the comparison; any I/O error counts as
			// not a direct child.
			File parent = child.getCanonicalFile().getParentFile();
			return parent != null && parent.getPath().equals(base.getCanonicalPath());
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * 이용자 인증서와 개인키를 NPKI 폴더에 지정한 folder경로에 저장합니다.
	 * 해당키가 저장된 위치를 리턴합니다. 
	 @param folder USERCERT 와 USERKEY가 들어있는 경로
	 @param fTo 목적지가 되는 경로
	 @return 인증서와 개인키가 저장된 경로
	 */
	public static  String saveCert(String folder,String fTo)throws XCException
	{
		if(folder==null) return null;
		
		String fFrom=new StringBuffer().append(folder).append(fileSeparator).toString();
		
		// Reads signCert.der and signPri.key from the folder and stores them under fTo with the
		// byte-array saveCert.
		byte[] certByte =XCUtil.readFile(new StringBuffer().append(fFrom).append(USERCERT).toString());
		byte[] pri=XCUtil.readFile(new StringBuffer().append(fFrom).append(USERKEY).toString());

		return saveCert(certByte,pri,fTo);
	}
}
