/*
 * Runs one thread per accepted socket connection that carries outbound requests. A caller hands it
 * an OutboundControl through setControl and wakes it with notifyMessage. run then sends the
 * control's request as a length-prefixed frame through doRequest and, in sync mode, reads the
 * framed reply back into the control. While no control is set, onMessage waits a second at a time
 * and probes the socket with one-byte reads, keeping the probed bytes in pendingMessage so
 * processReadMessage can treat them as the start of the next frame. With the ack protocol,
 * negotiateProtocol first exchanges a greeting, and every later data frame is answered by an ACK
 * frame in the other direction.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * State is shared between the worker thread running run and callers of setControl, notifyMessage,
 * shutdown and disconnect; the hand-over of work uses wait and notify on this object's monitor.
 */
public class OutboundServer extends Thread implements SocketService {
	private ConfigurationContext context;
	private SocketChannel socketChannel;

	private SocketServer proxy;
	private Selector selector;

	/**
	 * Last selection key handled; overwritten by every select loop and by closeSelector.
	 */
	private SelectionKey key;
	/**
	 * Ends the run loop when false; every failure path clears it before calling wakeup, so a
	 * failed connection is not put back in the pool.
	 */
	private boolean active;
	private int sendCount;
	private int recvCount;

	private long firstActivity;
	private long lastActivity;

	/**
	 * Body of the frame being read, allocated to exactly the decoded length, so position equal to
	 * capacity means the whole body has arrived.
	 */
	private ByteBuffer incomingMessage;
	/**
	 * Length prefix plus payload built by makeFormat; its capacity is the full frame size that
	 * processWriteMessage expects to write.
	 */
	private ByteBuffer outgoingMessage;
	private int lenBufferSize;
	/**
	 * Holds the length prefix while it arrives; its fill level carries a partly read prefix across
	 * calls to processReadMessage.
	 */
	private ByteBuffer lenBuffer;
	/**
	 * Bytes taken from the socket by the idle probe in isConnected, drained first by the next
	 * processReadMessage; more than 4096 bytes makes isConnected throw.
	 */
	private ByteBuffer pendingMessage;
	/**
	 * Error handed to the control by wakeup; null means the request succeeded.
	 */
	private Exception lastError;

	private Logger logger;
	/**
	 * Errors also go to this shared logger, with an SMS alert, only when the group logger is a
	 * different instance, so nothing is logged twice.
	 */
	private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();// 에러 로그만 남길 로거

	private OutboundControl control;
	private int currentState;
	/**
	 * Set only by shutdown; unlike active, it also stops wakeup from re-pooling the connection,
	 * and it is what isActive reports.
	 */
	private boolean shutdownFlag;
	private String remoteIPAddress;

	public OutboundServer(ConfigurationContext context, SocketChannel socketChannel, SocketServer proxy) {
		String name = this.getName();
		// Keeps the part of the default thread name from its last dash, so a thread named
		// "Thread-7" becomes the adapter name followed by "-CONNECTION-7".
		this.setName(context.getAdapterName() + "-CONNECTION" + name.substring(name.lastIndexOf("-")));
		this.context = context;
		this.socketChannel = socketChannel;
		this.proxy = proxy;

		sendCount = 0;
		recvCount = 0;

		firstActivity = System.currentTimeMillis();
		lastActivity = System.currentTimeMillis();

		incomingMessage = null;
		outgoingMessage = null;
		// Every frame in both directions starts with a length prefix of exactly this many bytes.
		lenBufferSize = this.context.getLlFieldLength();
		lenBuffer = ByteBuffer.allocate(lenBufferSize);
		lenBuffer.clear();
		pendingMessage = ByteBuffer.allocate(4096);
		pendingMessage.clear();

		control = null;

		// 1: 프로토콜 협상 필요, 2: 송수신 가능
		currentState = isAckProtocol() ? 1 : 2;
		// Read once here so the remote address stays available after the channel is closed.
		remoteIPAddress = this.socketChannel.socket().getInetAddress().getHostAddress();
		active = true;
		shutdownFlag = false;
		logger = SocketLogManager.getInstance().getLogger(this.context.getAdapterGroupName());
	}

	private boolean isSyncMode() {
		return context.isSyncMode();
	}

	private boolean isAckProtocol() {
		return context.isAckProtocol();
	}

	private int getTraceLevel() {
		return context.getTraceLevel();
	}

	private long getTimeout() {
		// The configured timeout is in seconds; for example 30 becomes 30000 ms, used both as a
		// select wait and as a deadline.
		return context.getTimeout() * 1000L;
	}

	private boolean isSocketReuse() {
		// Reuse is on only for the exact value "Y"; anything else ends the connection after its
		// first request.
		return context.getSocketReuse().equals("Y");
	}

	public ConfigurationContext getContext() {
		return context;
	}

	/**
	 * Each pass makes sure the selector is open, negotiates once if needed, waits up to a second
	 * for a control, and then performs one request. Any exception ends the loop; if a caller is
	 * holding a control, wakeup releases it with the error instead of leaving it blocked.
	 */
	public void run() {
		// The connection is registered for as long as this thread runs and is removed only after
		// the selector and socket are closed.
		SocketAdapterManager.getInstance().addConnection(this);
		String socketInfo = getSocketInfo(socketChannel);

		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAIONA001",
					new String[] { context.getAdapterName(), socketInfo, Thread.currentThread().getName() }));
		}

		while (active) {
			try {
				openSelector();

				if (currentState == 1) {
					if (!negotiateProtocol()) {
						active = false;
						continue;
					}
					// Negotiation happens once per connection; switching to state 2 keeps a
					// reopened selector from negotiating again.
					currentState = 2;
				}

				onMessage();

				// Still no control means the one-second wait in onMessage timed out, so the loop
				// goes back to check active.
				if (control == null)
					continue;

				doRequest();

				if (shutdownFlag)
					active = false;
				if (!isSocketReuse())
					active = false;
			} catch (Exception e) {
				String errMsg = CommonLib.getMessage("RECEAIONA001",
						new String[] { context.getAdapterName(), "openSelector", e.getMessage(), "", "" });
				logger.error(errMsg, e);
				active = false;

				if (control != null) {
					lastError = new SocketAdapterException(errMsg);
					wakeup();
				}
			}
		} // end of while;

		// closeSelector also closes the socket through its registered keys; failures here are
		// ignored because the thread is ending anyway.
		try {
			closeSelector();
		} catch (Throwable e) {
		}

		SocketAdapterManager.getInstance().removeConnection(this);

		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAIONA002",
					new String[] { context.getAdapterName(), socketInfo, Thread.currentThread().getName() }));
		}

		// The proxy is told only after the connection has left the manager, so it is no longer
		// listed when the proxy reacts.
		proxy.quiesceShutdown(this);
		this.interrupt();
	}

	private String getReadingMessage() {
		// Dumps only the body bytes received so far, up to the buffer's position; it stays empty
		// when no body has been read yet.
		String rMsg = "";

		if (incomingMessage != null && incomingMessage.position() > 0) {
			byte[] dMsg = new byte[incomingMessage.position()];

			System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);
			rMsg = CommonLib.getDumpMessage(dMsg);
		}

		return rMsg;
	}

	private String getWritingMessage() {
		String rMsg = "";
		if (outgoingMessage != null) {
			// Skips the length prefix and dumps the payload; for example, capacity 14 with a
			// 4-byte prefix dumps 10 bytes, whatever the buffer's position is.
			byte[] debugMsg = new byte[outgoingMessage.capacity() - lenBufferSize];

			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg, 0, debugMsg.length);
			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		return rMsg;
	}

	private String getSocketInfo(SocketChannel ch) {
		StringBuffer connInfo = new StringBuffer();

		connInfo.append("Local Address=");
		connInfo.append(ch.socket().getLocalAddress().getHostAddress()).append(":").append(ch.socket().getLocalPort())
				.append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(ch.socket().getInetAddress().getHostAddress()).append(":").append(ch.socket().getPort());
		return connInfo.toString();
	}


	/**
	 * Synchronized so wait can release the monitor; setControl and notifyMessage take it to hand
	 * over work, and notify ends the wait early. If no control came and no shutdown is under way,
	 * the socket is probed for a closed peer. lastError is cleared on every pass so an old error
	 * is not passed to the next control, and an interrupt just ends the wait.
	 */
	private synchronized void onMessage() {
		try {
			if (control == null) {
				wait(1000);
			}

			if (!shutdownFlag && control == null) {
				checkConnection();
			}

			lastError = null;
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 중지된 adapter session을 다시 살린다.
	 */
	public void wakeup() {
		// Must only run while a control is set. The error (null on success) is set before the
		// control is woken, and the reference is dropped so the next pass of run waits for a new
		// control.
		control.setLastError(lastError);
		control.wakeup();
		control = null;

		// Only a live connection that is not shutting down goes back to the channel manager's pool
		// for its adapter group.
		if (!shutdownFlag && active) {
			OutboundChannelManager.getInstance().addConnection(context.getAdapterGroupName(), this);
		}
	}

	public synchronized void notifyMessage() {
		// Wakes the wait in onMessage; callers set the control first so the woken thread finds it.
		notify();
	}

	public synchronized void setControl(Object control) {
		// The cast requires an OutboundControl; the response timeout passed on is in milliseconds.
		this.control = (OutboundControl) control;
		this.control.setRespTimeout(getTimeout());
	}

	/**
	 * Marks the connection inactive, so run ends, when the probe finds the channel unconnected,
	 * sees end of stream, or throws, for example when pendingMessage overflows.
	 */
	private void checkConnection() {
		try {
			boolean flag = false;

			if (control != null) {
				return;
			}

			synchronized (this) {
				flag = isConnected();
			}

			if (control == null && !flag) {
				active = false;
				control = null;
			}
		} catch (Exception e) {
			active = false;
			control = null;
		}
	}

	/**
	 * Reads one framed greeting and answers it with an ACK frame if its body matches the
	 * configured response type, or with a NACK frame if it does not. It returns only after the
	 * answer has been written, giving true only when the answer was an ACK. Selects wait one
	 * second at a time; while nothing of a prefix has arrived, waiting goes on as long as
	 * isConnected says the peer is there. Any error, a closed selector or a timed-out partial
	 * frame returns false.
	 */
	private boolean negotiateProtocol() {
		boolean success = false;
		boolean goon = true;
		long start = System.currentTimeMillis();
		lenBuffer.clear();

		while (goon) {
			try {
				int selected = selector.select(1000);
				if (selected == 0) {
					long waitTime = System.currentTimeMillis() - start;
					// The deadline applies only once part of a prefix has arrived, and start is
					// reset on every read, so it measures silence since the last data rather than
					// total time.
					if (lenBuffer.position() > 0 && waitTime >= getTimeout()) {
						String errMsg = CommonLib.getMessage("RECEAIONA004",
								new String[] { context.getAdapterName(), getSocketInfo(socketChannel),
										Long.toString(getTimeout()), "수신", getReadingMessage() });

						logger.error(errMsg);

						if (logger != errLogger) {
							errLogger.error(errMsg);
							SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
									"RECEAIONA004");
						}
						goon = false;
					} else {
						goon = isConnected();
					}
					continue;
				} // end of if

			} catch (IOException e) {
				if (lenBuffer.position() > 0) {
					String errMsg = CommonLib.getMessage("RECEAIONA001",
							new String[] { context.getAdapterName(), "negotiateProtocol의 select", e.getMessage(),
									"수신메시지", getReadingMessage() });

					logger.error(errMsg, e);

					if (logger != errLogger) {
						errLogger.error(errMsg, e);
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
								"RECEAIONA001");
					}
				}
				goon = false;
			} catch (ClosedSelectorException e) {
				goon = false;
				continue;
			} catch (Exception e) {
			}

			if (selector != null && selector.isOpen()) {
				Iterator iterator = selector.selectedKeys().iterator();

				while (iterator.hasNext()) {
					key = (SelectionKey) iterator.next();
					iterator.remove();
					// Only one channel is ever registered, so this reassigns the same channel.
					socketChannel = (SocketChannel) key.channel();

					if (key.isReadable()) {
						try {
							start = System.currentTimeMillis();

							if (processReadMessage()) {
								// The array is taken before clear; clear only resets the position,
								// so the bytes stay valid for the comparison below.
								byte[] message = incomingMessage.array();

								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAIONA001",
											new String[] { context.getAdapterName(), "RECV", CommonLib.getTimestamp(),
													getSocketInfo(socketChannel),
													CommonLib.getDumpMessage(incomingMessage.array()) }));
								}

								checkActivity();
								lastActivity = System.currentTimeMillis();
								recvCount++;
								start = System.currentTimeMillis();

								incomingMessage.clear();
								lenBuffer.clear();

								// The body is decoded with the platform default charset and must
								// equal the response type exactly; any other greeting gets a NACK
								// and negotiation keeps going.
								if (context.getResponseType().equals(new String(message))) {
									makeFormat(CommonLib.ACK_MESSAGE);
									success = true;
								} else {
									makeFormat(CommonLib.NACK_MESSAGE);
									logger.error(CommonLib.getMessage("RECEAIONA005",
											new String[] { context.getAdapterName(), getSocketInfo(socketChannel) }));
								}
								// Adding write interest makes the next select report the socket
								// writable, so the queued answer is sent on the next pass.
								socketChannel.register(selector, SelectionKey.OP_READ
										| SelectionKey.OP_WRITE);
							}
						} catch (Exception e) {
							if (lenBuffer.position() > 0) {
								String errMsg = CommonLib.getMessage("RECEAIONA001",
										new String[] { context.getAdapterName(), "negotiateProtocol의 processReadMessage",
												e.getMessage(), "수신메시지", getReadingMessage() });
	
								logger.error(errMsg, e);
	
								if (logger != errLogger) {
									errLogger.error(errMsg, e);
									SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
											"RECEAIONA001");
								}
							}
							goon = false;
							success = false;
						} finally {
							// After a failed read, the write handling for this key is skipped.
							if (!goon)
								continue;
						}
					}

					// A socket is nearly always writable, so with nothing queued, write interest
					// is dropped to keep select from returning at once in a loop.
					if (key.isWritable() && outgoingMessage == null) {
						key.interestOps(SelectionKey.OP_READ);
					} else if (key.isWritable()) {
						try {
							if (processWriteMessage()) {
								sendCount++;
								
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAIONA001",
											new String[] { context.getAdapterName(), "SEND", CommonLib.getTimestamp(),
													getSocketInfo(socketChannel), getWritingMessage() }));
								}
								outgoingMessage.clear();
								lenBuffer.clear();
								socketChannel.register(selector, SelectionKey.OP_READ);
								// Returns after the first completed write, so success is true only
								// if that write carried the ACK.
								return success;
							}
						} catch (IOException e) {
							String errMsg = CommonLib.getMessage("RECEAIONA001",
									new String[] { context.getAdapterName(),
											"negotiateProtocol의 processWriteMessage", e.getMessage(), "송신메시지",
											getWritingMessage() });

							logger.error(errMsg, e);
							if (logger != errLogger) {
								errLogger.error(errMsg, e);
								SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
										"RECEAIONA001");
							}
							goon = false;
							success = false;
						}
					} // end of if
				} // end of while
			} else {
				goon = false;
			}
		} // end of while;

		return success;
	}

	/**
	 * Replaces outgoingMessage with an ACK frame and writes it; processWriteMessage either
	 * finishes the frame or throws, so its result needs no check. A failure is logged and thrown
	 * again as a plain Exception, which doRequest's read handler reports.
	 */
	private void processWriteAckMessage() throws Exception {
		try {
			makeFormat(CommonLib.ACK_MESSAGE);
			socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			processWriteMessage();
			sendCount++;
		} catch (Exception e) {
			String errMsg = CommonLib.getMessage("RECEAIONA001",
					new String[] { context.getAdapterName(), "processWriteAckMessage", e.getMessage(), "수신메시지",
							getReadingMessage() });

			logger.error(errMsg, e);
			if (logger != errLogger) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
						"RECEAIONA001");
			}

			throw new Exception("ACK메시지 송신에러 : " + e.getMessage());
		}

		if (getTraceLevel() >= DiagLogger.DEBUG) {
			logger.debug(CommonLib.getMessage("RDCEAIONA001",
					new String[] { context.getAdapterName(), "SEND", CommonLib.getTimestamp(), getSocketInfo(socketChannel),
							CommonLib.getDumpMessage(CommonLib.ACK_MESSAGE) }));
		}
	}

	/**
	 * Waits for the peer's ACK frame after a send and returns normally only when a complete frame
	 * equals CommonLib.ACK_MESSAGE. Any other frame, an I/O or adapter error, a closed selector or
	 * a timed-out partial frame falls through to the error log and an IOException. Read-only
	 * interest keeps select from waking on writability.
	 */
	private void processReadAckMessage() throws Exception {
		long start = System.currentTimeMillis();
		boolean goon = true;
		boolean isRight = true;
		lenBuffer.clear();
		socketChannel.register(selector, SelectionKey.OP_READ);

		while (goon) {
			try {
				int selected = selector.select(1000);

				if (selected == 0) {
					long waitTime = System.currentTimeMillis() - start;
					if (lenBuffer.position() > 0 && waitTime >= getTimeout()) {
						String errMsg = CommonLib.getMessage("RECEAIONA004",
								new String[] { context.getAdapterName(), getSocketInfo(socketChannel),
										Long.toString(getTimeout()), "수신", getReadingMessage() });

						logger.error(errMsg);
						if (logger != errLogger) {
							errLogger.error(errMsg);
							SMSLogger.loggingSMS4Soc(context.getAdapterName(),
									context.getDescription(), "RECEAIONA004");
						}
						goon = false;
					} else {
						goon = isConnected();
					}
					continue;
				} // end of if

			} catch (IOException e) {
				goon = false;
			} catch (ClosedSelectorException e) {
				goon = false;
				continue;
			} catch (Exception e) {
			}

			if (selector != null && selector.isOpen()) {
				Iterator iterator = selector.selectedKeys().iterator();

				while (iterator.hasNext()) {
					key = (SelectionKey) iterator.next();
					iterator.remove();
					socketChannel = (SocketChannel) key.channel();

					if (key.isReadable()) {
						try {
							start = System.currentTimeMillis();

							if (processReadMessage()) {
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] {
											context.getAdapterName(), "RECV", CommonLib.getTimestamp(),
											getSocketInfo(socketChannel),
											CommonLib.getDumpMessage(incomingMessage.array()) }));
								}

								recvCount++;

								// A wrong frame ends the wait at once with an error instead of
								// waiting for another frame.
								isRight = CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE);
								if (!isRight) {
									goon = false;
									logger.error(
											CommonLib.getMessage("RECEAIONA006",
													new String[] { context.getAdapterName(),
															getSocketInfo(socketChannel),
															CommonLib.getDumpMessage(incomingMessage.array()) }));
									if (logger != errLogger) {
										errLogger.error(CommonLib.getMessage("RECEAIONA006",
												new String[] { context.getAdapterName(), getSocketInfo(socketChannel),
														CommonLib.getDumpMessage(incomingMessage.array()) }));
										SMSLogger.loggingSMS4Soc(context.getAdapterName(),
												context.getDescription(), "RECEAIONA006");
									}
								} else {
									lenBuffer.clear();
									return;
								}
							}
						} catch (IOException e) {
							goon = false;
						} catch (SocketAdapterException e) {
							goon = false;
						} catch (Exception e) {
						}
					} // end of if
				} // end of while
			} else {
				goon = false;
			}
		} // end of while;

		lenBuffer.clear();

		String errMsg = CommonLib.getMessage("RECEAIONA001",
				new String[] { context.getAdapterName(), "processReadAckMessage", "", "송신메시지", getWritingMessage() });

		logger.error(errMsg);
		if (logger != errLogger) {
			errLogger.error(errMsg);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
					"RECEAIONA001");
		}

		throw new IOException("송신에 대한 ACK 메시지 수신에러");
	}

	/**
	 * do job
	 */
	public void doRequest() {
		// Frames the control's request; outgoingMessage is reused when its size already matches.
		makeFormat(control.getRequest());
		boolean isDone = false;

		// The day check runs before lastActivity is updated, so it compares the previous activity
		// time with now.
		checkActivity();
		this.lastActivity = System.currentTimeMillis();
		long start = System.currentTimeMillis();

		while (!isDone) {
			try {
				// Unlike the negotiation loops, start is never reset here, so the deadline counts
				// from the start of the request. The elapsed time must be strictly greater than
				// the timeout; a select that returns exactly at the deadline loops once more.
				if (selector.select(getTimeout()) == 0) {
					if (System.currentTimeMillis() - start > getTimeout()) {
						isDone = true;
						active = false;
						String errMsg = CommonLib.getMessage("RECEAIONA004",
								new String[] { context.getAdapterName(), getSocketInfo(socketChannel),
										Long.toString(getTimeout()), "수신", getReadingMessage() });

						logger.error(errMsg);
						if (logger != errLogger) {
							errLogger.error(errMsg);
							SMSLogger.loggingSMS4Soc(context.getAdapterName(),
									context.getDescription(), "RECEAIONA004");
						}

						lastError = new SocketAdapterException(errMsg);
						wakeup();
					}
					// After a timeout isDone is true, so continuing ends the loop.
					continue;
				}
			} catch (Exception e) {
				String errMsg = "";
				if (lenBuffer.position() > 0) {
					errMsg = CommonLib.getMessage("RECEAIONA001",
							new String[] { context.getAdapterName(), "select", e.getMessage(), "수신메시지",
									getReadingMessage() });
				} else {
					errMsg = CommonLib.getMessage("RECEAIONA001",
							new String[] { context.getAdapterName(), "select", e.getMessage(), "송신메시지",
									getWritingMessage() });
				}
				logger.error(errMsg, e);
				if (logger != errLogger) {
					errLogger.error(errMsg, e);
					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),
							"RECEAIONA001");
				}
				lastError = new SocketAdapterException(errMsg);

				active = false;
				isDone = true;
				wakeup();
				continue;
			}

			if (selector != null && selector.isOpen()) {
				Iterator iterator = selector.selectedKeys().iterator();

				while (iterator.hasNext()) {
					key = (SelectionKey) iterator.next();
					iterator.remove();
					socketChannel = (SocketChannel) key.channel();

					// A fresh registration has both interests, so the request is written before
					// any reply is read.
					if (key.isWritable()) {
						try {
							if (processWriteMessage()) {
								sendCount++;
								
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] {
											context.getAdapterName(), "SEND", CommonLib.getTimestamp(),
											getSocketInfo(socketChannel), getWritingMessage() }));
								}

								// With the ack protocol, the send counts as done only after the
								// peer's ACK has arrived.
								if (isAckProtocol()) {
									processReadAckMessage();
								}

								// In async mode the caller is released right after the send, with
								// lastError still null, and no reply is read.
								if (!isSyncMode()) {
									wakeup();
									return;
								}
								// In sync mode interest becomes read-only while waiting for the
								// reply frame, which a later select reports on this key.
								outgoingMessage.clear();
								lenBuffer.clear();

								socketChannel.register(selector, SelectionKey.OP_READ);
							}
						} catch (Exception e) {
							String errMsg = CommonLib.getMessage("RECEAIONA001",
									new String[] { context.getAdapterName(), "processWriteMessage", e.getMessage(),
											"송신메시지", getWritingMessage() });

							logger.error(errMsg, e);
							if (logger != errLogger) {
								errLogger.error(errMsg, e);
								SMSLogger.loggingSMS4Soc(context.getAdapterName(),
										context.getDescription(), "RECEAIONA001");
							}
							lastError = new SocketAdapterException(errMsg);
							active = false;
							wakeup();
							return;
						}
					}

					if (key.isReadable()) {
						try {
							if (processReadMessage()) {
								recvCount++;

								if (isSyncMode()) {
									// The response array is exactly the body length, because
									// incomingMessage was allocated to the decoded length.
									control.setResponse(incomingMessage.array());
								}

								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] {
											context.getAdapterName(), "RECV", CommonLib.getTimestamp(),
											getSocketInfo(socketChannel),
											CommonLib.getDumpMessage(incomingMessage.array()) }));
								}

								if (isAckProtocol()) {
									// A reply is followed by an ACK back to the peer before the
									// caller is released.
									processWriteAckMessage();
								}

								// Restores both interests so the next request starts with a write.
								socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

								isDone = true;
								wakeup();
								return;
							}
						} catch (Exception e) {
							String errMsg = "";

							// The first log always dumps the request; a second one dumps the
							// partial reply only when part of a prefix was read.
							errMsg = CommonLib.getMessage("RECEAIONA001",
									new String[] { context.getAdapterName(), "processReadMessage", e.getMessage(),
											"송신메시지", CommonLib.getDumpMessage(control.getRequest()) });
							logger.error(errMsg, e);

							if (logger != errLogger) {
								errLogger.error(errMsg, e);
								SMSLogger.loggingSMS4Soc(context.getAdapterName(),
										context.getDescription(), "RECEAIONA001");
							}

							if (lenBuffer.position() > 0) {
								errMsg = CommonLib.getMessage("RECEAIONA001",
										new String[] { context.getAdapterName(), "processReadMessage", e.getMessage(),
												"수신메시지", getReadingMessage() });

								logger.error(errMsg, e);
								if (logger != errLogger) {
									errLogger.error(errMsg, e);
									SMSLogger.loggingSMS4Soc(context.getAdapterName(),
											context.getDescription(), "RECEAIONA001");
								}
							}
							lastError = new SocketAdapterException(errMsg);

							active = false;
							wakeup();
							return;
						}
					} // end of if
				} // end of while
			} else {
				isDone = true;
			}
		} // end of while
		return;
	}

	/**
	 * Synchronized so notify is allowed; it ends the wait in onMessage. Closing the selector makes
	 * a select running in the worker thread end with ClosedSelectorException and closes the
	 * socket.
	 */
	public synchronized void shutdown() {
		active = false;
		shutdownFlag = true;

		try {
			notify();
		} catch (Exception e) {
		}

		try {
			closeSelector();
		} catch (Exception e) {
		}
	}

	public Socket getCurrentSocket() throws SocketAdapterException {
		return socketChannel.socket();
	}

	public boolean connect() {
		// The channel arrives already connected through the constructor, so there is nothing to
		// open.
		return true;
	}

	public boolean isActive() {
		// Reflects shutdownFlag only, not active.
		return !shutdownFlag;
	}

	/**
	 * Shuts down the loop, tells the proxy directly and interrupts the thread.
	 */
	public void disconnect() {
		shutdown();
		proxy.quiesceShutdown(this);
		this.interrupt();
	}

	public boolean idle(long timeout) {
		// Strictly greater, in milliseconds; for example, last activity exactly 10000 ms ago with
		// a timeout of 10000 is not idle.
		long idleTime = System.currentTimeMillis() - lastActivity;

		if (idleTime > timeout) {
			return true;
		}
		return false;
	}

	public String getRemoteIPAddress() {
		return remoteIPAddress;
	}

	/**
	 *
	 * @throws IOException
	 */
	private void openSelector() throws IOException {
		// Opens a selector only when none is open. Non-blocking mode is needed before a channel
		// can register with a selector; TCP_NODELAY sends small frames without delay.
		if (selector == null || !selector.isOpen()) {
			selector = Selector.open();

			socketChannel.socket().setTcpNoDelay(true);
			socketChannel.configureBlocking(false);
			socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

		}
	}

	/**
	 *
	 * @throws IOException
	 */
	private void closeSelector() throws IOException {
		// wakeup first releases any thread blocked in select on this selector. For each key, the
		// socket is closed with SO_LINGER on and a zero timeout, so close drops unsent data and
		// resets the connection instead of a graceful close.
		if (selector != null) {
			selector.wakeup();
			Iterator iterator = selector.keys().iterator();

			while (iterator.hasNext()) {
				try {
					key = (SelectionKey) iterator.next();
					socketChannel = (SocketChannel) key.channel();

					key.cancel();
					if (socketChannel != null) {
						Socket socket = socketChannel.socket();

						if (socket != null) {
							socket.setSoLinger(true, 0);
							try {
								socket.close();
							} catch (Exception e) {
							}
							try {
								socket.close();
							} catch (Exception e) {
							}
						}
						socketChannel.close();
					}
				} catch (IOException e) {
				}
			}
			selector.close();
		}
	}

	/**
	 *
	 * @return
	 * @throws Exception
	 */
	private boolean processReadMessage() throws Exception {
		int i = 0;
		boolean flag = false;

		// Bytes taken by the idle probe are the start of this frame, so they are used before
		// reading the socket. For example, with 6 pending bytes and a 4-byte prefix, 4 go into
		// lenBuffer and 2 stay pending.
		if (pendingMessage.position() > 0 && lenBuffer.hasRemaining()) {
			if (pendingMessage.position() <= lenBuffer.remaining()) {
				byte[] data = new byte[pendingMessage.position()];

				pendingMessage.flip();
				pendingMessage.get(data);

				lenBuffer.put(data);
				pendingMessage.clear();
			} else {
				byte[] data = new byte[lenBuffer.remaining()];

				pendingMessage.flip();
				pendingMessage.get(data);

				lenBuffer.put(data);
				// After the flip and get, position is 4 and limit 6 in that example; moving to the
				// limit lets shiftBuffer see all 6 bytes and keep the last 2.
				pendingMessage.position(pendingMessage.limit());
				shiftBuffer(pendingMessage, data.length);
			}

			// flag means the prefix was completed during this call. When it was completed earlier,
			// the body buffer already exists, flag stays false and that buffer is not reallocated.
			if (lenBuffer.position() == lenBufferSize) {
				flag = true;
			}
		}

		// Stops when the prefix is full, when read returns 0 because no data is waiting, or on -1
		// at end of stream.
		while (lenBuffer.position() < lenBufferSize && (i = socketChannel.read(lenBuffer)) > 0) {
			if (lenBuffer.position() == lenBufferSize)
				flag = true;
		}

		if (i == -1) {
			if (lenBuffer.position() > 0) {
				throw new SocketAdapterException(
						CommonLib.getMessage("RECEAIONA002",
								new String[] { context.getAdapterName(), getSocketInfo(socketChannel) }));
			} else {
				String errMsg = CommonLib.getMessage("RICEAIONA003",
						new String[] { context.getAdapterName(), getSocketInfo(socketChannel) });
				if (getTraceLevel() >= DiagLogger.INFO)
					logger.info(errMsg);
				throw new SocketAdapterException(errMsg);
			}
		}

		if (lenBuffer.position() != lenBufferSize) {
			return false;
		}

		int length = 0;
		try {
			if (flag) {
				length = checkLengthField(lenBuffer);
				// A zero length is a ping; it is logged and dropped, and lenBuffer is cleared so
				// the next bytes start a new prefix.
				if (length == 0) {
					logger.info("["+context.getAdapterName()+"] received size 0 (ping) message.");
					incomingMessage = ByteBuffer.allocate(length);
					incomingMessage.clear();
					lenBuffer.clear();
					return false;
				}
				incomingMessage = ByteBuffer.allocate(length);
				incomingMessage.clear();
			}
		} catch (Exception le) {
			throw le;
		} catch (OutOfMemoryError oe) {
			throw new SocketAdapterException(
					CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName(),
							getSocketInfo(socketChannel), CommonLib.byte2Hex(lenBuffer.array()) }));
		}

		i = 0;

		// Pending bytes left over after the prefix belong to the body and go in before any socket
		// read.
		if (pendingMessage.position() > 0 && incomingMessage.hasRemaining()) {
			if (pendingMessage.position() <= incomingMessage.remaining()) {
				byte[] data = new byte[pendingMessage.position()];

				pendingMessage.flip();
				pendingMessage.get(data);

				incomingMessage.put(data);
				pendingMessage.clear();
			} else {
				byte[] data = new byte[incomingMessage.remaining()];

				pendingMessage.flip();
				pendingMessage.get(data);

				incomingMessage.put(data);
				pendingMessage.position(pendingMessage.limit());
				shiftBuffer(pendingMessage, data.length);
			}

			if (incomingMessage.position() == incomingMessage.capacity()) {
				return true;
			}
		}

		// Reads until the body is full, no data is waiting, or end of stream.
		while (incomingMessage.position() < incomingMessage.capacity() && (i = socketChannel.read(incomingMessage)) > 0) {
		}

		if (i == -1) {
			throw new SocketAdapterException(CommonLib.getMessage("RECEAIONA002",
					new String[] { context.getAdapterName(), getSocketInfo(socketChannel) }));
		}

		if (incomingMessage.position() == incomingMessage.capacity()) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param buffer
	 * @param shiftBytes
	 */
	private void shiftBuffer(ByteBuffer buffer, int shiftBytes) {
		// 앞쪽 shiftBytes 만큼을 버리고 나머지를 버퍼 앞으로 당긴다
		int pos = buffer.position();

		// For example, position 6 and shiftBytes 4 leaves the two last bytes at the start with
		// position 2; if shiftBytes covers everything, the buffer just becomes empty.
		if (pos <= shiftBytes) {
			buffer.clear();
			return;
		}

		byte[] tmpBuff = new byte[pos];

		buffer.flip();
		buffer.get(tmpBuff);
		buffer.clear();
		buffer.put(tmpBuff, shiftBytes, tmpBuff.length - shiftBytes);
	}

	/**
	 *
	 * @return
	 * @throws IOException
	 */
	private boolean processWriteMessage() throws IOException {
		// makeFormat leaves the position at capacity, so after the flip the whole frame is due and
		// capacity is the byte count expected.
		outgoingMessage.flip();

		long writeStart = System.currentTimeMillis();
		int expectedWrite = outgoingMessage.capacity();
		int writtenByte = socketChannel.write(outgoingMessage);

		// A short first write sends the rest through write, which first waits for writability.
		// Each try copies the unsent tail from the array at the written offset; for example, with
		// 1000 bytes and 600 written, the next try sends the last 400. Tries continue until the
		// timeout runs out, then an IOException is thrown.
		if (expectedWrite != writtenByte) {
			ByteBuffer buf = null;            

			do {
				if (writtenByte >= expectedWrite) {
					return true;
				}

				buf = ByteBuffer.allocate(expectedWrite - writtenByte);
				buf.clear();

				buf.put(outgoingMessage.array(), writtenByte, buf.capacity());
				buf.flip();

				writtenByte += this.write(buf);

				if (expectedWrite == writtenByte) {
					return true;
				}
			} while ((System.currentTimeMillis() - writeStart) < getTimeout());

			throw new IOException("메시지 송신 타임아웃");
		} else {
			return true;
		}
	}

	/**
	 *
	 * @param src
	 * @return
	 * @throws IOException
	 */
	public int write(ByteBuffer src) throws IOException {
		socketChannel.register(selector, SelectionKey.OP_WRITE);
		int selected = 0;
		
		try {
			selected = selector.select(getTimeout());
		} catch (Exception e) {
			throw new IOException("Write Select Error");
		}

		Iterator it = selector.selectedKeys().iterator();
		int writtenBytes = 0;
		SelectionKey key = null;
		
		while (it.hasNext()) {
			key = (SelectionKey) it.next();
			it.remove();
			
			if (key.isWritable()) {
				writtenBytes = socketChannel.write(src);
			}
		}
		return writtenBytes;
	}

	/**
	 *
	 * @return
	 * @throws IOException
	 */
	public boolean isConnected() throws IOException {
		// Probes with a one-byte non-blocking read. 0 means no data but still connected, and -1
		// means the peer closed. A byte that does arrive is part of the next frame, so it is kept
		// in pendingMessage rather than lost.
		boolean flag = true;

		if (socketChannel.isConnected() && socketChannel.socket().isBound()) {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(1);

			tmpBuffer.clear();

			int i = socketChannel.read(tmpBuffer);

			if (i > 0) {
				try {
					pendingMessage.put(tmpBuffer.array());
				} catch (BufferOverflowException e) {
					throw new IOException("Socket 어플리케이션 프로토콜에러 발생 : " + e.getMessage());
				}
			}

			if (i == -1) {
				flag = false;
			}
		} else {
			flag = false;
		}

		return flag;
	}

	public int getCurrentState() {
		return currentState;
	}

	protected void resetCount() {
		recvCount = 0;
		sendCount = 0;
	}

	public void checkActivity() {
		long currentTime = System.currentTimeMillis();

		// Resets both counters when CommonLib.getDate gives different values for the last activity
		// and now, so the counts only cover the current date value.
		if (!(CommonLib.getDate(lastActivity).equals(CommonLib.getDate(currentTime))))
			resetCount();
	}

	/**
	 *
	 * @param length
	 * @return
	 */
	private byte[] makeLengthField(int length) {
		// BIN with 2 bytes writes a big-endian unsigned short, for example 300 as 0x01 0x2C; BIN
		// with 4 writes a big-endian int. Any other type uses the text from
		// CommonLib.getFormatString, encoded with the platform default charset.
		byte[] lenField = new byte[lenBufferSize];
                if("BIN".equals(context.getLlFieldType()) && lenBufferSize == 2)
                {
                	ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
                    tmpBuffer.clear();
                    tmpBuffer.putShort((short)(length & 0xffff));
                    lenField = tmpBuffer.array();
                } 
                else if ("BIN".equals(context.getLlFieldType()) && lenBufferSize == 4) {
					ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
					tmpBuffer.clear();
					tmpBuffer.putInt(length);
					lenField = tmpBuffer.array();
                } else {
                    String lenStr = CommonLib.getFormatString(length, lenBufferSize);
                    lenField = lenStr.getBytes();
                }

		return lenField;
	}

	/**
	 *
	 * @param buffer
	 * @return
	 * @throws SocketAdapterException
	 */
	private int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
		// Mirrors makeLengthField. A 2-byte BIN prefix reads as unsigned 0 to 65535, a negative
		// 4-byte BIN length is rejected, and text is parsed with Integer.parseInt, so "0042" gives
		// 42, while spaces or other non-digit characters raise the length-field error.
		int length = 0;
                if("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 2) {
                    length = (buffer.getShort(0) & 0xffff);
                } 
				else if("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 4) {
					length = buffer.getInt(0);
					if(length < 0) {
						throw new SocketAdapterException(
								CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName(),
										getSocketInfo(socketChannel), CommonLib.byte2Hex(buffer.array()) }));
					}
				}
                else {
                    String lenStr = new String(buffer.array());
                    
                    try { 
                        length = Integer.parseInt(lenStr);
                    } catch (NumberFormatException e) { 
                        throw new SocketAdapterException(
								CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName(),
                                        getSocketInfo(socketChannel), CommonLib.byte2Hex(buffer.array()) }));
                    } 
                }
		return length;
	}

        private void makeFormat(byte[] data) {
		// The buffer is reused when its capacity already equals prefix plus payload. The prefix is
		// written first and then the data, leaving the position at capacity for
		// processWriteMessage to flip.
		int i = data.length + lenBufferSize;

		if (outgoingMessage == null) {
			outgoingMessage = ByteBuffer.allocate(data.length + lenBufferSize);
		} else if (i != outgoingMessage.capacity()) {
			outgoingMessage = ByteBuffer.allocate(i);
		}
		outgoingMessage.clear();
		outgoingMessage.put(makeLengthField(data.length));
		outgoingMessage.put(data);
        }

    public SocketChannel getSocketchannel() {
        return socketChannel;
    }

    /**
     * Only replaces the field; registration with the selector happens in openSelector.
     */
    public void setSocketchannel(SocketChannel socketchannel) {
        this.socketChannel = socketchannel;
    }

    public String toString() {    	
		// Builds one comma-separated status line; status turns false, with "?:?" in place, when
		// either address lookup throws, for example after the socket is closed.
		boolean status = true;
		StringBuffer strBuff = new StringBuffer();
		
		strBuff.append(context.getAdapterGroupName()).append(",");
		strBuff.append(context.getAdapterName()).append(",");		
		strBuff.append(context.getBwkClsCd()).append(",").append(context.getBoundUsage()).append(",");
		strBuff.append(context.getSocketType()).append(",");
		strBuff.append(context.getResponseType()).append(",");
		
		try { strBuff.append(getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(getCurrentSocket().getLocalPort()).append(","); } 
		catch(Throwable e) { status = false; strBuff.append("?:?,"); }
		
		try { strBuff.append(getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(getCurrentSocket().getPort()).append(","); } 
		catch(Throwable e) { status = false; strBuff.append("?:?,"); }
		
		strBuff.append(sendCount).append(",");
		strBuff.append(recvCount).append(",");
		strBuff.append(status).append(",");
		strBuff.append(CommonLib.getCurrentTime(firstActivity)).append(",");
		strBuff.append(CommonLib.getCurrentTime(lastActivity));
		
		return strBuff.toString();
    }
}
