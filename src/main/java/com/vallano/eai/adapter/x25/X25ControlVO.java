/*
 * Carries one process row from X25ControlDAO to X25Control. lpid, lpsq and exec are filled for
 * stopped processes to launch, and ppid for running ones to signal. Each value stays the string
 * read from the result set.
 */
package com.vallano.eai.adapter.x25;

public class X25ControlVO {
	private String lpid;
	private String lpsq;
	private String exec;
	private String ppid;
	
	public String getPpid() {
		return ppid;
	}
	public void setPpid(String ppid) {
		this.ppid = ppid;
	}
	public String getExec() {
		return exec;
	}
	public void setExec(String exec) {
		this.exec = exec;
	}
	public String getLpid() {
		return lpid;
	}
	public void setLpid(String lpid) {
		this.lpid = lpid;
	}
	public String getLpsq() {
		return lpsq;
	}
	public void setLpsq(String lpsq) {
		this.lpsq = lpsq;
	}
	
	
}
