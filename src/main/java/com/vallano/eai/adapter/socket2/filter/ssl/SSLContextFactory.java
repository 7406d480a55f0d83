/*
 * Builds and caches one TLS SSLContext for server adapters and one for client adapters, chosen by
 * the context's isServer flag. createSSLContext is the only entry point. The first call for each
 * role builds the context under the class lock, and every later call for that role returns the
 * cached instance, whichever keystore its own context names. The server context gets key managers
 * from a JKS keystore on the classpath, while the client context has no key managers and uses the
 * default trust setup.
 */
package com.vallano.eai.adapter.socket2.filter.ssl;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SSLContextFactory
{
    private static final String PROTOCOL = "TLS";

    /**
     * Taken from the ssl.KeyManagerFactory.algorithm security property when it is set, otherwise
     * SunX509, and fixed once at class load.
     */
    private static final String KEY_MANAGER_FACTORY_ALGORITHM;

    static
    {
        String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
        if (algorithm == null)
            algorithm = "SunX509";

        KEY_MANAGER_FACTORY_ALGORITHM = algorithm;
    }
    
    /**
     * Filled lazily by createSSLContext and never reset in this class, so each one lives as long
     * as the class does.
     */
    private static SSLContext serverSslContext = null;
    private static SSLContext clientSslContext = null;

    public static SSLContext createSSLContext(SocketAdapterContext context) throws GeneralSecurityException, IOException 
    {
        boolean isServer = context.isServer();
        
        final Logger logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterName());
        if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | create SSLContext - " + (isServer?"SERVER":"CLIENT"));

        SSLContext sslContext = null;

        if(isServer)
        {
            // Double-checked: the outer test skips the lock once the context is built, and the
            // inner test stops a thread that waited on the lock from building a second one.
            if(serverSslContext == null)
            {
                synchronized (SSLContextFactory.class) 
                {
                    if(serverSslContext == null)
                    {
                        try
                        {
                            serverSslContext = createServerSSLContext(context);
                        }
                        catch (Exception ioe)
                        {
                            // Any failure, including a missing keystore, is rethrown as
                            // GeneralSecurityException that carries only the original's text, not
                            // the original exception as its cause.
                            throw new GeneralSecurityException("Can't create Server SSLContext:" + ioe);
                        }
                    }
                }
            }

            sslContext = serverSslContext;
        }
        else
        {
            if(clientSslContext == null)
            {
                synchronized (SSLContextFactory.class) 
                {
                    if(clientSslContext == null)
                    {
                        // Unlike the server path, failures here propagate unchanged.
                        clientSslContext = createClientSSLContext(context);
                    }
                }
            }

            sslContext = clientSslContext;
        }

        return sslContext;
    }

    private static SSLContext createServerSSLContext(SocketAdapterContext context) throws GeneralSecurityException, IOException
    {
        KeyStore ks = KeyStore.getInstance("JKS");

        InputStream in = null;

        try
        {
            in = SSLContextFactory.class.getResourceAsStream(context.getSslCertStore());
            // A null stream means no classpath resource matches the path;
            // Class.getResourceAsStream resolves a path without a leading slash relative to this
            // class's package.
            if (in == null)
            {
                throw new GeneralSecurityException("ssl cert store does not exist - " + context.getSslCertStore());
            }

            ks.load(in, context.getSslCertPassword().toCharArray());
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                    // ignore
                }
            }
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KEY_MANAGER_FACTORY_ALGORITHM);
        // The same password unlocks both the store and its private keys.
        kmf.init(ks, context.getSslCertPassword().toCharArray());
        SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
        // Null trust managers and a null random source make JSSE fall back to its defaults.
        sslContext.init(kmf.getKeyManagers(), null, null);

        return sslContext;
    }

    private static SSLContext createClientSSLContext(SocketAdapterContext context) throws GeneralSecurityException
    {
        SSLContext sslContext = SSLContext.getInstance(PROTOCOL);
        sslContext.init(null, null, null);

        return sslContext;
    }

}
