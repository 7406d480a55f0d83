/*
 * Simulates one load-test user. start launches a named non-daemon thread, which reads the input
 * file into byte messages and sends them in file order through the adapter, restarting from the
 * first message until sendMsgCount sends are made or stop is called. Before each send, every
 * CountPatternData writes its next counter value into its slice of the message. Each send's start
 * time, duration and error flag go as a MonitorData into the monitor vector that PmfSocket drains.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Description: 부하 테스트를 위한 핵심 로직</p>
 */

class SourceCore implements Runnable {
  private Logger logger = SocketLoggerManager.getInstance().getLogger();
  
  /** Thread 로 처리하기 위한 로직 start 여부 */
  private boolean active;

  /**
   * This field is set only by start, so stop must not be called before start.
   */
  private Thread myThread;

  /** 입력 파일 이름 */
  private String filename;

  /** 송신전문 GAP */
  private long delayTime;

  /** 메시지 송신 갯수 : 전문 없는 경우는 신경쓰지 않음 */
  private int sendMsgCount;

  /** Production 모니터에서 사용되는 변수 */
  private Vector monitor;

  /** SocketAdapter 객체 */
  private ISocketAdapter adapter;

  /** 입력 전문 Vector 객체 */
  private Vector inputData;

  /**
   * ith is used only in the thread name.
   */
  private int ith;

  /** 전문 변경 관련 정보 */
  private Vector<CountPatternData> vectorCountPattern;

  private String encode;

  /**
   * 속성을 참고하여 local field 초기화
   * 
   * @param prop Properties
   * @param adapter ISocketAdapter
   * @param filename String
   * @param delayTime long
   * @param sendMsgCount int
   * @param monitor Vector
   */
  public SourceCore(Properties prop, ISocketAdapter adapter, String filename, long delayTime, int sendMsgCount,
      Vector monitor, int ith, Vector<CountPatternData> vectorCountPattern, String encode) {
    this.filename = filename;
    this.delayTime = delayTime;
    this.sendMsgCount = sendMsgCount;
    this.monitor = monitor;
    this.adapter = adapter;
    this.ith = ith;
    this.vectorCountPattern = vectorCountPattern;

    // readFile fills this on the worker thread, with one byte array per input line.
    this.inputData = new Vector();

    this.encode = encode;
  }

  /**
   * start 처리
   */
  public void start() {
    this.active = true;
    myThread = new Thread(this);
    myThread.setDaemon(false);
    // The thread name carries ith formatted to three places, and run's log line repeats it.
    myThread.setName(CommonLib.getFormatString(this.ith, 3) + " 번째 사용자");
    myThread.start();
  }

  public void run() {
    active = true;
    try {
      readFile();
      logger.info(myThread.getName() + "의 입력 데이터 건수는  " + inputData.size() + " 건 입니다.");
    } catch (FileNotFoundException e) {
      // A missing file or an unknown encoding ends the thread before any message is sent.
      active = false;
    } catch (IOException e) {
      active = false;
    }

    if (!active) {
      return;
    }

    long beginTime = 0;
    long endTime = 0;

    // 송신 메시지 건수
    int execCount = 0;

    boolean continueFlag = true;
    Object returnValue = null;
    MonitorData smf = null;
    try {
      int i = 0;
      // i 는 메시지 송신 시에만 증가한다
      loop: while (i < sendMsgCount && continueFlag && active) {

        for (int j = 0; j < inputData.size() && continueFlag && active; j++) {
          beginTime = System.currentTimeMillis();
          smf = new MonitorData();
          try {
            // The stored array is changed in place, so counter digits stay in it for later passes
            // until overwritten again.
            byte[] data = (byte[]) inputData.elementAt(j);

            Iterator<CountPatternData> iter = vectorCountPattern.iterator();
            CountPatternData pattern;
            while (iter.hasNext()) {
              pattern = iter.next();
              // The value is zero-padded to 18 digits and only its last length digits are kept, so
              // 42 with length 5 writes "00042" and 1234567 writes "34567".
              DecimalFormat df = new DecimalFormat("000000000000000000");
              int value = pattern.startValue.getAndIncrement();
              String fs = df.format(value);
              fs = fs.substring(fs.length() - pattern.length);
              System.arraycopy(fs.getBytes(), 0, data, pattern.offset, pattern.length);
            }
            returnValue = adapter.sendMessage(data);

          } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // A failed send is still recorded with its timing and flagged, so PmfSocket counts it.
            smf.errFlag = true;
          }
          endTime = System.currentTimeMillis();

          smf.startTime = beginTime;
          smf.elapsedTime = endTime - beginTime;

          synchronized (monitor) {
            monitor.add(smf);
          }

          i++;
          execCount++;

          // When stop has cleared active or the count is reached, the labelled break leaves both
          // loops at once.
          if (!active) {
            // 그만보내고
            i = sendMsgCount;
            continueFlag = false;
            break loop;
          } else if (execCount >= sendMsgCount) {
            i = sendMsgCount;
            continueFlag = false;
            break loop;
          }
          // The delay separates consecutive sends, and stop's interrupt cuts the sleep short so
          // the next active check ends the loop.
          if (delayTime > 0) {
            try {
              Thread.sleep(delayTime);
            } catch (InterruptedException ie) {
              logger.debug("");
            }
          }
        }

        if (!continueFlag) {
          break loop;
        }
      }
    } catch (Throwable t) {
      // Any unexpected error ends this user's sending after it is logged.
      logger.error(t.getMessage(), t);
    }
  }

  /**
   * 소켓 작업 종료 통지
   */
  public void stop() {
    this.active = false;
    myThread.interrupt();
  }

  /**
   * 입력 파일을 읽어서 내부자료구조에 보관
   * 
   * @throws FileNotFoundException
   * @throws IOException
   */
  private void readFile() throws FileNotFoundException, IOException {

    // encode is a charset name that both decodes the file and re-encodes the plain text of each
    // line.
    FileInputStream fileInputStream = new FileInputStream(filename);
    InputStreamReader inputStreamRead = new InputStreamReader(fileInputStream, encode);
    BufferedReader br = new BufferedReader(inputStreamRead);
    String line = "";

    try {
      
      while ((line = br.readLine()) != null) {

        ByteMessage data = new ByteMessage();
        String substring;
        try {
          // Each "0x" plus two hex digits becomes one raw byte, so "AB0x0DCD" yields the bytes of
          // "AB", then 0x0D, then "CD".
          while (line.indexOf("0x") != -1) {

            substring = line.substring(0, line.indexOf("0x"));
            data.append(substring);
            
            substring = line.substring(line.indexOf("0x"), line.indexOf("0x") + 4);
            // Parsing two hex digits gives 0 to 255, and the cast keeps the low 8 bits, so "FF"
            // becomes byte 0xFF.
            data.append((byte) Integer.parseInt(substring.substring(2), 16));
            
            line = line.substring(line.indexOf("0x") + 4);

          }
        } catch (NumberFormatException n) {
          // Bad hex digits end reading of the whole file, and the partly parsed line is dropped
          // because addElement is never reached.
          line = "";
          break;
        }
        
        // This appends the text after the last escape.
        data.append(line.getBytes(encode));
        inputData.addElement(data.getBytes());
      }
    } catch (Exception e) {
      // Other errors, such as an "0x" with fewer than two characters after it, are logged, and the
      // lines already read are kept for sending.
      logger.error(e);
    } finally {
      try {
        if (br != null) {
          br.close();
        }
      } catch (Exception e) {
        logger.error(e);
      }
    }
  }

}
