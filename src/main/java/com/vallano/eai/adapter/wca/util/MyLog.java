package com.vallano.eai.adapter.wca.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 시스템별 로깅클래스 ( log4j 가 아닌 별도 Class)
 */
public class MyLog
{
	private String[] saLogLevelMsg = null;		// 로그레벨 메세지 저장 배열
	DateUtil dateUtil = new DateUtil();
	public static final int DEBUG = 1; 			// 로그레벨 
	public static final int INFO = 2;			// 로그레벨  
	public static final int NOTICE = 3;			// 로그레벨  
	public static final int WARN = 4;			// 로그레벨  
	public static final int ERROR = 5;			// 로그레벨  
	public static final int ALERT = 6;			// 로그레벨  
	public static final int EMERGENCY = 7;		// 로그레벨
	public static final boolean TRC_ON = true;	// 로그 켜고, 끄기
	public static final boolean TRC_ONFF = false;	// 로그 켜고, 끄기

	/**
	 * 로그레벨별 메세지 저장
	 */
	private void setLogLevelMsg()
	{
		// Index 5 holds "CR" although the constant for level 6 is ALERT; the tag is written as
		// stored.
		this.saLogLevelMsg = new String[7];
		this.saLogLevelMsg[0] = "DE";	// DEBUG
		this.saLogLevelMsg[1] = "IN";	// INFO
		this.saLogLevelMsg[2] = "NO";	// NOTICE
		this.saLogLevelMsg[3] = "WA";	// WARN
		this.saLogLevelMsg[4] = "ER";	// ERROR
		this.saLogLevelMsg[5] = "CR";	// CRITICAL
		this.saLogLevelMsg[6] = "EM";	// EMERGENCY
	}

	private boolean bTrcFlag   		= TRC_ON;			// Log 기록여부
	private int     nLogLevel  		= DEBUG;					// Log Level
	/**
	 * Only logMsg(int, String) counts calls, so the size check runs once every 1001 leveled
	 * messages; logData checks on every call.
	 */
	public static final int CHECK_LOG_CNT = 1000;	// 로그기록을 몇번할때마다 사이즈체크할것인가
	/**
	 * Megabytes; isOverMaxFileSize multiplies by 1024 * 1024, so 4 means 4194304 bytes.
	 */
	private int     MAX_LOG_FILE_SIZE		= 4;			// Log File최대 크기(M)
	private String   DEFAULT_LOG_DIR  		= "C:\\kab@iTeller\\Log";		// 기본 로그 디렉토리
	private String   DEFAULT_LOG_FILE = "mylog.log";				// 기본 로그 FILE

	boolean isLogFileOpen = false;							// Log파일 Open 여부
	private String   logFilePath      			= null;		// Log파일
	private File	 logFile					= null;		// Log파일(File Object)
	private File	 logDir						= null;		// Log디렉토리
	private File	 logPath					= null;		// 로그를 저장할 디렉토리 + 파일명 (File Object)
	private boolean isOK  						= false;	// 일반적인 Boolen Status

	public  BufferedWriter myWriter				= null;		// Log파일을 Write할 스트림
	int nLogCnt = 0; // 로그기록횟수

	/**
	 * TRC (Trace, Log) Class 기본 Constructor , 기본 폴더 : C:\\kab@iTeller\\Log
	 */
	public MyLog()
	{
		// Any failure here is swallowed, leaving isLogFileOpen false so every log call returns at
		// once.
		try
		{
			nLogCnt = 0;
			setLogLevelMsg();	// 레벨별 메세지 저장
			logDir = new File(DEFAULT_LOG_DIR);
			logPath = new File(logDir, DEFAULT_LOG_FILE);

			// initLogDir's result is overwritten; mkdirs returns false when the directory already
			// exists, so only initLogFile's result decides isOK.
			isOK = initLogDir(logDir);	// 파일과 디렉토리 설정
			isOK = initLogFile(logPath);
		}
		catch(Exception e)
		{
		}
	}


	/**
	 * TRC (Trace, Log) Class Constructor
	 * @param bLogYN	 로그기록 여부
	 * @param nLogLevel	 로그기록 레벨
	 * @param nMaxLogFileSize Log파일 최대 크기
	 * @param logFilePath Log파일 경로
	 */
	public MyLog(boolean bLogYN, int nLogLevel, int nMaxLogFileSize, String logFilePath)
	{
		try
		{
			File tempLogPath;

			nLogCnt = 0;
			setLogLevelMsg();	// 레벨별 메세지 저장
			setTraceOnOff(bLogYN);
			setLogLevel(nLogLevel);
			MAX_LOG_FILE_SIZE = nMaxLogFileSize;

			tempLogPath = new File(logFilePath);
			// The absolute form is taken so getParent is not null for a bare file name such as
			// "a.log".
			logPath = new File(tempLogPath.getAbsolutePath());
			logDir = new File(logPath.getParent());
			isOK = initLogDir(logDir);	// 파일과 디렉토리 설정
			isOK = initLogFile(logPath);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * 로그파일 크기 체크후 필요시 백업로그 생성
	 *
	 */
	private void checkLogFileSize()
	{
		File backupLogPath = null;

		try
		{
			// Rotation keeps one backup named with a trailing "-", deleting any older one first;
			// the writer must be closed before the rename.
			isOK = isOverMaxFileSize(logPath);
			if(isOK == false)
				return;

			backupLogPath = new File(logPath.toString() + "-");

			if(backupLogPath.exists() == true)
				backupLogPath.delete();

			myWriter.close();
			isLogFileOpen = false;
			// A failed rename is not checked; createNewFile then finds the file present and the
			// stream reopens in append mode.
			logPath.renameTo(backupLogPath);
			logPath.createNewFile();
			openLogStream(logPath);
		}
		catch(Exception e)
		{
		}
		return;
	}

	/**
	 * 소멸자
	 */
	protected void finalize()
	{
		try
		{
			if(isLogFileOpen == true)
			{
				this.myWriter.close();
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * 로그파일저장 경로
	 * @return String Log파일 위치
	 */
	public String getLogFilePath()
	{
		return (this.logPath.toString());
	}

	/**
	 * 로그파일 MAX 사이즈
	 * @return int 로그파일 최대 사이즈
	 */
	public int getMaxLogFileSize()
	{
		return (this.MAX_LOG_FILE_SIZE);
	}

	/**
	 * 로그파일 MAX 사이즈
	 * @param nMaxLogFileSize Log Max Size (Mb)
	 */
	public void setMaxLogFileSize(int nMaxLogFileSize)
	{
		this.MAX_LOG_FILE_SIZE = nMaxLogFileSize;
	}

	/**
	 * 디렉토리 초기화
	 * @param logDir 로그를 저장할 디렉토리
	 * @return boolean 디렉토리 생성 성공 여부
	 */
	private boolean initLogDir(File logDir)
	{
		try
		{
			return(logDir.mkdirs());
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * 파일 초기화
	 * @param logPath 디렉토리명과 로그파일명
	 * @return boolean 파일 생성 성공 여부
	 */
	private boolean initLogFile(File logPath)
	{
		File backupLogPath = null;

		try
		{
			// Every construction rotates an existing log to the "-" backup, so each instance
			// starts with an empty file.
			if(logPath.exists() == true)
			{
				backupLogPath = new File(logPath.toString() + "-");

				if(backupLogPath.exists() == true)
					backupLogPath.delete();

				logPath.renameTo(backupLogPath);
				logPath.createNewFile();
			}
			else
			{
				logPath.createNewFile();
			}

			openLogStream(logPath);
			return (true);
		}
		catch(Exception e)
		{
			return (false);
		}
	}

	/**
	 * Log 파일 Size가 한계를 넘었는지 검사
	 * @param logPath 로그파일 전체 명
	 * @return boolean 한계를 넘는경우 true
	 */
	private boolean isOverMaxFileSize(File logPath)
	{
		try
		{
			// The product is int arithmetic, so sizes of 2048 MB or more overflow.
			if(logPath.length() <= (1024 * 1024 * MAX_LOG_FILE_SIZE))
				return false;
			else
				return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * 입력받은 포맷으로 로그 데이타 write
	 * @param cFlag
	 * @param nDataLen
	 * @param bDataBuff
	 */
	public void logData(char cFlag, int nDataLen, byte[] bDataBuff)
	{
		int nRemainDataLen = 0;
		byte[] tempData = null;
		int tempLen = 0;

		// Only logData honours the trace flag; the logMsg methods write regardless of it.
		if(this.bTrcFlag == TRC_ONFF) // Y or N
			return;

		if(this.isLogFileOpen == false)
			return;

		tempData = new byte[16];

		try
		{
			checkLogFileSize();
			createNewFile();

			myWriter.write("\r\n====================================================================\r\n");

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd=HH:mm:ss.SSS");
			Date currentTime_1 = new Date(	);
			String dateString = formatter.format(currentTime_1	);
			myWriter.write(dateString + " : " + "Data Length = " + nDataLen + "\r\n");

			// Rows are ceil(nDataLen / 16); rem_flag is the byte count of the last row, e.g. 20
			// bytes give 2 rows and rem_flag 4, 32 bytes give rem_flag 16.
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
						
				// Offset column is zero-padded to six digits, e.g. row 2 prints "000032".
				String strLength = Integer.toString(nTempLen);
				
				int strLen = strLength.length();			
				
				strLen = 6 - strLen;
		
				for(int x = 0; x < strLen; x++)
				{
					myWriter.write("0");
				}
				
				myWriter.write(strLength);
				
				if(nRemainDataLen > 16)
				{
					// tempData is reused across rows; on the last row only nRemainDataLen bytes
					// are refreshed, and the rem_flag test keeps the stale tail from printing.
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
					// Two spaces before every group of four bytes.
					if((j % 4) == 0)
						myWriter.write("  ");

					if((i == (end_flag - 1)) && (j >= rem_flag))
						myWriter.write("  ");
					else
						myWriter.write(MyUtil.toHex3(tempData[j]));
				}

				myWriter.write("    |");

				for(int j = 0; j < 16; j++)
				{
					if((i == (end_flag - 1)) && (j >= rem_flag))
						myWriter.write(" ");
					else
					{
						if(cFlag == 'A') {
							// Only bytes 0x20 to 0x7D are shown as characters; 0x7E, control bytes
							// and negative (high) bytes print as ".".
							if ((tempData[j] > 0x1F) && (tempData[j] < 0x7E))
								myWriter.write(tempData[j]);
							else
								myWriter.write(".");
						} else if(cFlag == 'E') {
							// With 'E' each byte is first mapped by CodeCvrt; any cFlag other than
							// 'A' or 'E' leaves the text column empty on full rows.
							byte kscByte = CodeCvrt.cvrtEbc2Ksc2(tempData[j]);
							if ((kscByte > 0x1F) && (kscByte < 0x7E))
								myWriter.write(kscByte);
							else
								myWriter.write(".");
						}
					}
				}

				myWriter.write("|\r\n");
			}

			myWriter.write("====================================================================\r\n\r\n");
			myWriter.flush();
		}
		catch(Exception e)
		{
		}

		return;
	}
	
	private void createNewFile() {
	}

	/**
	 * Log를 작성할 문자열 설정
	 * @param logMsg   로그를 남길메세지
	 */
	public void logMsg(String logMsg)
	{
		if(this.isLogFileOpen == false)
			return;

		try
		{
			createNewFile();

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd=HH:mm:ss.SSS");
			Date currentTime_1 = new Date(	);
			String dateString = formatter.format(currentTime_1	);
			myWriter.write(dateString + " : " + logMsg + "\r\n");
			myWriter.flush();
		}
		catch(Exception e)
		{
		}

		return;
	}

	/**
	 * logMsg  Log를 작성할 문자열 설정
	 * @param nLogLevel  로그레벨(1~7)
	 * @param logMsg     로그를 남길메세지
	 */
	public void logMsg(int nLogLevel, String logMsg)
	{
		// Levels above 7 are dropped; a level of 0 or below passes only if the configured level is
		// also that low, and then indexing saLogLevelMsg throws inside no catch.
		if((nLogLevel >= this.nLogLevel) && (nLogLevel <= EMERGENCY))  //-- this.nLogLevel : 설정된 레벨, nLogLevel : 파라미터값 레벨 (1~7)
		{
			if(this.isLogFileOpen == false)
				return;

			nLogCnt++;
			if(nLogCnt > CHECK_LOG_CNT) {
				nLogCnt = 0;
				checkLogFileSize();
			}

			try
			{
				createNewFile();

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd=HH:mm:ss.SSS");
				Date currentTime_1 = new Date(	);
				String dateString = formatter.format(currentTime_1	);
				myWriter.write("[" + saLogLevelMsg[nLogLevel-1] + "] " + dateString + " : " + logMsg + "\r\n");
				myWriter.flush();
			}
			catch(Exception e)
			{
			}
		}
		else
			return;
	}

	/**
	 * logMsg  Log를 작성할 문자열 설정 (엔터까지주기)
	 * @param logMsg   로그를 남길메세지
	 */
	public void logMsg2(String logMsg)
	{
		if(this.isLogFileOpen == false)
			return;

		try
		{
			createNewFile();
			myWriter.write(logMsg + "\r\n");
			myWriter.flush();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Log File Open
	 * @param logPath 디렉토리명과 로그파일명
	 */
	private void openLogStream(File logPath)
	{
		try
		{
			if(this.isLogFileOpen == true)
			{
				this.myWriter.close();
				this.isLogFileOpen = false;
			}

			// Opened in append mode; the two status lines below go through logMsg and so land at
			// the top of each new or rotated file.
			myWriter = new BufferedWriter(new FileWriter(logPath.toString(), true));
			this.isLogFileOpen = true;
			logMsg("TRACE ON/OFF = " + bTrcFlag);
			logMsg("LOG LEVLE = " + nLogLevel + ", LOG SIZE = " + MAX_LOG_FILE_SIZE + "M");
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Log Writer닫기
	 */
	public void closeLogStream()
	{
		try
		{
			if(this.isLogFileOpen == true)
			{
				// The flag is cleared before close so a failing close still stops further writes.
				this.isLogFileOpen = false;
				this.myWriter.close();
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * 로그를남길것인지(true), 남기지않을것인지(false)
	 * @param bOnOff 로그기록여부
	 */
	public void setTraceOnOff(boolean bOnOff)
	{
		this.bTrcFlag = bOnOff;
	}

	/**
	 * 로그기록 / 비기록 선택
	 * @return boolean 로그기록여부
	 */
	public boolean getTraceOnOff()
	{
		return (this.bTrcFlag);
	}

	/**
	 * 로그레벨 설정 (1~7)
	 */
	public void setLogLevel(int nLogLevel)
	{
		this.nLogLevel = nLogLevel;
	}

	/**
	 * 로그레벨 설정 (1~7)
	 * @return int 로그레벨
	 */
	public int getLogLevel()
	{
		return (this.nLogLevel);
	}	
}
