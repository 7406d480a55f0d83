/*
 * Writes a snapshot of per-service processing counters to a dated text file each time a timer runs
 * this task. run reads the two delimiters and the base path from the EAIServiceMonitor property
 * group, falling back to defaults. It creates a directory named after the weblogic.Name system
 * property and reports the resulting file name and base path back to the shared EAIServiceMonitor.
 * It then writes one delimited line per single MonitorVO that has count keys. setEAIServiceMonitor
 * must be called before the task first runs, because the monitor is read outside the try block.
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
	
	/**
	 * Shared monitor that supplies the MonitorVO iterator and receives the written file's name and
	 * path; null until the setter is called.
	 */
	private EAIServiceMonitor serviceMonitor = null;
    public static final String PROP_GROUP            = "EAIServiceMonitor";
    public static final String FILE_PATH            = "file.write.path";
    public static final String MASTER_DELIMITER      = "file.write.master.delimiter";
    public static final String SUB_DELIMITER         = "file.write.sub.delimiter";
	
	public MonitorWriteChecker(){
	}
	
	public void setEAIServiceMonitor(EAIServiceMonitor serviceMonitor){
		this.serviceMonitor = serviceMonitor;
	}
	
	public void run(){

        String msg = "MonitorWriteChecker start..... ";
        if(logger.isInfo()) logger.info(msg);
		
		File dir			    = null;
		File f 			        = null;
		FileWriter		fw		= null;
		
        Iterator monitorVo      = serviceMonitor.getAllMonitorVO();
        
        MonitorVO     mv        = null;
        BufferedWriter bw       = null;
        String date             = DatetimeUtil.getCurrentDate();
        String wlServer         = System.getProperty("weblogic.Name");   
		
		PropManager pmanager	= PropManager.getInstance();
        String propPath         =  "";
        String master_delimiter = "";
        String sub_delimiter    = "";
        
		try{
			master_delimiter        = pmanager.getProperty(PROP_GROUP, MASTER_DELIMITER);
			sub_delimiter           = pmanager.getProperty(PROP_GROUP, SUB_DELIMITER);
			propPath				= pmanager.getProperty(PROP_GROUP, FILE_PATH);
            
			// Empty or missing settings fall back to ":" between sections, "/" inside a section,
			// and "." as the base path.
			if(master_delimiter == null || master_delimiter.length()<=0) master_delimiter = ":";
			if(sub_delimiter == null || sub_delimiter.length()<=0) sub_delimiter = "/";
			if(propPath == null || propPath.equals("")) propPath = ".";
            
            // For a base path "." and a server named svr1, files go under "./svr1". mkdir creates
            // only that last level, so the base path must already exist.
            String dirpath          = propPath +"/" +wlServer;
            dir                     = new File(dirpath);
            if(!dir.exists()){
                dir.mkdir();
            }
            
            String fileName = "MonitorVoData_" + date;
            serviceMonitor.setfileName(dirpath+"/"+fileName);
            serviceMonitor.setFilePath(propPath);

            f                       = new File(dir,fileName);
            
            // The writer opens without append, so a second run on the same date replaces that
            // date's file instead of adding to it.
            fw  = new FileWriter(f);
            bw  = new BufferedWriter(fw);
            
        while(monitorVo.hasNext()) {
			
			mv = (MonitorVO)monitorVo.next();
			boolean isSingle = mv.getIsSingle();
			
			if(isSingle){
				
				String[] countKey = mv.getAllPssCntKey();
				HashMap  countMap = mv.getPssCnt();

				// VOs with no count keys produce no line, and non-single VOs are only logged.
				if(countKey.length > 0 ){
					StringBuffer bf = new StringBuffer();
                    // The resulting line reads, for example, "S01/B/true/T:k1=3/k2=5:e1=0:120/80":
                    // header, counts, errors, then the two time sums, with sections split by the
                    // master delimiter.
                    bf.append(mv.getEaiServiceCode()).append(sub_delimiter);
                    bf.append(mv.getBwkCls()).append(sub_delimiter);
                    bf.append(isSingle).append(sub_delimiter);          // true or false
                    bf.append(mv.getIfType()).append(master_delimiter);
					for(int i=0; i < countKey.length-1; i++){
						bf.append(countKey[i]).append("=").append(countMap.get(countKey[i])).append(sub_delimiter);
					}
					// The last key is written outside the loop so that it ends with the master
					// delimiter rather than the sub delimiter.
					bf.append(countKey[countKey.length-1]).append("=").append(countMap.get(countKey[countKey.length-1])).append(master_delimiter);
					
					String[] errorKey = mv.getAllErrPssCntKey();
					HashMap  errorMap = mv.getErrPssCnt();
					
					for(int j=0; j < errorKey.length-1; j++){
						bf.append(errorKey[j]).append("=").append(errorMap.get(errorKey[j])).append(sub_delimiter);
					}
					bf.append(errorKey[errorKey.length-1]).append("=").append(errorMap.get(errorKey[errorKey.length-1])).append(master_delimiter);
                    bf.append(mv.getSumOfprocessTime()).append(sub_delimiter);
                    bf.append(mv.getPsvSumOfPssTime()); 
                    
                    logger.debug("MonitorWriteChecker ] file write data : "+bf.toString());    
                    
                    bw.write(bf.toString());
                    bw.newLine();
                    // Flushing after each line keeps already-written records in the file if a
                    // later VO throws.
                    bw.flush();
				}
			}else{
                logger.debug("MonitorWriteChecker ] is not Single");
			}
		}
                
		}catch (Exception e) {
            // Catching every exception keeps it from escaping run, so the Timer thread survives
            // and the next scheduled run still happens.
            e.printStackTrace();
            logger.error("MonitorWriteChecker ] occur Exception");
        }finally{
            try{
                // The buffered writer closes first so it can flush into the FileWriter, and errors
                // during close are ignored.
                if(bw !=null) bw.close();
                if(fw !=null) fw.close();
            }catch (Exception e) {}
        }
	}
}
