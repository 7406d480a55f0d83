/*
 * A timer task that drains the MonitorData records which SourceCore threads append to a shared
 * Vector. It keeps totals across runs and updates AWT labels with the start time, the elapsed
 * time, the adapter's send and receive counts, the average response time, TPS and the error count.
 * The first record ever drained fixes startTime, and lastProcTime follows the end of the latest
 * record.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.DatetimeUtil;

import java.awt.Label;
import java.awt.Panel;
import java.util.TimerTask;
import java.util.Vector;

class PmfSocket extends TimerTask {
	private ISocketAdapter adapter = null;

	private Vector pmfData = null;
	private long startTime;
	private long lastProcTime;
	private long elapsedTime;
	private long totalTxCount;
	private long errorTxCount;
	private boolean isFirst;
	Panel monitor;

	/**
	 * write monitoring data
	 *
	 * @param pmfData Vector <MonitorData>
	 * @param monitor Panel
	 * @param labelTotalSend Label
	 * @param labelTotalRecv Label
	 * @param labelAvgRespTime Label
	 */
	public PmfSocket(ISocketAdapter adapter, Vector pmfData, Panel monitor, Label labelStartTime, Label labelElapsedTime,
			Label labelTotalSend, Label labelTotalRecv, Label labelAvgRespTime, Label labelTps,
			Label labelErrTxCount) {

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
		this.startTime = 0;
		this.elapsedTime = 0;
		this.totalTxCount = 0;
		this.errorTxCount = 0;
		this.lastProcTime = 0;
		this.isFirst = true;

	}

	private Label labelStartTime;

	private Label labelElapsedTime;

	private Label labelTotalSend;

	private Label labelTotalRecv;

	private Label labelAvgRespTime;

	private Label labelTps;

	private Label labelErrTxCount;

	/**
	 * 메시지 처리
	 */
	public void run() {
		// With nothing queued, the labels keep their previous values.
		if (this.pmfData.size() < 1) {
			return;
		}

		// The size is read once, so records added during the drain wait for the next run, and
		// remove(0) takes them oldest first.
		int i = pmfData.size();
		MonitorData pmf = null;
		double sAvgRespTime = 0;
		double sThroughput = 0;
		long sStartTime = 0;
		long sElapsedTime = 0;
		long sErrorCount = 0;

		for (int k = 0; k < i; k++) {
			try {
				pmf = (MonitorData) pmfData.remove(0);
			} catch (Exception e) {
				break;
			}

			if (isFirst) {
				isFirst = false;
				// isFirst makes the displayed start time the first record of the whole test, not
				// of this batch.
				startTime = pmf.startTime;
			}

			if (k == 0) {
				sStartTime = pmf.startTime;
			}

			// For example, a record that starts at 10,000 ms and takes 250 ms sets lastProcTime to
			// 10,250.
			lastProcTime = pmf.startTime + pmf.elapsedTime;
			elapsedTime += pmf.elapsedTime;
			sElapsedTime += pmf.elapsedTime;
			totalTxCount++;

			if (pmf.errFlag) {
				errorTxCount++;
				sErrorCount++;
			}
		}
		if (i > 0) {
			// For example, 4 records totalling 2,000 ms give an average of 0.5 seconds.
			sAvgRespTime = ((sElapsedTime / 1000.00) / i); // 초단위
			sThroughput = i / ((lastProcTime - sStartTime) / 1000.00);
		}

		labelStartTime.setText(DatetimeUtil.getCurrentTimeMs(startTime));

		// This local hides the field and is the wall-clock span from the first record's start to
		// the latest record's end, not the summed durations.
		long elapsedTime = (lastProcTime - startTime);

		// elapsed time 은 time으로 표시
		long tmpElapsedTime = elapsedTime;
		StringBuffer sb = new StringBuffer();
		// time
		sb.append(CommonLib.getFormatString(tmpElapsedTime / (60 * 60 * 1000), 2)).append(":");
		// For example, 3,725,042 ms gives 1 hour, and the remainder 125,042 gives 2 minutes, then
		// 5 seconds and 42 ms.
		tmpElapsedTime = tmpElapsedTime % (60 * 60 * 1000);

		// minute
		sb.append(CommonLib.getFormatString(tmpElapsedTime / (60 * 1000), 2)).append(":");
		tmpElapsedTime = tmpElapsedTime % (60 * 1000);

		// second
		sb.append(CommonLib.getFormatString(tmpElapsedTime / 1000, 2)).append(".");
		// ms
		sb.append(CommonLib.getFormatString(tmpElapsedTime % 1000, 3));

		labelElapsedTime.setText(sb.toString());

		// The counts come from the adapter's own counters, not from the drained records.
		labelTotalSend.setText(String.valueOf(adapter.getMessageSend()));
		labelTotalRecv.setText(String.valueOf(adapter.getMessageRecv()));
		labelAvgRespTime.setText(String.valueOf(sAvgRespTime));

		// 전송되는 메시지와 응답 메시지가 해당 제품을 거쳐서 한바퀴 수행한 후의 시간을 의미 (round-trip)
		long tps = 0;
		// A zero span occurs when the latest record ends at the same millisecond as startTime, so
		// it is raised to 1 to avoid dividing by zero.
		if (elapsedTime == 0) {
			elapsedTime = 1;
		}
		// For example, 500 messages received over 2,000 ms give 250 TPS in integer arithmetic.
		if (adapter.getContext().isSync()) {
			// sync 인경우 - 한바퀴 돈 메시지가 전체메지지인 건수/걸린시간 = TPS
			tps = (adapter.getMessageRecv() * 1000) / elapsedTime;
		} else {
			// async 인경우 - 서버로 보낸 건수/걸린시간 = TPS
			tps = (adapter.getMessageSend() * 1000) / elapsedTime;
		}
		labelTps.setText(String.valueOf(tps));
		labelErrTxCount.setText(String.valueOf(adapter.getRecentErrorCount()));

		// The repaint follows all label changes so the panel shows one consistent snapshot.
		monitor.repaint();
	}

}
