package com.vallano.eai.log4j.appender;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

/**
 * Rolls over by shifting backups down and renaming the live file to the lowest free slot, so .1 is
 * the oldest backup and the highest number is the newest.
 */
public class AddFileRollingFileAppender extends RollingFileAppender {

	/**
	 * The default constructor does nothing.
	 **/
	public AddFileRollingFileAppender() {
		super();
	}

	/**
	 * 
	 * Instantiate a <code>RollingFileAppender</code> and open the file
	 * designated by <code>filename</code>. The opened filename will become
	 * the output destination for this appender.
	 * 
	 * <p>
	 * If the <code>append</code> parameter is true, the file will be appended
	 * to. Otherwise, the file designated by <code>filename</code> will be
	 * truncated before being opened.
	 * 
	 * @see org.apache.log4j.RollingFileAppender#RollingFileAppender(org.apache.log4j.Layout, java.lang.String, boolean)
	 * @param layout
	 * @param filename
	 * @param append
	 */
	public AddFileRollingFileAppender(Layout layout, String filename,
			boolean append) throws IOException {
		super(layout, filename, append);
	}

	/**
	 * Rollover the current file to a new file.
	 * 
	 * @see org.apache.log4j.RollingFileAppender#rollOver()
	 */
	public void rollOver() {
		
        LogLog.debug("rolling over count=" + ((CountingQuietWriter) qw).getCount());
        LogLog.debug("maxBackupIndex=" + maxBackupIndex);

        // If maxBackups <= 0, then there is no file renaming to be done.
        if(maxBackupIndex > 0) {
          // If the last backup slot is taken, delete the oldest file (.1) and shift the rest down.
          File file = new File(fileName + '.' + maxBackupIndex);
          // Only when every slot up to maxBackupIndex is full is the oldest (.1) deleted; with
          // maxBackupIndex 3 and .1-.3 present, .2 becomes .1 and .3 becomes .2, freeing .3.
          if (file.exists()) {
                 file = new File(fileName + '.' + 1);
                 file.delete();

                 // Map {2, ..., maxBackupIndex} to {1, ..., maxBackupIndex - 1}
                 for (int i = 2; i <= maxBackupIndex; i++) {
                        file = new File(fileName + "." + i);
                        if (file.exists()) {
                          File target = new File(fileName + '.' + (i - 1));
                          LogLog.debug("Renaming file " + file + " to "+ target);
                          file.renameTo(target);
                        }
                 }
          }
     	  
	      // 존재하는 가장 큰 백업 번호를 찾는다 (없으면 0)
    	  int exists = 0; 
    	  // Searches downward from maxBackupIndex-1, so after a shift the free slot found is at
    	  // most maxBackupIndex; with only .1 and .2 present the live file goes to .3.
    	  for(int i = maxBackupIndex - 1 ; i >= 1 ; i--) {
              file = new File(fileName +"." + i);
              if (file.exists()) {
            	  exists = i;
            	  break;
              }
          }
      
	      // Close the current file
    	  closeFile();
	      // Rename results are not checked; if a rename fails the live file keeps its name and
	      // setFile below truncates it.
	      File target = 
	        new File(fileName + '.' + (exists+1));
	      
	      file = new File(fileName);
	      LogLog.debug("Renaming file " + file + " to " + target);
	      file.renameTo(target);
            
        }

        // Reopens with append false, so the new live file always starts empty, and this also runs
        // when maxBackupIndex is 0 or less.
        try {
            // This will also close the file. This is OK since multiple
            // close operations are safe.
          setFile(fileName, false, bufferedIO, bufferSize);
        }
        catch(IOException e) {
          LogLog.error("setFile(" + fileName + ", false) call failed.", e);
        }
		
	}

}
