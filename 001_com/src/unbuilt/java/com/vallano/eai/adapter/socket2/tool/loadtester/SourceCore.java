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
 * One simulated client thread that replays the lines of its input file sendMsgCount times in
 * total, cycling through the file.
 */
class SourceCore implements Runnable
{
	private Logger logger = SocketLoggerManager.getInstance().getLogger();

	private Vector inputData;
	private Thread myThread;

	private String filename;		// 입력 데이터 파일명
	private ISocketAdapter adapter;
	private long delayTime;
	private int sendMsgCount;
	private Vector monitor;
	private boolean active;
	
	private int ith; 		// 몇번째 테스트 클라이언트인지

	public SourceCore(Properties prop, ISocketAdapter adapter, String filename, 
					  long delayTime, int sendMsgCount, Vector monitor, int ith)
	{
		this.filename = filename;
		this.delayTime = delayTime;
		this.sendMsgCount = sendMsgCount;
		this.monitor = monitor;
		this.adapter = adapter;
		this.ith = ith;
		this.inputData = new Vector();

	}

	public void start()
	{
		active = true;
		
		myThread = new Thread(this);
		myThread.setDaemon(false);
		// The thread name carries the client number zero-padded to three digits, e.g. 7 gives
		// "007", and it is used in the log messages.
		myThread.setName(CommonLib.getFormatString(ith, 3) + " 번째 사용자");
		myThread.start();
	}

	/* (비Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		active = true;
		
		// 입력 Data File을 읽어들여 Vector에 적재한다.
		try
		{
			readFile();
			logger.info(myThread.getName() + "의 입력 데이터 건수는  "
					+ inputData.size() + " 건 입니다.");
		} catch (FileNotFoundException e)
		{
			active = false;
		} catch (IOException e)
		{
			active = false;
		}

		// 파일 읽어오는데 에러가 있었는지를 판별함
		if (active == false)
			return;

		// 입력 데이터가 없으면 보낼 메시지가 없으므로 종료한다.
		if (inputData.isEmpty())
			return;

		// Load Testing 시작
		long currentTime = System.currentTimeMillis();
		long beginTime = 0;
		long endTime = 0;
		long totalElapsedTime = 0;
		int execCount = 0;
		boolean continueFlag = true;
		Object returnValue = null;
		MonitorData smf = null;

		try
		{
			int i = 0; // message 개수를 지정한다.
			while (i < sendMsgCount && continueFlag == true
					&& active == true)
			{
				// Sending continues through the file repeatedly until execCount reaches
				// sendMsgCount, so the total number of sends equals sendMsgCount regardless of
				// file length.
				for (int j = 0; j < inputData.size()
						&& continueFlag == true && active == true; j++)
				{
					beginTime = System.currentTimeMillis();
					smf = new MonitorData();
					try
					{
						// request Data apply
						returnValue = adapter.sendMessage((byte[]) inputData.elementAt(j));
					} catch (Exception e)
					{
						logger.error(e.getMessage(), e);
						// A failed send is still timed and recorded, flagged as an error.
						smf.errFlag = true;
					}

					endTime = System.currentTimeMillis();

					// 처리 후 Monitor에 처리 결과를 저장함
					// Monitor에 최종처리 시간을 알려줌
					// Monitor에 Elapsed Time 알려줌
					smf.startTime = beginTime;
					smf.elapsedTime = endTime - beginTime;

					// monitor에 집어넣는다.
					synchronized(monitor)
					{
						monitor.add(smf);
					}

					i++;
					execCount++;

					// Stops exactly after sendMsgCount sends, or as soon as stop() clears active.
					if (active == false || execCount >= sendMsgCount)
					{
						i = sendMsgCount;
						continueFlag = false;
						break;
					}

					if (delayTime > 0)
					{
						try
						{
							// stop() interrupts this sleep; the flag check on the next pass then
							// ends the loop.
							Thread.sleep(delayTime);
						} catch (InterruptedException e)
						{
	
						}
					}
				}
				if (continueFlag == false)
					return ;
			}
		} catch (Throwable t)
		{
			logger.error(t.getMessage(), t);
		}
	}

	public void stop()
	{
		active = false;
		// Throws NullPointerException if start() was never called.
		myThread.interrupt();
	}

	/**
	 * Parameter로 부터 input data file name받고, 이 파일을 읽어서 vector 형태로 inputData에 저장함.
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void readFile() throws FileNotFoundException, IOException
	{

		BufferedReader br = new BufferedReader(new FileReader(filename));
		String line = "";

		while ((line = br.readLine()) != null)
		{
			ByteMessage data = new ByteMessage();

			// Each 0xHH token becomes one byte and the surrounding text is kept as is, so "A0x41B"
			// yields the bytes for "AAB". Exactly two hex digits must follow "0x", otherwise
			// substring or parseInt throws.
			while (line.indexOf("0x") != -1)
			{
				// 0x 앞의 String 연결 추가
				data.append(line.substring(0, line.indexOf("0x")));

				String hex = line.substring(line.indexOf("0x"), line
						.indexOf("0x") + 4);

				// 문자열로 되어있는 값을 변환하여 byte값으로 추가
				data.append((byte) Integer.parseInt(hex.substring(2), 16));
				line = line.substring(line.indexOf("0x") + 4);
			}
			// 나머지 String 추가.
			data.append(line);
			
			// One line produces one message; line terminators are not included.
			inputData.addElement(data.getBytes()); // vector에 저장.
		} // while

		br.close();
	}
}
