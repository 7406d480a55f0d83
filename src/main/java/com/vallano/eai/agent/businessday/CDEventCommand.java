/*
 * Sends one business-day switch event string to each event receiving system that the DAO returns,
 * through the WLI adapter of that system's adapter group. execute runs in the agent that receives
 * the command. main only builds the command from the command line and hands it to
 * AgentUtil.broadcast. A failure while loading the systems or writing a log row aborts the whole
 * run.
 */
package com.vallano.eai.agent.businessday;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.businessday.BusinessDayDAO;
import com.vallano.eai.common.businessday.EventSystemInfoVO;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * 일자전환 이벤트(args: "prepare"+영업일자, "commit "+영업일자)를 이벤트 수신 시스템(TSEAIDC02)마다
 * 그 업무그룹의 어댑터로 보내고, 시스템마다 결과를 이벤트로그(TSEAIDC03)에 남기는 command.
 * DCPrepareLoader, IOMapLoader와 main은 event.server 에만 보낸다.
 * 한 시스템에 보내기가 실패해도 나머지는 보내며, 그 시스템의 처리결과여부는 'N'이다.
 */
public class CDEventCommand extends Command {
	private static final long serialVersionUID = 1L;

	public CDEventCommand()
	{
		super("CDEventCommand");
	}

	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}

		// A non-String args value, null included, fails with RECEAIMCM001 before any system is
		// touched.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) logger.error(msg);
			throw new CommandException(msg);
		}

		try {
			String event = (String)args;
			// 이벤트구분코드: 일자전환 단계 코드와 같은 첫 글자 (prepare P, commit C)
			String evntDstcd = event.substring(0, 1).toUpperCase();
			// Gives 17-digit timestamps to the millisecond, e.g. 20240102093015123; the formatter
			// is local to this call and so is not shared between threads.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");

			BusinessDayDAO dao = (BusinessDayDAO)DAOFactory.newInstance().create(BusinessDayDAO.class);
			// If this query fails, or an empty event string made substring throw above, the outer
			// catch reports RECEAIMCM002 and nothing is sent.
			HashMap systems = dao.getEventSystemInfo();

			for (Iterator it = systems.values().iterator(); it.hasNext();) {
				EventSystemInfoVO vo = (EventSystemInfoVO)it.next();
				String groupName = vo.getAdptrBzwkGroupName();
				// Taken before the send, so the gap to the second timestamp passed to addEventLog
				// covers this system's send.
				String sendYMS = fmt.format(new Date());
				String resultYn = "Y";
				try {
					AdapterGroupVO group = AdapterManager.getInstance().getAdapterGroupVO(groupName);
					// A missing group becomes an exception so it takes the same 'N' path as a
					// failed send.
					if (group == null) {
						throw new Exception("adapter group not found - " + groupName);
					}
					Properties prop = new Properties();
					prop.setProperty("ADAPTER_GROUP_NAME", groupName);
					// The event is sent as bytes in the platform default charset.
					WLIAdapterFactory.newInstance().getWLIAdapter(group.getType()).callService(groupName, prop, event.getBytes());
				} catch (Exception e) {
					resultYn = "N";
					if (logger.isError()) logger.error(name + "] " + vo.getEvntRecvSysName() + " event send failed - " + e.getMessage(), e);
				}
				// Written for both outcomes; if this insert throws, the outer catch ends the loop
				// and the later systems get no event.
				dao.addEventLog(vo.getEvntRecvSysName(), evntDstcd, sendYMS, fmt.format(new Date()), resultYn);

				if (logger.isWarn()) {
					logger.warn(name + "] " + vo.getEvntRecvSysName() + " [" + event + "] " + resultYn);
				}
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) logger.error(msg, e);
			throw new CommandException(msg);
		}
		return "success";
	}

	/**
	 * java CDEventCommand [이벤트메시지] [event.server] [event.url]  (예: "commit 20240102" EAISVR01 http://127.0.0.1:8080/ESBWeb/WebAgent)
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("Usage> java CDEventCommand [이벤트메시지] [event.server] [event.url]");
			return;
		}
		Command command = new CDEventCommand();
		// Only the event message becomes the command's args; the server and URL are used just for
		// delivery.
		command.setArgs(args[0]);

		AgentUtil.broadcast(args[1], args[2], command);
	}
}
