/*
 * Runs a named conversion rule that fills a target message from one or more source messages. The
 * transform overloads look up the Transform through TransformManager, check the source messages
 * against its source layouts, and create the target from the target layout when none is passed in.
 * They then feed each TransformItem to transformLine in list order. transformLine either copies
 * raw data whole (DATACOPY), or expands "[*]" array rules and composite items into one item per
 * element by recursion. Leaf assignments go to transformAtom for parsed expressions or to
 * transformAtomWithoutParsing for bare paths. Tolerated per-item problems collect in one shared
 * errors list that is logged at the end, while hard failures become TransformException.
 */
package com.vallano.eai.transformer.engine;

import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.layout.LayoutInitializationException;
import com.vallano.eai.transformer.layout.LayoutNotFoundException;
import com.vallano.eai.transformer.message.InvalidAccessException;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformItem;
import com.vallano.eai.transformer.transform.TransformManager;
import com.vallano.eai.transformer.util.HexUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;
import com.vallano.eai.transformer.util.StringUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class Transformer {
	private static Logger logger = Logger.getLogger("transformer");

	/**
	 * Appended as "[-1]" to an array prefix in transformLine when looking up the source array
	 * whose size drives "[*]" expansion.
	 */
	public final static int INDEX_RESULT = -1;
	public final static int INDEX_QUEUE = -2;

	public final static int SINGLE_MAPPING = -1;
	public final static int DYNAMIC_MAPPING = -2;

	/**
	 * An instruction that wholly matches this is a bare item path made of Hangul, Latin letters,
	 * digits, '_', '-', '.', '·' and brackets, such as "SRC.LIST[0].NO". It is copied without the
	 * Parser, while anything with spaces, operators, parentheses or quotes goes through
	 * transformAtom.
	 */
	Pattern simpleInstructionPattern = Pattern.compile("[ㄱ-ㅎ가-힣a-zA-Z0-9_\\-\\.·\\[\\]]+");

	/**
	 * Package-private, so only code in this package can construct a Transformer.
	 */
	Transformer() {
	}

	/**
	 * After either character, replacement is re-armed, so each space- or comma-separated argument
	 * gets its own first "[*]" replaced.
	 */
	private final static char[] FUNCTION_SEPARATORS = { ' ', ',' };

	// Replaces the first "[*]" of each function argument with the given index
	private static String replaceAsteriskToIndex(String src, int idx) {
		// Example with idx 2: "SUM(A[*].X, B[*].Y)" becomes "SUM(A[2].X, B[2].Y)", but "A[*].B[*]"
		// becomes "A[2].B[*]" because no separator re-arms doChange between the two.
		String index = Integer.toString(idx);
		char[] orgChars = src.toCharArray();
		char[] settingChars = index.toCharArray();
		StringBuilder sb = new StringBuilder(orgChars.length);
		boolean doChange = true;
		boolean isChanged = false;
		for (int i = 0; i < orgChars.length; i++) {
			char c = orgChars[i];
			// The bounds checks make sure both neighbours exist, so a '*' at either end of the
			// string or outside brackets, such as a multiplication, is kept as is.
			if (doChange && c == '*' && i - 1 > -1 && i + 1 < orgChars.length && orgChars[i - 1] == '[' && orgChars[i + 1] == ']') {
				isChanged = true;
				doChange = false;
				for (char settingChar : settingChars) {
					sb.append(settingChar);
				}
			} else {
				sb.append(c);
			}

			for (char functionSeparator : FUNCTION_SEPARATORS) {
				if (c == functionSeparator) {
					doChange = true;
					break;
				}
			}

		}
		// Both the instruction and the result path passed from transformLine must contain "[*]",
		// or this NullPointerException aborts the expansion.
		if (!isChanged) {
			throw new NullPointerException("변환인자 '[*]' 가 존재하지 않습니다.");
		}
		return sb.toString();
	}

	/**
	 * Wraps raw data: element i becomes a message of the transform's i-th source layout, filled
	 * with setData, and is then handed to the main overload. A failure here reports the partly
	 * filled message array.
	 */
	public TransformResult transform(String transformName, Object[] sourceDatas, TransformOption option) throws TransformerException {
		Transform tr = TransformManager.getManager().getTransform(transformName);
		Message[] sourceMessages = new Message[sourceDatas.length];
		try {
			for (int i = 0; i < sourceDatas.length; i++) {
				Layout layout = tr.getSourceLayout(i);
				sourceMessages[i] = MessageFactory.getFactory().getMessage(layout.getName());
				sourceMessages[i].setData(sourceDatas[i]);
			}
		} catch (Exception e) {
			throw new TransformException("error when set data. - " + e.getMessage(), transformName, null, sourceMessages, option, e);
		}

		return this.transform(transformName, null, sourceMessages, option);
	}

	/**
	 * Uses the default option and returns only the result message, dropping the rest of the
	 * TransformResult.
	 */
	public Message transform(String transformName, Message[] sourceMessages) throws TransformerException {
		TransformResult result = transform(transformName, null, sourceMessages, null);
		return result.getResultMessage();
	}

	public TransformResult transform(String transformName, Message[] sourceMessages, TransformOption option) throws TransformerException {
		return transform(transformName, null, sourceMessages, option);
	}

	public TransformResult transform(String transformName, Message targetMessage, Message[] sourceMessages) throws TransformerException {
		return transform(transformName, targetMessage, sourceMessages, null);
	}

	public TransformResult transform(String transformName, Message targetMessage, Message[] sourceMessages, TransformOption option) throws TransformerException {
		List errors = new ArrayList();
		try {
			Transform transform = TransformManager.getManager().getTransform(transformName);
			if (transform == null) {
				throw new TransformException("Failed to look up this conversion rule. - " + transformName, transformName, targetMessage, sourceMessages, option);
			}
			// Example: a rule with two source layouts called with one message fails with "[2,1]".
			if (transform.getSourceLayoutCount() != sourceMessages.length)
				throw new TransformException("The number of parameter messages specified in the conversion rule does not match the number of parameters provided.[" + transform.getSourceLayoutCount() + "," + sourceMessages.length + "]", transformName, targetMessage, sourceMessages, option);

			try {
				// Each source message must be non-null, and its name must be one of the
				// transform's source layouts.
				checkValidSourceMessages(transform, sourceMessages);
			} catch (Exception e) {
				throw new TransformException("Invalid original message. : " + e.getMessage(), transformName, targetMessage, sourceMessages, option, e);
			}

			// The option is defaulted only after validation, so exceptions thrown above carry the
			// caller's null option.
			if (option == null)
				option = TransformOption.DEFAULT_OPTION;

			// A caller-supplied target is filled in place; otherwise a fresh message is built from
			// the target layout name.
			if (targetMessage == null) {
				try {
					targetMessage = MessageFactory.getFactory().getMessage(transform.getTargetLayout().getName());
				} catch (LayoutNotFoundException e) {
					throw new TransformException(e.getMessage(), transformName, targetMessage, sourceMessages, option, e);
				} catch (LayoutInitializationException e) {
					throw new TransformException(e.getMessage(), transformName, targetMessage, sourceMessages, option, e);
				} catch (Exception e) {
					throw new TransformException(e.getMessage(), transformName, targetMessage, sourceMessages, option, e);
				}
			}

			// Items run in list order, so a later item writing the same path overwrites an earlier
			// one.
			Iterator itr = transform.getTransformItemList().iterator();
			while (itr.hasNext()) {
				TransformItem transformItem = (TransformItem) itr.next();
				transformLine(transformItem, targetMessage, sourceMessages, option, errors);
			}
			TransformResult transformResult = new TransformResult();
			transformResult.setSourceMessages(sourceMessages);
			transformResult.setResultMessage(targetMessage);
			transformResult.setTransformOption(option);
			// Collected errors do not fail the call: they are joined by newlines, logged as a
			// warning and to MemoryLogger, and the result is still returned.
			if (errors.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("Transformer | transform error - ").append("\n");
				for (Iterator iter = errors.iterator(); iter.hasNext();) {
					sb.append(iter.next());
					if (iter.hasNext())
						sb.append("\n");
				}
				String msg = transformName + " | " + sb.toString();
				logger.warn(msg);
				MemoryLogger.error("<WARN> " + msg);

			}
			return transformResult;
		} catch (TransformerException e) {
			throw e;
		}
	}

	/**
	 * Dispatches one rule line, recursing into itself for array and group expansion, and appends
	 * tolerated problems to errors instead of throwing.
	 */
	protected void transformLine(TransformItem transformItem, Message targetMessage, Message[] sourceMessages, TransformOption option, List errors) throws TransformerException {
		Parser parser = null;
		Item resultItem = null;
		String resultItemPath = transformItem.getResultItemPath();
		String instruction = transformItem.getInstruction();
		// A blank result path or an empty instruction skips the line silently; the instruction
		// itself is not trimmed before this test.
		if ("".equals(resultItemPath.trim()) || "".equals(instruction))
			return;

		// "DATACOPY" anywhere in the instruction copies the first source message's whole data into
		// the target, fitted to the target length, and ends the line there.
		if (instruction.indexOf("DATACOPY") >= 0) {
			if (sourceMessages[0].getData() instanceof byte[]) {
				// Longer source is truncated: for example, 10 source bytes and a target length of
				// 6 keep the first 6 bytes.
				if (sourceMessages[0].getLength() > targetMessage.getLength()) {
					byte[] src = (byte[]) sourceMessages[0].getData();
					ByteBuffer bb = ByteBuffer.allocate(sourceMessages[0].getLength());
					bb.put(src);
					byte[] dst = new byte[targetMessage.getLength()];
					// flip sets the limit to the bytes written and the position to zero, so get
					// reads from the start.
					bb.flip();
					bb.get(dst, 0, dst.length);
					targetMessage.setData(dst);
				} else if (sourceMessages[0].getLength() < targetMessage.getLength()) {
					byte[] src = (byte[]) sourceMessages[0].getData();
					ByteBuffer bb = ByteBuffer.allocate(targetMessage.getLength());
					byte[] dst;
					bb.put(src);
					for (int i = src.length; i < targetMessage.getLength(); i++) {
						bb.put(" ".getBytes());
					}
					dst = new byte[targetMessage.getLength()];
					bb.flip();
					bb.get(dst, 0, dst.length);
					targetMessage.setData(dst);
				} else {
					targetMessage.setData(sourceMessages[0].getData());
				}
			} else if (sourceMessages[0].getData() instanceof String) {
				// Strings follow the same rule: "ABCDEFGH" into length 5 gives "ABCDE", and "AB"
				// gives "AB   ".
				if (sourceMessages[0].getLength() > targetMessage.getLength()) {
					String src = (String) sourceMessages[0].getData();
					targetMessage.setData(src.substring(0, targetMessage.getLength()));
				} else if (sourceMessages[0].getLength() < targetMessage.getLength()) {
					String src = (String) sourceMessages[0].getData();
					String dst = "";
					for (int i = src.length(); i < targetMessage.getLength(); i++) {
						dst += " ";
					}
					targetMessage.setData(src + dst);

				} else {
					targetMessage.setData(sourceMessages[0].getData());
				}
			}
			// Data that is neither byte[] nor String leaves the target unchanged.
			return;
		}

		// A positive result is used as the end of the array prefix inside the instruction; any
		// other value sends the line down the single-item path below.
		int idx = StringUtil.isMulti(instruction);

		if (idx > 0) {
			String prefix = instruction.substring(0, idx);
			// When findStart gives p > 0, the text up to and including p is dropped. Either way
			// "[-1]" is appended, for example "SRC.LIST" becomes "SRC.LIST[-1]".
			int p = StringUtil.findStart(prefix);
			if (p > 0) {
				prefix = instruction.substring(p + 1, idx) + "[" + INDEX_RESULT + "]";
			} else {
				prefix += "[" + INDEX_RESULT + "]";
			}
			Item item = null;
			// The first source message that yields the item wins; lookup exceptions are ignored so
			// the next message can be tried.
			for (int i = 0; i < sourceMessages.length; i++) {
				try {
					item = sourceMessages[i].getItem(prefix, true);
					if (item != null)
						break;
				} catch (Exception e) {
				}
			}

			// A missing array is reported with a dump of every source message, and the line
			// produces nothing.
			if (item == null) {
				errors.add(" Expression : " + transformItem.getResultItemPath() + " = " + transformItem.getInstruction() + " | Item (" + prefix + ")can not be found in Source Message. Check conversion rules - ");
				for (int i = 0; i < sourceMessages.length; i++) {
					errors.add(sourceMessages[i].toString());
				}

			} else {

				// Example: arraySize 3 yields three recursive lines with "[*]" replaced by 0, 1
				// and 2 in both the instruction and the result path.
				int count = item.arraySize();

				for (int i = 0; i < count; i++) {
					TransformItem trItem = new TransformItem();
					trItem.setTransform(transformItem.getTransform());
					trItem.setInstruction(replaceAsteriskToIndex(instruction, i));
					trItem.setResultItemPath(replaceAsteriskToIndex(resultItemPath, i));
					transformLine(trItem, targetMessage, sourceMessages, option, errors);
				}
			}
		} else {
			// Qualifies the path with the target layout name: for target "TGT", "AMT" becomes
			// "TGT.AMT", while "TGT.AMT" and "TGT[0].AMT" are kept.
			String itemPath = transformItem.getResultItemPath();

			String targetName = transformItem.getTransform().getTargetLayout().getName();
			if (!itemPath.equals(targetName) && !itemPath.startsWith(targetName + ".") && !itemPath.startsWith(targetName + "["))
				itemPath = targetName + "." + itemPath;

			// A null item means the path cannot exist in the target; that is recorded as an error
			// and the line is skipped.
			resultItem = targetMessage.getOrCreateItem(itemPath, true);

			if (resultItem == null) {
				errors.add(" Expression : " + transformItem.getResultItemPath() + " = " + transformItem.getInstruction() + " | Item (" + itemPath + ") can not be found in Target Message. Check conversion rules - ");
				errors.add(targetMessage.toString());
				return;
			}

			// A composite target item is mapped from the item named by the instruction's first
			// symbol, found in the first source message that resolves it.
			if (!resultItem.isField() && !resultItem.isAttr()) {
				try {
					parser = ParserFactory.getParser();
					try {
						parser.parse(transformItem.getInstruction());
					} catch (Exception e) {
						logger.error("[Transformer] Expression : " + transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), e);
						throw new TransformException("Error during parse instruction : " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, e);
					}
					String[] symbols = parser.getSymbols();
					Item item = null;
					String sourceItemPath = null;
					if (symbols.length > 0) {
						sourceItemPath = symbols[0];

						for (int i = 0; i < sourceMessages.length; i++) {
							try {
								item = sourceMessages[i].getItem(sourceItemPath, true);
								if (item != null)
									break;
							} catch (Exception e) {
							}
						}
					}
					// With no resolvable source item this throws; the catch below wraps it again
					// with a null expression.
					if (item == null) {
						throw new TransformException("I can not do conversion work. Please check the conversion rules. Expression : ", transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, null);
					} else {
						// A leaf source item is assigned as a single value even though the target
						// is composite.
						if (item.isField() || item.isAttr()) {
							if (simpleInstructionPattern.matcher(transformItem.getInstruction().trim()).matches())
								transformAtomWithoutParsing(transformItem, targetMessage, sourceMessages, option, errors);
							else
								transformAtom(transformItem, targetMessage, sourceMessages, option, errors);
							return;
						}
						// A composite source expands into one recursive line per child. Example:
						// result path "TGT.GRP" with child ROW index 1 gives "TGT.GRP.ROW[1]".
						List children = item.getChildList();
						for (int i = 0; i < children.size(); i++) {
							Item child = (Item) children.get(i);
							// Children with a negative index are not expanded.
							if (child.getIndex() < 0)
								continue;
							TransformItem trItem = new TransformItem();
							trItem.setTransform(transformItem.getTransform());
							trItem.setResultItemPath(transformItem.getResultItemPath().replace(transformItem.getResultItemPath(), transformItem.getResultItemPath() + "." + child.getName() + "[" + child.getIndex() + "]"));
							// Builds the matching source path by swapping the target message name
							// for the first source message's name, so "TGT.GRP" becomes "SRC.GRP".
							// The instruction changes only if it contains that text.
							String sourceItemName = transformItem.getResultItemPath().replace(targetMessage.getName(), sourceMessages[0].getName());
							trItem.setInstruction(transformItem.getInstruction().replace(sourceItemName,
									sourceItemName + "." + child.getName() + "[" + child.getIndex() + "]"));
							transformLine(trItem, targetMessage, sourceMessages, option, errors);
						}
					}
				} catch (Exception e) {
					throw new TransformException(e.getMessage(), null, targetMessage, sourceMessages, option, e);
				} finally {
					if (parser != null) {
						try {
							ParserFactory.putParser(parser);
						} catch (Exception e) {
						}
					}
				}
			} else {
				// Leaf targets take the fast path for bare paths and the parser otherwise.
				if (simpleInstructionPattern.matcher(transformItem.getInstruction().trim()).matches())
					transformAtomWithoutParsing(transformItem, targetMessage, sourceMessages, option, errors);
				else
					transformAtom(transformItem, targetMessage, sourceMessages, option, errors);
			}
		}
	}

	/**
	 * Parses the instruction, binds each symbol to a value from the source messages, evaluates it
	 * and writes the result to the result path.
	 */
	protected void transformAtom(TransformItem transformItem, Message targetMessage, Message[] sourceMessages, TransformOption option, List errors) throws TransformerException {
		Parser parser = null;
		try {
			parser = ParserFactory.getParser();
			try {
				parser.parse(transformItem.getInstruction());
			} catch (Exception e) {
				throw new TransformException("Error during parse instruction : " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, e);
			}
			Object value = null;
			String[] symbols = parser.getSymbols();
			// For each symbol the source messages are tried in order, and the first successful
			// binding ends the inner loop.
			for (int i = 0; i < symbols.length; i++) {
				for (int j = 0; j < sourceMessages.length; j++) {
					try {

						// DEFAULT_VALUE binds the item's default value, and a value starting with
						// "0x" or "0X" is converted to bytes by HexUtil.
						if (symbols[i].equals("DEFAULT_VALUE") && transformItem.getDefaultValue() != null) {
							value = transformItem.getDefaultValue();
							if (((String) value).startsWith("0x") || ((String) value).startsWith("0X")) {
								value = HexUtil.hex2bytes((String) value);
							}
						} else {
							try {
								// A path owned by message j is read from it. A foreign path is
								// skipped unless there is only one source message, in which case
								// it is read anyway.
								if (sourceMessages[j].isOwnPath(symbols[i])) {
									value = sourceMessages[j].getObject(symbols[i]);
								} else {
									if (sourceMessages.length != 1)
										continue;
									value = sourceMessages[j].getObject(symbols[i]);
								}
							} catch (InvalidAccessException e) {
								errors.add("Transformer | ITEM Error during conversion (source message) - Continue - " + e.getMessage());
								continue;
							}
						}
						parser.addVariable(symbols[i], value);
						break;
					} catch (Exception e) {
						errors.add("Transformer | " + e.getMessage() + " | " + transformItem.toString());
					}
				}
			}

			// value holds the last bound value; if that is null, the assignment is skipped. An
			// expression with no symbols still evaluates.
			if (value == null && symbols.length > 0) {
				if (logger.isDebugEnabled()) {
					String msg = "[WARN] Transformer | cannot assign null value to right-hand side of expression, check if item is composite(messsage or group) - " + transformItem.toString();
					logger.debug(msg);
					MemoryLogger.txlog(msg);
				}
				return;
			}

			Object result = null;
			try {
				result = parser.getValueAsObject();
			} catch (Exception e) {
				throw new TransformException("Error during evaluate : " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, e);
			}

			try {
				targetMessage.setObject(transformItem.getResultItemPath(), result);
			} catch (Exception e) {
				throw new TransformException("An error occurred when setting conversion data to result message. - " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, e);
			}
		} catch (Exception e) {
			throw new TransformException("Error occurred during conversion : " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option, e);
		} finally {
			if (parser != null) {
				try {
					ParserFactory.putParser(parser);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Copies a bare path or DEFAULT_VALUE straight into the result path without evaluating an
	 * expression.
	 */
	protected void transformAtomWithoutParsing(TransformItem transformItem, Message targetMessage, Message[] sourceMessages, TransformOption option, List errors)
			throws TransformerException {
		String instruction = transformItem.getInstruction().trim();
		Object value = null;
		boolean findSource = true;
		// The value comes from the first source that owns the path, or from the only source. With
		// several sources and no owner, null is written.
		for (int j = 0; j < sourceMessages.length; j++) {
			try {
				if (instruction.equals("DEFAULT_VALUE") && transformItem.getDefaultValue() != null) {
					value = transformItem.getDefaultValue();
					if (((String) value).startsWith("0x") || ((String) value).startsWith("0X")) {
						value = HexUtil.hex2bytes((String) value);
					}
					break;
				} else {
					try {
						if (sourceMessages[j].isOwnPath(instruction)) {
							value = sourceMessages[j].getObject(instruction);
							break;
						} else if (sourceMessages.length == 1) {
							value = sourceMessages[j].getObject(instruction);
							break;
						}
					} catch (InvalidAccessException e) {
						e.printStackTrace();
						errors.add("Transformer] ITEM Error during conversion (source message access) - continue- " + e.getMessage());
						// Once any source raises InvalidAccessException, findSource stays false
						// and the target is not written, even if a later source supplies a value.
						value = "";
						findSource = false;
						continue;
					}
				}
			} catch (Exception e) {
				// Other failures are only logged as warnings, and the loop moves on to the next
				// source.
				if (logger.isWarnEnabled()) {
					logger.warn("[Transformer] " + e.getMessage() + " | Expression : " + transformItem.getResultItemPath() + " = " + transformItem.getInstruction());
				}
			}
		}

		try {
			if (findSource) {
				targetMessage.setObject(transformItem.getResultItemPath(), value);
			}
		} catch (Exception e) {
			throw new TransformException("An error occurred when setting conversion data to result message. - " + e.getMessage(), transformItem.getResultItemPath() + " = " + transformItem.getInstruction(), targetMessage, sourceMessages, option,
					e);
		}
	}

	/**
	 * Throws a plain Exception for a null array, a null element, or a message name that is not
	 * among the transform's source layouts; the caller wraps it in a TransformException.
	 */
	private void checkValidSourceMessages(Transform transform, Message[] messages) throws Exception {
		if (messages == null) {
			throw new Exception("Source Message is null.");
		}
		for (int i = 0; i < messages.length; i++) {
			if (messages[i] == null) {
				throw new Exception("Source Message[" + i + "] is null.");
			}
			Layout layout = transform.getSourceLayout(messages[i].getName());
			if (layout == null) {
				throw new Exception("Source Message <" + messages[i].getName() + ">is a message that is not defined in transform <" + transform.getName() + ">.");
			}
		}
	}
}
