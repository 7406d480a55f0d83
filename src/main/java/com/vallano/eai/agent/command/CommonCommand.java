package com.vallano.eai.agent.command;

import com.vallano.eai.common.util.Logger;

import java.lang.reflect.Constructor;

/**
 * Runs another Command chosen by class name, handing it this command's args.
 */
public class CommonCommand extends Command
{
	private static final long serialVersionUID = 1L;

	/**
     * CommonCommand에 실행할 Command 클래스명과 인자를 설정한다.
     * @param name - 실행 대상 Command 클래스명
     * @param args - Command에 전달할 인자
     */
    public CommonCommand(String name, Object args)
    {
        this.name = name;
        this.args = args;
    }

    /**
     * CommonCommand에 실행할 Command 클래스명을 설정한다.
     * @param name - 실행 대상 Command 클래스명
     */
    public CommonCommand(String name)
    {
        this.name = name;
    }

    
    /**
     * @throws CommandException
     * <pre>
     * 	RECEAIMCM001 - name이 클래스명 형식이 아닐 때
     *  
     * name에 해당하는 Command 클래스를 생성하여 args를 설정한 후 실행한다.
     * </pre>
     */
    public Object execute() throws CommandException
    {
        // A name without a dot is not taken as a class name and fails with RECEAIMCM001.
        if(name.indexOf(".") >= 0) //name이 클래스명 형식일 때
        {
            try
            {
                // The class is loaded without being initialized; it is initialized when
                // newInstance runs. A class that is not a Command fails in asSubclass.
                Class<? extends Command> cl = Class.forName(name, false, CommonCommand.class.getClassLoader()).asSubclass(Command.class);
                // The target needs a public no-argument constructor.
                Constructor<? extends Command> constructor = cl.getConstructor();
                Command c = constructor.newInstance();
                c.setArgs(args);

                return c.execute();
            }
            catch(Exception e)
            {
            	Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
            	logger.error(new StringBuilder("CommonCommand Exception ").append(e.getMessage()).toString(), e);
                // Failures from the target's own execute are rewrapped too, keeping only the
                // message text.
                throw new CommandException(e.getMessage());
            }
        }
        else
        {
        	String rspErrorCode = "RECEAIMCM001";
            throw new CommandException(makeException(rspErrorCode, null));
        }
    }

}
