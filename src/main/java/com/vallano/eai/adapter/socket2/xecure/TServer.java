/*
 * Serves one client connection of the test server on its own thread, reading String objects until
 * the peer disconnects or the stream breaks. Fixed marker strings select a test whose next string
 * is read and dumped through XC_v3 with no reply sent. Any other string is Base64-decoded, and its
 * first byte chooses between completing a key exchange and decrypting a message. The reply string
 * is then written back. The XC_v3 instance is shared with every other connection thread that
 * TestServer starts.
 */
package com.vallano.eai.adapter.socket2.xecure;

import com.sf.xc3.Base64;
import com.sf.xc3.XC_v3;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.net.SocketException;

/** 
 * This is the example of XecureServer. 
 */
class TServer implements Runnable {

    /**
     * Values of the first decoded byte that run dispatches on.
     */
    final int MSGTYPE_SESSION_KEY = 49;
    final int MSGTYPE_CIPHER      = 65;

    final int MSGTYPE_SIGNED      = 16;
    final int MSGTYPE_IDV         = 17;
    final int MSGTYPE_SIGNED_IDV  = 18;

    /**
     * Relative path, resolved against the process working directory.
     */
    final String SIGNCERT = "../../cert/test-cert.der";

    private Socket cs = null;
    private static final int TIMEOUT = 300000;
    
    ObjectOutputStream oos;
    ObjectInputStream  ois;

    XC_v3 xc = null;

    TServer(Socket cs, XC_v3 xc)
    {
        this.cs = cs;
        this.xc = xc;

        try
        {
            // The output stream is built first because its constructor sends the stream header,
            // while the ObjectInputStream constructor blocks until the peer's header arrives;
            // TestClient uses the same order.
            oos = new ObjectOutputStream(cs.getOutputStream());
            ois = new ObjectInputStream(cs.getInputStream()) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only java.lang.String may be deserialized; any other class fails with
                    // InvalidClassException before it is loaded.
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Proxy classes are always rejected.
                    throw new InvalidClassException("proxy", "unexpected class");
                }
            };
        }
        catch (Exception e)
        {
            // On failure, ois or oos stays null; run checks for this and closes the socket without
            // reading.
            e.printStackTrace();
        }

        System.out.println("new client is connected.");
    }
    
    public void run()
    {
        String s;
        byte[] input;

        if (ois == null || oos == null)
        {
            try {
                cs.close();
            }
            catch (IOException e) {
                System.out.println("Socket Close Error : " + e.getMessage());
            }
            return;
        }

        for( ; ; )
        {
            try
            {
                // Blocks until the next object arrives; a null object makes the equals calls below
                // throw NullPointerException, which is caught and the loop goes on.
                s = (String)ois.readObject();

                // Every marker branch ends with continue before the write, so the client gets no
                // reply to a marker or its follow-up string.
                if (s.equals("*** SIGN TEST ***")) {
                    System.out.println("\n=== SIGN Test ===");
                     
                    s = (String)ois.readObject();

                    s = xc.verify(s);

                    input = com.sf.xc3.Base64.decode(s);
                    xc.binout(input, input.length);
                    continue;
                }
                else if (s.equals("*** SignGen Test ***")) {
                    System.out.println("\n=== CertInfo TEST ===");
                     
                    s = (String)ois.readObject();
                    System.out.println(s);

                    input = com.sf.xc3.Base64.decode(s);
                    xc.binout(input, input.length);
                    continue;
                }
                else if (s.equals("*** certInfo TEST ***")) {
                    byte[] cert = new byte[1024];

                    System.out.println("\n=== CertInfo TEST ===");
                    // readFile returns a new array sized to the file, replacing the 1024-byte one.
                    cert = readFile(SIGNCERT);
                    
                    xc.binout(cert, cert.length);
                    for (int i = 111; i <= 120; i++)
                    {
                        System.out.println(s);
                    }
                    continue;
                }
                else if (s.equals("*** IDV TEST ***")) {
                    System.out.println("\n=== IDV Test ===");
                     
                    s = (String)ois.readObject();

                    int ret2 = 0;

                    if (ret2 < 0)
                    {
                        System.out.println("Idv-Verify Fail...[" + ret2 + ']');
                        xc.error(null);
                    }
                    else
                        System.out.println("Idv-Verify Success...");
                    continue;
                }
                else if (s.equals("*** SIGN IDV TEST ***")) {
                    System.out.println("\n=== SIGN IDV Test ===");
                     
                    s = (String)ois.readObject();
                    input = com.sf.xc3.Base64.decode(s);
                    xc.binout(input, input.length);
                    continue;
                }

                System.out.println("recvd : ");
                System.out.println(s);

                // Non-marker strings must be Base64; an empty decoded array makes input[0] throw,
                // which the generic handler logs while the connection stays open.
                input = com.sf.xc3.Base64.decode(s);
                xc.binout(input, input.length);

                switch((int)input[0])
                {
                    case MSGTYPE_SESSION_KEY:
                        System.out.println("\n=== Handshake Test ===");
                         
                        // 2 is server mode, matching TestServer.MODE; the returned token goes back
                        // to the client for its own keyFinal.
                        s = xc.keyFinal(input, 2);
                        xc.binout(s.getBytes(), s.getBytes().length);
                        break;

                    case MSGTYPE_CIPHER:
                        System.out.println("\n=== Cipher Test ===");
                         
                        s = xc.decode(input, false);

                        System.out.println("Client send the message : ");
                        System.out.println(s);

                        // The decrypted client text with "..OK.." appended is encrypted and
                        // returned, so the client sees its own message echoed.
                        s += "..OK..";  // dummy message
                        s = xc.encode(s);
                        break;

                    default :
                        // An unknown type is logged by the generic handler below, and the loop
                        // keeps reading on the same connection.
                        throw new Exception("오류 : 데이터 타입이 올바르지 않습니다 [type = " + input[0] + "]");
                }

                oos.writeObject(s);
                oos.flush();
            }
            catch (NullPointerException npe)
            {
                System.out.println("NullPointerException occurred : "+npe.getMessage());
                npe.printStackTrace();
            }
            catch (EOFException eof)
            {
                System.out.println("peer closed the connection.");

                try {
                    ois.close();
                    oos.close();
                    cs.close();
                }
                catch (IOException e) {
                    System.out.println("Socket Close Error : " + e.getMessage());
                }
                break;
            }
            catch (Exception e)
            {
                System.out.println("Exception occurred : " + e.getMessage());
                e.printStackTrace();
                // Called on the XC_v3 instance shared by all connection threads.
                xc.error(null);

                // Only socket and corrupted-stream errors end the connection; other exceptions,
                // including the class filter's InvalidClassException, leave the loop reading.
                if (e instanceof SocketException || e instanceof StreamCorruptedException)
                {
                    try {
                        ois.close();
                        oos.close();
                        cs.close();
                    }
                    catch (IOException ce) {
                        System.out.println("Socket Close Error : " + ce.getMessage());
                    }
                    break;
                }
            }
        }
    }

    public byte[] readFile(String fname) throws FileNotFoundException, IOException
    {
        FileInputStream fi = null;
        
        File f = new File(fname);
        // The size comes from File.length cast to int, and the buffer is filled by a single read
        // call.
        int fsize = (int)f.length();
        byte[] tmp = new byte[fsize];
        
        fi = new FileInputStream(fname);
        fi.read(tmp);
        
        if (fi != null)
            fi.close();
        
        return tmp;
    }
}
