/*
 * Holds an Apache Commons CLI parser that knows two flags, help and verbose, and turns an admin
 * command string into a CommandLine.
 */
package com.vallano.eai.adapter.socket2.protocol.admin;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;

class AdminParser {
	
	
	CommandLineParser parser = new BasicParser();
	
	Options options = new Options();
	
	public AdminParser() {
		options.addOption("h", "help", false, "Print this usage information");		
		options.addOption("v", "verbose", false, "Print out VERBOSE information");		
	}
	
	public CommandLine parse(String cmd) throws Exception {		
		// The string is split on each single whitespace character, so runs of spaces produce empty
		// tokens.
		return parser.parse(options, cmd.split("\\s"));
	}
	
}
