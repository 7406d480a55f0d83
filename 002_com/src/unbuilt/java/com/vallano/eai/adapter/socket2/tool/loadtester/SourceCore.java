/*
 * Runs one simulated user of a load test. It reads a file of messages and sends them through the
 * adapter in file order, repeating the list until sendMsgCount sends are done. For each send it
 * records the start time, duration and error flag in a MonitorData and appends it to the shared
 * monitor Vector while holding that Vector's lock. start launches the worker thread that executes
 * run, and stop clears active and interrupts it.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * 부하 테스트 사용자별 전송 작업 클래스
 *
 */
class SourceCore implements Runnable {

	
	private Logger logger = SocketLoggerManager.getInstance().getLogger();
	
	/**
	 * One byte array per input-file line, filled by readFile before any send; if it stays empty,
	 * the send loop never runs.
	 */
	private Vector inputData;
	
	private Thread  myThread;
	
	private String filename;
	
	private ISocketAdapter adapter;
	
	private long delayTime;
	
	private int sendMsgCount;
	
	/**
	 * Shared with the other user threads, so each add below happens inside synchronized(monitor).
	 */
	private Vector monitor;
	
	/*
	 * 동작 여부를 결정하는 변수
	 */
	private boolean active;
	
	/**
	 * 쓰레드 번호
	 */
	private int ith;
	
	/**
	 * Only stores settings; the file is read later, on the worker thread, so a bad filename shows
	 * up as that thread ending without sending.
	 */
	public SourceCore(Properties prop, ISocketAdapter adapter, String filename
            , long delayTime, int sendMsgCount, Vector monitor, int ith) {
		this.filename = filename;
		this.delayTime = delayTime;
		this.sendMsgCount = sendMsgCount;
		this.monitor = monitor;
		this.adapter = adapter;
		this.ith = ith;
		inputData = new Vector();
	}
	
	public void start() {
		active = true;
		myThread = new Thread(this);
		// A non-daemon thread keeps the JVM alive until this user finishes its sends.
		myThread.setDaemon(false);
		// 스레드 번호로 이름 설정
		myThread.setName(CommonLib.getFormatString(ith, 3) + " 번째 사용자");
		myThread.start();
	}
	
	public void run() {
		
		active = true;
		
		// 파일로부터 입력 데이터 읽어오기
		try {
			readFile();
			logger.info( myThread.getName() + "의 입력 데이터 건수는  " + inputData.size() + " 건 입니다.");
		} catch (FileNotFoundException e) {
			// File errors are not logged; the thread simply ends and adds nothing to monitor.
			active = false;
		} catch (IOException e) {
			active = false;
		}
		
		// 파일 읽기에 실패했다면 여기서 끝내고 나감
		if ( !active ) {
			return;
		}
		
        // 서비스 시작 
		long startTime = System.currentTimeMillis();
		
		// 서비스 실행 시간 (지연 시간을 빼기 위해서 필요)
		long beginTime = 0;
		long endTime = 0;
		long totalElapsedTime = 0;
		// 실제 실행 회수
		int execCount = 0; 
		
		boolean continueFlag = true;
		
		Object returnValue = null;
		
		MonitorData smf = null;
		
		try {
			
			// 전송 회수만큼 입력 데이터를 반복 전송
			int i = 0;
            while (i < sendMsgCount  && continueFlag && active && inputData.size() > 0) {
            	
            	//inputData 내용 전송을 위해 조회
                for ( int j =0; j  < inputData.size() && continueFlag && active ; j++ ) {
                	beginTime = System.currentTimeMillis();
                	smf = new MonitorData();
                    try {
                    	// A failed send is logged and flagged but still timed and counted, so
                    	// errors use up part of sendMsgCount.
                    	returnValue = adapter.sendMessage( (byte[]) inputData.elementAt( j ) );
                    }catch(Exception e) {
                    	logger.error(e.getMessage(),e);
                    	smf.errFlag = true;
                    }
                    
                    endTime = System.currentTimeMillis();

                    smf.startTime = beginTime;
                    // endTime is taken before the monitor lock and the delay sleep, so elapsedTime
                    // covers only the send.
                    smf.elapsedTime = endTime - beginTime;
                    
	                synchronized( monitor )  {
	                    monitor.add( smf );
	                }
                    i ++ ;
                    execCount ++ ;
                    // Checked before the sleep so no delay follows the final message and a stop is
                    // seen right after a send.
                    if ( !active || execCount >= sendMsgCount ) {
                    	i = sendMsgCount;
                    	continueFlag = false;
                    	break;
                    }
	                // stop's interrupt cuts this sleep short; active is already false, so the for
	                // and while conditions then end the loop.
	                if ( delayTime > 0 ) try { Thread.sleep(delayTime); } catch (InterruptedException e1) { }
                }	//end of for ( j )
                if ( !continueFlag ) {
                	return;
                }
             }	//end of while ( i )
		} catch ( Throwable t ) {
			logger.error(t.getMessage(), t);
		}
        
	}
	
	public void stop() {
		active = false;
		// myThread is only set in start, so start must be called before stop.
		myThread.interrupt();
	}
	
	
	/**
	 * 데이터 저장 파일로부터 데이터를 읽어 옵니다.
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
    private void readFile () throws FileNotFoundException, IOException {

    	BufferedReader br = new BufferedReader(new FileReader(filename));
        
        String line = "";
        ByteMessage data = null;
        
        while ( (line = br.readLine()) != null ) {
        	data = new ByteMessage();
        	
        	// Each "0x" plus the next two characters becomes one byte, e.g. "AB0x41CD" gives the
        	// bytes of "AB", then 65, then "CD"; fewer than two characters after "0x" throws
        	// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
        	while ( line.indexOf("0x") != -1 ) {

        		data.append( line.substring(0, line.indexOf("0x")) );
        		
        		String hex = line.substring(line.indexOf("0x") , line.indexOf("0x") +4 );
        		
        		// Values 0x80 to 0xFF parse as 128 to 255, and the cast keeps their low 8 bits.
        		data.append( (byte) Integer.parseInt( hex.substring(2), 16 ) );
        		
        		line = line.substring( line.indexOf("0x") + 4 );
        	}
        	data.append( line );
        	
        	// readLine has already removed the line terminator, so stored messages do not end with
        	// one.
        	inputData.addElement( data.getBytes() );
        }
        br.close();
    }
}
