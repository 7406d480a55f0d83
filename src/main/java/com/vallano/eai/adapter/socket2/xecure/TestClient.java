/*
 * Command-line client for the test server's handshake and cipher paths. init sets up XC_v3 in
 * client mode and opens an object-stream connection to localhost. cipherTest performs the key
 * exchange and one encrypted round trip. end closes everything. main calls these three in that
 * order, and init exits the JVM on any failure, so the later calls run only after a successful
 * init.
 */
package com.vallano.eai.adapter.socket2.xecure;

import com.sf.xc3.XC_v3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

/** 
 * This is the example of XecureServer API interface.
 */
public class TestClient  {

    /**
     * Must equal TestServer.SERVER_PORT for the connection to succeed.
     */
    final int SERVER_PORT = 9003;
    /**
     * Passed to both init and keyFinal so the library acts as the client side.
     */
    final int MODE = 1;         /* 암호화 모드 : client=1, server=2 */
    final int TIMEOUT = 300000;
    final String SERVER_IP = "127.0.0.1";
    final String PASS = "";
    final String CONF = "../../conf/xc_conf.txt";

    final String SIGNMSG = "*********Raise!!!! the Salary More More More*************";
    final String PLAINMSG = "This is the test message from client.\nHi, Alex, How are you?";

    final String SIGNCERT = "../../cert/test-cert.der";
    final String SIGNKEY = "../../cert/test-key.der";
    final String SIGNPASS = "changeme";

    /**
     * main replaces this with the first command-line argument when exactly one is given.
     */
    static String IDN = "7007051234567";

    Socket cs = null;

    ObjectOutputStream oos;
    ObjectInputStream  ois;

    /**
     * XecureServer object.
     */
    XC_v3  xc = null;

    public static void main(String[] args)
    {
        if (args.length == 1) {
            IDN = args[0];
        }

        TestClient ts = new TestClient();

        ts.init();
        ts.cipherTest();
        ts.end();
    }

    public void init()
    {
        try {
            xc = new XC_v3();

            int ret = xc.init (PASS, CONF, MODE);

            if ( ret < 0 ) {
                System.out.println("init returned ["+ret+"]" );
                System.exit(-1);
            }

            System.out.println("[Connect] " + SERVER_IP + " : " + SERVER_PORT );
            
            cs = new Socket ( SERVER_IP, SERVER_PORT );

            // Output stream first, as in TServer, so neither constructor waits on the other's
            // header.
            oos = new ObjectOutputStream( cs.getOutputStream() );
            ois = new ObjectInputStream(  cs.getInputStream()  ) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class");
                }
            };
        }
        catch( Exception e )
        {
            System.out.println("Exception occurred : ("+e.getMessage()+")" );
            System.exit(-1);
        }
    }
    
    public void end()
    {
        // Close errors are ignored, so end still returns if some of these calls fail.
        try {
            oos.close();
            ois.close();
            cs.close();
            xc.close();
        } catch(Exception e){}
    }

    public void cipherTest()
    {
        try
        {
            // TServer Base64-decodes this token and dispatches on its first byte, so it reaches
            // the server's handshake branch.
            String s = xc.keyInit ();

            oos.writeObject(s);
            oos.flush();

            s = (String)ois.readObject();
            // The server's reply token, fed to keyFinal in client mode, finishes the exchange
            // begun by keyInit.
            xc.keyFinal(s, MODE);

            // Data Encoding (MSGTYPE_CIPHER)
            s = xc.encode(PLAINMSG);

            oos.writeObject(s);

            // Data Decoding and Display (MSGTYPE_CIPHER)
            s = (String)ois.readObject();

            // The reply is the server's encryption of this message with "..OK.." appended.
            s = xc.decode(s, false);

            System.out.println("Server send the message :");
            System.out.println(s);
        }
        catch(Exception e)
        { 
            // Only the message is printed; no stack trace and no exit.
            System.out.println(e.getMessage());
        }
    }

    public void signTest()
    {
    }

    public void signGenTest()
    {
    }

    public void idvTest()
    {
    }

    public void signIdvTest()
    {
    }

    public byte[] readFile(String fname) throws FileNotFoundException, IOException
    {
        FileInputStream fi = null;

        File f = new File(fname);
        int fsize = (int)f.length();
        byte[] tmp = new byte[fsize];

        fi = new FileInputStream(fname);
        fi.read(tmp);

        if (fi != null)
            fi.close();

        return tmp;
    }

    public void certInfo()
    {
        try
        {
            // On this marker TServer reads its certificate file and writes nothing back, so no
            // reply is read here.
            oos.writeObject(new String("*** certInfo TEST ***"));
            oos.flush();

            System.out.println("=== certInfo Test ===");
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
   }
}
