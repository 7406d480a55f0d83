/*
 * Checks that each transform's rules can be resolved against its layouts and reports problems as
 * warnings instead of failing. validate(Map) runs the per-transform check with isBatch false for
 * every value in the map. The per-transform check runs the per-item check on every rule, gathers
 * each item's error message, and logs the joined messages with the transform, source and target
 * layout names. The per-item check parses the instruction, resolves each symbol in a source layout
 * and then resolves the result path in the target layout. When isBatch is true, each layout's init
 * is called before that layout is searched.
 */
package com.vallano.eai.transformer.transform;

import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.engine.Parser;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.InvalidAccessException;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Validates transforms against their source and target layouts.
 */
public class TransformValidator {
    private static Logger logger = Logger.getLogger("transformer"); //$NON-NLS-1$

    /**
     * Validates every transform in the given map.
     * @param transformMap
     */
    public static void validate(Map transformMap) {
        Iterator iter = transformMap.values().iterator();

        while (iter.hasNext()) {
            validate((Transform) iter.next(), false);
        }
    }

    /**
     * Validates a transform; errors are logged as warnings.
     * @param transform
     * @param isBatch
     */
    public static void validate(Transform transform, boolean isBatch) {
        List errors = new ArrayList();

        try {
            // An empty rule list stops here, before the target layout is checked, with the message
            // below.
            if (!transform.getTransformItemList().iterator().hasNext()) {
                throw new TransformerException("There is no Source Layout for MessageLayout mapping."); //$NON-NLS-1$
            }

            if (transform.getTargetLayout() == null) {
                throw new TransformerException("There is no Target Layout for MessageLayout mapping."); //$NON-NLS-1$
            }

            Iterator iter = transform.getTransformItemList().iterator();

            while (iter.hasNext()) {
                TransformItem transformItem = (TransformItem) iter.next();

                // Errors are collected per item, so one bad rule does not hide the others.
                try {
                    validate(transform, transformItem, isBatch);
                } catch (Exception e) {
                    errors.add(e.getMessage());
                }
            }

            if (errors.size() > 0) {
                StringBuffer sb = new StringBuffer();
                Iterator iter2 = errors.iterator();

                while (iter2.hasNext()) {
                    // Adds four more spaces before each item message, which already starts with
                    // its own indent, and puts one failed item per line.
                    sb.append("    ").append(iter2.next()); //$NON-NLS-1$

                    if (iter2.hasNext()) {
                        sb.append("\n"); //$NON-NLS-1$
                    }
                }

                throw new TransformerException(sb.toString());
            }
        } catch (Exception e) {
            // Every exception from the checks above ends here and is logged rather than rethrown,
            // so a caller that loads transforms goes on after invalid rules. Example header:
            // "(SourceLayout = A,B, | TargetLayout = C)", with a comma after each source name in
            // map order and the closing parenthesis only when a target exists.
            StringBuffer sb = new StringBuffer();
            sb.append("TransformManager | MessageLayout mapping error : "); //$NON-NLS-1$
            sb.append(transform.getName());
            sb.append(" (SourceLayout = "); //$NON-NLS-1$

            Iterator iter = transform.getSourceLayoutNames();

            while (iter.hasNext()) {
                sb.append(iter.next()).append(","); //$NON-NLS-1$
            }

            if (transform.getTargetLayout() != null) {
                sb.append(" | TargetLayout = ") //$NON-NLS-1$
                    .append(transform.getTargetLayout().getName()).append(")"); //$NON-NLS-1$
            }

            sb.append(" - \n"); //$NON-NLS-1$
            sb.append(e.getMessage());

            logger.warn(sb.toString());
            MemoryLogger.error("<WARN> " + sb.toString()); //$NON-NLS-1$
        }
    }

    /**
     * Validates a single transform item.
     * @param transform
     * @param transformItem
     * @param isBatch
     */
    private static void validate(Transform transform, TransformItem transformItem,
        boolean isBatch) {
        // Blank and DATACOPY instructions pass without parsing and without the target-path check.
        if ("".equals(transformItem.getInstruction().trim())) { //$NON-NLS-1$
            return;
        }

        if (transformItem.getInstruction().trim().startsWith("DATACOPY")) { //$NON-NLS-1$
            return;
        }

        Parser parser = new Parser();

        try {
            parser.parse(transformItem.getInstruction());

            String[] symbols = parser.getSymbols();

            for (int i = 0; i < symbols.length; i++) {
                // The symbols e and pi are not looked up as source items.
                if (symbols[i].equals("e") || symbols[i].equals("pi")) { //$NON-NLS-1$ //$NON-NLS-2$
                    continue;
                }

                // look up the source layout item named by the symbol
                Item item = null;
                // Layouts are tried in map order, and the first one that yields an item wins.
                Iterator iter = transform.getSourceLayouts();

                while (iter.hasNext()) {
                    Layout layout = (Layout) iter.next();

                    // With isBatch true, init runs on every layout visited, once for each symbol.
                    if (isBatch) {
                        layout.init();
                    }

                    Message source = (Message) layout.getRootItem();

                    // DEFAULT_VALUE needs no source item when a default value is set
                    if (symbols[i].equals("DEFAULT_VALUE")) { //$NON-NLS-1$

                        // For DEFAULT_VALUE with a default set, this layout is skipped and item
                        // stays null. The check after the loop excuses DEFAULT_VALUE in every
                        // case, so that symbol never fails the item, whether or not a default is
                        // set.
                        if (transformItem.getDefaultValue() != null) {
                            continue;
                        }
                    }
                    // Example: MSG.REC[2].FLD loses [2] to become MSG.REC.FLD and is then
                    // rewritten as MSG[-1].REC[-1].FLD[-1]; a [*] index is stripped the same way.
                    try {
                        //check with "[-1]" option
                        
                    	// strip explicit indexes and append [-1] to each path segment
                    	String itemPath = (symbols[i].replaceAll("\\[(\\*|[0-9]+)\\]","")).replaceAll("\\.","[-1].") + "[-1]"; 
                    	
                        // The raw symbol decides whether the message treats it as its own path; if
                        // it does, the rewritten path is used as is.
                        if (source.isOwnPath(symbols[i])) {
                            item = source.getItem(itemPath,true);
                        } else {
                            // without the message name prefix, search only when
                            // there is a single source layout
                            if (transform.getSourceLayoutCount() == 1) {
                                // A symbol without the message prefix gets the message name
                                // prepended, so REC.FLD is looked up as MSG.REC[-1].FLD[-1]. With
                                // several source layouts every layout is skipped, so such a symbol
                                // stays unresolved.
                                item = source.getItem(source.getName() + "." + itemPath,true); //$NON-NLS-1$
                            } else {
                                continue;
                            }
                        }

                        // A found item ends the search over layouts for this symbol.
                        if (item != null) {
                            break;
                        }
                        
                    } catch (InvalidAccessException e) {
                        // InvalidAccessException is rethrown unchanged, and the catch below then
                        // wraps it like any other failure.
                        throw e;
                    }
                }

                // Any other symbol that no layout resolved fails the item.
                if ((item == null) && !symbols[i].equals("DEFAULT_VALUE")) { //$NON-NLS-1$
                    throw new TransformerException("Mapping Error : SourceLayout Item(" + symbols[i] + ") not found."); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (Exception e) {
            // Wraps any failure as "    * path = instruction - message". Because this rethrows,
            // the target check below runs only when every source symbol has resolved.
            StringBuffer sb = new StringBuffer();

            sb.append("    * "); //$NON-NLS-1$
            sb.append(transformItem.getResultItemPath());
            sb.append(" = "); //$NON-NLS-1$
            sb.append(transformItem.getInstruction());
            sb.append(" - ").append(e.getMessage()); //$NON-NLS-1$

            throw new TransformerException(sb.toString());
        }

        try {
            //target item
            String originalItemPath = transformItem.getResultItemPath().trim();
        	String itemPath = (originalItemPath.replaceAll("\\[(\\*|[0-9]+)\\]","")).replaceAll("\\.","[-1].") + "[-1]"; 
            
        	Message target = (Message) transform.getTargetLayout().getRootItem();
            
            if (isBatch) {
                target.getLayout().init();
            }

            Item item = null;
            
            // With target OUT, OUT.A becomes OUT[-1].A[-1] and is looked up as is. A.B becomes
            // A[-1].B[-1] and is looked up as OUT.A[-1].B[-1].
            if (itemPath.startsWith(target.getName() + "[")) {
                item = target.getItem(itemPath,true);
            } else {
                item = target.getItem(target.getName() + "." + itemPath,true); //$NON-NLS-1$
            }

            if (item == null) {
                throw new TransformerException("Mapping Error : TargetLayout Item(" + originalItemPath + ") not found."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (Exception e) {
            // Uses the same wrapping as the source check, but joins path and instruction with "="
            // and no spaces.
            StringBuffer sb = new StringBuffer();

            sb.append("    * "); //$NON-NLS-1$
            sb.append(transformItem.getResultItemPath());
            sb.append("="); //$NON-NLS-1$
            sb.append(transformItem.getInstruction());
            sb.append(" - ").append(e.getMessage()); //$NON-NLS-1$

            throw new TransformerException(sb.toString());
        }
    }
}
