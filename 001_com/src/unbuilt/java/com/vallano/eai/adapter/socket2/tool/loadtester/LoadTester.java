/*
 * Runs an AWT window that configures a socket adapter, starts it, drives load against it with one
 * sender per simulated user, and shows live counters. The constructor loads settings from a
 * properties file in the working directory, or from a bundled resource bundle if that fails, and
 * builds the form from them. protocolChanged then enables only the fields that apply to the chosen
 * protocol. The start button copies the form back into the instance fields, builds a context,
 * replaces any running adapter and calls send, which starts the senders and a once-a-second
 * monitor task. Stop and the shutdown hook tear these down, and the hook writes the instance
 * fields back to the same properties file.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;

/**
 * The frame is its own window, action and item listener, so this one instance handles closing,
 * every button and the two choices it registers with.
 */
public class LoadTester extends Frame implements WindowListener, ActionListener, ItemListener {
    /**
     * Instance field read by the shutdown hook's anonymous thread as well as by the event
     * handlers.
     */
    private Logger logger = SocketLoggerManager.getInstance().getLogger();
	/**
	 * When false, the host field is locked to the display alias and startSocket connects to the
	 * fixed restricted host instead of whatever the field holds.
	 */
	private boolean isFullMode = false;
	
	// fixed target host used unless running in full mode
	static final String restrictedHostnameAlias= "\ucc28\uc138\ub300\uac1c\ubc1c\uc2dc\uc2a4\ud15c[128]";
	/**
	 * The alias above is only what the host field shows in restricted mode; this value is what
	 * startSocket puts on the context, so in that mode the text in the host field never reaches
	 * the adapter.
	 */
	static final String restrictedHostname= "192.168.11.128";
	
	/**
	 * Read back by startSocket through getSelectedItem or getSelectedIndex, so the item strings
	 * added in the constructor double as the configuration values.
	 */
	private Choice choiceSocketType, choiceProtocol, choicePermanent, choiceSocketReuse, choiceResponseType, choiceAckSupport, choiceTraceLevel,
				   choiceLlFieldType, choiceLlFieldInclude, choiceLlOffsetExclude, choiceLlInclude;
	/**
	 * Numeric fields are parsed with Integer.parseInt or Long.parseLong in startSocket;
	 * non-numeric text throws there before the running adapter is touched.
	 */
	private TextField textUserCount, textMaxConn, textdelayTime, textPortNumber, textDataFilename, textScript, textHostname, texttranCount,
					  textTimeout, textLlFieldOffset, textLlFieldLength, textSendPayloadLength, textRecvPayloadLength;
	/**
	 * Button labels serve as action commands, which actionPerformed compares against fixed
	 * strings, so a label change must be mirrored there.
	 */
	private Button buttonStart, buttonStop, buttonRun, buttonStat;
	/**
	 * Passed to each monitor task in send and overwritten with the adapter's final counts in
	 * stopSocket.
	 */
	private Label labelStartTime, labelElapsedTime, labelTotalSend, labelTotalRecv, labelAvgRespTime, labelTps, labelErrTxCount;
	private Choice choiceXecureType;
	private TextField textXecureConfigPath, textXecureRemoteCert;
	private TextField textInisafeConfigPath;
	private TextField textInisafeRelatedAdapterGroups;
    private TextField textInisafeStartMessage;
    private TextField textInisafeStopMessage;
	private FileDialog fileDialog;
	
	/**
	 * Seven rows of label/value pairs; handed to the monitor task and repainted by stopSocket
	 * after the final counts are written.
	 */
	Panel stat = new Panel(new GridLayout(7,2));

    /**
     * Relative path, so it resolves against the process working directory; read in the constructor
     * and rewritten by beforeShutdown.
     */
    static String serFilename = ".loadtester.properties";
    static String configFilename = ".loadtester.xml";
    static String inputFilename = "test.txt";
    /**
     * Static defaults that the constructor overwrites from the properties; they can become null
     * when the matching key is absent.
     */
    static String script = "";
	private int userCount = 1;
	private int tranCount = 1;
	private int maxConn = 1;
	private String llFieldType = "CHAR";
	private int llFieldOffset = 0;
	private int llFieldLength = 8;
	private String llFieldInclude = "N";
	private String llOffsetExclude = "N";
	private String llInclude = "N";
	private int sendPayloadLength = 100;
	private int recvPayloadLength = 100;
	private boolean socketReuse = true;
	/**
	 * Not loaded from the properties and not saved; it comes only from the delay field when start
	 * is pressed.
	 */
	private long delayTime = 0;
	
    private String socketType = "CLIENT";
	private String protocol = "FIXED_LENGTH_HEADER";
	private String permanent = "Y";
	private String hostname = "localhost";
	private int portNumber = 20158;
	private String responseType = "SYNC";
	private int traceLevel = 0;
    private long timeout = 60;
    private boolean ackSupport = false;
	private String xecureType = "BASIC";
	private String xecureConfigPath = "modules/xecure/windows/conf/xc_conf.txt";
	private String xecureRemoteCert = "";
	private String inisafeConfigPath = "modules/inisafe/windows/iniplugin/properties/INISAFENet.properties";
	private String inisafeRelatedAdapterGroups = "";
    private String inisafeStartMessage = "STARTED";
    private String inisafeStopMessage = "STOPPED";
    /**
     * Shared by every sender and the monitor task of one run; send replaces it, and stopSocket
     * clears it after the senders stop.
     */
    private Vector statMonitor;
    /**
     * Set in startSocket; stays null until the first start, which is why beforeShutdown and
     * itemStateChanged test it before use.
     */
    private ISocketAdapter adapter;
    /**
     * A fresh Timer is made for each run because a cancelled Timer cannot accept new tasks.
     */
    private Timer monitorTimer;
    private PmfSocket monitorSocket;
    /**
     * Senders of the current run; null until send first runs, which stopSocket uses to tell that
     * nothing has been started.
     */
    private Vector cores_;

	/**
	 * Never filled in this class; the same empty instance is handed to every sender.
	 */
	private Properties prop = new Properties();
	/**
	 * Holds the loaded settings and, at shutdown, the values written back to serFilename.
	 */
	private Properties properties = new Properties();
    private ResourceBundle resources;
	
	/**
	 * Parses the flags, then builds the window; main returns once the frame is shown and the AWT
	 * event thread keeps the process alive.
	 */
	public static void main(String args[]) throws Exception {
		CommandLineParser parser = new BasicParser();
		Options options = new Options();
		options.addOption("h", "help", false, "help");
		options.addOption("s", "server", false, "server mode");
		options.addOption("f", "full", false, "full mode");
 
		CommandLine cm = parser.parse(options, args);
		
        boolean isServerMode = false;
        boolean isFullMode = false;
        
        // server mode
        if( cm.hasOption("server") ){
            isServerMode = true;      
            // Server mode also defines the system property echo before the window exists, so
            // anything reading it later in the process sees it set.
            System.setProperty("echo", "");
        }
        
        // full mode
        if( cm.hasOption("full") )
        	isFullMode = true;
            
        // The instance is not kept; it stays reachable through the AWT frame and the shutdown
        // hook.
        new LoadTester(isServerMode, isFullMode);
	}
	
	public LoadTester(boolean isServerMode, boolean isFullMode) {
	    // Registered first so it runs on every exit, including the System.exit calls in the
	    // constructor and windowClosing, and there stops a started adapter and saves settings.
	    Runtime.getRuntime().addShutdownHook(new Thread() {
	        public void run() {
	            try {
	                beforeShutdown();
	            }
	            catch (Exception e) {
	                logger.error("[Main] Shutdown Hook Failed.", e);
	            }
	        }
	    });

	    // Server mode only changes socketType, which decides in send whether the start button
	    // launches senders.
	    if( isServerMode ){
	    	socketType = "SERVER";	
	    }
	    
	    this.isFullMode = isFullMode;
		try {
		    // Any failure here, such as a missing file, is caught below and switches to the
		    // bundled defaults.
		    properties.load(new FileInputStream(serFilename));

		    // Debug-only dump of each loaded key; a failed lookup for one key is swallowed so the
		    // listing goes on.
		    Enumeration e = properties.keys();
            while (e.hasMoreElements() ) {
                String key = (String) e.nextElement();
                
	                if (logger.isDebugEnabled()) {
	                    try {
	                        logger.debug(String.format("%20s : %s", key, properties.getProperty(key.trim()).toString()));
	                    } catch (Exception ee) {}
	                }
	            }
	        } catch (Exception ex) {
				// Fallback path: copies a classpath resource bundle into properties so the reads
				// below work the same either way.
				logger.warn("Cannot load config file '" + serFilename + "'. use default loadtester.properties instead.");
				try {
				    // The bundle base name is this class's package name followed by .loadtester,
				    // looked up for the default locale.
				    resources = ResourceBundle.getBundle(getClass().getPackage().getName() + ".loadtester", Locale.getDefault());
                    Enumeration e = resources.getKeys();
                    while (e.hasMoreElements() ) {
                        String key = (String) e.nextElement();
                        // Copying every bundle key into properties means beforeShutdown later
                        // writes a full file, so the next start takes the first branch.
                        properties.put(key, resources.getString(key));
                    }
				} catch (MissingResourceException mre) {
					logger.error("loadtester.properties resource \ud654\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. \ud655\uc778\ud574\uc8fc\uc138\uc694.");
					// Without either source there are no settings to build the form from, so the
					// process exits with status 1; the hook registered above still runs.
					System.exit(1);
				}
			}
		
		// One try covers all reads, so the first bad number stops the rest: for port.number set to
		// abc, Integer.valueOf throws and every field after it keeps its declared default.
		try {
		    protocol = properties.getProperty("protocol", "").trim();
		    permanent = properties.getProperty("permanent", "").trim();
		    
		    // In restricted mode host.name from the file is ignored and the alias is shown
		    // instead.
		    if( this.isFullMode )
		    	hostname = properties.getProperty("host.name", "").trim();
		    else
		    	hostname = restrictedHostnameAlias;

		    // Integer.valueOf returns a boxed value that is unboxed into the int field.
		    portNumber = Integer.valueOf(properties.getProperty("port.number", "9999"));
		    maxConn = Integer.valueOf(properties.getProperty("max.connection", "1"));
		    responseType = properties.getProperty("response.type", "").trim();
		    timeout = Long.valueOf(properties.getProperty("timeout", "60"));
		    // Only the exact value Y turns acknowledgements on; y, yes or a missing key all give
		    // false.
		    ackSupport = "Y".equals(properties.getProperty("ack.support", "N"));
		    traceLevel = Integer.valueOf(properties.getProperty("trace.level", "2"));
            // No default is given, so an absent key leaves the field null; beforeShutdown guards
            // script but passes inputFilename through as is.
            inputFilename = properties.getProperty("default.file");
            script = properties.getProperty("script");
            userCount = Integer.valueOf(properties.getProperty("default.user.count", "1"));
            tranCount = Integer.valueOf(properties.getProperty("default.tran.count", "1"));

            llFieldType = properties.getProperty("ll.field.type", "").trim();
            llFieldOffset = Integer.valueOf(properties.getProperty("ll.field.offset", "0"));
            // When the key is absent the length becomes 2 here, not the 8 of the field
            // initializer.
            llFieldLength = Integer.valueOf(properties.getProperty("ll.field.length", "2"));
            llFieldInclude = properties.getProperty("ll.field.include", "N").trim();
            llOffsetExclude = properties.getProperty("ll.offset.exclude", "N").trim();
            llInclude = properties.getProperty("ll.include", "N").trim();
            
            // The type key defaults to an empty string, which matches no item in its choice, so
            // the choice keeps its first item.
            xecureType = properties.getProperty("xecure.type", "");
            xecureConfigPath = properties.getProperty("xecure.config.path", "");
            xecureRemoteCert = properties.getProperty("xecure.remote.cert", "");
            inisafeConfigPath = properties.getProperty("inisafe.config.path", "modules/inisafe/windows/iniplugin/properties/INISAFENet.properties").trim();
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		// Thirty-one rows match the thirty-one label/field pairs added below; with a fixed row
		// count, one more pair makes GridLayout add a third column and breaks the two-column form.
		Panel p1 = new Panel(new GridLayout(31, 2));
		p1.setPreferredSize(new Dimension(400, 700));

		p1.add(new Label("socket.type"));
		// Display only: socket type comes from the server flag and cannot be edited here.
		TextField textSocketType = new TextField(socketType);
		textSocketType.setEditable(false);
		textSocketType.setBackground(Color.lightGray);
		p1.add(textSocketType);

		p1.add(new Label("host.name"));
        textHostname = new TextField(hostname);
        // Yellow marks editable fields; in restricted mode the host field is locked gray because
        // startSocket ignores its text.
        if( this.isFullMode )
        	textHostname.setBackground(Color.yellow);
        else{
        	textHostname.setEditable(false);        	
			textHostname.setBackground(Color.lightGray);
        }
        p1.add(textHostname);

		p1.add(new Label("port.number"));
        textPortNumber = new TextField(String.valueOf(portNumber));
		textPortNumber.setBackground(Color.yellow);
		p1.add(textPortNumber);

        p1.add(new Label("protocol"));
        choiceProtocol = new Choice();
		choiceProtocol.add("FIXED_LENGTH_HEADER");
        choiceProtocol.add("FIXED_LENGTH_PAYLOAD");
        choiceProtocol.add("CISCO");
        choiceProtocol.add("XECURE");
        choiceProtocol.add("INISAFE");
        choiceProtocol.add("EGSEED");
        choiceProtocol.add("CERT");
        choiceProtocol.add("XECURE2");
		// A protocol string matching none of these leaves the first item selected, but
		// protocolChanged below receives the raw string, matches no branch and leaves every field
		// enabled.
		if( protocol.equals("FIXED_LENGTH_HEADER") )
			choiceProtocol.select(0);
        else if( protocol.equals("FIXED_LENGTH_PAYLOAD") )
            choiceProtocol.select(1);
        else if( protocol.equals("CISCO") )
            choiceProtocol.select(2);
        else if( protocol.equals("XECURE") )
            choiceProtocol.select(3);
		else if( protocol.equals("INISAFE") )
            choiceProtocol.select(4);
        else if( protocol.equals("EGSEED") )
            choiceProtocol.select(5);
		else if( protocol.equals("CERT") )
            choiceProtocol.select(6);
		else if( protocol.equals("XECURE2") )
            choiceProtocol.select(7);
		choiceProtocol.setBackground(Color.yellow);
		// Lets itemStateChanged re-run protocolChanged whenever the user picks another protocol.
		choiceProtocol.addItemListener(this);
		p1.add(choiceProtocol);

        p1.add(new Label("permanent"));
        choicePermanent = new Choice();
        choicePermanent.add("Y");
        choicePermanent.add("N");
        // Any value other than Y, including empty, shows N.
        if( permanent.equals("Y") )
            choicePermanent.select(0);
        else
        	choicePermanent.select(1);
        choicePermanent.addItemListener(this);
        p1.add(choicePermanent);

		p1.add(new Label("SYNC/ASYN"));
		choiceResponseType = new Choice();
		choiceResponseType.add("SYNC");
		choiceResponseType.add("ASYN");
		// Any value other than ASYN, including empty, keeps SYNC, the first item, selected.
		if( responseType.equals("ASYN") )
			choiceResponseType.select(1);
		choiceResponseType.setBackground(Color.yellow);
		p1.add(choiceResponseType);
		
		p1.add(new Label("ACK"));
		choiceAckSupport = new Choice();
		choiceAckSupport.add("ACK");
		choiceAckSupport.add("NO_ACK");
		// The choice index carries the flag: startSocket treats index 0 as acknowledgement on.
		if( ackSupport )
			choiceAckSupport.select(0);
		else
			choiceAckSupport.select(1);
		p1.add(choiceAckSupport);

		p1.add(new Label("socket.reuse"));
        choiceSocketReuse = new Choice();
        choiceSocketReuse.add("REUSE");
        choiceSocketReuse.add("X");
		if( socketReuse )
			choiceSocketReuse.select(0);
        p1.add(choiceSocketReuse);

		p1.add(new Label("input file"));
		textDataFilename = new TextField(inputFilename);
		textDataFilename.setBackground(Color.yellow);
		p1.add(textDataFilename);

		p1.add(new Label("script"));
        textScript = new TextField(script);
        textScript.setBackground(Color.yellow);
        p1.add(textScript);
		
		p1.add(new Label("\ub3d9\uc2dc \uc0ac\uc6a9\uc790 \uc218"));
		// userCount is how many senders send starts, each with its own 1-based number.
		textUserCount = new TextField(String.valueOf(userCount));
		p1.add(textUserCount);

		p1.add(new Label("max.connection"));
		textMaxConn = new TextField(String.valueOf(maxConn));
		p1.add(textMaxConn);

		p1.add(new Label("\uc0ac\uc6a9\uc790\ubcc4 \ucc98\ub9ac \uac74\uc218"));
		// Passed to every sender as its transaction count.
		texttranCount = new TextField(String.valueOf(tranCount));
		p1.add(texttranCount);

		p1.add(new Label("timeout"));
		textTimeout = new TextField(String.valueOf(timeout));
		p1.add(textTimeout);

		p1.add(new Label("\uac70\ub798\uae30\ub3d9 \uc9c0\uc5f0\uc2dc\uac04(\ubc00\ub9ac\ucd08)"));
		// Always starts at 0 rather than a saved value; startSocket parses it as a long and passes
		// it to each sender.
		textdelayTime = new TextField("0");
		p1.add(textdelayTime);

		p1.add(new Label("trace.level"));
		choiceTraceLevel = new Choice();
		choiceTraceLevel.add("DEFAULT");
		choiceTraceLevel.add("INFO");
		choiceTraceLevel.add("DEBUG");
		choiceTraceLevel.add("TRACE");
		// Levels 0 to 3 map to the item at the same index, so startSocket can store
		// getSelectedIndex as the level; any other saved level shows DEFAULT, level 0.
		if( traceLevel == 0 )
			choiceTraceLevel.select(0);
		else if( traceLevel == 1 )
			choiceTraceLevel.select(1);
		else if( traceLevel == 2 )
			choiceTraceLevel.select(2);
		else if( traceLevel == 3 )
			choiceTraceLevel.select(3);
		else
			choiceTraceLevel.select(0);
		choiceTraceLevel.setBackground(Color.yellow);
		// Lets a level change reach a running adapter's context without a restart.
		choiceTraceLevel.addItemListener(this);
		p1.add(choiceTraceLevel);

		p1.add(new Label("ll.field.type"));
		choiceLlFieldType = new Choice();
		choiceLlFieldType.add("BIN");
		choiceLlFieldType.add("CHAR");
		choiceLlFieldType.add("NONE");
		// Anything but BIN or CHAR, including the empty default, selects NONE.
		if( llFieldType.equals("BIN") )
			choiceLlFieldType.select(0);
		else if( llFieldType.equals("CHAR") )
			choiceLlFieldType.select(1);
		else 
			choiceLlFieldType.select(2);
		choiceLlFieldType.setBackground(Color.yellow);
		p1.add(choiceLlFieldType);
		
		p1.add(new Label("ll.field.offset"));
		textLlFieldOffset = new TextField(String.valueOf(llFieldOffset));
		textLlFieldOffset.setBackground(Color.yellow);
		p1.add(textLlFieldOffset);

		p1.add(new Label("ll.field.length"));
		textLlFieldLength = new TextField(String.valueOf(llFieldLength));
		textLlFieldLength.setBackground(Color.yellow);
		p1.add(textLlFieldLength);
		
		p1.add(new Label("ll.field.include"));
		choiceLlFieldInclude = new Choice();
		choiceLlFieldInclude.add("Y");
		choiceLlFieldInclude.add("N");
		if( llFieldInclude.equals("Y") )
			choiceLlFieldInclude.select(0);
		else
			choiceLlFieldInclude.select(1);
		choiceLlFieldInclude.setBackground(Color.yellow);
		p1.add(choiceLlFieldInclude);
		
		p1.add(new Label("ll.offset.exclude"));
		choiceLlOffsetExclude = new Choice();
		choiceLlOffsetExclude.add("Y");
		choiceLlOffsetExclude.add("N");
		if( llOffsetExclude.equals("Y") )
			choiceLlOffsetExclude.select(0);
		else
			choiceLlOffsetExclude.select(1);
		choiceLlOffsetExclude.setBackground(Color.yellow);
		p1.add(choiceLlOffsetExclude);
		
		p1.add(new Label("ll.include"));
		choiceLlInclude = new Choice();
		choiceLlInclude.add("Y");
		choiceLlInclude.add("N");
		// Added before its selection is set, unlike its neighbours; AWT applies the selection
		// either way.
		p1.add(choiceLlInclude);
		if( llInclude.equals("Y") )
			choiceLlInclude.select(0);
		else
			choiceLlInclude.select(1);
		
		p1.add(new Label("send.payload.length"));
		// Both payload lengths start from the field initializers of 100 and are only editable
		// under the fixed-length-payload protocol.
		textSendPayloadLength = new TextField(String.valueOf(sendPayloadLength));
		textSendPayloadLength.setBackground(Color.yellow);
		p1.add(textSendPayloadLength);
		
		p1.add(new Label("recv.payload.length"));
		textRecvPayloadLength = new TextField(String.valueOf(recvPayloadLength));
		textRecvPayloadLength.setBackground(Color.yellow);
		p1.add(textRecvPayloadLength);

		p1.add(new Label("xecure.type"));
		choiceXecureType = new Choice();
		choiceXecureType.add("BASIC");
		choiceXecureType.add("WELCOME");
		choiceXecureType.add("FIXED");
		choiceXecureType.add("ENVELOPE");
		choiceXecureType.add("FIXEDHEADER");
		// An unmatched type keeps the first item, BASIC.
		if( xecureType.equals("BASIC") )
			choiceXecureType.select(0);
		else if( xecureType.equals("WELCOME") )
			choiceXecureType.select(1);
		else if( xecureType.equals("FIXED") )
			choiceXecureType.select(2);
		else if( xecureType.equals("ENVELOPE") )
			choiceXecureType.select(3);
		else if( xecureType.equals("FIXEDHEADER") )
			choiceXecureType.select(4);
		p1.add(choiceXecureType);

		p1.add(new Label("xecure.config.path"));
		textXecureConfigPath = new TextField(String.valueOf(xecureConfigPath));
		p1.add(textXecureConfigPath);

		p1.add(new Label("xecure.remote.cert"));
		textXecureRemoteCert = new TextField(String.valueOf(xecureRemoteCert));
		p1.add(textXecureRemoteCert);

        p1.add(new Label("inisafe.config.path"));
        textInisafeConfigPath = new TextField(String.valueOf(inisafeConfigPath));
        p1.add(textInisafeConfigPath);

        p1.add(new Label("inisafe.related.adapter.groups"));
        textInisafeRelatedAdapterGroups = new TextField(String.valueOf(inisafeRelatedAdapterGroups));
        p1.add(textInisafeRelatedAdapterGroups);

        p1.add(new Label("inisafe.start.message"));
        textInisafeStartMessage = new TextField(String.valueOf(inisafeStartMessage));
        p1.add(textInisafeStartMessage);
        
        p1.add(new Label("inisafe.stop.message"));
        textInisafeStopMessage = new TextField(String.valueOf(inisafeStopMessage));
        p1.add(textInisafeStopMessage);

		Panel p2 = new Panel();
		// This label is the action command actionPerformed matches to start the adapter; the next
		// three labels map to stop, sending without a restart, and printing status.
		buttonStart = new Button("\uc2dc\uc791");
		buttonStart.addActionListener(this);
		p2.add(buttonStart);
		
		buttonStop = new Button("\uc911\uc9c0");
		buttonStop.addActionListener(this);
		p2.add(buttonStop);
		
		buttonRun = new Button("\uc694\uccad\ub9cc");
		buttonRun.addActionListener(this);
		p2.add(buttonRun);
		
		buttonStat = new Button("\uc0c1\ud0dc");
		buttonStat.addActionListener(this);
		p2.add(buttonStat);

		stat.setBackground(Color.YELLOW);

		stat.add(new Label("\uac70\ub798\uc2dc\uc791\uc2dc\uac01"));
		// Placeholder text showing the expected format until the label is set elsewhere.
		labelStartTime = new Label("yyyy-MM-dd HH:mm:ss.SSS");
		labelStartTime.setForeground(Color.RED);
		stat.add(labelStartTime);

		stat.add(new Label("\ucc98\ub9ac\uacbd\uacfc\uc2dc\uac04"));
		labelElapsedTime = new Label("HH:mm:ss.SSS");
		labelElapsedTime.setForeground(Color.RED);
		stat.add(labelElapsedTime);

		stat.add(new Label("SEND    [\uac74]")); 
		labelTotalSend = new Label("0");
		labelTotalSend.setForeground(Color.RED);
		stat.add(labelTotalSend);
		
		stat.add(new Label("RECV    [\uac74]")); 
		labelTotalRecv = new Label("0");
		labelTotalRecv.setForeground(Color.RED);
		stat.add(labelTotalRecv);
		
		stat.add(new Label("ERROR [\uac74]")); 
		labelErrTxCount = new Label("0");
		labelErrTxCount.setForeground(Color.RED);
		stat.add(labelErrTxCount);
		
		stat.add(new Label("Avg Response Time [\ucd08]"));
		labelAvgRespTime = new Label("0.0");
		labelAvgRespTime.setForeground(Color.RED);
		stat.add(labelAvgRespTime);

		stat.add(new Label("TPS [\uac74/\ucd08]"));
		labelTps = new Label("0.0");
		labelTps.setForeground(Color.RED);
		stat.add(labelTps);

		// Form on the left, buttons on top, counters at the bottom.
		Panel p = new Panel(new BorderLayout());
		p.add(p1, BorderLayout.WEST);
		p.add(p2, BorderLayout.NORTH);
		p.add(stat, BorderLayout.SOUTH);
		
		add(p);
		addWindowListener(this);
		setTitle("e-Active Load Tester");
		setSize(400, 200);
		// pack resizes the frame to the panels' preferred sizes, so the 400 by 200 set just before
		// does not stay in effect.
		pack();
		setVisible(true);
		
		// Applies the enable and colour rules for the loaded protocol once all the fields it
		// touches exist.
		protocolChanged(protocol);
		
		// Only start is enabled until a run begins.
		startEnable();
	}
	
	public void windowActivated(WindowEvent e) {
	}
	
	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// System.exit triggers the shutdown hook, so closing the window also stops the adapter and
		// saves settings.
		this.dispose();
		System.exit(0);
	}
	
	public void windowDeactivated(WindowEvent e) {
	}
	
	public void windowDeiconified(WindowEvent e) {
	}
	
	public void windowIconified(WindowEvent e) {
	}
	
	public void windowOpened(WindowEvent e) {
	}
	
	/**
	 * Dispatches on the button label; failures are logged and rethrown unchecked because listener
	 * methods cannot throw checked exceptions.
	 */
	public void actionPerformed(ActionEvent e){ 
		String cmd = e.getActionCommand();
		try {
			// Start parses the whole form, restarts the adapter and sends; request-only calls
			// send(true) against the current adapter without reading the form.
			if( cmd.equals("\uc2dc\uc791") )
				startSocket();
			else if( cmd.equals("\uc911\uc9c0") )
				stopSocket(false);
			else if( cmd.equals("\uc694\uccad\ub9cc") )
				send(true);
			else if( cmd.equals("\uc0c1\ud0dc") )
				System.out.println(SocketAdapterManager.getInstance().toString(true));
		} catch (Exception ee) {
		    logger.error(ee.getMessage(), ee);
			// Only the message is kept in the rethrown exception; the full stack trace is in the
			// log written just above.
			throw new RuntimeException(ee.getMessage());
		}
	}
	
	/**
	 * Runs on the shutdown hook thread: stops a started adapter without touching the UI, then
	 * writes the current field values to serFilename.
	 */
	private void beforeShutdown() {
        try {
            // Only a STARTED adapter is stopped; stopSocket(true) returns before the button and
            // label updates.
            if (adapter != null && adapter.getState() == ISocketAdapter.State.STARTED) {
                stopSocket(true);
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // The values written are those last read by startSocket, or the loaded ones if start was
        // never pressed.
        properties.put("protocol", protocol);
		properties.put("permanent", permanent);
		properties.put("host.name", hostname);
		properties.put("port.number", String.valueOf(portNumber));
		// Always saved as CLIENT; server mode comes only from the command-line flag.
		properties.put("socket.type", "CLIENT");
		properties.put("ack.support", ackSupport ? "Y" : "N");
		properties.put("socket.reuse", socketReuse ? "Y" : "N");
		properties.put("response.type", responseType);
		properties.put("timeout", String.valueOf(timeout));
		properties.put("max.connection", String.valueOf(maxConn));
		properties.put("trace.level", String.valueOf(traceLevel));

		properties.put("ll.field.type", llFieldType);
		properties.put("ll.field.offset", String.valueOf(llFieldOffset));
		properties.put("ll.field.length", String.valueOf(llFieldLength));
		properties.put("ll.field.include", llFieldInclude);
		properties.put("ll.offset.exclude", llOffsetExclude);
		properties.put("ll.include", llInclude);

		properties.put("send.payload.length", String.valueOf(sendPayloadLength));
		properties.put("recv.payload.length", String.valueOf(recvPayloadLength));

		properties.put("xecure.type", xecureType);
		properties.put("xecure.config.path", xecureConfigPath);
		properties.put("xecure.remote.cert", xecureRemoteCert);
		properties.put("inisafe.config.path", inisafeConfigPath);
		properties.put("inisafe.related.adapter.groups", inisafeRelatedAdapterGroups);
		properties.put("inisafe.start.message", inisafeStartMessage);
		properties.put("inisafe.stop.message", inisafeStopMessage);

		properties.put("default.user.count", String.valueOf(userCount));
		properties.put("default.tran.count", String.valueOf(tranCount));
		properties.put("default.file", inputFilename);
		// Properties is a Hashtable and rejects null values, so an absent script is saved as an
		// empty string.
		properties.put("script", (script == null) ? "" : script);

		try{ 
            // Replaces the whole file with the current map, including keys loaded at startup that
            // are not set above.
            properties.store(new FileOutputStream(serFilename), null);
        }
        catch(IOException ex) {
            logger.error("Failed to save to file '" + serFilename + "'", ex);
        }
	}
	
	/**
	 * Reads every form field before the old adapter is stopped, so a parse error leaves the
	 * previous run untouched.
	 */
	private void startSocket() throws Exception {
		protocol = choiceProtocol.getSelectedItem();
		permanent = choicePermanent.getSelectedItem();
		hostname = textHostname.getText().trim();
		portNumber = Integer.parseInt(textPortNumber.getText().trim());
		responseType = choiceResponseType.getSelectedItem().trim();
		inputFilename = textDataFilename.getText().trim();
        script = textScript.getText().trim();
        userCount = Integer.parseInt(textUserCount.getText().trim());
		maxConn   = Integer.parseInt(textMaxConn.getText().trim());
		// Any selection other than REUSE turns reuse off.
		if( choiceSocketReuse.getSelectedItem().equals("REUSE") )
			socketReuse = true;
		else
			socketReuse = false;        		
		delayTime = Long.parseLong(textdelayTime.getText().trim());   
        tranCount = Integer.parseInt(texttranCount.getText().trim());
        timeout = Long.parseLong(textTimeout.getText().trim());
        
		llFieldType = choiceLlFieldType.getSelectedItem();
		llFieldOffset = Integer.parseInt(textLlFieldOffset.getText().trim());
		llFieldLength = Integer.parseInt(textLlFieldLength.getText().trim());
		llFieldInclude = choiceLlFieldInclude.getSelectedItem();
		llOffsetExclude = choiceLlOffsetExclude.getSelectedItem();
		llInclude = choiceLlInclude.getSelectedItem();

		sendPayloadLength = Integer.parseInt(textSendPayloadLength.getText().trim());
		recvPayloadLength = Integer.parseInt(textRecvPayloadLength.getText().trim());
		// The index is the trace level, per the item order built in the constructor.
		traceLevel = choiceTraceLevel.getSelectedIndex();

		// Index 0 is ACK, index 1 NO_ACK.
		ackSupport = choiceAckSupport.getSelectedIndex() == 0;
		xecureType = choiceXecureType.getSelectedItem();
		xecureConfigPath = textXecureConfigPath.getText().trim();
		xecureRemoteCert = textXecureRemoteCert.getText().trim();
		inisafeConfigPath = textInisafeConfigPath.getText().trim();
		inisafeRelatedAdapterGroups = textInisafeRelatedAdapterGroups.getText().trim();
        inisafeStartMessage = textInisafeStartMessage.getText().trim();
        inisafeStopMessage = textInisafeStopMessage.getText().trim();
        // The lookup key is the group and adapter name set on the context below, joined by a dot,
        // so this finds the adapter a previous start created.
        adapter = SocketAdapterManager.getInstance().getSocketAdapter("KESAPOOL.KESANET");
		if (adapter != null) {
		    try {
		        // Waits for the old adapter to stop before the new one is created under the same
		        // name; failures here are ignored.
		        adapter.stop().join();
	        }
	        catch (Exception e) {}
		}
        
        // Group and adapter names are fixed, so only one adapter from this tool exists at a time.
        SocketAdapterContext context = new SocketAdapterContext();
        context.setProtocol(protocol);
        context.setPermanent(permanent);
        context.setAdapterGroupName("KESAPOOL");
        context.setAdapterName("KESANET");
        context.setBoundUsage("IOBOUND");
        context.setSocketType(socketType);
        context.setScript(script);
        
        // Restricted mode always connects to the fixed host, whatever the host field shows.
        if( this.isFullMode )
            context.setHostName(hostname);
        else
        	context.setHostName(restrictedHostname);

        context.setPortNumber(portNumber);
        context.setAckSupport(ackSupport ? "Y" : "N");
        context.setSocketReuse(socketReuse ? "Y" : "N");

        context.setLlFieldType(llFieldType);
        context.setLlFieldOffset(llFieldOffset);
        context.setLlFieldLength(llFieldLength);
        context.setLlFieldInclude(llFieldInclude);
        context.setLlOffsetExclude(llOffsetExclude);
        context.setLlInclude(llInclude);
        context.setSendPayloadLength(sendPayloadLength);

        context.setResponseType(responseType);
        // The long timeout is narrowed to int, so values above Integer.MAX_VALUE wrap: 3000000000
        // becomes -1294967296.
        context.setTimeout((int) timeout);
        context.setMaxConnection(maxConn);
        // The thread limit is tied to the connection limit: max.connection 5 gives 5 threads.
        context.setMaxThread(context.getMaxConnection());

        context.setTraceLevel(traceLevel);
        
        // Protocol-specific settings are set only for the protocol that uses them; other protocols
        // leave those context fields at whatever the context starts with.
        if ("XECURE".equals(protocol)) {
            context.setXecureType(xecureType);
            context.setXecureConfigPath(xecureConfigPath);
            context.setXecureRemoteCert(xecureRemoteCert);
        }
        else if ("INISAFE".equals(protocol)) {
            context.setInisafeConfigPath(inisafeConfigPath);
            context.setInisafeRelatedAdapterGroups(inisafeRelatedAdapterGroups);
            context.setInisafeStartMessage(inisafeStartMessage);
            context.setInisafeStopMessage(inisafeStopMessage);
        }
        
        // Waits for start to finish so that the senders launched by send find a started adapter.
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start().join();

        System.out.println(SocketAdapterManager.getInstance());

        // Passing false means server mode starts only the monitor and no senders.
        send(false);
	}
	
	/**
	 * Each call stops the previous senders and monitor timer before replacing cores_, statMonitor
	 * and the monitor timer, so pressing the request-only button while a run is active leaves
	 * nothing running unreachable from stopSocket.
	 */
	private void send(boolean isRun) throws Exception {
		if (cores_ != null) {
			for (int i = 0; i < cores_.size(); i++) {
				SourceCore core = (SourceCore)cores_.elementAt(i);
				if (core != null) {
					core.stop();
				}
			}
		}
		if (monitorTimer != null) {
			monitorTimer.cancel();
		}
    	cores_ = new Vector();
		statMonitor = new Vector();
		statMonitor.clear();
		
		// A new monitor task is built each run because a scheduled task cannot be scheduled again;
		// it gets this run's shared vector and the counter labels.
		monitorSocket = new PmfSocket(adapter, statMonitor, stat, labelStartTime, labelElapsedTime, labelTotalSend, labelTotalRecv, labelAvgRespTime, labelTps, labelErrTxCount);
		monitorTimer = new Timer();
		// First tick after one second, then every second until stopSocket or the next send cancels
		// the timer.
		monitorTimer.schedule( monitorSocket, 1000, 1000 );

		// Reduces to isRun or client mode: the request-only button always launches senders, while
		// start launches them only for a client socket.
		if( isRun || (!isRun && "CLIENT".equals(socketType)) ) {
		    for (int i = 0; i < userCount; i++) {
		        // Every sender shares the adapter, the empty prop object and the statMonitor
		        // vector; i+1 numbers them from 1 to userCount.
		        SourceCore core = new SourceCore(prop, adapter, inputFilename, delayTime, tranCount, statMonitor, (i+1));
		        core.start();
		        cores_.addElement(core);
		    }
		}

		// Flips the buttons even when no senders were started, so a server-mode run can still be
		// stopped.
		stopEnable();
	}

	private void stopSocket(boolean isShutdown) throws Exception {
        // cores_ is null only before the first send; after it, statMonitor and monitorTimer are
        // set too, which the clear and cancel below rely on.
        if (cores_ == null) return;

        for (int i = 0; i < cores_.size(); i++) {
            SourceCore core = (SourceCore)cores_.elementAt(i);
            if (core != null) {
                core.stop();
            }
        }
        
        cores_.removeAllElements();

        if (adapter != null) {
            // Waits at most 10000 ms for the adapter to stop, then moves on whether or not it has.
            adapter.stop().join(10000);
        }
        
		statMonitor.clear();
		monitorTimer.cancel();

		// On shutdown the UI is left alone, since the hook runs outside the AWT event thread while
		// the process exits.
		if( isShutdown ) return;

		startEnable();
        // Replaces the monitor's last values with the adapter's totals after everything has
        // stopped.
        labelTotalSend.setText(String.valueOf(adapter.getMessageSend()));
        labelTotalRecv.setText(String.valueOf(adapter.getMessageRecv()));
        labelErrTxCount.setText(String.valueOf(adapter.getRecentErrorCount()));
        
		stat.repaint();
	}
	
	/**
	 * Start and stop are never both enabled; these two helpers are the only places that switch
	 * them.
	 */
	private void startEnable() {
		buttonStart.setEnabled(true);
		buttonStop.setEnabled(false);
	}
	
	private void stopEnable() {
		buttonStart.setEnabled(false);
		buttonStop.setEnabled(true);
	}

	/**
	 * Only the protocol and trace-level choices trigger work; other registered sources fall
	 * through.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == choiceProtocol) {
			protocolChanged(e.getItem().toString());
		} else if (e.getSource() == choiceTraceLevel && adapter != null) {
		    // Changes the trace level on the running adapter's context at once, using the index as
		    // the level.
		    adapter.getContext().setTraceLevel(((Choice)e.getSource()).getSelectedIndex());
		}
	}
	
	/**
	 * Each known protocol turns on, with a yellow background, exactly the fields it uses and turns
	 * off the rest in gray; an unknown string changes nothing. enable() and disable() are the
	 * older Component forms of setEnabled(true) and setEnabled(false).
	 */
	private void protocolChanged(String protocol) {
		// Length-field settings on; payload lengths and both protocol-specific groups off.
		if( "FIXED_LENGTH_HEADER".equals(protocol) ) {
			choiceLlFieldType.enable(); 
			choiceLlFieldType.setBackground(Color.yellow);
			
			textLlFieldOffset.enable();
			textLlFieldOffset.setBackground(Color.yellow);
			
			textLlFieldLength.enable();
			textLlFieldLength.setBackground(Color.yellow);

			choiceLlFieldInclude.enable();
			choiceLlFieldInclude.setBackground(Color.yellow);
			
			choiceLlOffsetExclude.enable();
			choiceLlOffsetExclude.setBackground(Color.yellow);
			
			choiceLlInclude.enable();
			choiceLlInclude.setBackground(Color.yellow);
			
			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);

			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} else if( "FIXED_LENGTH_PAYLOAD".equals(protocol) ) {
			// Fixed payload: only the send and receive payload lengths are editable.
			choiceLlFieldType.disable();
			choiceLlFieldType.setBackground(Color.gray);
			
			textLlFieldOffset.disable();
			textLlFieldOffset.setBackground(Color.gray);
			
			textLlFieldLength.disable();
			textLlFieldLength.setBackground(Color.gray);

			choiceLlFieldInclude.disable();
			choiceLlFieldInclude.setBackground(Color.gray);
			
			choiceLlOffsetExclude.disable();
			choiceLlOffsetExclude.setBackground(Color.gray);
			
			choiceLlInclude.disable();
			choiceLlInclude.setBackground(Color.gray);

			textSendPayloadLength.enable();
			textSendPayloadLength.setBackground(Color.yellow);
			
			textRecvPayloadLength.enable();
			textRecvPayloadLength.setBackground(Color.yellow);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);
			
			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} else if( "CISCO".equals(protocol) ) {
			// This protocol uses none of the optional fields, so all are disabled.
			choiceLlFieldType.disable();
			choiceLlFieldType.setBackground(Color.gray);
			
			textLlFieldOffset.disable();
			textLlFieldOffset.setBackground(Color.gray);
			
			textLlFieldLength.disable();
			textLlFieldLength.setBackground(Color.gray);

			choiceLlFieldInclude.disable();
			choiceLlFieldInclude.setBackground(Color.gray);
			
			choiceLlOffsetExclude.disable();
			choiceLlOffsetExclude.setBackground(Color.gray);
			
			choiceLlInclude.disable();
			choiceLlInclude.setBackground(Color.gray);

			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);
			
			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} else if( "XECURE".equals(protocol) ) {
			// Length-field settings plus the type, config path and remote certificate fields that
			// startSocket sets only for this protocol.
			choiceLlFieldType.enable();
			choiceLlFieldType.setBackground(Color.yellow);
			
			textLlFieldOffset.enable();
			textLlFieldOffset.setBackground(Color.yellow);
			
			textLlFieldLength.enable();
			textLlFieldLength.setBackground(Color.yellow);

			choiceLlFieldInclude.enable();
			choiceLlFieldInclude.setBackground(Color.yellow);
			
			choiceLlOffsetExclude.enable();
			choiceLlOffsetExclude.setBackground(Color.yellow);
			
			choiceLlInclude.enable();
			choiceLlInclude.setBackground(Color.yellow);

			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.enable();
			choiceXecureType.setBackground(Color.yellow);
			
			textXecureConfigPath.enable();
			textXecureConfigPath.setBackground(Color.yellow);

			textXecureRemoteCert.enable();
			textXecureRemoteCert.setBackground(Color.yellow);

			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} else if( "INISAFE".equals(protocol) ) {
			// Only the config path, related groups and start/stop message fields, which
			// startSocket sets only for this protocol.
			choiceLlFieldType.disable();
			choiceLlFieldType.setBackground(Color.gray);
			
			textLlFieldOffset.disable();
			textLlFieldOffset.setBackground(Color.gray);
			
			textLlFieldLength.disable();
			textLlFieldLength.setBackground(Color.gray);

			choiceLlFieldInclude.disable();
			choiceLlFieldInclude.setBackground(Color.gray);
			
			choiceLlOffsetExclude.disable();
			choiceLlOffsetExclude.setBackground(Color.gray);
			
			choiceLlInclude.disable();
			choiceLlInclude.setBackground(Color.gray);

			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);

			textInisafeConfigPath.enable();
			textInisafeConfigPath.setBackground(Color.yellow);
			textInisafeRelatedAdapterGroups.enable();
			textInisafeRelatedAdapterGroups.setBackground(Color.yellow);
			textInisafeStartMessage.enable();
			textInisafeStartMessage.setBackground(Color.yellow);
			textInisafeStopMessage.enable();
			textInisafeStopMessage.setBackground(Color.yellow);
		} else if( "EGSEED".equals(protocol) ) {
			// Same enabled set as the fixed-length-header protocol: length-field settings only.
			choiceLlFieldType.enable();
			choiceLlFieldType.setBackground(Color.yellow);
			
			textLlFieldOffset.enable();
			textLlFieldOffset.setBackground(Color.yellow);
			
			textLlFieldLength.enable();
			textLlFieldLength.setBackground(Color.yellow);

			choiceLlFieldInclude.enable();
			choiceLlFieldInclude.setBackground(Color.yellow);
			
			choiceLlOffsetExclude.enable();
			choiceLlOffsetExclude.setBackground(Color.yellow);
			
			choiceLlInclude.enable();
			choiceLlInclude.setBackground(Color.yellow);
			
			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);

			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);

			
			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} else if( "CERT".equals(protocol) ) {
			// Like the third protocol choice, every optional field is disabled.
			choiceLlFieldType.disable();
			choiceLlFieldType.setBackground(Color.gray);
			
			textLlFieldOffset.disable();
			textLlFieldOffset.setBackground(Color.gray);
			
			textLlFieldLength.disable();
			textLlFieldLength.setBackground(Color.gray);

			choiceLlFieldInclude.disable();
			choiceLlFieldInclude.setBackground(Color.gray);
			
			choiceLlOffsetExclude.disable();
			choiceLlOffsetExclude.setBackground(Color.gray);
			
			choiceLlInclude.disable();
			choiceLlInclude.setBackground(Color.gray);

			textSendPayloadLength.disable();
			textSendPayloadLength.setBackground(Color.gray);
			
			textRecvPayloadLength.disable();
			textRecvPayloadLength.setBackground(Color.gray);
			
			choiceXecureType.disable();
			choiceXecureType.setBackground(Color.gray);
			
			textXecureConfigPath.disable();
			textXecureConfigPath.setBackground(Color.gray);

			textXecureRemoteCert.disable();
			textXecureRemoteCert.setBackground(Color.gray);
			
			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeConfigPath.disable();
			textInisafeConfigPath.setBackground(Color.gray);
			textInisafeRelatedAdapterGroups.disable();
			textInisafeRelatedAdapterGroups.setBackground(Color.gray);
			textInisafeStartMessage.disable();
			textInisafeStartMessage.setBackground(Color.gray);
			textInisafeStopMessage.disable();
			textInisafeStopMessage.setBackground(Color.gray);
		} 
	}
}
