/*
 * Turns text admin commands arriving on a session into text replies, most of them produced by the
 * shared SocketAdapterManager. processRequest decodes the request bytes, processCommand parses
 * them with AdminParser into a CommandLine and dispatches on the first plain argument through the
 * Command enum, and private helpers build each reply. initState keeps a per-session HandlerState
 * under a session attribute and, when acknowledgements are off, skips the handshake by moving
 * straight to the message state.
 */
package com.vallano.eai.adapter.socket2.protocol.admin;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.util.Enumeration;

import org.apache.commons.cli.CommandLine;
import org.apache.mina.common.IoSession;

public class AdminHandler extends ProtocolHandler {
	
	/**
	 * Prefixing with the class name keeps this key distinct from other session attribute names
	 * such as HANDSHAKE_FUTURE.
	 */
	private static final String HANDLER_STATE_KEY = AdminHandler.class.getName() + ".STATE";
	
	private enum State {
    	STATE_HANDSHAKE,
    	STATE_MESSAGE
    };
    
    private static class HandlerState {        
        State state = State.STATE_HANDSHAKE;        
    }	
	
	private enum Command {
		HELP,
		CC, 
		CD,
		LIST,
		LS,		
		START,
		STOP,
		SET,
		DISCONNECT,
		QUIT, 
		EXIT,
		BYE,
		UNKNOWN;
				
		/**
		 * valueOf throws for any name that is not a constant, so such names map to UNKNOWN; for
		 * example "ls" gives LS and "" gives UNKNOWN.
		 */
		public static Command getValue(String value) {
			try {
				return Command.valueOf(value.toUpperCase());
			} catch (Exception e) {
				return UNKNOWN;
			}
		}
	}
	
	
	private enum Option {
		CONNECTION,
		SESSION,
		TRACE,
		CONFIG,
		UNKNOWN;
				
		public static Option getValue(String value) {
			try {
				return Option.valueOf(value.toUpperCase());
			} catch (Exception e) {
				return UNKNOWN;
			}
		}
		
	}
	
	SocketAdapterManager manager = SocketAdapterManager.getInstance();
	AdminParser parser = new AdminParser();
	

	public AdminHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	
	/**
	 * Only the first call for a session creates the state; later calls find it and do nothing.
	 * With ack support "N", a permanent context hands the session back to the pool, and any other
	 * context completes the future stored under HANDSHAKE_FUTURE with TRUE, which must be present
	 * or the cast value is null. Otherwise the state stays STATE_HANDSHAKE.
	 */
	private void initState(IoSession session) {
        HandlerState state = (HandlerState)session.getAttribute(HANDLER_STATE_KEY);
        if (state == null) {
            state = new HandlerState();
            if("N".equals(context.getAckSupport())) {
        		state.state = State.STATE_MESSAGE;
        		setSessionState(session, state.state.toString());	
        		if(context.isPermanent()) {
        			this.sessionPool.release(session);
        		} else {
        			SimpleFuture f = (SimpleFuture)session.getAttribute("HANDSHAKE_FUTURE");
            		f.set(Boolean.TRUE);
        		}
        		           		
            	adapter.setAdapterStatus(true);
            }
            session.setAttribute(HANDLER_STATE_KEY, state);
        }
    }
	

	@Override
	protected byte[] processRequest(IoSession session, byte[] request) {
		
		// Both the request and the reply use the platform default charset.
		return this.processCommand(new String(request)).getBytes();
	}
	
	public String processCommand(String command) {
		if (context.getTraceLevel() >= 2) {
			logger.debug(context.getAdapterName() + " | execute command : " + command);
		}
		
		// Null or empty input gets an empty reply without being parsed.
		if(command == null || command.equals("")) {
			return "";
		}
		
		CommandLine line = null;
		// A parse failure is logged, added to the adapter's recent errors and sent back as the
		// reply instead of being thrown.
		try {
			line = parser.parse(command);
		} catch (Exception e) {
			logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
			adapter.addRecentError(context.getAdapterName() + " | " + e.getMessage(), e);
			return "[AdminHandler] " + e.getMessage();
		} 
		
		//Option Check		
		boolean verbose = false, help = false;		
		if (line.hasOption('h'))
			help = true;
		if (line.hasOption('v'))
			verbose = true;

		String args[] = line.getArgs();
		// Lowercasing here and uppercasing in getValue make command matching case-insensitive, and
		// with no plain arguments the empty string falls through to the unknown-command reply.
		String arg0 = args.length == 0 ? "" : args[0].toLowerCase();
		
		switch(Command.getValue(arg0)) {
			case CC:
			case CD:
				return cc(args);
								
			case HELP:
				return help();	
				
			case LIST : 
			case LS :
				
				return ls(args, verbose);
			case START : 
				return start(args);
				
			case STOP : 
				return stop(args);
				
			case SET : {
				// Expects "set <option> <adapter> <count>", for example "set trace grp.ad 2";
				// args[3] is parsed before the option is checked, so a non-numeric count returns
				// the parse message for any option.
				if(args.length < 4) return CommonLib.getMessage("args.length < 4");
				
				int newCount = 0;
				try {
					newCount = Integer.parseInt(args[3]);
				} catch (Exception e) {
					return e.getMessage();
				}	
					
				switch(Option.getValue(args[1].toLowerCase())) {					
				case TRACE : {
					SocketAdapterContext ctx = manager.getContext(args[2]);
					
					// The range 0 to 2 is checked before the context lookup result, so an
					// out-of-range count is reported even for an unknown adapter.
					if(newCount < 0 || newCount > 2) return "count is invalid";
					if(ctx == null) return "context is null";
					
					ctx.setTraceLevel(newCount);
						
					String newLevel = "";
					switch(newCount) {
						case 0 : newLevel = "0(ERROR)"; break;
						case 1 : newLevel = "1(INFO)"; break;
						default : newLevel = "2(DEBUG)"; break;
					}
						
					return "change trace level to " + newCount;
				}					
				default :
					return "Invalid Option : " + command;			
				}				
			}		
			
			case DISCONNECT : 
				return disconnect(args, command);
				
			case BYE:
			case QUIT:
			case EXIT:				
				return "EXIT";
				
			default:
				{
					return "    Unknown Command : " + command + ". Type 'help'";					
				}
		}
	}	
	
	private String help() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n    help\n");
		sb.append("    -------------------------------------------------------------------\n");
		sb.append("    help                            - 도움말\n");
		sb.append("    list|ls|stat|st|                - List properties, Status\n");
		sb.append("    cd|cc [AdapterGroup].[Adapter]  - Change Context\n");
		sb.append("    start                           - Start socket adapter\n");
		sb.append("    stop                            - Stop socket adapter\n");
		sb.append("    disconnect                      - Disconnect session\n");
		sb.append("    set                             - Modify socket adapter property\n");				
		return sb.toString();
	}
	
	private String cc(String args[]) {
		// Only checks that the named adapter exists and echoes its name; no state in this handler
		// changes.
		if(args.length < 2) {
			return "    usage : cc|cd [adapter group].[adapter]";	
		} 
		
		ISocketAdapter adapter = this.manager.getSocketAdapter(args[1]);
		if(adapter != null) { 
			return args[1];	
		} else {
			return "    ERROR - context (adapter group, adapter) does not exist : " + args[1];
		}
	}	
	
	private String ls(String args[], boolean verbose) {		
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append(String.format("    %-30s  %-10s %-10s %10s %10s %10s %10s\n", "adapter", "protocol", "state", "pool", "recv", "send", "error"));	
		sb.append("    -----------------------------------------------------------------------------------------------------------\n");
		
		String prev = "";
		
		// The outer map goes from group name to a map of adapters. Enumeration order of these maps
		// is not fixed, so row order can differ between calls.
		ConcurrentHashMap adapterGroups = this.manager.getSocketAdapterGroups();
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {
			String adapterGroupName = (String) e.nextElement();
			
			ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups.get(adapterGroupName);
			
			for(Enumeration ee = adapters.elements(); ee.hasMoreElements(); ) {
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				
				// prev is updated after each adapter, so a group's header line appears once before
				// its first adapter, and a group with no adapters prints nothing.
				if(!prev.equals(adapterGroupName)) {
					sb.append(String.format("    %-31s %s\n", adapterGroupName, "---------------------------------------------------------------------------"));	
				}
				
				// Protocol names longer than five characters are cut, for example "SOCKET" shows
				// as "SOCKE".
				sb.append(String.format("    .%-30s %-10s %-10s %10d %10d %10d %10d\n", 
						adapter.getContext().getAdapterName(),	
						adapter.getContext().getProtocol().length() > 5 ? adapter.getContext().getProtocol().substring(0, 5) : adapter.getContext().getProtocol(),
						adapter.getState().name(), 
						adapter.getSessionPool().peekSize(),
						adapter.getMessageRecv(),
						adapter.getMessageSend(),
						adapter.getRecentErrorCount()
				));	
				
				prev = adapterGroupName;
			}
		}	
		return sb.toString();
	}	
	
	private String start(String args[]) {
		// start and stop take the group and the adapter as two separate arguments, unlike the
		// dotted form cc takes.
		if(args.length < 3) {
			return "    usage : start [adapter group] [adapter]";	
		} 		
		return manager.start(args[1], args[2]);		
	}	
	
	private String stop(String args[]) {
		if(args.length < 3) {
			return "    usage : stop [adapter group] [adapter]";	
		} 		
		return manager.stop(args[1], args[2]);
	}	
	
	private String disconnect(String args[], String command) {
		if(args.length < 3) {
			return "args.length < 3";
		}
		
		// The group argument is lowercased before the call, while the adapter argument is passed
		// as typed.
		return manager.disconnect(args[1].toLowerCase(), args[2]);
			
	}

}
