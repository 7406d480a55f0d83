package com.vallano.eai.adapter.socket2.tool.loadtester;

/**
 * One record per sent message, produced by SourceCore and consumed by PmfSocket through a shared
 * Vector.
 */
class MonitorData
{
	public long startTime;				// 시작 시간
	public long elapsedTime;			// 처리 시간
	public boolean errFlag = false; 	// 에러 여부(true-error, false-ok)
}
