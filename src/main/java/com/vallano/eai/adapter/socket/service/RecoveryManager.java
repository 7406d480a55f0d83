/*
 * Periodically retries connections for socket services queued in a shared error list, which is
 * handed in by the constructor. Each run only acts when the list is non-empty. It takes each
 * queued service from the head of the list and asks it to reconnect. On success it tells the
 * client that the connection has recovered and logs the socket endpoints; on failure it puts the
 * service back at the tail.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimerTask;

/**
 * Outbound Socket Adapter를 위한 RecoveryManager Class
 * - 오류가 발생한 접속은 RecoveryManager를 통해서 재접속 처리
 * 
 *
 */
public class RecoveryManager extends TimerTask {
    
    /** 오류가 발생한 Table */
	private LinkedList errorTable;
    
	/** 로거 */
	private Logger logger = SocketLogManager.getInstance().getLogger();
	
	/**
	 * Set to true for the whole of a retry pass and read through isProcessing().
	 */
	private boolean bProcessingFlag = false;
	
	/**
	 * RecoveryManager 클래스 생성자
	 * 
	 * @param errorTable
	 */
	public RecoveryManager(LinkedList errorTable) {
		// The list is held by reference, not copied, so services added elsewhere are picked up on
		// the next run.
		this.errorTable = errorTable;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
	    
	    // An empty list skips both the start-of-check log line and the retry pass.
	    if(errorTable.size() > 0){
	        if(logger.isInfo()) {
	            logger.info(CommonLib.getMessage("RICEAICNA029", new String[]{Integer.toString(this.errorTable.size())})); // 정기점검시작 : 장애접속건수[%1] 건.
	        }
	        
	        this.retryTheConnect();
	    }
	}
	
	
	public boolean isProcessing(){
		return bProcessingFlag;
	}
	
	/**
	 * 접속이 오류가 발생한 접속에 대해서 재접속 시도
	 */
	public synchronized void retryTheConnect() {
        this.bProcessingFlag = true;
		// The size is read once, so entries re-added during this pass wait for the next one; with
		// 3 queued entries, exactly 3 removals happen even if all 3 fail and are re-added.
		int count = errorTable.size();
        for(int i=0; i<count; i++){
            SocketService aService = null;
            try {
                aService = (SocketService)errorTable.removeFirst();
                // Inactive services are removed from the list and not re-added, so they are never
                // retried again.
                if( !aService.isActive() ) continue;
                if( aService.connect() ) {
                    if(aService instanceof OutboundClient){
                        OutboundClient client = (OutboundClient)aService;
                        client.notifyRecoverConnection();
                    }else if(aService instanceof InboundClient){
                        InboundClient client = (InboundClient)aService;
                        client.notifyRecoverConnection();
                    }else{
                        ReaderClient client = (ReaderClient)aService;
                        client.notifyRecoverConnection();
                    }
                    
                    // The endpoint log is built only when a socket is present; a successful
                    // connect without one only sends the notification.
                    if( aService.getCurrentSocket() != null ) {
                        StringBuffer connInfo = new StringBuffer();
                        connInfo.append("Local Address=");
                        connInfo.append(aService.getCurrentSocket().getLocalAddress().getHostAddress()).append(":").
                                append(aService.getCurrentSocket().getLocalPort()).append(", ");
                        connInfo.append("Remote Address=");
                        connInfo.append(aService.getCurrentSocket().getInetAddress().getHostAddress()).append(":").
                                append(aService.getCurrentSocket().getPort());
                        if(logger.isInfo()) {
                            logger.info(CommonLib.getMessage("RICEAICNA030", new String[]{aService.getContext().getAdapterName(), connInfo.toString()})); // [%1]에 대해 접속 복구[%2]
                        }
                    }
                }else{
                    // A failed connect goes to the tail, so the other entries get their turn
                    // first.
                    errorTable.add(aService);
                }
            }catch(Exception e) {
                // If removeFirst itself threw, aService is still null and nothing is put back.
                if( aService != null ) {
                    errorTable.add(aService);
                }
                if(logger.isInfo()) {
                    logger.info(e.toString());
                }
            }
        }
        // This is reached only after every iteration, because each exception is caught inside the
        // loop.
        this.bProcessingFlag = false;
	}
	
	/**
	 * String ReCoveryManager 오류 상태 관리 값
	 * 
	 * @return String : ReCoveryManager 오류 상태 관리 값
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n■ RecoveryManager : "+this.errorTable.size());
		Iterator iter = this.errorTable.iterator();
		while(iter.hasNext()) {
		    // Prints each entry's own toString, with nothing after the separator.
		    sb.append("\n    ▣ ").append(iter.next()).append(" : ");
		}
		return sb.toString();
	}

}
