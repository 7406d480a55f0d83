/*
 * Checks item layouts before use, at three levels. The map-level validate goes through every
 * layout in a map and logs each failure to both the logger and MemoryLogger instead of throwing,
 * so one bad layout does not stop the others from being checked. The per-layout validate walks
 * every item of the tree, gathers each item's errors into one message and rejects duplicate item
 * paths. It always reports failure as a MessageException. The per-item checks cover depth, node
 * type against message kind, repeat-count references and FML rules, and they can also change an
 * item.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.TransformerException;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.message.XMLMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayoutValidator {

    private static Logger logger = Logger.getLogger("transformer");
    
    /**
     * Only the map values are read, each cast to Layout; keys are ignored. A cast failure happens
     * outside the try and is not caught, but any failure inside validate(layout) is logged and the
     * loop goes on.
     */
    public static void validate(Map transformMap) {
        Iterator iter = transformMap.values().iterator();

        while (iter.hasNext()) {
            Layout layout = (Layout) iter.next();
            try {
                validate(layout);
            } catch (Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append("LayoutValidator | invalid layout : ");

                // A null value fails inside validate(layout) when it reads the root item, so only
                // the exception message can be logged.
                if (layout != null) {
                    sb.append(layout.getName() + " - \n" + e.getMessage() + "\n" + layout.getRootItem());
                } else {
                    sb.append(" - \n" + e.getMessage());
                }
                logger.warn(sb.toString());
                MemoryLogger.error(sb.toString());
            }
        }
    }

    public static void validate(Layout layout) {
        List<String> errors = new ArrayList<String>();

        try {
            // Maps each item path to its seqNo; only whether a key is present is checked.
            HashMap<String, Object> pathMap = new HashMap<String, Object>();

            String path = "";
            Item item = null;
            for (Iterator iter = layout.getRootItem().fullIterator(); iter.hasNext();) {
                item = (Item) iter.next();

                // Item errors are collected instead of thrown, so one run lists every bad item up
                // to the end of the walk or up to the first duplicate path.
                try {
                    validate(layout, item);
                } catch (Exception e) {
                    errors.add(e.getMessage());
                }

                // The duplicate check runs after the item checks, so a duplicated item is still
                // checked. A duplicate throws at once and ends the walk, and the errors collected
                // so far are not included in that message.
                path = item.getItemPath();
                if (pathMap.get(path) != null) {
                    throw new Exception("Transaction(In|Out)put Duplicate item names (English) (" + path + ") SeqNo("
                            + item.getSeqNo() + ")");
                } else {
                    pathMap.put(path, item.getSeqNo());
                }
            }

            // Collected item errors are reported together
            if (errors.size() > 0) {
                // Each error is indented four spaces and joined with newlines, with no trailing
                // newline; errors "A" and "B" give "    A\n    B".
                StringBuffer sb = new StringBuffer();
                for (Iterator iter = errors.iterator(); iter.hasNext();) {
                    sb.append("    " + iter.next());

                    if (iter.hasNext()) {
                        sb.append("\n");
                    }
                }

                // Thrown inside the try, so it is caught just below and wrapped like every other
                // failure.
                throw new TransformerException(sb.toString());
            }
        } catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            sb.append("Layout validation error : ");
            sb.append("\n" + e.getMessage());

            // Callers always get a MessageException whose text starts with "Layout validation
            // error : ", with the original exception kept as the cause.
            throw new MessageException(sb.toString(), e);
        }
    }

    /**
     * Checks run in order, and the first one that fails stops the rest for this item, including
     * the FML default set below.
     */
    private static void validate(Layout layout, Item item) {
        // Depth must be greater than 0
        if (item.getDepth() <= 0) {
            throw new TransformerException("Item Name(" + layout.getName() + "/" + item.getName() + ") " + "DEPTH("
                    + item.getDepth() + ") Must be greater than 0");
        }

        // The type of item attr cannot be added to non-xml
        if (!(item.getRoot() instanceof XMLMessage) && item.getNodeTypeId() == Item.NODE_ATTR)
        {
            // The exception also carries the layout name as a separate argument.
            throw new LayoutInitializationException(layout.getLayoutType().getName() + ", " + layout.getName() + ", "
                            + item.getName()
                            + " | ATTR type node cannot be added to non XMLMessage", layout.getName());
        }
        
        // A repeating item in a Bytes message must reference its repeat count
        if (item.getOccType() != null
                && item.getOccType().matches("\\*|\\+")
                && item.getRoot() instanceof BytesMessage
                && (item.getOccRef() == null || "".equals(item.getOccRef().trim())))
        {
            throw new MessageException(layout.getName() + " - Item name(" + item.getName() + ") "
                           + "Repeat counts Reference information Unregistered error");
        }

        // Resolve the repeat count reference item
        if (item.getOccRef() != null && !"".equals(item.getOccRef().trim())) {
            // The result is discarded. The call is made here so any exception it raises is caught
            // by the caller and reported as an item error.
            item.getOccRefItem();
        }

        // FML repeat count defaults to one
        if (layout.getLayoutType().getName().startsWith("FML") && item.getNodeTypeId() == Item.NODE_GROUP
                && "".equals(item.getOccType()))
        {
            // Validation changes the layout here. An FML group with an empty occType gets "1", but
            // a null occType is left as it is.
            item.setOccType("1");
        }

        // The path must be defined for FML layouts
        if (layout.getLayoutType().getName().startsWith("FML") && item.getNodeTypeId() == Item.NODE_FIELD
                && (item.getPath() == null || "".equals(item.getPath())))
        {
            // Leaf.findItemByPath matches on this path field, so an FML field without one could
            // never be found that way.
            throw new MessageException(layout.getName() + " - FML Layout Item(" + item.getName() + ") "
                           + "- You must define 'path' in the remarks"
            );
        }
    }
}
