/*
 * Receives a serialized Command in the HTTP request body, runs it, and answers with a serialized
 * String. service reads the object through a stream that rejects a root class not assignable to
 * Command and applies the program-class filter. It then hands the object to execute, which logs
 * any failure and rethrows it as a CommandException. The reply is "success" or that exception's
 * message, while failures before execution yield status 500 with the message as text.
 */
package com.vallano.eai.agent.web;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebAgent extends HttpServlet {

    // The name of the document parameter in the posted form
    static final String PARAMETER_MESSAGE = "_message_";


    ObjectInputStream is = null;

    Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * Any exception from the command, checked or not, is logged and replaced by a CommandException
     * carrying only its message, so the caller sees one exception type.
     */
    protected void execute(Command command) throws CommandException {
		
		try {
			// 위임
			command.execute();
		}
		catch(Exception e) {
			logger.error("WebAgent Servlet] execute() occur CommandException :" + e.getMessage(), e);
		throw new CommandException(e.getMessage()); }
	}

    public void service(HttpServletRequest request, HttpServletResponse response) {

        try {
            Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
            
            ObjectInputStream is = new ObjectInputStream(request.getInputStream()) {
                private boolean rootResolved = false;

                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> c = super.resolveClass(desc);
                    // Only the first resolved class is checked, which is the root object's own
                    // class; later calls for superclasses and field types pass through to the
                    // filter.
                    if (!rootResolved) {
                        rootResolved = true;
                        if (!Command.class.isAssignableFrom(c)) {
                            throw new InvalidClassException(desc.getName(), "not a Command");
                        }
                    }
                    return c;
                }

                // A proxy as the root object is refused before any class is loaded, while proxies
                // nested deeper are allowed.
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    if (!rootResolved) {
                        throw new InvalidClassException("proxy", "not a Command");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            // The command's arguments too.
            is.setObjectInputFilter(ObjectUtil.PROGRAM_CLASSES);
            ObjectOutputStream os = new ObjectOutputStream(response.getOutputStream());
            
			// Command Class 생성
            Command command = (Command)is.readObject();
            
            try {
    			execute(command);

    			os.writeObject("success");
    		}
            catch(Exception e) {
    			// A failed command still gets a serialized String reply rather than the 500 status
    			// set below.
    			os.writeObject(e.getMessage());
    		}
            finally {
    			is.close();
    			os.close();
    		}

        } catch(Exception e) {
            if (logger.isError()) {
                logger.error(e.getMessage(), e);
            }
            // Reached when stream setup, reading or the cast to Command fails, for example when
            // the root object is not a Command.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            try{ response.getWriter().println(e.getMessage());
                  throw e;}catch (Exception ex){};
        }
    }
}
