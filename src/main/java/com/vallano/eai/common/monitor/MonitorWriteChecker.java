/*
 * Runs as a scheduled timer task that dumps the counters held by an EAIServiceMonitor into a text
 * file, one line per single-type MonitorVO. setEAIServiceMonitor must be called before the first
 * run, since run uses the monitor without a null check. Each run reads the path and delimiters
 * from the EAIServiceMonitor property group, falling back to defaults, and stores the chosen file
 * name and base path back on the monitor. It then builds and flushes one record per entry; any
 * exception is logged and ends the run, and the writers are closed either way.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

public class MonitorWriteChecker extends TimerTask {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private EAIServiceMonitor serviceMonitor = null;

	/**
	 * Property group and keys read on each run; a missing or empty value falls back to ":" for the
	 * master delimiter, "/" for the sub delimiter and "." for the path.
	 */
	public static final String PROP_GROUP           = "EAIServiceMonitor";
	public static final String FILE_PATH	  	    = "file.write.path";
	public static final String MASTER_DELIMITER    	= "file.write.master.delimiter";
	public static final String SUB_DELIMITER     	= "file.write.sub.delimiter";

	public void setEAIServiceMonitor(EAIServiceMonitor monitor)
	{
		this.serviceMonitor = monitor;
	}

	public void run() {

		String msg = "MonitorWriteChecker start..... ";
		if(logger.isInfo()){
			logger.info(msg);
		}
		
		File dir = null;
		File f = null;
		FileWriter fw = null;
		Iterator monitorVo = serviceMonitor.getAllMonitorVO();
		MonitorVO         mv = null;
		BufferedWriter    bw = null;
		String date = DatetimeUtil.getCurrentDate();
		// Names the per-instance subdirectory; if the system property is unset, StringBuilder
		// appends the text "null" in its place.
		String wlServer = System.getProperty("inst.Name");

	    PropManager pmanager = PropManager.getInstance();
		String propPath = "";
		String master_delimiter = "";
		String sub_delimiter = "";

		try {

			master_delimiter = pmanager.getProperty(PROP_GROUP, MASTER_DELIMITER);
			sub_delimiter = pmanager.getProperty(PROP_GROUP, SUB_DELIMITER);

			propPath = pmanager.getProperty(PROP_GROUP, FILE_PATH);

			if (master_delimiter == null || master_delimiter.length() <= 0) {
				master_delimiter = ":";
			}

			if (sub_delimiter == null || sub_delimiter.length() <= 0) {
				sub_delimiter = "/";
			}

			if (propPath == null || propPath.equals("")) {
				propPath = ".";
			}

			// For example, path /data and instance srv1 give /data/srv1. mkdir creates only that
			// last level, so the base path must already exist.
			String dirpath = (new StringBuilder(String.valueOf(propPath))).append("/").append(wlServer).toString();
			dir = new File(dirpath);
			if(!dir.exists())
				dir.mkdir();

			// The file is named after the current date, so runs on the same date reuse one file,
			// and new FileWriter(f) replaces its content each time rather than appending.
			String fileName = (new StringBuilder("MonitorVoData_")).append(date).toString();
			serviceMonitor.setfileName((new StringBuilder(String.valueOf(dirpath))).append("/").append(fileName).toString());
			serviceMonitor.setFilePath(propPath);
			
			f = new File(dir, fileName);
			fw = new FileWriter(f);
			bw = new BufferedWriter(fw);
			
			while(monitorVo.hasNext()){
				mv = (MonitorVO)monitorVo.next();

				boolean isSingle = mv.getIsSingle();
				if(isSingle){							

					String[] countKey = mv.getAllPssCntKey();
					HashMap countMap = mv.getPssCnt();
					
					// The length check keeps countKey[countKey.length-1] from indexing -1. The
					// loop ends every key but the last with the sub delimiter, and the last key
					// closes the section with the master delimiter.
					if(countKey.length > 0){
						// With the default delimiters a record reads
						// CODE/BWK/true/IF:k1=3/k2=5:e1=0:1200/800, which is header, counts, error
						// counts and times split by ":", with "/" between the fields of each
						// section.
						StringBuffer bf = new StringBuffer();
						bf.append( mv.getEaiServiceCode() ).append(sub_delimiter);
						bf.append( mv.getBwkCls() ).append(sub_delimiter);
						bf.append( isSingle ).append(sub_delimiter);
						bf.append( mv.getIfType() ).append(master_delimiter);						
						
						for(int i=0; i<countKey.length-1; i++){							
							bf.append( countKey[i] ).append("=").append( countMap.get(countKey[i]) ).append(sub_delimiter);							
						}						
						bf.append( countKey[countKey.length-1] ).append("=").append( countMap.get(countKey[countKey.length-1]) ).append(master_delimiter);						
						
						String[] errorKey = mv.getAllErrPssCntKey();
						HashMap errorMap = mv.getErrPssCnt();
						for(int i=0; i<errorKey.length-1; i++){							
							bf.append( errorKey[i] ).append("=").append( errorMap.get(errorKey[i]) ).append(sub_delimiter);
						}						
						// An entry with an empty error key array is left out, as the reader needs
						// name=value in each section; the remaining entries are still written.
						if(errorKey.length == 0){
							continue;
						}
						bf.append( errorKey[errorKey.length-1] ).append("=").append( errorMap.get(errorKey[errorKey.length-1]) ).append(master_delimiter);
						bf.append( mv.getSumOfprocessTime() ).append(sub_delimiter);
						bf.append( mv.getPsvSumOfPssTime() );
						logger.debug( (new StringBuilder("MonitorWriteChecker ] file write data : ")).append( bf.toString() ).toString() );					

						bw.write( bf.toString() );
						bw.newLine();
						// Flushing after each record means lines already built reach the file even
						// if a later entry throws and ends the loop.
						bw.flush();						
					}					
				}else{
					logger.debug("MonitorWriteChecker ] is not Single");
				}
			}
		} catch (Exception e) {
			logger.error("MonitorWriteChecker ] occur Exception", e);
		}finally{			
			try{
				if (bw != null) {
					bw.close();
				}
				if (fw != null){
					fw.close();
				}
			}catch(Exception e){
			}
		}
	}
	
}
