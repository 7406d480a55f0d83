/*
 * Runs a Groovy script file against one request. The script sees adapterName, request and response
 * as bound variables, and whatever it leaves in response is cast to byte[] and returned. The file
 * is reread and a new shell is built on every call.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.BufferedReader;
import java.io.FileReader;

public class Groovy
{
	String filename;
	String adapterName;
	
	protected final Logger logger;

	public Groovy(String filename, 	String adapterName)
	{
		this.filename = filename;
		this.adapterName = adapterName;
		this.logger = SocketLoggerManager.getInstance().getLogger();
	}
	
	public byte[] run(byte[] request) throws Exception
	{
		Binding binding = new Binding();
		binding.setVariable("adapterName", adapterName);
		binding.setVariable("request", request);
		// Seeded with the request, so a script that never assigns response echoes the request
		// back.
		binding.setVariable("response", request);
		
		GroovyShell shell = new GroovyShell(binding);
		
		FileReader fr = new FileReader(filename);
		BufferedReader br = new BufferedReader(fr);

		StringBuffer sb = new StringBuffer();
		
		try
		{
			String line = "";
			while ((line = br.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
		}
		catch(Exception e)
		{
			// Read errors are only logged, and evaluation goes on with the lines read so far.
			logger.debug(e.toString());
		}
		finally {
			try { if (br != null) br.close(); } catch (Exception e) { br = null; }
			try { if (fr != null) fr.close(); } catch (Exception e) { fr = null; }
		}
		
		shell.evaluate(sb.toString());
		
		return (byte[]) binding.getVariable("response");
	}
}
