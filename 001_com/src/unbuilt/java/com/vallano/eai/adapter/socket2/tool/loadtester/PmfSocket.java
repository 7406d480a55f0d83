/*
 * Runs on a timer to drain the MonitorData records that load-test clients append to a shared
 * Vector. It folds them into running totals kept across runs and writes start time, elapsed time,
 * send/receive counts, TPS and error count into the supplied AWT labels. The constructor zeroes
 * the totals. The first record ever drained fixes startTime through isFirst, and lastProcTime
 * moves forward with every record. Elapsed time and TPS come from startTime, lastProcTime and the
 * adapter's own counters, not from the drained records.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.awt.Label;
import java.awt.Panel;
import java.util.TimerTask;
import java.util.Vector;

class PmfSocket extends TimerTask
{
	private ISocketAdapter adapter;
    /**
     * Filled by producer threads and consumed here from the head, one record per remove(0).
     */
    private Vector pmfData;
    
    private long startTime;				// 최초 거래 시작 시간
    private long lastProcTime;			// 최종 거래 처리 시간
    private long elapsedTime;			// 총 처리시간(ms)
    private long totalTxCount;			// Total Tx Count
    private double avgRespTime;			// 평균 Response Time
    private double throughput;			// 평균 Through Put
    private long errorTxCount;
    private boolean isFirst;			// 처음 구동 여부

    // GUI Component
    private Label labelStartTime;
    private Label labelElapsedTime;
    private Label labelTotalSend;
    private Label labelTotalRecv;
    private Label labelAvgRespTime;
    private Label labelTps;
    private Label labelErrTxCount;

    Panel monitor;

    public PmfSocket(ISocketAdapter adapter, Vector pmfData, Panel monitor,
    		Label labelStartTime, Label labelElapsedTime, Label labelTotalSend,
    		Label labelTotalRecv, Label labelAvgRespTime, Label labelTps,
    		Label labelErrTxCount)
    {
        this.adapter = adapter;
        this.pmfData = pmfData;
        this.monitor = monitor;
        
        this.labelStartTime = labelStartTime;
        this.labelElapsedTime = labelElapsedTime;
        this.labelTotalSend = labelTotalSend;
        this.labelTotalRecv = labelTotalRecv;
        this.labelAvgRespTime = labelAvgRespTime;
        this.labelTps = labelTps;
        this.labelErrTxCount = labelErrTxCount;
        
        startTime = 0;
        elapsedTime = 0;
        totalTxCount = 0;
        errorTxCount = 0;
        avgRespTime = 0;
        throughput = 0;
        lastProcTime = 0;
        isFirst = true;
    }

    public void run()
    {
        // With no new records the run returns before touching any label, so the display keeps its
        // old values.
        if (pmfData.size() < 1)
            return;
		// Snapshot of the size. Records added during the drain wait for the next run.
		int i = pmfData.size();
        MonitorData pmf = null;
        double sAvgRespTime = 0;
		double sThroughput = 0;

		long sStartTime = 0;
		long sElapsedTime = 0;
		long sErrorCount = 0;
   
        for (int k = 0; k < i; k++)
        {
        	try
        	{
        		// If removal fails, for example because the queue was emptied elsewhere, draining
        		// stops early.
        		pmf = (MonitorData) pmfData.remove(0);
        	} catch (Exception e)
        	{
        		// 이 메소드 불리는 시점에도 pmfData에 새로 데이터가 들어올 수 있으므로
        		// 위배되는 상황은 업격하게 무시할 수 있다. 해서 그냥 break;
        		break;
        	}
                        
            if (isFirst)
            {
                isFirst = false;
                startTime = pmf.startTime;
            }
            
            if (k == 0)
            	sStartTime = pmf.startTime;
            
            lastProcTime = pmf.startTime + pmf.elapsedTime;
            this.elapsedTime += pmf.elapsedTime;
            sElapsedTime += pmf.elapsedTime;
            totalTxCount++;
			if (pmf.errFlag == true)
			{
				errorTxCount++;
				sErrorCount++;
			}
        }
    
        if (totalTxCount > 0)
        {        	
            // Cumulative average in seconds. For example, 4 records totalling 2000 ms give
            // 2000/1000/4 = 0.5.
            avgRespTime = (double) this.elapsedTime / 1000 / totalTxCount;
            // throughput = 소요전체건수 / 시작에서 마지막 처리시간까지 경과시간
            throughput = (double) totalTxCount
                       / ((lastProcTime - startTime) / 1000.0);
        }

        if (i > 0)
        {
        	// Per-run figures divide by the snapshot count i.
        	sAvgRespTime = (double) sElapsedTime / 1000 / i;        
        	sThroughput = (double) i / ((lastProcTime - sStartTime) / 1000.0);
        }
        
        // GUI Data Update
        
        // startup time
        labelStartTime.setText(CommonLib.getCurrentTime(startTime));

        // elapsed time HH:mm:ss.SSS
        long elapsedTime = lastProcTime - startTime;
        
        // Splits milliseconds into HH:mm:ss.SSS. For example, 3723456 gives 1 hour, 123456 left,
        // then 2 minutes, 3456 left, then 03.456, so the result is 01:02:03.456.
        long tmpElapsedTime = elapsedTime;
        StringBuffer sb = new StringBuffer();
        sb.append(CommonLib.getFormatString(tmpElapsedTime / 3600000L, 2)).append(":");
        tmpElapsedTime %= 3600000L;
        sb.append(CommonLib.getFormatString(tmpElapsedTime / 60000L, 2)).append(":");
        tmpElapsedTime %= 60000L;
        sb.append(CommonLib.getFormatString(tmpElapsedTime / 1000L, 2)).append(".");
        sb.append(CommonLib.getFormatString(tmpElapsedTime % 1000L, 3));
        labelElapsedTime.setText(sb.toString());
        
        // total send // recv
        labelTotalSend.setText(String.valueOf(adapter.getMessageSend()));
        labelTotalRecv.setText(String.valueOf(adapter.getMessageRecv()));
        
        // tps
        long tps = 0;
        // Prevents a division by zero when only one instant has been seen.
        if (elapsedTime == 0)
            elapsedTime = 1;
            
        // 동기방식이면 수신을 기준으로 tps를 구하고, 비동기면 송신을 기준으로 tps를 구한다.
        if (adapter.getContext().isSync())
        	tps = adapter.getMessageRecv() * 1000L / elapsedTime;
        else
        	tps = adapter.getMessageSend() * 1000L / elapsedTime;
        // Integer transactions per second. For example, 500 messages over 2000 ms give
        // 500*1000/2000 = 250.
        labelTps.setText(String.valueOf(tps));
        
        // error count
        labelErrTxCount.setText(String.valueOf(adapter.getRecentErrorCount()));
        
        // Repaints the panel so the new label texts appear.
        monitor.repaint();
    }

}
