/*
 * Provides a desktop window that generates load through a socket adapter and shows its throughput.
 * The constructor loads saved settings from a properties file in the working directory, builds the
 * form and enables the fields that suit the chosen protocol. The start button copies the form into
 * the fields, builds an adapter context, starts a new adapter, and then launches worker cores and
 * a monitor task that runs once a second. Stop takes down the cores, then the adapter, then the
 * timer, and shows the final counters. A shutdown hook stops a started adapter and writes the
 * current field values back to the same file; the adapter, the core list, the statistics vector
 * and the count-pattern list are all replaced on each start.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;

/**
 * Serves as its own window, close listener, button listener and choice listener, so every UI event
 * arrives at this one object's handlers on the AWT event thread.
 */
public class LoadTester extends Frame
	implements WindowListener, ActionListener, ItemListener {

    /**
     * Static so the shutdown hook and the instance handlers log through the same logger.
     */
    private static Logger logger = SocketLoggerManager.getInstance().getLogger();

    /**
     * Set from the command line. When false, the host field is read-only and startSocket always
     * gives the adapter the loopback address in restrictedHostname, whatever the host field shows.
     */
    private boolean isFullMode = false;

    /**
     * The alias is only what the read-only host field displays in restricted mode; startSocket
     * puts the numeric address below into the context instead.
     */
    static final String restrictedHostnameAlias = "local";
    static final String restrictedHostname = "127.0.0.1";

    private Choice choiceProtocol;
    private Choice choicePermanent;

    private Choice choiceSocketReuse;
    private Choice choiceResponseType;
    private Choice choiceAckSupport;
    private Choice choiceTraceLevel;
    private Choice choiceLlFieldType;
    private Choice choiceLlFieldInclude;
    private Choice choiceLlOffsetExclude;
    private Choice choiceLlInclude;
    private Choice choiceEncode;


    private TextField textUserCount;
    private TextField textMaxConn;
    private TextField textdelayTime;
    private TextField textPortNumber;
    private TextField textDataFilename;
    private TextField textScript;
    private TextField textHostname;
    private TextField texttranCount;
    private TextField textTimeout;
    private TextField textLlFieldOffset;
    private TextField textLlFieldLength;
    private TextField textSendPayloadLength;
    private TextField textRecvPayloadLength;
    private TextField textCountPattern;

    /**
     * Button labels are also their action commands, and actionPerformed matches them by exact
     * text, so a renamed label needs the matching string changed there too.
     */
    private Button buttonStart, buttonStop, buttonRun, buttonStat;

    private Label labelStartTime;
    private Label labelElapsedTime;
    private Label labelTotalSend;
    private Label labelTotalRecv;
    private Label labelAvgRespTime;
    private Label labelTps;
    private Label labelErrTxCount;

    private Choice choiceXecureType;
    private TextField textXecureConfigPath;
    private TextField textXecureRemoteCert;

    private TextField textInisafeConfigPath;
    private TextField textInisafeRelatedAdapterGroups;
    private TextField textInisafeStartMessage;
    private TextField textInisafeStopMessage;
    private TextField textTcseedKeyStore;

    private TextField textEnvelopSigncertPath;

    /**
     * Seven rows of label and value pairs; this panel and the value labels added to it are handed
     * to each PmfSocket monitor.
     */
    Panel stat = new Panel(new GridLayout(7, 2));

    /**
     * A relative path, so the settings are read from and written to the process working directory;
     * both the constructor and beforeShutdown use this name.
     */
    static String	serFilename   = ".loadtester.properties";

    static String configFilename = ".loadtester.xml";

    /**
     * Static, yet overwritten by each instance, first from the loaded properties and later from
     * the form.
     */
    static String inputFilename = "test.txt";
    static String script = "";

    /**
     * These fields mirror the form. They change only when the constructor loads the properties or
     * startSocket reads the controls, and beforeShutdown saves these fields rather than the
     * controls.
     */
    private String encode = "";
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
     * Delay passed to each SourceCore, labelled in the form as milliseconds; it is neither loaded
     * nor saved, so each session starts at 0.
     */
    private long delayTime		= 0;

    /**
     * CLIENT unless started with the server flag; send uses it to decide whether the start button
     * also launches cores.
     */
    private String socketType = "CLIENT";

    private String protocol = "FIXED_LENGTH_HEADER";
    private String permanent= "Y";
    private String hostname = "localhost";
    private int portNumber = 20158;
    /**
     * Holds SYNC or ASYN, the two values the form offers.
     */
    private String responseType	= "SYNC";		//ASYN
    /**
     * Doubles as an index into the trace choice: 0 DEFAULT, 1 INFO, 2 DEBUG, 3 TRACE; a loaded
     * value outside 0 to 3 is shown as DEFAULT.
     */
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

    private String envelopSigncertPath	= "modules/envelop/cert/signCert.der";
    private String tcseedKeyStore		= "modules/tcseed/key/tcseed.key";
    private String inisafeIdPassword	= "<INISAFE_ID_PASSWORD>";

    /**
     * Parsed count-pattern entries of offset, length and start value. The same list object is
     * handed to every SourceCore, rendered back into the text field on stop and written to the
     * properties on shutdown.
     */
    private Vector<CountPatternData> vectorCountPattern = new Vector<CountPatternData>();

    /**
     * Raw Vector shared by all cores of one run and by the PmfSocket monitor; send creates a new
     * one for each run and stopSocket clears it.
     */
    private Vector statMonitor;
    /**
     * The adapter of the current run; null before the first start, or after stopping an earlier
     * adapter threw.
     */
    private ISocketAdapter adapter;

    /**
     * A cancelled Timer cannot schedule again, so send creates a new Timer for every run.
     */
    private Timer monitorTimer;
    private PmfSocket monitorSocket;

    /**
     * SourceCore workers of the current run; it stays null until send first runs, and stopSocket
     * treats null as nothing started.
     */
    private Vector cores_;

    /**
     * Separate from properties: this one is only handed to each SourceCore, while properties is
     * what gets loaded from and saved to the settings file.
     */
    private Properties prop = new Properties();
    private Properties properties = new Properties();
    /**
     * Fallback bundle, looked up in this class's package under the base name loadtester; used only
     * when the block that reads the settings file throws.
     */
    private ResourceBundle resources;

    /**
     * Parses the server and full flags in either short or long form, then builds the window; the
     * constructor shows the frame itself. An unknown flag makes the commons-cli parser throw out
     * of main before any window appears.
     */
    public static void main(String[] args) throws Exception {
	
    CommandLineParser parser = new BasicParser();
    Options options = new Options();
    options.addOption("h", "help", false, "help");
    options.addOption("s", "server", false, "server mode");
    options.addOption("f", "full", false, "full mode");

    CommandLine cm = parser.parse(options, args);

    boolean isServerMode = false;
    boolean isFullMode = false;

    if (cm.hasOption("server")) {
        isServerMode = true;

        // Set before the constructor runs, so the property already exists when startSocket later
        // creates the adapter.
        System.setProperty("echo", "");
    }

    if (cm.hasOption("full")) {
        isFullMode = true;
    }

    new LoadTester(isServerMode, isFullMode);
    }

	public LoadTester(boolean isServerMode, boolean isFullMode) {
        // Registered first so the settings are saved on any normal JVM exit, including the
        // System.exit in windowClosing. The hook runs beforeShutdown, which stops a started
        // adapter and then writes the properties file.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            @Override
            public void run() {
                try {
                    beforeShutdown();
                }catch (Exception e) {
                    logger.error("[Main] Shutdown Hook Failed.", e);
                }
            }
        });

        if ( isServerMode ){
            socketType = "SERVER";
        }

        this.isFullMode = isFullMode;

        // load file
        FileInputStream fis = null;
        // A missing or unreadable file is caught by the inner handler and only logged, which
        // leaves properties empty so every getProperty below uses its default. The outer handler
        // and its resource-bundle fallback run only when something else in this block throws.
        try {
            try{
                fis = new FileInputStream(serFilename);
                properties.load(fis);
            } catch (IOException ex) {
                logger.error("Failed to load file '" + serFilename + "'", ex);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    logger.error("close fail");
                }
            }
            // Dumps each loaded key with its value at debug level, with the key right-aligned to
            // 20 characters.
            if (logger.isDebugEnabled()) {
                for (Enumeration e = properties.keys(); e.hasMoreElements();) {
                    String key = (String) e.nextElement();
                    if (key != null) {
                        String val = properties.getProperty(key.trim());
                        logger.debug(String.format("%20s : %s", key, val));
                    }
                }
            }
        } catch (Exception ex) {
            // default - loadtester.properties
            logger.warn("Cannot load config file '"+serFilename+"'. use default "
                    + "loadtester.properties instead.");
            try {
                // getPackage can return null, and then the bundle name cannot be formed, so the
                // code goes straight to the exit path below.
                Package pkg = getClass().getPackage();
                if (pkg == null) {
                    throw new Exception("Package Not found");
                }
                // Looks up the bundle for the default locale and copies each key into properties,
                // so the reads below see the same keys a loaded file would give.
                resources = ResourceBundle.getBundle(pkg.getName() + ".loadtester",Locale.getDefault());

                for(Enumeration e = resources.getKeys(); e.hasMoreElements() ; ) {
                    String key = (String)e.nextElement();
                    properties.put(key, resources.getString(key));
                }
            } catch (Exception e1) {
                // When the bundle is missing too, the process exits with status 1 before any
                // window is shown.
                logger.error("loadtester.properties resource 화일이 없습니다. 확인해주세요.");
                System.exit(1);
            }
        }

        // Any parse failure jumps to the catch below. The failing key and every key after it keep
        // their field initializers, while earlier keys keep their loaded values. Example: a
        // missing port.number gives 9999, but port.number=abc leaves the initializer 20158.
        try {
            protocol = properties.getProperty("protocol", "").trim();
            permanent = properties.getProperty("permanent", "").trim();

            if (isFullMode){
            	hostname = properties.getProperty("host.name", "").trim();
            }else{
            	hostname = restrictedHostnameAlias;
            }

            // Numeric values are not trimmed. Properties.load strips leading blanks but not
            // trailing ones, so a value such as 9999 followed by a space fails valueOf.
            portNumber = Integer.valueOf(properties.getProperty("port.number", "9999"));
            maxConn = Integer.valueOf(properties.getProperty("max.connection", "1"));
            responseType = properties.getProperty("response.type", "").trim();
            timeout = Long.valueOf(properties.getProperty("timeout", "60"));
            // Only an exact uppercase Y turns ACK on; any other value, lower-case y included,
            // means no ACK.
            ackSupport = "Y".equals(properties.getProperty("ack.support", "N"));
            traceLevel = Integer.valueOf(properties.getProperty("trace.level", "2"));
            // These two keys have no default, so if a key is missing its field becomes null.
            inputFilename = properties.getProperty("default.file");
            script = properties.getProperty("script");
            encode = properties.getProperty("encode", "EUC-KR");
            userCount = Integer.valueOf(properties.getProperty("default.user.count", "1"));
            tranCount = Integer.valueOf(properties.getProperty("default.tran.count", "1"));
            llFieldType = properties.getProperty("ll.field.type", "").trim();
            llFieldOffset = Integer.valueOf(properties.getProperty("ll.field.offset", "0"));
            // The default here is 2, while the field initializer is 8; the initializer survives
            // only when an earlier parse fails.
            llFieldLength = Integer.valueOf(properties.getProperty("ll.field.length", "2"));
            llFieldInclude = properties.getProperty("ll.field.include", "N").trim();
            llOffsetExclude = properties.getProperty("ll.offset.exclude", "N").trim();
            llInclude = properties.getProperty("ll.include", "N").trim();
            xecureType = properties.getProperty("xecure.type", "");
            xecureConfigPath = properties.getProperty("xecure.config.path", "");
            xecureRemoteCert = properties.getProperty("xecure.remote.cert", "");

            inisafeConfigPath = properties.getProperty("inisafe.config.path", "modules/inisafe/windows/iniplugin/properties/INISAFENet.properties").trim();

            envelopSigncertPath	= properties.getProperty("envelop.signcert.path", "modules/envelop/cert/signCert.der").trim();
            inisafeIdPassword	= properties.getProperty("inisafe.id.password", "<INISAFE_ID_PASSWORD>").trim();
            // Only a mask is logged for this value.
            logger.debug("inisafeIdPassword=********");
            tcseedKeyStore	= properties.getProperty("tcseed.key.store", "modules/tcseed/key/tcseed.key").trim();

            // Turns the stored text back into entries; the accepted syntax is described at
            // getVectorCountPattern.
            vectorCountPattern = getVectorCountPattern(properties.getProperty("count.pattern", ""));

        } catch(Exception e) {
            logger.error(e.getMessage(), e);
        }

        // Each setting adds a label cell and then its control cell, so insertion order is what
        // pairs them. There are exactly 35 pairs, or 70 cells. GridLayout fixes the rows and
        // derives the columns as ceil(cells/35), so one more pair gives 72 cells and 3 columns and
        // misaligns every row.
        Panel p1 = new Panel(new GridLayout(35,2));
        p1.setPreferredSize(new Dimension(400,800));

        p1.add(new Label("socket.type"));
        // Display only; the socket type is fixed by the command line.
        TextField textSocketType = new TextField(socketType); textSocketType.setEditable(false); textSocketType.setBackground(Color.lightGray);
        p1.add(textSocketType);

        p1.add(new Label("host.name"));
        textHostname = new TextField(hostname);
        // In restricted mode the host cannot be edited, which matches startSocket's use of the
        // loopback address.
        if (isFullMode){
            textHostname.setBackground(Color.yellow);
        }else{
            textHostname.setEditable(false); textHostname.setBackground(Color.lightGray);
        }
        p1.add(textHostname);

        p1.add(new Label("port.number"));
        textPortNumber = new TextField(String.valueOf(portNumber)); textPortNumber.setBackground(Color.yellow);
        p1.add(textPortNumber);

        p1.add(new Label("protocol"));
        choiceProtocol = new Choice();
        choiceProtocol.add("FIXED_LENGTH_HEADER");
        choiceProtocol.add("FIXED_LENGTH_PAYLOAD");
        choiceProtocol.add("CISCO");
        choiceProtocol.add("INISAFE");
        choiceProtocol.add("INISAFE_PAYLOAD");
        choiceProtocol.add("EGSEED");
        choiceProtocol.add("TCSEED");
        choiceProtocol.add("ENVELOP");
        choiceProtocol.add("CERT");
        choiceProtocol.add("XECURE");
        choiceProtocol.add("XECURE2");
        choiceProtocol.add("XECURE3");

        // Maps the loaded name to its index in the list above. An unknown or empty name leaves the
        // first item, FIXED_LENGTH_HEADER, selected because an AWT Choice selects its first added
        // item. The protocol field still holds the loaded text until startSocket reads the choice.
        if (protocol.equals("FIXED_LENGTH_HEADER")) { choiceProtocol.select(0); }
        else if (protocol.equals("FIXED_LENGTH_PAYLOAD")) { choiceProtocol.select(1); }
        else if (protocol.equals("CISCO")) { choiceProtocol.select(2); }
        else if (protocol.equals("INISAFE")) { choiceProtocol.select(3); }
        else if (protocol.equals("INISAFE_PAYLOAD")) { choiceProtocol.select(4); }
        else if (protocol.equals("EGSEED")) { choiceProtocol.select(5); }
        else if (protocol.equals("CERT")) { choiceProtocol.select(8); }
        else if (protocol.equals("XECURE")) { choiceProtocol.select(9); }
        else if (protocol.equals("XECURE2")) { choiceProtocol.select(10); }
        else if (protocol.equals("XECURE3")) { choiceProtocol.select(11); }
        else if (protocol.equals("ENVELOP")) { choiceProtocol.select(7); }
        else if (protocol.equals("TCSEED")) { choiceProtocol.select(6); }
        choiceProtocol.setBackground(Color.yellow);
        // Lets itemStateChanged run protocolChanged again whenever the user picks another
        // protocol.
        choiceProtocol.addItemListener(this);

        p1.add(choiceProtocol);

        p1.add(new Label("permanent"));
        choicePermanent = new Choice();
        choicePermanent.add("Y");
        choicePermanent.add("N");
        if (permanent.equals("Y")) choicePermanent.select(0); else choicePermanent.select(1);
        choicePermanent.addItemListener(this);
        p1.add(choicePermanent);

        p1.add(new Label("SYNC/ASYN"));
        choiceResponseType = new Choice();
        choiceResponseType.add("SYNC");
        choiceResponseType.add("ASYN");
        // Any value other than ASYN leaves SYNC, the first item, selected.
        if (responseType.equals("ASYN")) choiceResponseType.select(1);
        choiceResponseType.setBackground(Color.yellow);
        p1.add(choiceResponseType);

        p1.add(new Label("ACK"));
        choiceAckSupport = new Choice();
        choiceAckSupport.add("ACK");
        choiceAckSupport.add("NO_ACK");
        if (ackSupport) choiceAckSupport.select(0); else choiceAckSupport.select(1);
        p1.add(choiceAckSupport);


        p1.add(new Label("socket.reuse"));
        choiceSocketReuse = new Choice();
        choiceSocketReuse.add("REUSE");
        choiceSocketReuse.add("X");
        // When false, nothing is selected explicitly and the first item, REUSE, stays selected.
        // socketReuse starts true and is not loaded from the file.
        if (socketReuse) choiceSocketReuse.select(0);
        p1.add(choiceSocketReuse);

        p1.add(new Label("input file"));
        textDataFilename = new TextField(inputFilename); textDataFilename.setBackground(Color.yellow);
        p1.add(textDataFilename);

        p1.add(new Label("script"));
        textScript = new TextField(script); textScript.setBackground(Color.yellow);
        p1.add(textScript);


        p1.add(new Label("file encode"));
        choiceEncode = new Choice();
        choiceEncode.add("EUC-KR");
        choiceEncode.add("UTF-8");
        // Only two encodings are offered, and any other saved value is shown as EUC-KR.
        // startSocket takes the choice, not the loaded text.
        if (encode.equals("EUC-KR")) {
            choiceEncode.select(0);
        } else if (encode.equals("UTF-8")) {
            choiceEncode.select(1);
        } else {
            choiceEncode.select(0);
        }
        p1.add(choiceEncode);

        p1.add(new Label("동시 사용자 수"));
        textUserCount = new TextField(String.valueOf(userCount));
        p1.add(textUserCount);

        p1.add(new Label("max.connection"));
        textMaxConn = new TextField(String.valueOf(maxConn));
        p1.add(textMaxConn);

	p1.add(new Label("사용자별 처리 건수"));
        texttranCount	= new TextField(String.valueOf(tranCount));
        p1.add(texttranCount);

	p1.add(new Label("timeout"));
	textTimeout	= new TextField(String.valueOf(timeout));
        p1.add(textTimeout);

        p1.add(new Label("거래기동 지연시간(밀리초)"));
        // Always starts at 0, because the delay is neither read from nor written to the
        // properties.
        textdelayTime = new TextField("0");
        p1.add(textdelayTime);

	p1.add(new Label("trace.level"));
        choiceTraceLevel = new Choice();
        choiceTraceLevel.add("DEFAULT");
        choiceTraceLevel.add("INFO");
        choiceTraceLevel.add("DEBUG");
        choiceTraceLevel.add("TRACE");
        // The item index equals the level, so startSocket and itemStateChanged use
        // getSelectedIndex directly as the trace level.
        if (traceLevel==0) { choiceTraceLevel.select(0); }
        else if (traceLevel==1) { choiceTraceLevel.select(1); }
        else if (traceLevel==2) { choiceTraceLevel.select(2); }
        else if (traceLevel==3) { choiceTraceLevel.select(3); }
        else { choiceTraceLevel.select(0); }
        choiceTraceLevel.setBackground(Color.yellow);
        choiceTraceLevel.addItemListener(this);
        p1.add(choiceTraceLevel);

	p1.add(new Label("ll.field.type"));
        choiceLlFieldType = new Choice();
        choiceLlFieldType.add("BIN");
        choiceLlFieldType.add("CHAR");
        choiceLlFieldType.add("NONE");
        // Any saved type other than BIN or CHAR, empty included, selects NONE.
        if (llFieldType.equals("BIN")) { choiceLlFieldType.select(0); }
        else if (llFieldType.equals("CHAR")) { choiceLlFieldType.select(1); }
        else { choiceLlFieldType.select(2); }

        choiceLlFieldType.setBackground(Color.yellow);
        p1.add(choiceLlFieldType);

        p1.add(new Label("ll.field.offset"));
        textLlFieldOffset	= new TextField(String.valueOf(llFieldOffset)); textLlFieldOffset.setBackground(Color.yellow);
        p1.add(textLlFieldOffset);

        p1.add(new Label("ll.field.length"));
        textLlFieldLength	= new TextField(String.valueOf(llFieldLength)); textLlFieldLength.setBackground(Color.yellow);
        p1.add(textLlFieldLength);

        p1.add(new Label("ll.field.include"));
        choiceLlFieldInclude = new Choice();
        choiceLlFieldInclude.add("Y");
        choiceLlFieldInclude.add("N");
        if (llFieldInclude.equals("Y")) { choiceLlFieldInclude.select(0); }
        else { choiceLlFieldInclude.select(1); }

        choiceLlFieldInclude.setBackground(Color.yellow);
        p1.add(choiceLlFieldInclude);

        p1.add(new Label("ll.offset.exclude"));
        	choiceLlOffsetExclude = new Choice();
        	choiceLlOffsetExclude.add("Y");
        	choiceLlOffsetExclude.add("N");
        	if (llOffsetExclude.equals("Y")) { choiceLlOffsetExclude.select(0); }
        	else { choiceLlOffsetExclude.select(1); }

        choiceLlOffsetExclude.setBackground(Color.yellow);
        p1.add(choiceLlOffsetExclude);

        p1.add(new Label("ll.include"));
        choiceLlInclude = new Choice();
        choiceLlInclude.add("Y");
        choiceLlInclude.add("N");
        // This choice is added to the grid before its selection is set; the order has no effect on
        // layout.
        p1.add(choiceLlInclude);
        if (llInclude.equals("Y")) { choiceLlInclude.select(0); }
        else { choiceLlInclude.select(1); }

        p1.add(new Label("send.payload.length"));
	    textSendPayloadLength	= new TextField(String.valueOf(sendPayloadLength));
	    textSendPayloadLength.setBackground(Color.yellow);
        p1.add(textSendPayloadLength);
        
        p1.add(new Label("recv.payload.length"));
	    textRecvPayloadLength	= new TextField(String.valueOf(recvPayloadLength));
	    textRecvPayloadLength.setBackground(Color.yellow);
        p1.add(textRecvPayloadLength);

        p1.add(new Label("count.pattern"));
	    // Shows the loaded entries in the form getStringCountPattern builds, for example
	    // [10,4]=1,[20,2]=5.
	    textCountPattern	= new TextField(getStringCountPattern(vectorCountPattern));
        p1.add(textCountPattern);

        p1.add(new Label("xecure.type"));
        choiceXecureType = new Choice();
        choiceXecureType.add("BASIC");
        choiceXecureType.add("WELCOME");
        choiceXecureType.add("FIXED");
        choiceXecureType.add("FIXEDHEADER");

        // An unknown or empty type leaves BASIC, the first item, selected.
        if (xecureType.equals("BASIC")) choiceXecureType.select(0);
        else if (xecureType.equals("WELCOME")) choiceXecureType.select(1);
        else if (xecureType.equals("FIXED")) choiceXecureType.select(2);
        else if (xecureType.equals("FIXEDHEADER")) choiceXecureType.select(3);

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
        // The related groups and the start and stop messages are not loaded in the constructor, so
        // they show their initializers even though beforeShutdown saves them.
        textInisafeRelatedAdapterGroups = new TextField(String.valueOf(inisafeRelatedAdapterGroups));
        p1.add(textInisafeRelatedAdapterGroups);

        p1.add(new Label("inisafe.start.message"));
        textInisafeStartMessage = new TextField(String.valueOf(inisafeStartMessage));
        p1.add(textInisafeStartMessage);

        p1.add(new Label("inisafe.stop.message"));
        textInisafeStopMessage = new TextField(String.valueOf(inisafeStopMessage));
        p1.add(textInisafeStopMessage);

	p1.add(new Label("envelop.signcert.path"));
    textEnvelopSigncertPath = new TextField(String.valueOf(envelopSigncertPath));
    p1.add(textEnvelopSigncertPath);

    p1.add(new Label("tcseed.key.store"));
    textTcseedKeyStore = new TextField(String.valueOf(tcseedKeyStore));
    p1.add(textTcseedKeyStore);


        Panel p2 = new Panel();

        // Buttons go left to right in the north strip: start, stop, request only, status.
        buttonStart = new Button("시작");
        buttonStart.addActionListener(this);
        p2.add(buttonStart);
        buttonStop	= new Button("중지");
        buttonStop.addActionListener(this);
        p2.add(buttonStop);
        buttonRun	= new Button("요청만");
        buttonRun.addActionListener(this);
        p2.add(buttonRun);
        buttonStat	= new Button("상태");
        buttonStat.addActionListener(this);
        p2.add(buttonStat);

        // The value labels begin with format text and zeros. PmfSocket receives them, and
        // stopSocket writes final counts into the send, receive and error labels.
        stat.setBackground(Color.YELLOW);
        stat.setPreferredSize(new Dimension(400,100));

        stat.add(new Label("거래시작시각"));
        labelStartTime	= new Label("yyyy-MM-dd HH:mm:ss.SSS");
        labelStartTime.setForeground(Color.RED);
        stat.add(labelStartTime);

        stat.add(new Label("처리경과시간"));
        labelElapsedTime= new Label("HH:mm:ss.SSS");
        labelElapsedTime.setForeground(Color.RED);
        stat.add(labelElapsedTime);

        stat.add(new Label("SEND    [건]"));
        labelTotalSend	= new Label("0");
        labelTotalSend.setForeground(Color.RED);
        stat.add(labelTotalSend);

        stat.add(new Label("RECV    [건]"));
        labelTotalRecv	= new Label("0");
        labelTotalRecv.setForeground(Color.RED);
        stat.add(labelTotalRecv);

        stat.add(new Label("ERROR [건]"));
        labelErrTxCount	= new Label("0");
        labelErrTxCount.setForeground(Color.RED);
        stat.add(labelErrTxCount);

        stat.add(new Label("Avg Response Time [초]"));
        labelAvgRespTime= new Label("0.0");
        labelAvgRespTime.setForeground(Color.RED);
        stat.add(labelAvgRespTime);

        stat.add(new Label("TPS [건/초]"));
        labelTps		= new Label("0.0");
        labelTps.setForeground(Color.RED);
        stat.add(labelTps);

        // Form on the left, buttons along the top, statistics at the bottom.
        Panel p = new Panel(new BorderLayout());
        p.add(p1, BorderLayout.WEST);
        p.add(p2, BorderLayout.NORTH);
        p.add(stat,BorderLayout.SOUTH);

        add(p);
        this.addWindowListener(this);

        setTitle("Acme Load Tester");

        // pack replaces the setSize size, computing the frame from the panels' preferred sizes: a
        // 400x800 form and a 400x100 statistics panel.
        setSize(400,200);
        this.pack();

        setVisible(true);

        // Runs after the form exists because protocolChanged touches most of its controls. With an
        // unrecognised protocol string no branch matches, and every control stays enabled as
        // built.
        protocolChanged( this.protocol );
        startEnable();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	/**
	 * Exiting here triggers the shutdown hook, so closing the window stops a started adapter and
	 * saves the settings.
	 */
	public void windowClosing(WindowEvent e) {
	dispose();
	System.exit(0);
    }
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

	/**
	 * Dispatches on the action command, which for an AWT button is its label by default: start,
	 * stop, request only, status. A failure is logged and rethrown unchecked on the event thread,
	 * and the enabled state of the buttons is left as it was.
	 */
	public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	try {
	    if (cmd.equals("시작")) {
		startSocket();
	    } else if (cmd.equals("중지")) {
		stopSocket(false);
	    } else if (cmd.equals("요청만")) {
		// Runs send against the current adapter without rebuilding it; in server mode this is the
		// only path that starts cores.
		send(true);
	    } else if (cmd.equals("상태")) {
		// Writes the manager's detailed description to the log at warn level; nothing on screen
		// changes.
		logger.warn( SocketAdapterManager.getInstance().toString(true) );
	    }
	} catch(Exception ee) {
	    logger.error(ee.getMessage(), ee);
	    throw new RuntimeException(ee.getMessage());
	}
    }

    /**
     * Runs on the shutdown hook thread. The adapter is stopped only if it reports STARTED, and a
     * failure there is logged so the save below still happens.
     */
    private void beforeShutdown() {
        try {
            if (adapter != null && adapter.getState() == ISocketAdapter.State.STARTED) {
                stopSocket(true);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // Saves the field values, which were last set by the constructor or the most recent
        // startSocket, so form edits that were never started are lost. socket.type is written as
        // CLIENT even in server mode; the constructor does not read it back.
        properties.put("protocol", protocol); properties.put("host.name", hostname);
        properties.put("socket.type", "CLIENT"); properties.put("permanent", permanent);
        properties.put("port.number", String.valueOf(portNumber)); properties.put("ack.support", ackSupport?"Y":"N");
        properties.put("socket.reuse", socketReuse?"Y":"N");
        properties.put("response.type", responseType); properties.put("timeout", String.valueOf(timeout));
        properties.put("max.connection", String.valueOf(maxConn)); properties.put("trace.level", String.valueOf(traceLevel));
        properties.put("ll.field.type", llFieldType); properties.put("ll.field.offset", String.valueOf(llFieldOffset));
        properties.put("ll.field.length", String.valueOf(llFieldLength)); properties.put("ll.field.include", llFieldInclude);
        properties.put("ll.offset.exclude", llOffsetExclude); properties.put("ll.include", llInclude);

        properties.put("send.payload.length", String.valueOf(sendPayloadLength));
        properties.put("recv.payload.length", String.valueOf(recvPayloadLength));

        properties.put("xecure.type", xecureType); properties.put("xecure.config.path", xecureConfigPath);
        properties.put("xecure.remote.cert", xecureRemoteCert);

	properties.put("inisafe.config.path", inisafeConfigPath);
	properties.put("inisafe.related.adapter.groups", inisafeRelatedAdapterGroups);
	properties.put("inisafe.start.message", inisafeStartMessage);
	properties.put("inisafe.stop.message", inisafeStopMessage);

	properties.put("envelop.signcert.path", envelopSigncertPath);
	properties.put("tcseed.key.store", tcseedKeyStore);


        properties.put("default.user.count", String.valueOf(userCount));
        properties.put("default.tran.count", String.valueOf(tranCount));
        properties.put("default.file", inputFilename);
        // A null script is stored as empty text, because Properties, being a Hashtable, rejects
        // null values.
        properties.put("script", (script == null ? "" : script));

        String data = getStringCountPattern(vectorCountPattern);
        properties.put("count.pattern", data);

        // save
        FileOutputStream fos = null;
        // Rewrites the whole file with every key now in properties, including loaded keys that are
        // not set above.
        try{
            fos = new FileOutputStream(serFilename);
            properties.store(fos, null);
        } catch (IOException ex) {
            logger.error("Failed to save to file '" + serFilename + "'", ex);
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                logger.error("close fail");
            }
        }
    }

    /**
     * Reads every control into the fields before touching the adapter, so a non-numeric number
     * field throws NumberFormatException here and leaves any running adapter alone. It then stops
     * the adapter registered as KESAPOOL.KESANET, builds a fresh context, starts a new adapter and
     * calls send.
     */
    private void startSocket() throws Exception {

	protocol	= choiceProtocol.getSelectedItem();
	permanent   = choicePermanent.getSelectedItem();
	hostname	= textHostname.getText().trim();
	portNumber	= Integer.parseInt(textPortNumber.getText().trim());
    	responseType  = choiceResponseType.getSelectedItem().trim();

    	inputFilename = textDataFilename.getText().trim();
    	script = textScript.getText().trim();
    	encode = choiceEncode.getSelectedItem().trim();

	userCount 	= Integer.parseInt(textUserCount.getText().trim());
	maxConn 	= Integer.parseInt(textMaxConn.getText().trim());

    	if (choiceSocketReuse.getSelectedItem().equals("REUSE")){
    		socketReuse = true;
    	}else{
    		socketReuse = false;
    	}

	delayTime	= Long.parseLong(textdelayTime.getText().trim());
        tranCount	= Integer.parseInt(texttranCount.getText().trim());
        timeout		= Long.parseLong(textTimeout.getText().trim());
        llFieldType 	= choiceLlFieldType.getSelectedItem();
        llFieldOffset	= Integer.parseInt(textLlFieldOffset.getText().trim());
        llFieldLength	= Integer.parseInt(textLlFieldLength.getText().trim());
        llFieldInclude	= choiceLlFieldInclude.getSelectedItem();
        llOffsetExclude	= choiceLlOffsetExclude.getSelectedItem();
        llInclude	= choiceLlInclude.getSelectedItem();
        sendPayloadLength	= Integer.parseInt(textSendPayloadLength.getText().trim());
        recvPayloadLength	= Integer.parseInt(textRecvPayloadLength.getText().trim());
        // The choice index is the level: DEFAULT 0, INFO 1, DEBUG 2, TRACE 3.
        traceLevel	= choiceTraceLevel.getSelectedIndex();
    	// ACK is the first item, so index 0 means ACK is on.
    	ackSupport = (0 == choiceAckSupport.getSelectedIndex()) ? true : false ;

        xecureType = choiceXecureType.getSelectedItem();
        xecureConfigPath = textXecureConfigPath.getText().trim();
        xecureRemoteCert = textXecureRemoteCert.getText().trim();

        inisafeConfigPath = textInisafeConfigPath.getText().trim();
        inisafeRelatedAdapterGroups = textInisafeRelatedAdapterGroups.getText().trim();
        inisafeStartMessage = textInisafeStartMessage.getText().trim();
        inisafeStopMessage = textInisafeStopMessage.getText().trim();

        envelopSigncertPath	= textEnvelopSigncertPath.getText().trim();
        tcseedKeyStore		= textTcseedKeyStore.getText().trim();

        // Parses the text again, so a malformed entry is dropped rather than rejected; for
        // example, [10,4]=1,[x,2]=3 yields only the first entry.
        vectorCountPattern  = getVectorCountPattern(textCountPattern.getText().trim());

	// Finds the adapter from an earlier start through the manager, by its group and name, and
	// stops it, waiting on what stop returns. If that throws, the reference is dropped and a new
	// adapter is built anyway.
	adapter = SocketAdapterManager.getInstance().getSocketAdapter("KESAPOOL.KESANET");
	if ( adapter != null ){
	    try {
	    	adapter.stop().join();
	    } catch ( Exception e ){
	    	adapter = null;
	    }
	}

	SocketAdapterContext context = new SocketAdapterContext();
	context.setProtocol( protocol );
	context.setPermanent( permanent );
	context.setAdapterGroupName( "KESAPOOL");
	context.setAdapterName( "KESANET" );
	context.setBoundUsage( "IOBOUND" );
	context.setSocketType( socketType );
	context.setScript(script);

	// In restricted mode the host text is ignored and the loopback address is used, so only the
	// local machine can be reached.
	if (isFullMode){
		context.setHostName( hostname );
	}else{
		context.setHostName( restrictedHostname );
	}

	context.setPortNumber( portNumber );
	context.setAckSupport(ackSupport?"Y":"N");
	context.setSocketReuse(socketReuse?"Y":"N");

	context.setLlFieldType( llFieldType );
	context.setLlFieldOffset( llFieldOffset );
	context.setLlFieldLength( llFieldLength );
	context.setLlFieldInclude( llFieldInclude );
	context.setLlOffsetExclude( llOffsetExclude );
	context.setLlInclude( llInclude );
	context.setSendPayloadLength( sendPayloadLength );

	context.setResponseType( responseType );
	// The timeout is narrowed to int by dropping its high bits; for example, 4294967356 becomes
	// 60.
	context.setTimeout( (int)timeout );
	context.setMaxConnection( maxConn );
	// One thread per allowed connection, so a max.connection of 5 gives 5 threads.
	context.setMaxThread( context.getMaxConnection() );
	context.setTraceLevel( traceLevel );

	// Only the settings of the chosen security protocol are copied. Every other protocol, XECURE2
	// and XECURE3 included, gets none of these extras.
	if ( "XECURE".equals(protocol)){
	    context.setXecureType( xecureType );
	    context.setXecureConfigPath( xecureConfigPath );
	    context.setXecureRemoteCert( xecureRemoteCert );
	}else if ( "INISAFE".equals(protocol)){
	    context.setInisafeConfigPath( inisafeConfigPath );
	    context.setInisafeRelatedAdapterGroups( inisafeRelatedAdapterGroups );
	    context.setInisafeStartMessage( inisafeStartMessage );
	    context.setInisafeStopMessage( inisafeStopMessage );
	}else if ( "INISAFE_PAYLOAD".equals(protocol)){
	    context.setInisafeConfigPath( inisafeConfigPath );
	}else if ( "ENVELOP".equals(protocol) ){
		context.setEnvelopSigncertPath(envelopSigncertPath);
	}else if ( "TCSEED".equals(protocol) ){
	    context.setTcseedKeyStore(tcseedKeyStore);
	}

	// Waits on what start returns, so send begins only after that wait ends.
	adapter = SocketAdapterFactory.createSocketAdapter( context );
	adapter.start().join();

	SocketAdapterManager.getInstance();
	send(false);
    }

    /**
     * Shared by start, with isRun false, and by request only, with isRun true. The previous
     * monitor timer and cores are stopped first, and then new shared vectors and a new PmfSocket
     * are created, so one run's statistics vector is never reused by the next.
     */
    private void send(boolean isRun) throws Exception {
        if (monitorTimer != null) {
            monitorTimer.cancel();
        }
        if (cores_ != null) {
            for (int i=0; i<cores_.size(); i++) {
                SourceCore old = (SourceCore) cores_.elementAt(i);
                if (old != null) {
                    old.stop();
                }
            }
        }
        cores_ = new Vector();
        statMonitor = new Vector();

	statMonitor.clear();

	monitorSocket = new PmfSocket(adapter, statMonitor
		                      , stat
				      , labelStartTime
				      , labelElapsedTime
				      , labelTotalSend
				      , labelTotalRecv
				      , labelAvgRespTime
				      , labelTps
				      , labelErrTxCount
				      );


	monitorTimer = new Timer();

	// PmfSocket runs as a TimerTask on the timer's own thread: first after 1000 ms, then every
	// 1000 ms.
	monitorTimer.schedule(monitorSocket, 1000, 1000);

        // The condition reduces to isRun or client mode. A client start launches cores at once; in
        // server mode start only opens the adapter and the monitor.
        if (isRun || (!isRun && "CLIENT".equals(socketType))){
            // One core per concurrent user. With a user count of 3 and a transaction count of 10,
            // cores numbered 1 to 3 each get tranCount 10; a user count of 0 or less starts none.
            for(int i=0; i<userCount; i++){

                SourceCore core = new SourceCore(prop
                    , adapter
                    , inputFilename
                    , delayTime
                    , tranCount
                    , statMonitor
                    , i+1
                    , vectorCountPattern
                    , encode);

                core.start();

                cores_.addElement(core);
            }
        }

        // Switches to the running state even when no cores were started, as in a server-mode
        // start.
        stopEnable();

    }

    /**
     * Stops the cores first, then the adapter with 10000 passed to join, then clears the shared
     * statistics and cancels the monitor. It returns at once when nothing has been started,
     * because cores_ is still null.
     */
    private void stopSocket(boolean isShutdown) throws Exception {
	if ( cores_ == null ){
	    return;
	}

	for(int i=0; i<cores_.size(); i++){
	    SourceCore core = (SourceCore) cores_.elementAt(i);
	    if (core != null){
	    	core.stop();
	    }
	}

	cores_.removeAllElements();

	if ( adapter != null ){
	    adapter.stop().join(10000);
        }

	statMonitor.clear();

	monitorTimer.cancel();

	// During shutdown it returns before any AWT call, so only the button and label updates are
	// skipped.
	if ( isShutdown ){
	    return;
	}

	startEnable();

	// The final counters come from the adapter itself and overwrite whatever the monitor last
	// showed.
	labelTotalSend.setText(String.valueOf(adapter.getMessageSend()));
	labelTotalRecv.setText(String.valueOf(adapter.getMessageRecv()));
	labelErrTxCount.setText(String.valueOf(adapter.getRecentErrorCount()));

	// Refreshes the field from the list shared with the cores, using the format
	// getStringCountPattern builds.
	String data = getStringCountPattern(vectorCountPattern);
	textCountPattern.setText(data);

	stat.repaint();
    }

    /**
     * Start and stop are toggled so that only one of them is enabled; request only and status stay
     * enabled throughout.
     */
    private void startEnable(){
        buttonStart.setEnabled(true);
        buttonStop.setEnabled(false);
    }

    private void stopEnable(){
	buttonStart.setEnabled(false);
	buttonStop.setEnabled(true);
    }

    /**
     * A protocol change redoes the field enabling. A trace-level change is pushed at once into a
     * running adapter's context, with no restart. Other choices that register this listener have
     * no effect until the next start.
     */
    public void itemStateChanged(ItemEvent e) {
	if (e.getSource().equals(choiceProtocol) ){
	    protocolChanged(e.getItem().toString());
	}else if( e.getSource().equals(choiceTraceLevel) ){
	    if ( adapter != null ){
	    	adapter.getContext().setTraceLevel(((Choice)e.getSource()).getSelectedIndex());
	    }
	}
    }

    /**
     * Enables and yellows the controls a protocol uses, and disables and greys the rest, through
     * the AWT enable and disable calls. Length-field controls are on for FIXED_LENGTH_HEADER,
     * XECURE, EGSEED, ENVELOP and TCSEED; payload lengths are on for FIXED_LENGTH_PAYLOAD and
     * INISAFE_PAYLOAD. A name that matches no branch, XECURE2 and XECURE3 included, leaves every
     * control as it was.
     */
    private void protocolChanged(String protocol){

    if ("FIXED_LENGTH_HEADER".equals(protocol)){
    choiceLlFieldType.enable(); choiceLlFieldType.setBackground(Color.yellow);
	textLlFieldOffset.enable(); textLlFieldOffset.setBackground(Color.yellow);
	textLlFieldLength.enable(); textLlFieldLength.setBackground(Color.yellow);
	choiceLlFieldInclude.enable(); choiceLlFieldInclude.setBackground(Color.yellow);
	choiceLlOffsetExclude.enable(); choiceLlOffsetExclude.setBackground(Color.yellow);
	choiceLlInclude.enable(); choiceLlInclude.setBackground(Color.yellow);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("FIXED_LENGTH_PAYLOAD".equals(protocol)){
	choiceLlFieldType.disable(); choiceLlFieldType.setBackground(Color.gray);
	textLlFieldOffset.disable(); textLlFieldOffset.setBackground(Color.gray);
	textLlFieldLength.disable(); textLlFieldLength.setBackground(Color.gray);
	choiceLlFieldInclude.disable(); choiceLlFieldInclude.setBackground(Color.gray);
	choiceLlOffsetExclude.disable(); choiceLlOffsetExclude.setBackground(Color.gray);
	choiceLlInclude.disable(); choiceLlInclude.setBackground(Color.gray);
	textSendPayloadLength.enable(); textSendPayloadLength.setBackground(Color.yellow);
	textRecvPayloadLength.enable(); textRecvPayloadLength.setBackground(Color.yellow);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("CISCO".equals(protocol)){
	choiceLlFieldType.disable(); choiceLlFieldType.setBackground(Color.gray);
	textLlFieldOffset.disable(); textLlFieldOffset.setBackground(Color.gray);
	textLlFieldLength.disable(); textLlFieldLength.setBackground(Color.gray);
	choiceLlFieldInclude.disable(); choiceLlFieldInclude.setBackground(Color.gray);
	choiceLlOffsetExclude.disable(); choiceLlOffsetExclude.setBackground(Color.gray);
	choiceLlInclude.disable(); choiceLlInclude.setBackground(Color.gray);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("XECURE".equals(protocol)){
    choiceLlFieldType.enable();		choiceLlFieldType.setBackground(Color.yellow);
	textLlFieldOffset.enable();		textLlFieldOffset.setBackground(Color.yellow);
	textLlFieldLength.enable();		textLlFieldLength.setBackground(Color.yellow);
	choiceLlFieldInclude.enable();	choiceLlFieldInclude.setBackground(Color.yellow);
	choiceLlOffsetExclude.enable();		choiceLlOffsetExclude.setBackground(Color.yellow);
	choiceLlInclude.enable();		choiceLlInclude.setBackground(Color.yellow);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.enable(); choiceXecureType.setBackground(Color.yellow);
	textXecureConfigPath.enable(); textXecureConfigPath.setBackground(Color.yellow);
	textXecureRemoteCert.enable(); textXecureRemoteCert.setBackground(Color.yellow);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("INISAFE".equals(protocol)){
	choiceLlFieldType.disable(); choiceLlFieldType.setBackground(Color.gray);
	textLlFieldOffset.disable(); textLlFieldOffset.setBackground(Color.gray);
	textLlFieldLength.disable(); textLlFieldLength.setBackground(Color.gray);
	choiceLlFieldInclude.disable(); choiceLlFieldInclude.setBackground(Color.gray);
	choiceLlOffsetExclude.disable(); choiceLlOffsetExclude.setBackground(Color.gray);
	choiceLlInclude.disable(); choiceLlInclude.setBackground(Color.gray);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.enable();  textInisafeConfigPath.setBackground(Color.yellow);
	textInisafeRelatedAdapterGroups.enable();  textInisafeRelatedAdapterGroups.setBackground(Color.yellow);
	textInisafeStartMessage.enable();  textInisafeStartMessage.setBackground(Color.yellow);
	textInisafeStopMessage.enable();   textInisafeStopMessage.setBackground(Color.yellow);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("INISAFE_PAYLOAD".equals(protocol)){
	choiceLlFieldType.disable(); choiceLlFieldType.setBackground(Color.gray);
	textLlFieldOffset.disable(); textLlFieldOffset.setBackground(Color.gray);
	textLlFieldLength.disable(); textLlFieldLength.setBackground(Color.gray);
	choiceLlFieldInclude.disable(); choiceLlFieldInclude.setBackground(Color.gray);
	choiceLlOffsetExclude.disable(); choiceLlOffsetExclude.setBackground(Color.gray);
	choiceLlInclude.disable(); choiceLlInclude.setBackground(Color.gray);
	textSendPayloadLength.enable(); textSendPayloadLength.setBackground(Color.yellow);
	textRecvPayloadLength.enable(); textRecvPayloadLength.setBackground(Color.yellow);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.enable();  textInisafeConfigPath.setBackground(Color.yellow);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("EGSEED".equals(protocol)){
	choiceLlFieldType.enable(); choiceLlFieldType.setBackground(Color.yellow);
	textLlFieldOffset.enable(); textLlFieldOffset.setBackground(Color.yellow);
	textLlFieldLength.enable(); textLlFieldLength.setBackground(Color.yellow);
	choiceLlFieldInclude.enable(); choiceLlFieldInclude.setBackground(Color.yellow);
	choiceLlOffsetExclude.enable(); choiceLlOffsetExclude.setBackground(Color.yellow);
	choiceLlInclude.enable(); choiceLlInclude.setBackground(Color.yellow);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("ENVELOP".equals(protocol)){
	choiceLlFieldType.enable(); choiceLlFieldType.setBackground(Color.yellow);
	textLlFieldOffset.enable(); textLlFieldOffset.setBackground(Color.yellow);
	textLlFieldLength.enable(); textLlFieldLength.setBackground(Color.yellow);
	choiceLlFieldInclude.enable(); choiceLlFieldInclude.setBackground(Color.yellow);
	choiceLlOffsetExclude.enable(); choiceLlOffsetExclude.setBackground(Color.yellow);
	choiceLlInclude.enable(); choiceLlInclude.setBackground(Color.yellow);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.enable(); textEnvelopSigncertPath.setBackground(Color.yellow);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    } else if ("TCSEED".equals(protocol)){
	choiceLlFieldType.enable(); choiceLlFieldType.setBackground(Color.yellow);
	textLlFieldOffset.enable(); textLlFieldOffset.setBackground(Color.yellow);
	textLlFieldLength.enable(); textLlFieldLength.setBackground(Color.yellow);
	choiceLlFieldInclude.enable(); choiceLlFieldInclude.setBackground(Color.yellow);
	choiceLlOffsetExclude.enable(); choiceLlOffsetExclude.setBackground(Color.yellow);
	choiceLlInclude.enable(); choiceLlInclude.setBackground(Color.yellow);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.enable(); textTcseedKeyStore.setBackground(Color.yellow);
    } else if ("CERT".equals(protocol)){
	choiceLlFieldType.disable(); choiceLlFieldType.setBackground(Color.gray);
	textLlFieldOffset.disable(); textLlFieldOffset.setBackground(Color.gray);
	textLlFieldLength.disable(); textLlFieldLength.setBackground(Color.gray);
	choiceLlFieldInclude.disable(); choiceLlFieldInclude.setBackground(Color.gray);
	choiceLlOffsetExclude.disable(); choiceLlOffsetExclude.setBackground(Color.gray);
	choiceLlInclude.disable(); choiceLlInclude.setBackground(Color.gray);
	textSendPayloadLength.disable(); textSendPayloadLength.setBackground(Color.gray);
	textRecvPayloadLength.disable(); textRecvPayloadLength.setBackground(Color.gray);
	choiceXecureType.disable(); choiceXecureType.setBackground(Color.gray);
	textXecureConfigPath.disable(); textXecureConfigPath.setBackground(Color.gray);
	textXecureRemoteCert.disable(); textXecureRemoteCert.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeConfigPath.disable();  textInisafeConfigPath.setBackground(Color.gray);
	textInisafeRelatedAdapterGroups.disable();  textInisafeRelatedAdapterGroups.setBackground(Color.gray);
	textInisafeStartMessage.disable();  textInisafeStartMessage.setBackground(Color.gray);
	textInisafeStopMessage.disable();   textInisafeStopMessage.setBackground(Color.gray);

        textEnvelopSigncertPath.disable(); textEnvelopSigncertPath.setBackground(Color.gray);
    textTcseedKeyStore.disable(); textTcseedKeyStore.setBackground(Color.gray);
    }
    }

    /**
     * Scans for each [offset,length]=start group and ignores any text between matches, so the
     * separators do not matter. Spaces, but not tabs or minus signs, are accepted around the
     * numbers and symbols. Example: " [ 10 , 4 ] = 1 ;[20,2]=5" yields (10,4,1) and (20,2,5); an
     * empty string yields an empty list.
     */
    private Vector<CountPatternData> getVectorCountPattern(String countPattern) {
        Vector<CountPatternData> vector = new Vector<CountPatternData>();

        Pattern p = Pattern.compile("\\[[ ]*([0-9]+)[ ]*,[ ]*([0-9]+)[ ]*\\][ ]*=[ ]*([0-9]+)[ ]*");
        Matcher m = p.matcher(countPattern);

        while(m.find()) {
            // A digit run too big for int makes parseInt throw; only that entry is skipped, after
            // logging, and the scan goes on.
            try {
                int offset = Integer.parseInt(m.group(1).trim());
                int length = Integer.parseInt(m.group(2).trim());
                int startValue = Integer.parseInt(m.group(3).trim());

                vector.add(new CountPatternData(offset, length, startValue));
            } catch (Exception e) {
                logger.error("getVectorCountPattern error", e);
            }
        }

        return vector;
    }

    /**
     * Joins the entries with commas and no spaces, in the syntax getVectorCountPattern accepts.
     * Example: entries (10,4,1) and (20,2,5) give [10,4]=1,[20,2]=5, and an empty list gives an
     * empty string.
     */
    private String getStringCountPattern(Vector<CountPatternData> vectorPattern) {
        String data = "";

        for (CountPatternData d: vectorPattern) {
            // The separator goes before each entry except the first, so the text never starts or
            // ends with a comma.
            if (!"".equals(data)) {
                data += ",";
            }

            data += "[" + d.offset + "," + d.length + "]=" + d.startValue.toString();
        }

        return data;
    }
}
